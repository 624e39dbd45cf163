package belvotia.wws.eog.hd;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shared tables of codes, bit masks and index bases. Many groups are a base plus a count, or bits
 * that masks combine, so changing one value usually means checking its neighbours.
 */
public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback,Runnable
{
// 行動処理
	static final int AC_ICON = 1;
	static final int AC_GOLD = 2;
	static final int AC_FUKIDASHI = 3;
	static final int AC_EXPLODE = 4;
	static final int AC_START = 5;
	
	static final int AC_ERASE = 6;
	
	static final int ACP_RECHP_M = 1;
	static final int ACP_RECMP_M = 2;
	static final int ACP_RECHP_B = 3;
	static final int ACP_RECMP_B = 4;
	static final int ACP_ESCAPE = 5;
	static final int ACP_PRO_BS = 6;
	static final int ACP_EXPBNS = 7;
	static final int ACP_GLDBNS = 8;
	
// ＢＧＭ
	static final int BGM_TITLE = 0;
	static final int BGM_TOWN = 1;
	static final int BGM_CASTLE = 2;
	static final int BGM_FIELD = 3;
	static final int BGM_DESERT = 4;
	static final int BGM_DUN = 5;
	static final int BGM_FIELD2 = 6;
	static final int BGM_BTL = 7;
	static final int BGM_BOSBTL = 8;
	static final int BGM_LBBTL = 9;
	static final int BGM_ENDING = 10;
	
// 背景
	static final int BG_NON = 0;
	static final int BG_SEA = 1;
	static final int BG_SKY = 2;
	
	static final int BG_SKY2 = 3;
	static final int BG_SKY3 = 4;
	static final int BG_SKY4 = 5;
	static final int BG_STAR = 6;
	
	static final int BG_IS_BLACK = 9;
	
// 背景効果
	static final int BG_EFF_BLOUT = 1;
	static final int BG_EFF_BLIN = 2;
	static final int BG_EFF_WHOUT = 3;
	static final int BG_EFF_WHIN = 4;
	static final int BG_EFF_DMG = 5;
	static final int BG_EFF_REC = 6;
	static final int BG_EFF_GREEN = 7;
	static final int BG_EFF_SHAKE = 8;
	static final int BG_EFF_BOSS = 10;
	
	static final int BG_INDOOR = 0x202020;


// 方向定数
	static final int AR_U = 1;
	static final int AR_D = 2;
	/**
	 * U | D = 1 | 2 = 3.
	 */
	static final int AR_UD = 3;
	static final int AR_R = 8;
	static final int AR_L = 4;
	/**
	 * L | R = 4 | 8 = 12. Together with AR_UD this fills the low four bits, one per direction.
	 */
	static final int AR_LR = 12;
	
// 正誤選択
	static final int ANS_Y = 0;
	static final int ANS_N = 1;

// 動物
	static final int AN_CHICKEN = 0;
	static final int AN_BF = 1;
	static final int AN_FISH = 2;

// 戦闘キャラPT数
	static final int BTL_COM_MAX = 5;
	static final int BTL_CHR_MAX = 8;

// 戦闘行動種類
	static final int BTL_ACT_ATC_1 = 0;
	static final int BTL_ACT_ATC_A = 1;
	static final int BTL_ACT_SKL_D1 = 2;
	static final int BTL_ACT_SKL_DA = 3;
	static final int BTL_ACT_SKL_B1 = 4;
	static final int BTL_ACT_SKL_BA = 5;

	static final int BTL_ACT_SKL_SD1 = 6;
	static final int BTL_ACT_SKL_SDA = 7;
	static final int BTL_ACT_SKL_SU1 = 8;
	static final int BTL_ACT_SKL_SUA = 9;

	static final int BTL_ACT_SKL_CU1 = 10;
	static final int BTL_ACT_SKL_CUA = 11;
	static final int BTL_ACT_SKL_RE1 = 12;
	static final int BTL_ACT_SKL_REA = 13;

	/**
	 * These are not in value order: DEF 20, ESC 22, CAL 24 and MET 26 step by two. SEA at 30
	 * equals BTL_POSE below, which is a separate group.
	 */
	static final int BTL_ACT_DEF = 20;
	static final int BTL_ACT_CAL = 24;
	static final int BTL_ACT_ESC = 22;
	static final int BTL_ACT_EXTRA = 40;
	static final int BTL_ACT_SEA = 30;
	static final int BTL_ACT_MET = 26;
	static final int BTL_ACT_ITM = 50;
	
	static final int BTL_ACT_NON = 99;

	/**
	 * Slot numbers run from 30 to 49 with no gaps, so inserting one shifts every slot after it.
	 */
	static final int BTL_ACT = 33;
	static final int BTL_TRG = 32;
	static final int BTL_TRN = 31;
	static final int BTL_POSE = 30;

	static final int BTL_DMG = 34;
	static final int BTL_DMT = 35;
	static final int BTL_EFF = 36;
	static final int BTL_ETI = 37;
	static final int BTL_VAL = 38;
	static final int BTL_VTI = 39;
	static final int BTL_VCO = 40;
	static final int BTL_STR = 41;
	static final int BTL_STI = 42;
	static final int BTL_SCO = 43;
	static final int BTL_OFX = 44;
	static final int BTL_OFY = 45;
	static final int BTL_FLY = 46;
	static final int BTL_BLI = 47;
	static final int BTL_ERS = 48;
	static final int BTL_CONTIM = 49;
	
	
	// 戦闘アニメーション種別
	static final int BTL_AEF_SKLA = 0;
	
	
	// 戦闘エフェクト種別
	static final int BTL_CEF_REC = 0;
	static final int BTL_CEF_REV = 1;
	static final int BTL_CEF_DMG = 2;
	static final int BTL_CEF_POISON = 3;
	static final int BTL_CEF_META = 4;
	static final int BTL_CEF_BS1 = 5;
	static final int BTL_CEF_BS2 = 6;
	static final int BTL_CEF_BS3 = 7;
	static final int BTL_CEF_SC = 8;
	static final int BTL_CEF_SD = 9;
	static final int BTL_CEF_SU = 10;
	static final int BTL_CEF_CURE = 11;
	static final int BTL_CEF_SKL1 = 12;
	static final int BTL_CEF_SKL2 = 13;
	static final int BTL_CEF_ATCS = 14;
	static final int BTL_CEF_SEARCH = 15;

// 戦闘ポーズ種別
	static final int BTL_POSE_ATC = 13;
	static final int BTL_POSE_WIN = 17;

// チップサイズ
	static final int CHIP_SIZE = 16;

// キャラクター
	static final int CHR_DAT_MAX = 86;
	static final int CHR_MAX = 13;
	static final int CHR_PARA_MAX = 30;
	
// キャラなし
	static final int NON_CHR = 99;
	
// フラグ参照
	static final int FLG_MAX = 1700;
	/**
	 * Bases into a flag space of FLG_MAX (1700) entries. A block ends where the next base starts,
	 * so items get 1200 - 1000 = 200 slots and characters get 1600 - 1500 = 100.
	 */
	static final int FLG_ITM_TOP = 1000;
	static final int FLG_SKL_TOP = 1200;
	static final int FLG_CHR_TOP = 1500;
	static final int FLG_OOPA = 1600;
	static final int FLG_SCR_TOP = 200;
	static final int FLG_OBJ_TOP = 300;
	static final int FLG_AREA_TOP = 20;

// オプション設定のフラグ
	static final int FLG_OPT_VOL = 0;
	static final int FLG_OPT_VIB = 1;
	static final int FLG_OPT_TXT = 2;
	static final int FLG_OPT_MSP = 3;
	static final int FLG_OPT_FSP = 4;
	static final int FLG_OPT_FEF = 5;
	static final int FLG_OPT_CUR = 6;
	static final int FLG_OPT_MEN = 7;
	static final int FLG_OPT_MCO = 8;

// アイテムパラメータ
	static final int ITEM_LEN = 8;
	
	static final int IPARA_CATE = 0;
	static final int IPARA_PRICE = 1;
	static final int IPARA_WHO = 3;
	static final int IPARA_0_HP = 4;
	static final int IPARA_1_MP = 5;
	static final int IPARA_2_ST = 6;
	static final int IPARA_3_DE = 7;
	static final int IPARA_4_IN = 8;
	static final int IPARA_5_MD = 9;
	static final int IPARA_6_AG = 10;
	static final int IPARA_7_ES = 11;
	static final int IPARA_8_CR = 12;
	static final int IPARA_9_ATT = 13;
	static final int IPARA_EXTRA = 14;
	static final int IPARA_ICON = 15;

// アイテム
	static final int ITM_CATE_EQU = 3;
	static final int ITM_TIC1 = 15;
	static final int ITM_MAP1 = 16;
	static final int ITM_MAP2 = 17;
	static final int ITM_KEY1 = 18;
	static final int ITM_KEY2 = 19;
	static final int ITM_EGG = 20;
	static final int ITM_PHOENIX = 21;
	static final int ITM_MAP3 = 22;
	static final int ITM_KEYT = 23;
	static final int ITM_CARD = 24;
	static final int ITM_BOOSTER = 25;
	static final int ITM_KEY3 = 26;
	static final int ITM_VIPER = 27;
	static final int ITM_LAST = 28;
	static final int ITM_CUSTOM = 38;
	
// フォントカラー定義
	static final int COL_FNT_WHITE = 0xffffff;
	static final int COL_FNT_RED = 0xff4040;
	static final int COL_FNT_GREEN = 0x40ff80;
	static final int COL_FNT_YELLOW = 0xf0e000;
	static final int COL_FNT_BLUE = 0x40c0ff;
	static final int COL_FNT_GRAY = 0x8080a0;
	static final int COL_FNT_LBLUE = 0x00ffff;
	static final int COL_FNT_VIOLET = 0xe080ff;
	static final int COL_FNT_ORANGE = 0xffa020;
	
// 数字フォントカラー
	static final int COL_NUM_WHITE = 0;
	static final int COL_NUM_RED = 1;
	static final int COL_NUM_GREEN = 2;
	static final int COL_NUM_YELLOW = 3;
	static final int COL_NUM_BLUE = 4;
	/**
	 * Outside 0 to 4, the range of the other number colours.
	 */
	static final int COL_NUM_RAINBOW = 999;

// 異常状態
	static final int CON_ABN_MOV		= 0x000f;
	/**
	 * Equals CON_ABN_MOV | CON_ABN_BTL: every bit from 0 to 11 and none of the four strengthening
	 * bits.
	 */
	static final int CON_ABN_ALL		= 0x0fff;	// 全ての異常
	/**
	 * Covers silence, sleep, confuse and the four DOWN bits but not poison. Poison plus sleep
	 * (0x0021) masked with this gives 0x0020.
	 */
	static final int CON_ABN_BTL		= 0x0ff0;	// 戦闘のみの異常
	/**
	 * The top four bits, which are exactly the four UP flags. A new state flag must go in the
	 * block whose mask is meant to clear it.
	 */
	static final int CON_SUP_BTL		= 0xf000;	// 戦闘のみの強化
	
	/**
	 * Each state is a single bit, so several can be set in one value at once.
	 */
	static final int CON_POISON 		= 0x0001;
	static final int CON_SILENCE 		= 0x0010;
	static final int CON_SLEEP 		= 0x0020;
	static final int CON_CONFUSE 		= 0x0040;
	
	static final int CON_DOWNSTR		= 0x0080;
	static final int CON_DOWNDEF 		= 0x0100;
	static final int CON_DOWNMIN 		= 0x0200;
	static final int CON_DOWNAGI 		= 0x0400;
	
	static final int CON_UPSTR		= 0x1000;
	static final int CON_UPDEF 		= 0x2000;
	static final int CON_UPMIN 		= 0x4000;
	static final int CON_UPAGI 		= 0x8000;

// イベント
	static final int EVE_NON = 0;
	static final int EVE_CLEARD = 1;
	static final int EVE_TALK = 1000;
	static final int EVE_ITEM = 2000;
	

	/**
	 * Offsets from EVE_ITEM: 0x2c gives 2044, 0x1d gives 2029, 0x0e gives 2014, 0x52 gives 2082
	 * and 0x70 gives 2112.
	 */
	static final int EVE_ITEMW = EVE_ITEM + 0x2c;
	static final int EVE_ITEMJ = EVE_ITEM + 0x1d;
	static final int EVE_ITEMI = EVE_ITEM + 0x0e;
	static final int EVE_ITEMD = EVE_ITEM + 0x52;
	static final int EVE_ITEMA = EVE_ITEM + 0x70;

	/**
	 * Event bases are 1000 apart, and SWITCH shares the 8000 band with TORCH. An offset added to
	 * one base reaches the next base at 1000.
	 */
	static final int EVE_INN = 4000;
	static final int EVE_SHOP = 3000;
	static final int EVE_TRANS = 5000;
	static final int EVE_GOLD = 10000;
	static final int EVE_HINT = 7000;
	static final int EVE_TORCH = 8000;
	static final int EVE_SWITCH = 8001;
	static final int EVE_OOPA = 9000;
	static final int EVE_BARRIER = 6000;

// リスト選択の行数
	static final int LIST_MAX = 5;	

// メニュー総数
	static final int MENU_MAX = 9;
	
	static final String DOC_NAME = "DAT_EVE";

	static final int GET_ITM_MAX = 3;
	
	static final int CUS_MAX = 5;
	static final int EQP_MAX = 3;

	static final int JIN_TOP = 11;
	/**
	 * Shares 11 with JIN_TOP. The JIN codes run from 11 to 14.
	 */
	static final int JIN_WIN = 11;
	static final int JIN_LVUP = 12;
	static final int JIN_LOSE = 13;
	static final int JIN_GOOD = 14;

// 編成上限
	static final int EMY_MAX = 4;
	
// 魔術上限
	static final int MGC_MAX = 10;

	static final int MS_EFF_TIME = 28;
	static final int MS_OPN_TIME = 9;

// フェード
	static final int FADE_ON = 2;
	static final int FG_NON = 0;
	
// 文字送り
	static final int NAR_HAND = 0;
	static final int NAR_AUTO = 1;

	static final int NAR_OP = 50;
	
	static final int HOW_LINE = 13;
	static final int HOW_PAGE = 8;

// プレイヤー参照
	static final int NUM_PLAYER = 0;
	
// 起動時初期化
	static final int IDX_INIT1 = 0;
	static final int IDX_INIT2 = 1;
	static final int IDX_TITLE = 2;
	static final int IDX_WEB = 3;
	static final int IDX_START_NEW =4;
	static final int IDX_LOAD_GAME = 5;
	static final int IDX_ENDING1 = 6;
	static final int IDX_ENDING2 = 7;
	static final int IDX_ENDING3 = 8;
	static final int IDX_WAIT = 9;
	
	static final int IDX_MOVE = 10;
	static final int IDX_MAPCHANGE = 11;
// 人物ポーズ
	static final int HUM_POSE_WALK = 0;
	static final int HUM_POSE_DOWN = 12;
	
// 各フローチャートのインデックス定義
	
// メインフローチャート
	static final int IDX_SYS_KDDI1 = 0;
	static final int IDX_SYS_KDDI2 = 1;
	static final int IDX_SYS_INIT = 2;
	static final int IDX_SYS_MAIN = 3;
	
	static final int IDX_BED = 12;
	
	
	static final int IDX_VEH_ON = 13;
	static final int IDX_VEH_OFF = 14;
	static final int IDX_TRANSPORT = 15;
	static final int IDX_SCRIPT = 16;
	static final int IDX_MAP = 17;
	static final int IDX_HINT = 18;
	static final int IDX_NARRATION = 19;
	static final int IDX_MENU_IN = 20;
	static final int IDX_MENU_OUT = 21;
	static final int IDX_MENU_TOP = 22;

	
// メニューフローチャート
	static final int IDX_MENU_STA = 23;
	static final int IDX_MENU_EQU = 24;
	static final int IDX_MENU_ITM = 25;
	static final int IDX_MENU_ITMC = 26;
	static final int IDX_MENU_ITME = 27;
	static final int IDX_MENU_ITMS = 28;
	static final int IDX_MENU_SKL = 30;
	static final int IDX_MENU_SKLU = 31;
	static final int IDX_MENU_SKLM = 32;
	static final int IDX_MENU_SKLCS = 33;
	static final int IDX_MENU_SKLCR = 34;
	static final int IDX_MENU_LEARN = 35;
	static final int IDX_MENU_OPT = 40;
	static final int IDX_MENU_HOW = 41;
	static final int IDX_MENU_FILE = 42;
	static final int IDX_MENU_WARP = 43;
	static final int IDX_MENU_ILLUST = 48;
	static final int IDX_MENU_LST_I = 49;
	static final int IDX_MENU_LST_S = 50;	

	static final int IDX_MENU_LST_C = 51;	

	/**
	 * These fill 44 to 47, the gap between IDX_MENU_WARP and IDX_MENU_ILLUST.
	 */
	static final int IDX_MENU_OOPA = 46;
	static final int IDX_MENU_OOPA2 = 47;
	static final int IDX_MENU_REC = 45;
	static final int IDX_MENU_WARP2 = 44;

// 戦闘フローチャート
	static final int IDX_BTL_INIT=60;
	static final int IDX_BTL_START=61;
	static final int IDX_BTL_ORDER=62;
	static final int IDX_BTL_POISON=63;
	static final int IDX_BTL_COMPTY=64;
	static final int IDX_BTL_COMEMY=65;
	static final int IDX_BTL_MAIN=66;
	static final int IDX_BTL_POIDMG=67;
	static final int IDX_BTL_WIN=68;
	static final int IDX_BTL_LVCHK=69;
	static final int IDX_BTL_LVUP=70;
	static final int IDX_BTL_LOSE=71;
	static final int IDX_BTL_END=72;
	
// ショップ
	static final int IDX_SHOP_BUY=55;
	static final int IDX_SHOP_BUYN=56;
	static final int IDX_SHOP_SEL=57;
	static final int IDX_SHOP_SELN=58;
	
	/**
	 * Negative, so they never equal any of the non-negative flowchart indices.
	 */
	static final int IDX_DBG2=-2;
	static final int IDX_DBG=-1;

	static final int IDX_AD_SE=-3;
	
	static final int KEY_FRAMES = 5;

// キービット
	static final int KEYB_0 = 0x0001;
	static final int KEYB_1 = 0x0002;
	static final int KEYB_2 = 0x0004;
	static final int KEYB_3 = 0x0008;
	static final int KEYB_4 = 0x0010;
	static final int KEYB_5 = 0x0020;
	static final int KEYB_6 = 0x0040;
	static final int KEYB_7 = 0x0080;
	static final int KEYB_8 = 0x0100;
	static final int KEYB_9 = 0x0200;
	static final int KEYB_S = 0x0400;	// ＊
	static final int KEYB_P = 0x0800;	// ＃
	static final int KEYB_UP = 0x1000;
	static final int KEYB_LEFT = 0x2000;
	/**
	 * DOWN takes 0x8000 and RIGHT 0x4000, the reverse of the UP/LEFT order. Each key is still one
	 * distinct bit.
	 */
	static final int KEYB_DOWN = 0x8000;
	static final int KEYB_RIGHT = 0x4000;
	/**
	 * FIRE, A and B sit above bit 15, so the key state needs more than 16 bits.
	 */
	static final int KEYB_FIRE = 0x10000;
	static final int KEYB_A = 0x20000;
	static final int KEYB_B = 0x40000;
	/**
	 * Zero means no key bit is set.
	 */
	static final int KEYB_NON = 0x00000;

// 画像インデックス
	static final int IMG_GRAS = 1;
	/**
	 * Image blocks are a base plus a count, and many runs end exactly at the next base: 50 + 14 =
	 * 64 is IMG_FOOT, and 64 + 5 = 69 is IMG_NEXT_MAP. Raising a count makes it overlap the
	 * following base.
	 */
	static final int IMG_GRAS_NUM = 5;
	static final int IMG_WOOD = 7;
	static final int IMG_WOOD_NUM = 3;
	static final int IMG_BUSH = 10;
	static final int IMG_BUSH_NUM = 3;
	static final int IMG_SAND = 13;
	static final int IMG_SAND_NUM = 3;
	static final int IMG_CO_NUM = 3;
	static final int IMG_LAY = 50;
	static final int IMG_LAY_NUM = 14;
	static final int IMG_FOOT = 64;
	static final int IMG_FOOT_NUM = 5;
	static final int IMG_NEXT_MAP = 69;
	static final int IMG_STAIRS_U = 70;
	static final int IMG_STAIRS_D = 71;
	static final int IMG_EXIT = 72;
	static final int IMG_EVENT = 76;
	static final int IMG_FCHIP = 77;
	/**
	 * 77 + 33 = 110, which is IMG_WALL.
	 */
	static final int IMG_FCHIP_NUM = 33;
	static final int IMG_DARKPATH = 90;
	static final int IMG_WALL = 110;
	static final int IMG_WBOX = 118;
	static final int IMG_COUNTER = 147;
	static final int IMG_CANDLE = 180;
	static final int IMG_STAIN = 187;
	static final int IMG_STAIN_NUM = 3;
	static final int IMG_MT = 201;
	static final int IMG_MT_NUM = 2;
	static final int IMG_WATER = 203;
	/**
	 * 203 + 3 = 206, which is IMG_SHORE.
	 */
	static final int IMG_WATER_NUM = 3;
	static final int IMG_SHORE = 206;
	static final int IMG_SHORE_NUM = 18;
	static final int IMG_MTOP = 226;
	static final int IMG_UCHIP = 227;
	/**
	 * 227 + 13 = 240 is IMG_WCHIP, and 240 + 9 = 249 is IMG_NODRAW.
	 */
	static final int IMG_UCHIP_NUM = 13;
	static final int IMG_WCHIP = 240;
	static final int IMG_WCHIP_NUM = 9;
	static final int IMG_GRAVE = 245;
	static final int IMG_ROCK = 247;
	static final int IMG_NODRAW = 249;
	static final int IMG_UPPER_TOP = 250;
	static final int IMG_CORNER_W = 263;
	static final int IMG_SAKAI = 267;
	static final int IMG_INST = 273;
	static final int IMG_OBJTOP = 274;
	/**
	 * Same value as IMG_OBJTOP, so the board is the first object image.
	 */
	static final int IMG_BOARD = 274;
	static final int IMG_CURTAIN = 275;
	static final int IMG_DOOR = 276;
	static final int IMG_FOUNT = 281;
	static final int IMG_SHIP = 282;
	static final int IMG_STATUE = 283;
	static final int IMG_TBOX = 284;
	static final int IMG_TORCH = 286;
	static final int IMG_TRAIN = 288;
	static final int IMG_TRUCK = 290;
	static final int IMG_SWITCH = 291;
	static final int IMG_ITMICON = 292;
	static final int IMG_STSICON = 322;
	static final int IMG_MAPOBJ = 323;
	static final int IMG_PEOPLE = 332;
	static final int IMG_PE_EX1 = 345;
	static final int IMG_PE_EX2 = 346;
	static final int IMG_PE_EX3 = 347;
	static final int IMG_ANIMAL = 348;
	static final int IMG_PHOENIX = 349;
	static final int IMG_FUKIDASHI = 350;
	static final int IMG_EQUIP = 351;
	static final int IMG_SUIMEN = 352;
	static final int IMG_EFFECT = 353;
	static final int IMG_FBG = 357;
	static final int IMG_DUNOUT = 364;
	static final int IMG_MOUTH = 365;
	static final int IMG_TEXTURE = 369;
	static final int IMG_FACEL = 370;
	static final int IMG_BTLICON = 371;
	static final int IMG_CLOUD = 372;
	static final int IMG_ENEMY = 373;
	static final int IMG_TITLE = 377;
	/**
	 * One more than IMG_TITLE. IMG_NOTHING at 999 lies far outside that run.
	 */
	static final int IMAGE_ENTRY = 378;
	static final int IMG_NOTHING = 999;
		
	/**
	 * Five digits, the largest being 99999.
	 */
	static final int MAX_GOLD = 99999;
	
	static final int MAP_ATR_MAP = 102;
	static final int MAP_ATR_EFF = 103;
	static final int MAP_ATR_WAT = 104;
	static final int MAP_ATR_CAM = 105;
	static final int MAP_ATR_OUT = 106;
	static final int MAP_ATR_BGM = 107;
	
	static final int INST_TOP = 0;
	
	static final int OBJ_DUMMY = 0;
	static final int OBJ_PLAYER = 1;
	static final int OBJ_BUDDY = 2;
	static final int OBJ_PEOPLE = 3;
	static final int OBJ_PEOPLE2 = 4;
	static final int OBJ_PEOPLE3 = 5;
	/**
	 * Shares 5 with OBJ_PEOPLE3, so a comparison against either value matches both.
	 */
	static final int OBJ_NPC_TOP = 5;
	static final int OBJ_MONSTER = 6;
	static final int OBJ_ANIMAL = 7;
	static final int OBJ_INST = 8;
	static final int OBJ_GATE = 9;
	static final int OBJ_COVER = 10;
	static final int OBJ_RECOVER = 11;
	static final int OBJ_OBJECT = 12;
	static final int OBJ_TREASURE = 13;
	static final int OBJ_MAX = 40;
	static final int OBJ_MF_DONTMOVE = 0;
	static final int OBJ_MF_MOVING = 1;
	static final int OBJ_MF_JUSTSTOP = 2;
	static final int MAP_INST_W=45;
	static final int MAP_INST_H=45;
	static final int MAP_INST_L=80;
	/**
	 * 80 * 45 * 45 = 162000 entries. Changing any one of the three sizes changes this total.
	 */
	static final int MAP_INST_MAX=MAP_INST_L*MAP_INST_W*MAP_INST_H;
	static final int MAP_CHIP_W = 180;
	static final int MAP_CHIP_H = 180;
	/**
	 * 180 * 180 = 32400 chips. At CHIP_SIZE 16, one full side spans 180 * 16 = 2880 units.
	 */
	static final int MAP_MAX = MAP_CHIP_W * MAP_CHIP_H;
	static final int OFS_HUMAN = 4;
	
	static final int MAP_ATR_POS=0;
	static final int MAP_ATR_WED=101;
	static final int MAP_ATR_EMY=4;
	static final int MAP_ATR_FBG=5;
	static final int MAP_ATR_ENC=6;
	static final int MAP_ATR_BCOL=7;
	static final int MAP_ATR_FCOL=8;
	static final int MAP_ATR_OBJ=9;
	static final int MAP_ATR_PEO=12;
	static final int MAP_ATR_SCE=16;
	static final int MAP_ATR_SCF=15;
	static final int MAP_ATR_COMMON=17;
	/**
	 * One above MAP_ATR_COMMON, so slots run from 0 to 17. MAP_ATR_WED and the codes 102 to 107
	 * lie outside that range.
	 */
	static final int MAP_ATR_MAX=18;

}
