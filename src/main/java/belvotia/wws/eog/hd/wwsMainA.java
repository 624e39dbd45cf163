package belvotia.wws.eog.hd;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelXorXfermode;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * A SurfaceView that receives surface lifecycle calls through SurfaceHolder.Callback and also
 * implements Runnable. The field th holds a Thread.
 * <p>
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
    /**
     * Reordering these constants changes their ordinal() values and the order in which values()
     * returns them.
     */
    protected enum Language {
        ENGLISH, JAPANESE, CHINESE
    }

    static final int OPT_MAX = 11;
    static final int PAGE_STS = 3;
    static final int PARA_ALL = 61;
    static final int PE_BOY = 11;
    static final int PE_EX1 = 13;
    static final int PE_EX2 = 14;
    static final int PE_EX3 = 15;
    static final int PE_GIRL = 12;
    static final int PE_MAN = 7;
    static final int PE_OLDMAN = 9;
    static final int PE_OLDWO = 10;
    static final int PE_PTY = 0;
    static final int PE_SOL = 5;
    static final int PE_SOL2 = 4;
    static final int PE_THIEF = 6;
    static final int PE_WOMAN = 8;
    static final int PTY_MAX = 4;
    static final int SAVE_COM_TOP = 0;
    /**
     * SAVE_DAT_MAX equals SAVE_DAT_TOP + SAVE_FILES * SAVE_DAT_SIZ, that is 100 + 5 * 5000 =
     * 25100. Changing any one of these four constants without the others breaks that sum.
     */
    static final int SAVE_DAT_MAX = 25100;
    static final int SAVE_DAT_SIZ = 5000;
    static final int SAVE_DAT_TOP = 100;
    static final int SAVE_FILES = 5;
    /**
     * SC_TOP is 230, the same value as TXT_SC0.
     */
    static final int SC_TOP = 230;
    static final int SELL_PRICE_PER = 3;
    /**
     * Several sound names share a number. CANCEL, CURSOR, SEARCH, SELECT and TOP use 15. GETITEM,
     * LEARN, RECOVER and SAVED use 21. DOOR and TBOX use 28. Changing one constant moves only that
     * name to another sound.
     */
    static final int SE_ATC = 24;
    static final int SE_CANCEL = 15;
    static final int SE_CURSOR = 15;
    static final int SE_DOOR = 28;
    static final int SE_ERASE = 30;
    static final int SE_FIRE = 16;
    static final int SE_GATE = 22;
    static final int SE_GETITEM = 21;
    static final int SE_LEARN = 21;
    static final int SE_RECOVER = 21;
    static final int SE_SAVED = 21;
    static final int SE_SEARCH = 15;
    static final int SE_SELECT = 15;
    static final int SE_TBOX = 28;
    static final int SE_TOP = 15;
    static final int SHOP_ITMS = 8;
    static final int SKL_DAT_MAX = 212;
    /**
     * SKL_PARA_MAX is 20, one more than the largest SPARA_ index here (SPARA_ICON = 19). Indices
     * 14 to 18 have no name in this list.
     */
    static final int SKL_PARA_MAX = 20;
    static final int SOUND_ENTRY = 32;
    static final int SPARA_ATT = 2;
    static final int SPARA_BOSS = 12;
    static final int SPARA_CON = 5;
    static final int SPARA_CUSTOM = 13;
    static final int SPARA_DAT = 4;
    static final int SPARA_EFF = 3;
    static final int SPARA_ICON = 19;
    static final int SPARA_KIN = 0;
    static final int SPARA_PRICE = 8;
    static final int SPARA_SE1 = 6;
    static final int SPARA_SE2 = 7;
    static final int SPARA_TOWHO = 11;
    static final int SPARA_VAL = 1;
    static final int SPARA_WHERE = 9;
    static final int SPARA_WHO = 10;
    static final int STSTOP_BOS = 67;
    static final int STSTOP_EMY = 20;
    static final int STSTOP_GRW = 10;
    static final int STSTOP_PTY = 0;
    static final int STS_AG = 11;
    static final int STS_COL_HP = 0x208FE0;
    static final int STS_COL_SP = 0x30A030;
    static final int STS_CON = 14;
    static final int STS_CR = 13;
    static final int STS_DE = 8;
    static final int STS_EQU = 25;
    static final int STS_ES = 12;
    static final int STS_EXP = 2;
    static final int STS_GLD = 15;
    static final int STS_HP = 4;
    static final int STS_IN = 9;
    static final int STS_ITM = 16;
    static final int STS_ITR = 17;
    /**
     * STS_KIND_ALL is 30, one more than the highest STS_ index here (STS_NATC_EFF = 29). Some
     * indices share a value: STS_GLD and STS_SAVE are both 15.
     */
    static final int STS_KIND_ALL = 30;
    static final int STS_LEV = 1;
    static final int STS_MD = 10;
    static final int STS_MH = 3;
    static final int STS_MM = 5;
    static final int STS_MP = 6;
    static final int STS_NATC_EFF = 29;
    static final int STS_NO = 0;
    static final int STS_NUM_DMY = 12;
    static final int STS_NUM_EMY = 8;
    static final int STS_P_A = 28;
    static final int STS_P_N = 26;
    static final int STS_P_WH = 27;
    static final int STS_SAVE = 15;
    static final int STS_SKL = 19;
    static final int STS_SKL_PER = 18;
    static final int STS_ST = 7;
    static final int STS_WEAK = 24;
    static final int SYS_MAX = 2;
    static final int TAP_POS_MAX = 6;
    static final int TITLE_MAX = 2;
    /**
     * The TREAT_ values 1, 2, 4 and 8 are distinct single bits. Any mix of them can be OR-ed into
     * one int and tested with AND. A new value that overlaps these bits would make the tests
     * ambiguous.
     */
    static final int TREAT_AL = 8;
    static final int TREAT_HP = 1;
    static final int TREAT_MP = 2;
    static final int TREAT_ST = 4;
    static final int TURNG_MAX = 5000;
    static final int TXT_BED = 11;
    static final int TXT_CANTEQUIP = 7;
    static final int TXT_CANTLEARN = 35;
    static final int TXT_CANTSELL = 17;
    static final int TXT_CANTUSEHERE = 22;
    static final int TXT_CLOSEUP = 220;
    /**
     * Message ids from 1000 up (TXT_TALK = 1000 to TXT_OOPA = 1020) form a range apart from the
     * ids below 1000.
     */
    static final int TXT_COPYED = 1007;
    static final int TXT_COUNTTBOX = 1004;
    static final int TXT_CUSTOMED = 1006;
    static final int TXT_DOCUSTOM = 1005;
    static final int TXT_DOSAVE = 3;
    static final int TXT_ENDING = 80;
    static final int TXT_EQUIPED = 8;
    static final int TXT_ERSSKL = 33;
    static final int TXT_GET_GOLD = 1001;
    static final int TXT_GET_ITEM = 1002;
    static final int TXT_GYOUSU = 3;
    static final int TXT_HE = 60;
    static final int TXT_HOWTOEQUIP = 9;
    static final int TXT_INN = 10;
    static final int TXT_LEARNED = 1008;
    static final int TXT_LOCKED = 40;
    static final int TXT_MAP = 38;
    static final int TXT_MOJISU = 18;
    static final int TXT_NAMEOK = 2;
    static final int TXT_NEEDMS = 31;
    static final int TXT_NEEDSAVE1 = 45;
    static final int TXT_NEEDSAVE2 = 46;
    static final int TXT_NEEDSAVE3 = 47;
    static final int TXT_NEEDSAVE4 = 48;
    static final int TXT_NEEDSP = 30;
    static final int TXT_NONEED = 20;
    static final int TXT_NOSKLSPC = 32;
    static final int TXT_OOPA = 1020;
    static final int TXT_PHOENIX = 39;
    static final int TXT_QUIT = 0;
    static final int TXT_RECALL = 12;
    static final int TXT_RECPOINT = 41;
    /**
     * The TXT_SC values do not follow the order of their suffixes. TXT_SC15 (308) lies between
     * TXT_SC11 (300) and TXT_SC13 (310), and TXT_SC80 (255) lies between TXT_SC1 and TXT_SC4. Look
     * them up by name, not by position.
     */
    static final int TXT_SC0 = 230;
    static final int TXT_SC1 = 250;
    static final int TXT_SC11 = 300;
    static final int TXT_SC13 = 310;
    static final int TXT_SC14 = 320;
    static final int TXT_SC15 = 308;
    static final int TXT_SC16 = 335;
    static final int TXT_SC18 = 340;
    static final int TXT_SC20 = 350;
    static final int TXT_SC21 = 355;
    static final int TXT_SC22 = 360;
    static final int TXT_SC23 = 372;
    static final int TXT_SC24 = 386;
    static final int TXT_SC25 = 390;
    static final int TXT_SC27 = 391;
    static final int TXT_SC28 = 397;
    static final int TXT_SC30 = 400;
    static final int TXT_SC31 = 420;
    static final int TXT_SC32 = 430;
    static final int TXT_SC34 = 440;
    static final int TXT_SC35 = 450;
    static final int TXT_SC37 = 427;
    static final int TXT_SC39 = 359;
    static final int TXT_SC4 = 260;
    static final int TXT_SC41 = 470;
    static final int TXT_SC43 = 478;
    static final int TXT_SC44 = 479;
    static final int TXT_SC5 = 264;
    static final int TXT_SC51 = 471;
    static final int TXT_SC56 = 473;
    static final int TXT_SC6 = 270;
    static final int TXT_SC69 = 490;
    static final int TXT_SC7 = 285;
    static final int TXT_SC71 = 491;
    static final int TXT_SC72 = 492;
    static final int TXT_SC73 = 494;
    static final int TXT_SC76 = 500;
    static final int TXT_SC77 = 505;
    static final int TXT_SC80 = 255;
    static final int TXT_SC82 = 290;
    static final int TXT_SC9 = 295;
    static final int TXT_SC96 = 520;
    static final int TXT_SC97 = 521;
    static final int TXT_SC98 = 522;
    static final int TXT_SEARCH = 1010;
    static final int TXT_SHOP = 13;
    static final int TXT_SHORTAGE = 14;
    static final int TXT_SOLD = 18;
    static final int TXT_SPRT_I1 = 23;
    static final int TXT_SPRT_I2 = 25;
    static final int TXT_SPRT_I3 = 27;
    static final int TXT_SWITCH = 42;
    static final int TXT_TALK = 1000;
    static final int TXT_THANKS_BUY = 15;
    static final int TXT_THEREISBUT = 1003;
    static final int TXT_TITLE = 1;
    static final int TXT_TOOMANY = 16;
    static final int TXT_TRANSPORT = 1009;
    static final int TXT_UNABOSS = 36;
    static final int TXT_UNCONS = 21;
    static final int TXT_VEHICLE = 6;
    static final int TXT_WI = 240;
    /**
     * TXT_XPLS shares 12 with TXT_RECALL, TXT_YPLS shares 20 with TXT_NONEED, and TXT_GYOUSU
     * shares 3 with TXT_DOSAVE. Equal values do not tie these constants together, so each can be
     * changed alone.
     */
    static final int TXT_XPLS = 12;
    static final int TXT_YPLS = 20;
    static final int WARP_MAX = 22;
    static final int WORLD_NUM = 2;
    /**
     * IMG_MIRROR is created here with 400 entries, all zero, unlike the tables below, which the
     * static initializer assigns.
     */
    static final short[] IMG_MIRROR = new short[400];
    // The tables below are filled in by the static initializer
    static final byte[] BGM_CODE8;
    static final int[] IMG_FOOT_DIR;
    static final int[] IMG_UPPER_OFS;
    static final byte[] ANI_WATER;
    static final byte[] OPTNUM;
    static final byte[] OPTINI;
    static final int[] OPTCOL;
    static final int[] XP;
    static final int[] YP;
    static final int[] VOLUME_TBL;
    static final byte[] OBJ_DOTS_FL_DEF;
    static final byte[] HUM_ANI;
    static final int[] FC_OXY;
    static final String[] STS_NAME;
    static final int[] STS_MAX;
    static final int[] SKL_EXTRA;
    static final int[] WORLD_EMY_DATA;
    static final int[] MAP_ATR_DATA;
    static final int[] WARP_POINT;
    static final int[] OBJ_DATA;
    static final int[] SHOP_ITM;
    /**
     * KDDI_STB is static and not final, so every instance shares one value and any instance can
     * change it.
     */
    static boolean KDDI_STB;
    private int NAVIGATIONHIDDEN_NO;
    PorterDuffXfermode addXfermode;
    int bg_xTop;
    int bg_yTop;
    int box_col;
    Calendar cal_now;
    int ch_xTop;
    int ch_yTop;
    private Configuration configuration;
    int cx_l;
    int cx_r;
    int cy_e;
    int cy_t;
    int dispHeight;
    int dispWidth;
    int dun_eff;
    int face_x;
    int face_y;
    int kbf;
    int kbf2;
    int ker;
    int kes;
    int key;
    int key_rep;
    private Field navigationHidden;
    int now_h;
    int now_m;
    int now_s;
    private Bitmap offB;
    private Canvas offC;
    int offsetX;
    int offsetY;
    int ofs_x;
    int ofs_y;
    byte prevBlendMode;
    private Bitmap[] resImages;
    PixelXorXfermode reverseXfermode;
    private Thread th;
    int water_ed;
    /**
     * Field initializers run before the constructor body, so the constructor already sees these
     * defaults, such as SCRN_W 400 and SCRN_H 240.
     */
    int pause_flg = 0;
    int DPI = 0;
    int WIDTH_ABC123 = 0;
    /**
     * PF reads Build.MODEL once, when the object is built.
     */
    String PF = Build.MODEL;
    int SCRN_ORIENTATION = 1;
    /**
     * SCRN_SCALE starts equal to SCRN_H (240).
     */
    int SCRN_SCALE = 240;
    int SCRN_W = 400;
    int SCRN_H = 240;
    int TXT_SIZE = 12;
    int SK_H = 0;
    int HYBRID_SCALE = 1;
    int mainIdx = 2;
    int cntr = 0;
    int KDDI = 0;
    long sttime = 0L;
    int retime = 0;
    int FRAMERATE = 20;
    int WAITTIME = 0;
    boolean TYPE_KindleFire = false;
    boolean DEBUG_HARDDATA = false;
    boolean DEBUG_DKEY = false;
    byte dbg_key_prt = 1;
    /**
     * Blank final instance fields such as this one must be assigned exactly once in every
     * constructor, or the class will not compile.
     */
    final int DK_MAX;
    final String[] DK_STR;
    final int[] DK_NUM;
    /**
     * Fields without an initializer start at 0, false or null. Arrays such as tap_efx stay null
     * until something assigns them.
     */
    int[] tap_efx;
    int[] tap_efy;
    int[] tap_eft;
    private boolean isNavigationHiddenInit;
    int myKey;
    int exKey;
    int nowKey;
    boolean scrn_init;
    final boolean use_offscreen;
    byte for_snd_stop;
    int vibrate;
    private MediaPlayer bgmPlayer;
    private MediaPlayer sePlayer;
    final int SE_WAIT;
    int se_bkno;
    int sound;
    int snd_vol;
    int bgm_no;
    int bgm_loop;
    int bgm_flg;
    int se_no;
    int se_flg;
    int img_num;
    final int IMG_BOOKS;
    public int font_size;
    public int font_yofs;
    /**
     * The names give eight transform codes: four rotations in 90 degree steps, each with and
     * without a mirror.
     */
    final int TRANS_NONE;
    final int TRANS_ROT90;
    final int TRANS_ROT180;
    final int TRANS_ROT270;
    final int TRANS_MIRROR;
    final int TRANS_MIRROR_ROT90;
    final int TRANS_MIRROR_ROT180;
    final int TRANS_MIRROR_ROT270;
    private Matrix matrix;
    int val_col;
    final byte BLEND_NONE;
    final byte BLEND_HALF;
    final byte BLEND_ADD;
    final byte BLEND_SUB;
    float[] vertices;
    int[] colors;
    int COMMAND_W;
    int COMMAND_H;
    int COMMAND_L_X;
    int COMMAND_L_Y;
    int COMMAND_R_X;
    int COMMAND_R_Y;
    String Cmen;
    String Cesc;
    String Cend;
    String Cauto;
    String Cstop;
    String Csel;
    String Cbuy;
    String Cmap;
    String Ccans;
    String Ccust;
    String Cmov;
    String Cweb;
    String Ccnt;
    String Cers;
    String cmdL;
    String mcL;
    String cmdR;
    String mcR;
    final int TP_FADEIN_TIME;
    final int TP_ERASE_TIME;
    int CURSOR_OX;
    int CURSOR_OY;
    int ENTER_OX;
    int ENTER_OY;
    int tp_cntr;
    int tp_x;
    int tp_y;
    int pen_x;
    int pen_y;
    int pen_click;
    final int SK_MAX;
    byte[] SK_CLI;
    final int COL_SK_ON;
    final int COL_SK_OFF;
    final int COL_SK_CUR;
    final int SK_FIRE_SIZE;
    boolean SK_DRAW;
    int kwait;
    Random rand;
    int rndseed;
    final int[] SINDAT;
    boolean AD_SE;
    final String[] EX_PNG;
    Bitmap img_for_load;
    String INIT_VEN;
    int idx;
    int tmr;
    int idB;
    final int EASY_VER_xEXP;
    final int EASY_VER_xGLD;
    final boolean ANGOUKA;
    final boolean DEBUG_ONOFF;
    final boolean DEBUG_SKL;
    final boolean DEBUG_PEN;
    final boolean DEBUG_TESTSND;
    final boolean DEBUG_NOOP;
    final boolean DEBUG_CHRIMG;
    final boolean DEBUG_CAMERA;
    final boolean DEBUG_NOLVUP;
    final boolean DEBUG_ALLITM;
    final boolean DEBUG_MAXSTS;
    final boolean DEBUG_GOLDMAX;
    final boolean DEBUG_PTY1;
    final boolean DEBUG_PTY2;
    final boolean DEBUG_PTY3;
    final boolean DEBUG_NEWPTY;
    final boolean DEBUG_PSTS;
    final boolean DEBUG_ESTS;
    final boolean DEBUG_STEP;
    final boolean DEBUG_MAPCHK;
    final boolean DEBUG_ED;
    final boolean DEBUG_ZUKAN;
    byte DEBUG_POSITION;
    byte DEBUG_FASTMOVE;
    byte DEBUG_NOWALL;
    byte DEBUG_WALL;
    byte DEBUG_NOENC;
    byte DEBUG_TOBTL;
    byte DEBUG_WINBTL;
    byte DEBUG_PARA;
    byte DEBUG_ITMDROP;
    byte DEBUG_ITRDROP;
    byte DEBUG_EMYSKL;
    byte DEBUG_Ex5;
    byte DEBUG_Gx5;
    byte DEBUG_TXT;
    byte DBG_MAX;
    int dbgval;
    int dbg_no;
    byte[] dbg;
    String[] DBG;
    int gametime;
    byte is_clear;
    int vehicle_on;
    int vehicle_spd;
    int vehicle_eff;
    int map_no;
    int cons_x;
    int cons_y;
    int cons_z;
    int nextsnd;
    int fadetime;
    int steps;
    int dun_light;
    int stps_li_enc;
    int stps_no_enc;
    int stps_tbox;
    int rec_btlnum;
    int rec_btlesc;
    int rec_btllst;
    int rec_btlemy;
    int rec_tbox;
    int rec_steps;
    int[] sklbook;
    int tmp;
    int encounter;
    int obj_num;
    int place_name;
    int forgt;
    int shoptyp;
    int selttl;
    int selmen;
    int selchr;
    int selequ;
    int selitc;
    int selitm;
    int selopt;
    int sellis;
    int selhow;
    int selsys;
    int selfil;
    int selshp;
    int selnum;
    int selwrp;
    int scrltop;
    int selcus;
    int selskc;
    int selpms;
    int selrsk;
    int selrch;
    int seloopa;
    int[] selskl;
    byte[] flg;
    String[] TITLE;
    String[] MENU;
    String[] OPTION;
    String[] SYSTEM;
    String[] LIST;
    String[] CUSTOM;
    int[] obj_mx;
    int[] obj_my;
    int[] obj_gx;
    int[] obj_gy;
    int[] obj_di;
    int[] obj_fn;
    int[] obj_as;
    int[] obj_ty;
    int[] obj_ki;
    int[] obj_pi;
    int[] obj_ev;
    int[] obj_ac;
    int[] obj_at;
    int[] obj_gp;
    int fb_eff_no;
    int fb_eff_ti;
    int fb_eff_ox;
    int[] get_itm;
    int[] pcom;
    int fbg_no;
    int fbg_ofs;
    int fbg_sky;
    int btl_time;
    int btl_auto;
    int emyn;
    int border;
    int ac1;
    int ac2;
    int boss_flg;
    int sensei;
    int get_exp;
    int get_gld;
    int get_itm_pos;
    int ahp_flg;
    int amp_flg;
    int skl_num;
    int skl_kin;
    int skl_val;
    int skl_att;
    int skl_eff;
    int skl_dat;
    int cos_sp;
    String[] BTL_COMMAND;
    final int[] BLINK;
    final int OOPA_MAX;
    final int[] OOPA_MASEKI;
    String[] OOPA_ITM;
    String[] BTLMSG;
    String[] EXTMSG;
    String[] EXTXT;
    final int[] TBL_NUM_COL;
    final String[] TBL_ALP;
    final int BOX_TRANS;
    final int BOX_DARK;
    final int BOX_NORMAL;
    final int[] FACEXY;
    final int[] FACEWH;
    final byte[] MOUTHXY;
    final byte[] FACEI_YOFS;
    int ms_op_tmr;
    int[] msef_ki;
    int[] msef_ti;
    int flg_pty_cur;
    byte[] map;
    byte[] map_inst;
    byte[] mapobj;
    int bg_effect;
    int bg_efftmr;
    int fade_time;
    int camera_ofx;
    int camera_ofy;
    int cam_stop;
    int camst_gx;
    int camst_gy;
    int bcntr;
    int[] sort_n;
    int[] sort_y;
    int map_ok;
    int btl_sn;
    int btl_en;
    String btl_msg;
    int btl_msg_tmr;
    final int TIM_VAL_ALP;
    int setim_val_alp;
    int[] emy_img;
    final byte[] SORT_EMY;
    final int ITM_DAT_MAX;
    final int ITM_PARA_MAX;
    final int ITM_NUM_MAX;
    int itm_cate_max;
    int[] itm_cate_num;
    int[] itm_cate_top;
    String[] ITM_CATE_NAM;
    String[] itm_name;
    int[][] itm_para;
    byte[] itm;
    int itm_max;
    int[][] sts;
    int[][] equip;
    int[][] magic;
    int gold;
    String[] chr_name;
    int[][] chr_para;
    int csd_max;
    String[] skl_name;
    int[][] skl_para;
    int skl_max;
    String[] ATTRandWEAK;
    int[] st_pls;
    byte[] save_array;
    int file_pos;
    int qsave;
    int script_no;
    int nar_ttop;
    int nar_loop;
    int nar_auto;
    int TXT_OX;
    int TXT_OY;
    final int[] TXT_SPD;
    boolean txtF;
    String txtS;
    String txtN;
    int face_no;
    int mouth_typ;
    int txt_zero;
    int txt_val;
    int txt_qtop;
    int txt_anum;
    int txt_ans;
    int txt_q_w;
    int txt_q_h;
    int txt_top;
    int txt_col;
    int txt_cbk;
    int txt_pro;
    int txt_act;
    int txt_wait;
    int txt_x;
    int txt_y;
    int txt_n;
    int txt_loops;
    int txt_l;
    int txtval1;
    int txtval2;
    int txtval3;
    String[] PLACE_NAME;
    final String[] JTXT;
    final String[] ETXT;
    final int CUT_STR_NUM;
    final int[] REC_TBL;
    String[] cutS;
    int stbLR;
    private Context context;
    private Paint paint;
    private SurfaceHolder holder;
    private Vibrator vibrator;
    /**
     * lang is null until assigned. A switch on it before then throws NullPointerException.
     */
    protected Language lang;

    static {
        BGM_CODE8 = new byte[] {};
        // bit d closes side d (XP/YP order) of foot chips 64-68
        IMG_FOOT_DIR = new int[] { 0, 0, 0, 0, 0 };
        // (dx, dy) of the upper chip images 250-262
        IMG_UPPER_OFS = new int[26];
        ANI_WATER = new byte[] { 0, 1, 2, 1 };
        // volume, vibration, text speed, dash, battle speed, battle effect, cursor, menu, R, G, B
        OPTNUM = new byte[] { 4, 2, 3, 2, 2, 2, 2, 2, 13, 13, 13 };
        OPTINI = new byte[] { 2, 0, 1, 0, 0, 1, 0, 0, 2, 4, 6 };
        OPTCOL = new int[] {};
        // direction 0 down, 1 left, 2 right, 3 up
        XP = new int[] { 0, -1, 1, 0 };
        YP = new int[] { 1, 0, 0, -1 };
        VOLUME_TBL = new int[] { 0, 33, 66, 100 };
        // pixels a frame at each speed: 16 / speed
        OBJ_DOTS_FL_DEF = new byte[] { 1, 16, 8, 5, 4, 3, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1 };
        HUM_ANI = new byte[] { 1, 0, 1, 2 };
        // battle positions (x, y): party 0-3, enemies 4-7
        FC_OXY = new int[] { 185, 95, 195, 125, 205, 155, 215, 185, 70, 110, 70, 155, 125, 110, 125, 155 };
        STS_NAME = new String[] { "No", "Lv", "EXP", "MaxHP", "HP", "MaxSP", "SP", "STR", "DEF", "INT", "MND", "AGI", "EVA", "CRI" };
        STS_MAX = new int[] { 0, 99, 9999999, 9999, 9999, 9999, 9999, 999, 999, 999, 999, 999, 999, 999 };
        // rows of 8 skills for a kind-40 skill (param 1 = row), one drawn at random; kinds 0-7
        // only (the caster's target is on the other side). Row 0: Wild Magic (skill 5, boss 77)
        // attacks or casts Poison Sting (skill 4).
        SKL_EXTRA = new int[] { 0, 0, 0, 0, 4, 4, 4, 4 };
        // 6x6 cells of 30x30 tiles a world map, row by row, MAP_ATR_EMY format; 0 = no encounters.
        // Each kind k is char.csv row 19 + k; use all three bytes (a 0 byte means row 19).
        WORLD_EMY_DATA = new int[WORLD_NUM * 36];
        // world 0, island x 80-89, y 90-100 (south-west of the entrance): slimes (kind 1)
        WORLD_EMY_DATA[0 * 36 + 2 + 3 * 6] = 0x010101;
        // world 0, island x 90-100, y 80-89 (north-east of the entrance): ogres (kind 2)
        WORLD_EMY_DATA[0 * 36 + 3 + 2 * 6] = 0x020202;
        // 18 a map: arrival x*1000+y*10+dir for each direction, then the MAP_ATR_* slots. Every
        // map starts as filler, then the maps with content get their own row.
        MAP_ATR_DATA = new int[82 * MAP_ATR_MAX];
        for (int i = 0; i < 82; i++) {
            int p = i < WORLD_NUM ? 90900 : 22220;
            System.arraycopy(new int[] { p, p, p, p, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0x10000000 }, 0, MAP_ATR_DATA, i * MAP_ATR_MAX, MAP_ATR_MAX);
        }
        // map 0, world 0: encounters (WORLD_EMY_DATA) possible from step 2, sure at step 4
        // (slot 6 = 204); map view with item 16; the Warp Wing works here (nibble 106), BGM 2
        System.arraycopy(new int[] { 90900, 90900, 90900, 90900, 0, 0, 204, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0x21000100 }, 0, MAP_ATR_DATA, 0 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 1, world 1: no encounters (slot 6 must get a step count like map 0's once
        // WORLD_EMY_DATA has world-1 cells: 0 makes every step an encounter there); the Warp
        // Wing works here (nibble 106), BGM 2
        System.arraycopy(new int[] { 90900, 90900, 90900, 90900, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0x21000000 }, 0, MAP_ATR_DATA, 1 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 5, home village: arrive at (40,1) facing down from any side (all four equal, so
        // leaving to the world puts the party on the entrance facing down); map view with
        // item 16, BGM 1
        System.arraycopy(new int[] { 40010, 40010, 40010, 40010, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0x10000100 }, 0, MAP_ATR_DATA, 5 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 6, village cellar: reached by the stairs only (the party keeps its place), BGM 1
        System.arraycopy(new int[] { 42020, 42020, 42020, 42020, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0x10000000 }, 0, MAP_ATR_DATA, 6 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 20, save hall: arrive at (22,43) facing up; chip 76 at (22,40) runs script 3 (the
        // save point: text 45, then the file list; once, flag 203)
        System.arraycopy(new int[] { 22433, 22433, 22433, 22433, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 3, 0x10000000 }, 0, MAP_ATR_DATA, 20 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 21, gate hall: arrive at (22,43); chip 76 at (22,38) runs script 8 (text 221 turns
        // the party back until flag 207 is set, by script 7 on map 22)
        System.arraycopy(new int[] { 22433, 22433, 22433, 22433, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 8, 0x10000000 }, 0, MAP_ATR_DATA, 21 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 22, gate cellar: reached by map 21's stairs (the party keeps x, y); script 7 on
        // entering (texts 285, 286; sets flag 207, which opens map 21's gate)
        System.arraycopy(new int[] { 25400, 25400, 25400, 25400, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, 7, -1, 0x10000000 }, 0, MAP_ATR_DATA, 22 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 23, shrine: arrive at (22,28) facing up; script 4 on entering (member 1 joins, boss
        // 67; its win runs script 5, which ends on map 3 at (22,32))
        System.arraycopy(new int[] { 22283, 22283, 22283, 22283, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, 4, -1, 0x10000000 }, 0, MAP_ATR_DATA, 23 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 54, final hall: arrive at (22,20) facing up; script 71 on entering (bosses 76/77,
        // then script 72, boss 78, script 73 to map 55 and the ending)
        System.arraycopy(new int[] { 22203, 22203, 22203, 22203, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, 71, -1, 0x10000000 }, 0, MAP_ATR_DATA, 54 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 55, epilogue: script 73 puts the party at (22,32) (a continued clear save lands here)
        System.arraycopy(new int[] { 22323, 22323, 22323, 22323, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0x10000000 }, 0, MAP_ATR_DATA, 55 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 7, old cave: reached by the cellar's stairs down only (the party keeps its place);
        // dark (nibble 103 = 1: drawDunShade, lit wider by each torch), BGM 1
        System.arraycopy(new int[] { 39020, 39020, 39020, 39020, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0x10001000 }, 0, MAP_ATR_DATA, 7 * MAP_ATR_MAX, MAP_ATR_MAX);
        // map 8, harbour: arrive at (22,1) facing down from any side (all four equal, so leaving
        // at the edge (22,0) puts the party on its entrance on world 0), BGM 1
        System.arraycopy(new int[] { 22010, 22010, 22010, 22010, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0x10000000 }, 0, MAP_ATR_DATA, 8 * MAP_ATR_MAX, MAP_ATR_MAX);
        // warp targets (the Warp Wing's list, 2 columns x 11 rows): interior maps with an
        // entrance in group 0 or 1; a slot shows once its map has been visited (flg[20 + map]).
        // The unused slots name map 19, which has no content and is never entered, so they stay
        // "-----".
        WARP_POINT = new int[WARP_MAX];
        java.util.Arrays.fill(WARP_POINT, 19);
        WARP_POINT[0] = 5;      // home village (entrance (90,90) on world 0)
        WARP_POINT[1] = 8;      // harbour (entrance (106,92) on world 0)
        // Objects, a group a map (null = none). An entry is two words:
        //   x << 24 | y << 16 | d << 8 | t,   k << 22 | e
        // t: 0 none (a transport's destination), 4 person, 8 entrance, 11 recovery point (script
        // 99 when stepped on), 12 thing with picture k (286 torch, 291 switch, 276-279 door, 280
        // barrier, 274 sign, 282 ship), 13 chest (k 284); k: sprite sheet 332+k or picture; e:
        // event (1000+n talk, 2000+i item, 3000+s shop, 4000+p inn at price p, 5000+i transport
        // needing item i (0: none) to the map e of the NEXT entry, at its x, y, d, 6000+i barrier
        // that item i removes, 7000+n hint picture hintNN (only hint00 exists), 8000 torch, 8001
        // switch that moves the NEXT entry one tile along its d, 9000+n oopa n, 10000+g gold; for
        // t 8 the map). A transport or a switch has its partner right after it in the same group
        // (so neither is a group's last entry). On the world maps d of an entrance is the world
        // number, and no earlier entry of groups 0/1 may have the map's number in e & 0xff
        // (setConstXYZ takes the first entry whose e & 0xff is the map; a destination entry's e
        // is a map). At most 35 entries a group, and 30 on map 5 (script 0 puts its people in
        // slots 35-39).
        int[][] obj = new int[82][];
        // world 0: the entrance to map 5; a chaser (type 6, sheet 11) that starts battle 77 (a
        // boss: no escape, always drops) when it reaches the party; it comes back when world 0
        // is entered again. Its e & 0xff (77) also names map 77 for setConstXYZ: map 77 has no
        // entrance. Then the entrances to the harbour on the east isle and to the scene maps on
        // the strip of land west of the island (x 76-79, y 80-89, no encounters).
        obj[0] = new int[] {
            90 << 24 | 90 << 16 | 0 << 8 | 8, 273 << 22 | 5,
            96 << 24 | 96 << 16 | 0 << 8 | 6,  11 << 22 | 77,
            106 << 24 | 92 << 16 | 0 << 8 | 8, 274 << 22 | 8,       // entrance to map 8 (harbour), east isle
            79 << 24 | 89 << 16 | 0 << 8 | 8, 273 << 22 | 20,       // save hall
            79 << 24 | 87 << 16 | 0 << 8 | 8, 273 << 22 | 21,       // gate hall
            79 << 24 | 85 << 16 | 0 << 8 | 8, 273 << 22 | 23,       // shrine (script 4)
            79 << 24 | 83 << 16 | 0 << 8 | 8, 273 << 22 | 54,       // final hall (script 71)
        };
        // world 1, east isle: the booster's chest right below the ship's landing (106,90), the
        // Warp Wing's to its right
        obj[1] = new int[] {
            106 << 24 | 91 << 16 | 0 << 8 | 13, 284 << 22 | 2025,   // chest: item 25 (booster)
            107 << 24 | 90 << 16 | 0 << 8 | 13, 284 << 22 | 2008,   // chest: item 8 (Warp Wing)
        };
        // map 5, home village (script 0 adds the people at (34,4) (34,6) (34,8), talk 245-247)
        obj[5] = new int[] {
            38 << 24 |  4 << 16 | 0 << 8 | 4,   5 << 22 | 1100,     // villager: text 100
            38 << 24 |  6 << 16 | 0 << 8 | 4,   8 << 22 | 4000,     // free rest: text 11, Y/N
            36 << 24 |  2 << 16 | 0 << 8 | 13, 284 << 22 | 2016,    // chest: item 16 (map)
            35 << 24 |  2 << 16 | 0 << 8 | 13, 284 << 22 | 10100,   // chest: 100 gold
            30 << 24 | 14 << 16 | 3 << 8 | 4,   6 << 22 | 3000,     // item shop 0, behind (30,13)
            36 << 24 | 14 << 16 | 3 << 8 | 4,   9 << 22 | 3001,     // skill shop 1, behind (36,13)
            42 << 24 | 14 << 16 | 3 << 8 | 4,  10 << 22 | 4010,     // inn at 10 gold, behind (42,13)
            33 << 24 |  2 << 16 | 0 << 8 | 13, 284 << 22 | 2027,    // chest: item 27 (second illustration)
            32 << 24 |  2 << 16 | 0 << 8 | 4,   7 << 22 | 9000,     // oopa 0: flg[1600], reward in Lists
            34 << 24 |  2 << 16 | 0 << 8 | 13, 284 << 22 | 2062,    // chest: Iron Sword
            31 << 24 |  2 << 16 | 0 << 8 | 13, 284 << 22 | 2092,    // chest: Leather Armor
            30 << 24 |  2 << 16 | 0 << 8 | 13, 284 << 22 | 2116,    // chest: Speed Ring
            41 << 24 |  1 << 16 | 0 << 8 | 13, 284 << 22 | 2021,    // chest: item 21 (phoenix), beside the way out
        };
        // map 6, village cellar: none
        // map 7, old cave (corridor y 2; t 12 objects are drawn with picture k, block, and are
        // found by FIRE also when they stand in a wall)
        obj[7] = new int[] {
            39 << 24 |  1 << 16 | 0 << 8 | 12, 286 << 22 | 8000,    // torch in the wall: lit, dun_light + 1
            37 << 24 |  1 << 16 | 0 << 8 | 12, 291 << 22 | 8001,    // switch in the wall: text 42 Y/N, flg[300+f]
            36 << 24 |  2 << 16 | 3 << 8 | 12, 276 << 22 | 0,       // door: the entry after the switch; moves up 1
            34 << 24 |  3 << 16 | 0 << 8 | 13, 284 << 22 | 2023,    // chest in the niche: item 23 (seal key)
            33 << 24 |  2 << 16 | 0 << 8 | 12, 280 << 22 | 6023,    // barrier: removed with item 23, else text 40
            32 << 24 |  1 << 16 | 0 << 8 | 12, 274 << 22 | 7000,    // sign in the wall: hint picture hint00
            31 << 24 |  2 << 16 | 0 << 8 | 11,   0 << 22 | 0,       // recovery point: stepping on runs script 99
            30 << 24 |  2 << 16 | 2 << 8 | 4,   7 << 22 | 9001,     // oopa 1: flg[1601]
        };
        // map 8, harbour: the ship asks text 1009 and sails to the next entry, the destination
        // (t 0: never drawn, never met; x, y, d there and e = the map: world 1 at (106,90))
        obj[8] = new int[] {
            22 << 24 |  6 << 16 | 0 << 8 | 12, 282 << 22 | 5000,    // ship on the water, sails down
            106 << 24 | 90 << 16 | 0 << 8 | 0,   0 << 22 | 1,       // destination: world 1 (106,90) facing down
        };
        // the groups in map order, each ended by -1 (no word may be -1)
        int n = 0;
        for (int[] grp : obj) n += (grp == null ? 0 : grp.length) + 1;
        OBJ_DATA = new int[n];
        n = 0;
        for (int[] grp : obj) {
            if (grp != null) {
                System.arraycopy(grp, 0, OBJ_DATA, n, grp.length);
                n += grp.length;
            }
            OBJ_DATA[n++] = -1;
        }
        // 8 a shop: item number, or 1000 + skill number, or -1 for none. Slot 0 must be used, and
        // a skill shop needs a skill in some slot from 1 up (shoptyp is the last skill slot).
        SHOP_ITM = new int[] {
            // shop 0, home village: Potion, Hi-Potion, Ether, Antidote, Power Seed, Elixir
            0, 1, 2, 3, 43, 4, -1, -1,
            // shop 1, home village: skills
            1001, 1002, -1, -1, -1, -1, -1, -1,
        };
    }

    public wwsMainA(Context context) {
        super(context);
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
        rand = new Random();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        lang = Locale.getDefault().getLanguage().equals("ja") ? Language.JAPANESE : Language.ENGLISH;
        img_num = -1;

        DK_MAX = 3;
        DK_STR = new String[] { "D1", "D2", "D3" };
        DK_NUM = new int[] { 1, 2, 3 };
        use_offscreen = false;
        SE_WAIT = 0;
        IMG_BOOKS = 0;
        TRANS_NONE = 0;
        TRANS_ROT90 = 1;
        TRANS_ROT180 = 2;
        TRANS_ROT270 = 3;
        TRANS_MIRROR = 4;
        TRANS_MIRROR_ROT90 = 5;
        TRANS_MIRROR_ROT180 = 6;
        TRANS_MIRROR_ROT270 = 7;
        BLEND_NONE = 0;
        BLEND_HALF = 1;
        BLEND_ADD = 2;
        BLEND_SUB = 3;
        TP_FADEIN_TIME = 8;
        TP_ERASE_TIME = 60;
        SK_MAX = 10;
        COL_SK_ON = 0xffffff;
        COL_SK_OFF = 0x808080;
        COL_SK_CUR = 0xffff00;
        SK_FIRE_SIZE = 30;
        SINDAT = new int[180];
        for (int k = 0; k < 180; k++) SINDAT[k] = (int) Math.round(1000 * Math.sin(Math.toRadians(k)));
        // images after en58, in the order of their file names (ex00_logo ..)
        EX_PNG = new String[] { "logo", "title", "title_se", "op", "face", "il0", "il1", "il2", "il3", "il4", "worldmap0", "worldmap1", "hint00", "peoplex0" };
        EASY_VER_xEXP = 1;
        EASY_VER_xGLD = 1;
        ANGOUKA = false;
        DEBUG_ONOFF = false;
        DEBUG_SKL = DEBUG_PEN = DEBUG_TESTSND = DEBUG_NOOP = DEBUG_CHRIMG = DEBUG_CAMERA = DEBUG_NOLVUP = false;
        DEBUG_ALLITM = DEBUG_MAXSTS = DEBUG_GOLDMAX = DEBUG_PTY1 = DEBUG_PTY2 = DEBUG_PTY3 = DEBUG_NEWPTY = false;
        DEBUG_PSTS = DEBUG_ESTS = DEBUG_STEP = DEBUG_MAPCHK = DEBUG_ED = DEBUG_ZUKAN = false;
        // the debug switches, an index each into dbg[]
        DEBUG_POSITION = 0; DEBUG_FASTMOVE = 1; DEBUG_NOWALL = 2; DEBUG_WALL = 3; DEBUG_NOENC = 4;
        DEBUG_TOBTL = 5; DEBUG_WINBTL = 6; DEBUG_PARA = 7; DEBUG_ITMDROP = 8; DEBUG_ITRDROP = 9;
        DEBUG_EMYSKL = 10; DEBUG_Ex5 = 11; DEBUG_Gx5 = 12; DEBUG_TXT = 13;
        DBG_MAX = 14;
        dbg = new byte[DBG_MAX];
        BLINK = new int[] { 0xffffff, 0xe0e0e0, 0xc0c0c0, 0xa0a0a0, 0x808080, 0x808080, 0xa0a0a0, 0xc0c0c0, 0xe0e0e0, 0xffffff };
        OOPA_MAX = 16;
        // item 38 + n/10, n%10 of them: one gem each, red, blue, green, yellow, white in turn
        OOPA_MASEKI = new int[] { 1, 11, 21, 31, 41, 1, 11, 21, 31, 41, 1, 11, 21, 31, 41, 1 };
        TBL_NUM_COL = new int[] { COL_FNT_WHITE, COL_FNT_RED, COL_FNT_GREEN, COL_FNT_YELLOW, COL_FNT_BLUE };
        TBL_ALP = new String[26];
        for (int i = 0; i < 26; i++) TBL_ALP[i] = String.valueOf((char) ('A' + i));
        BOX_TRANS = 0;
        BOX_DARK = 1;
        BOX_NORMAL = 2;
        // face sheet: source (x, y) and size of faces 0-5, mouth offsets of expressions 0-4, head crop of sprites 0-4
        FACEXY = new int[] { 0, 0, 48, 0, 96, 0, 144, 0, 192, 0, 240, 0 };
        FACEWH = new int[] { 46, 56, 46, 56, 46, 56, 46, 56, 46, 56, 46, 56 };
        MOUTHXY = new byte[] { 30, 20, 30, 20, 30, 20, 30, 20, 30, 20 };
        FACEI_YOFS = new byte[] { 2, 2, 2, 2, 2 };
        TIM_VAL_ALP = 0;
        SORT_EMY = new byte[] {};
        ITM_DAT_MAX = 201;
        ITM_PARA_MAX = 16;
        ITM_NUM_MAX = 201;
        TXT_OY = 190;
        TXT_SPD = new int[] { 1, 2, 4 };
        JTXT = new String[540];
        for (int i = 0; i < JTXT.length; i++) JTXT[i] = context.getString(R.string.l_moji_top + i);
        ETXT = new String[] {};
        CUT_STR_NUM = 10;
        REC_TBL = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        cutS = new String[CUT_STR_NUM];

        tap_efx = new int[TAP_POS_MAX];
        tap_efy = new int[TAP_POS_MAX];
        tap_eft = new int[TAP_POS_MAX];
        vertices = new float[6];
        colors = new int[3];
        SK_CLI = new byte[SK_MAX];
        DBG = new String[DBG_MAX];
        TITLE = new String[TITLE_MAX];
        MENU = new String[18];
        OPTION = new String[45];
        SYSTEM = new String[SYS_MAX];
        LIST = new String[LIST_MAX];
        CUSTOM = new String[CUS_MAX];
        BTL_COMMAND = new String[BTL_COM_MAX];
        OOPA_ITM = new String[32];
        BTLMSG = new String[20];
        EXTMSG = new String[50];
        ITM_CATE_NAM = new String[6];
        ATTRandWEAK = new String[36];
        EXTXT = new String[30];
        PLACE_NAME = new String[82];
        flg = new byte[FLG_MAX];
        sklbook = new int[SKL_DAT_MAX];
        selskl = new int[PTY_MAX];
        obj_mx = new int[OBJ_MAX]; obj_my = new int[OBJ_MAX]; obj_gx = new int[OBJ_MAX]; obj_gy = new int[OBJ_MAX];
        obj_di = new int[OBJ_MAX]; obj_fn = new int[OBJ_MAX]; obj_as = new int[OBJ_MAX]; obj_ty = new int[OBJ_MAX];
        obj_ki = new int[OBJ_MAX]; obj_pi = new int[OBJ_MAX]; obj_ev = new int[OBJ_MAX]; obj_ac = new int[OBJ_MAX];
        obj_at = new int[OBJ_MAX]; obj_gp = new int[OBJ_MAX];
        sort_n = new int[OBJ_MAX];
        sort_y = new int[OBJ_MAX];
        get_itm = new int[GET_ITM_MAX];
        pcom = new int[CHR_MAX];
        emy_img = new int[EMY_MAX];
        msef_ki = new int[4];
        msef_ti = new int[4];
        map = new byte[MAP_MAX];
        map_inst = new byte[MAP_INST_MAX];
        mapobj = new byte[MAP_INST_W * MAP_INST_H];
        itm_cate_num = new int[6];
        itm_cate_top = new int[6];
        itm_name = new String[ITM_DAT_MAX * 2];
        itm_para = new int[ITM_DAT_MAX][ITM_PARA_MAX];
        itm = new byte[ITM_NUM_MAX];
        sts = new int[CHR_MAX][PARA_ALL];
        equip = new int[CHR_MAX][EQP_MAX];
        magic = new int[CHR_MAX][MGC_MAX];
        chr_name = new String[CHR_DAT_MAX * 2];
        chr_para = new int[CHR_DAT_MAX][CHR_PARA_MAX];
        skl_name = new String[SKL_DAT_MAX * 2];
        skl_para = new int[SKL_DAT_MAX][SKL_PARA_MAX];
        st_pls = new int[14];
        save_array = new byte[SAVE_DAT_MAX];
    }

	
	// SCREEN SCALE	// realWidth	// realHeight
	
	// SYSTEM CLASS
	
	// General Func
	int hybridScaleX(int x){ return  ((x - 120) * HYBRID_SCALE + 120); }
	int hybridScaleY(int y){ return  ((y - 120) * HYBRID_SCALE + 120); }
	int hybridScale(int s){ return (s * HYBRID_SCALE); }
	
	/* Hybrid Scale
	 * Positions are scaled around the screen center (120,120), sizes by HYBRID_SCALE.
	 */
	void drawImgA_HS(Canvas g, int ind, int BMP_GX, int BMP_GY) {
		BMP_GX = hybridScaleX(BMP_GX);
		BMP_GY = hybridScaleY(BMP_GY);
		
		BMP_GX = (SCRN_SCALE * BMP_GX / 240);
		BMP_GY = (SCRN_SCALE * BMP_GY / 240);
		
		int imgW = resImages[ind].getWidth();
		int imgH = resImages[ind].getHeight();
		
		Rect imgRect1 = new Rect(0, 0, imgW, imgH);
		// The destination size is only the bitmap's own size times HYBRID_SCALE. SCRN_SCALE moves
		// the position but never resizes the image.
		Rect imgRect2 = new Rect(offsetX + BMP_GX, offsetY + BMP_GY,
				offsetX + BMP_GX + hybridScale(imgW), offsetY + BMP_GY + hybridScale(imgH));
		
		g.drawBitmap(resImages[ind], imgRect1, imgRect2, paint);
	}	
	
	void drawStrC2_HS(Canvas g, String s, int X, int Y){

		int drawX = hybridScaleX(X);
		int drawY = hybridScaleY(Y);
		
		drawX = SCRN_SCALE * drawX / 240;
		drawY = SCRN_SCALE * drawY / 240;

		// Centred horizontally on X by half the measured width. font_yofs shifts the baseline.
		g.drawText(s, offsetX + drawX - (int)paint.measureText(s) / 2, offsetY + drawY + font_yofs, paint);
	}
	
	void fRect_HS(Canvas g, int x, int y, int w, int h){

		int drawX = hybridScaleX(x);
		int drawY = hybridScaleY(y);

		drawX = SCRN_SCALE * drawX / 240;
		drawY = SCRN_SCALE * drawY / 240;
		// SCRN_SCALE is applied first and truncates, then the result is multiplied, so a 1-unit
		// width at scale 540 gives 2*2 = 4, not 4.5.
		w = hybridScale(SCRN_SCALE * w / 240);
		h = hybridScale(SCRN_SCALE * h / 240);

		paint.setStyle(Paint.Style.FILL);
		g.drawRect(new Rect(offsetX + drawX, offsetY + drawY,
			offsetX + drawX + w, offsetY + drawY + h), paint);
	}
	
	void fOval_HS(Canvas g, int x, int y, int d) {
		
		int drawX = hybridScaleX(x);
		int drawY = hybridScaleY(y);

		drawX = SCRN_SCALE * drawX / 240;
		drawY = SCRN_SCALE * drawY / 240;
		d = hybridScale(SCRN_SCALE * d / 240);
		
		paint.setStyle(Paint.Style.FILL);								// Fill
		g.drawCircle(offsetX + drawX, offsetY + drawY, d, paint);
	}
		
	// DRAW FUNC
	void drawTapEf(Canvas g)
	{
		// Six slots used as a ring; one effect lives 6 frames.
		int wc = cntr%6;
		
		if(-80 < pen_x && pen_x < 320 && pen_y > 0 && pen_y < 240)
		{	tap_efx[wc] = pen_x;
			tap_efy[wc] = pen_y;
			tap_eft[wc] = 6;
		}
		setCol(g, 255, 255, 255);
		for(int i=0; i<6; i++)
		{
			if(tap_eft[i] > 0)
			{
				int tx_ = tap_efx[i];
				int ty_ = tap_efy[i];
				// Four discs with rising alpha and shrinking radius give a soft edge. Radius runs
				// 12 down to 2, plus 4 for the outer disc.
				int ts_ = tap_eft[i] * 2;

				setAlp(16);
				fOval_HS(g, tx_, ty_, ts_+4);

				setAlp(32);
				fOval_HS(g, tx_, ty_, ts_+2);

				setAlp(48);
				fOval_HS(g, tx_, ty_, ts_+1);

				setAlp(64);
				fOval_HS(g, tx_, ty_, ts_);
				tap_eft[i]--;
			}
		}
	}
	
	//-------------------------------------------------
	// SYSTEM (BUTTON)
	//-------------------------------------------------
    // NavigationHidden

    private boolean isNavigationHiddenNo()
    {
        if (!isNavigationHiddenInit)
        {
            try
            {
                configuration = getResources().getConfiguration();
                final Class<?> c = configuration.getClass();
                navigationHidden = c.getField("navigationHidden");
                NAVIGATIONHIDDEN_NO = c.getField("NAVIGATIONHIDDEN_NO")
                        .getInt(null);
            }
            catch (final Exception e)
            {
                configuration = null;
                navigationHidden = null;
            }
            // Set even when the lookup throws, so reflection is tried once. After a failure this
            // always returns false.
            isNavigationHiddenInit = true;
        }
        if (configuration != null && navigationHidden != null)
            try
            {
                if (navigationHidden.getInt(configuration) == NAVIGATIONHIDDEN_NO)
                    return true;
            }
            catch (final Exception ignored)
            {
            }
        return false;
    }
    
    //KEY CTRL
    //HARD
 	
 	// HARD KEY CTRL
    @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event)
 	{
 		inpKeyCode(keyCode);
 		myKey = setKeyCode(nowKey);
 	    return super.onKeyDown(keyCode, event);
 	}

 	@Override
 	public boolean onKeyUp(int keyCode, KeyEvent event)
 	{
 		// Recomputed right away from the keys still held, so a second key held keeps myKey
 		// non-zero.
 		myKey = 0;
 		resKeyCode(keyCode);
 		myKey = setKeyCode(nowKey);
 		return super.onKeyUp(keyCode, event);
 	}

     // BACK and HOME are consumed here; the others are passed on
     @Override
     public boolean dispatchKeyEvent(KeyEvent e)
     {
         // BACK is consumed for both down and up, so onKeyDown and onKeyUp never see it. exKey
         // records only the down.
         if (e.getKeyCode() == KeyEvent.KEYCODE_BACK)
         {
             if (e.getAction() == KeyEvent.ACTION_DOWN) exKey = KeyEvent.KEYCODE_BACK;
             return true;
         }
         if (e.getKeyCode() == KeyEvent.KEYCODE_MENU && e.getAction() == KeyEvent.ACTION_DOWN)
         {
             exKey = KeyEvent.KEYCODE_MENU;
         }
         // HOME is consumed without setting exKey.
         if (e.getKeyCode() == KeyEvent.KEYCODE_HOME)
         {
             return true;
         }
         if (e.getKeyCode() == KeyEvent.KEYCODE_BUTTON_R1 && e.getAction() == KeyEvent.ACTION_DOWN)
         {
             exKey = KeyEvent.KEYCODE_BUTTON_R1;
         }
         if (e.getKeyCode() == KeyEvent.KEYCODE_BUTTON_L1 && e.getAction() == KeyEvent.ACTION_DOWN)
         {
             exKey = KeyEvent.KEYCODE_BUTTON_L1;
         }
         // MENU, R1 and L1 still reach onKeyDown, but have no bit there, so nowKey is unchanged.
         return super.dispatchKeyEvent(e);
     }

	/**
	 * Same bit mapping as inpKeyCode. Unmapped keys give 0.
	 */
	int convertKeyCode(int keyCode){
		int ret = 0;

		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) ret = 0x1000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ret = 0x8000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ret = 0x2000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ret = 0x4000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ret = 0x10000;
		if (keyCode == KeyEvent.KEYCODE_ENTER) ret = 0x10000;
		if (keyCode == KeyEvent.KEYCODE_SPACE) ret = 0x10000;

		if (keyCode == KeyEvent.KEYCODE_0) ret = 0x1;
		if (keyCode == KeyEvent.KEYCODE_1) ret = 0x2;
		if (keyCode == KeyEvent.KEYCODE_2) ret = 0x4;
		if (keyCode == KeyEvent.KEYCODE_3) ret = 0x8;
		if (keyCode == KeyEvent.KEYCODE_4) ret = 0x10;
		if (keyCode == KeyEvent.KEYCODE_5) ret = 0x20;
		if (keyCode == KeyEvent.KEYCODE_6) ret = 0x40;
		if (keyCode == KeyEvent.KEYCODE_7) ret = 0x80;
		if (keyCode == KeyEvent.KEYCODE_8) ret = 0x100;
		if (keyCode == KeyEvent.KEYCODE_9) ret = 0x200;
		if (keyCode == KeyEvent.KEYCODE_STAR) ret = 0x400;
		if (keyCode == KeyEvent.KEYCODE_POUND) ret = 0x800;
		
		return ret;
	}

	/**
	 * nowKey holds every held key as a bit. ENTER, SPACE and DPAD_CENTER share 0x10000, so
	 * releasing any one clears it while another is still held.
	 */
	void inpKeyCode(int keyCode){
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) nowKey |= 0x1000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) nowKey |= 0x8000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) nowKey |= 0x2000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) nowKey |= 0x4000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) nowKey |= 0x10000;
		if (keyCode == KeyEvent.KEYCODE_ENTER) nowKey |= 0x10000;
		if (keyCode == KeyEvent.KEYCODE_SPACE) nowKey |= 0x10000;

		if (keyCode == KeyEvent.KEYCODE_0) nowKey |= 0x1;
		if (keyCode == KeyEvent.KEYCODE_1) nowKey |= 0x2;
		if (keyCode == KeyEvent.KEYCODE_2) nowKey |= 0x4;
		if (keyCode == KeyEvent.KEYCODE_3) nowKey |= 0x8;
		if (keyCode == KeyEvent.KEYCODE_4) nowKey |= 0x10;
		if (keyCode == KeyEvent.KEYCODE_5) nowKey |= 0x20;
		if (keyCode == KeyEvent.KEYCODE_6) nowKey |= 0x40;
		if (keyCode == KeyEvent.KEYCODE_7) nowKey |= 0x80;
		if (keyCode == KeyEvent.KEYCODE_8) nowKey |= 0x100;
		if (keyCode == KeyEvent.KEYCODE_9) nowKey |= 0x200;
		if (keyCode == KeyEvent.KEYCODE_STAR) nowKey |= 0x400;
		if (keyCode == KeyEvent.KEYCODE_POUND) nowKey |= 0x800;
	}

	void resKeyCode(int keyCode){
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) nowKey &= ~0x1000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) nowKey &= ~0x8000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) nowKey &= ~0x2000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) nowKey &= ~0x4000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) nowKey &= ~0x10000;
		if (keyCode == KeyEvent.KEYCODE_ENTER) nowKey &= ~0x10000;
		if (keyCode == KeyEvent.KEYCODE_SPACE) nowKey &= ~0x10000;

		if (keyCode == KeyEvent.KEYCODE_0) nowKey &= ~0x1;
		if (keyCode == KeyEvent.KEYCODE_1) nowKey &= ~0x2;
		if (keyCode == KeyEvent.KEYCODE_2) nowKey &= ~0x4;
		if (keyCode == KeyEvent.KEYCODE_3) nowKey &= ~0x8;
		if (keyCode == KeyEvent.KEYCODE_4) nowKey &= ~0x10;
		if (keyCode == KeyEvent.KEYCODE_5) nowKey &= ~0x20;
		if (keyCode == KeyEvent.KEYCODE_6) nowKey &= ~0x40;
		if (keyCode == KeyEvent.KEYCODE_7) nowKey &= ~0x80;
		if (keyCode == KeyEvent.KEYCODE_8) nowKey &= ~0x100;
		if (keyCode == KeyEvent.KEYCODE_9) nowKey &= ~0x200;
		if (keyCode == KeyEvent.KEYCODE_STAR) nowKey &= ~0x400;
		if (keyCode == KeyEvent.KEYCODE_POUND) nowKey &= ~0x800;
	}

	// picks a single key bit from the held-key mask (later checks win)
	int setKeyCode(int keyCode){
		int ret = 0;

		if((keyCode & 0x1000) != 0) ret = 0x1000;
		if((keyCode & 0x8000) != 0) ret = 0x8000;
		if((keyCode & 0x2000) != 0) ret = 0x2000;
		if((keyCode & 0x4000) != 0) ret = 0x4000;
		if((keyCode & 0x10000) != 0) ret = 0x10000;

		if((keyCode & 0x1) != 0) ret = 0x1;
		if((keyCode & 0x2) != 0) ret = 0x2;
		if((keyCode & 0x4) != 0) ret = 0x4;
		if((keyCode & 0x8) != 0) ret = 0x8;
		if((keyCode & 0x10) != 0) ret = 0x10;
		if((keyCode & 0x20) != 0) ret = 0x20;
		if((keyCode & 0x40) != 0) ret = 0x40;
		if((keyCode & 0x80) != 0) ret = 0x80;
		if((keyCode & 0x100) != 0) ret = 0x100;
		if((keyCode & 0x200) != 0) ret = 0x200;
		if((keyCode & 0x400) != 0) ret = 0x400;
		if((keyCode & 0x800) != 0) ret = 0x800;

		return ret;
	}
	
	//-------------------------------------------
	// SURFACE INIT
	//-------------------------------------------
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// SCREEN INIT (1st time)
		if (scrn_init == false)
		{
			// Set first so a recreated surface neither restarts the loop thread nor recomputes the
			// layout.
			scrn_init = true;
			initBlendMode();
			dispWidth = getWidth();
			dispHeight = getHeight();
			
			if (SCRN_ORIENTATION == 1)
			{
				COMMAND_W = 60;
				COMMAND_H = 30;
				COMMAND_L_X = 0;
				COMMAND_L_Y = -30 - COMMAND_H;
				COMMAND_R_X = SCRN_W - COMMAND_W;
				COMMAND_R_Y = COMMAND_L_Y;
				// Later matches overwrite earlier ones, so the order decides the result. A
				// 1000x640 view first takes 640 from the 960x640 rule, then drops to 600 from the
				// 1000x600 rule.
				if(dispWidth >= 480 && dispHeight >= 320){ SCRN_SCALE = 320; SCRN_W = 480; SCRN_H = 320; TXT_SIZE = 16; }		// x1.33
				if(dispWidth >= 700 && dispHeight >= 420){ SCRN_SCALE = 420; SCRN_W = 700; SCRN_H = 420; TXT_SIZE = 20; }		// x1.75
				if(dispWidth >= 800 && dispHeight >= 480){ SCRN_SCALE = 480; SCRN_W = 800; SCRN_H = 480; TXT_SIZE = 24; }		// x2.00
				if(PF.indexOf("107SH") >= 0){ SCRN_SCALE = 480; SCRN_W = 800; SCRN_H = 480; TXT_SIZE = 24; }			// x2.00
				if(dispWidth >= 866 && dispHeight >= 520){ SCRN_SCALE = 520; SCRN_W = 864; SCRN_H = 520; TXT_SIZE = 25; }		// x2.16
				if(dispWidth >= 880 && dispHeight >= 528){ SCRN_SCALE = 528; SCRN_W = 880; SCRN_H = 528; TXT_SIZE = 26; }		// x2.20
				if(dispWidth >= 960 && dispHeight >= 540){ SCRN_SCALE = 540; SCRN_W = 900; SCRN_H = 540; TXT_SIZE = 26; }		// x2.25
				if(dispWidth >= 960 && dispHeight >= 640){ SCRN_SCALE = 640; SCRN_W = 960; SCRN_H = 640; TXT_SIZE = 32; }		// x2.66
				if(dispWidth >= 1000 && dispHeight >= 600){ SCRN_SCALE = 600; SCRN_W = 1000; SCRN_H = 600; TXT_SIZE = 30; }		// x2.50
				if(PF.equals("Kindle Fire") || PF.equals("KFOT")){ TYPE_KindleFire = true; }
				// Setting dispHeight to 600 also feeds offsetY and the rules below, so the 720 and
				// 768 rules cannot match after this.
				if(TYPE_KindleFire){ SCRN_SCALE = 580; SCRN_W = 966; SCRN_H = 580; TXT_SIZE = 28; dispHeight = 600; }		// KINDLE FORCE
				if(dispWidth >= 1196 && dispHeight >= 720){ SCRN_SCALE = 720; SCRN_W = 1200; SCRN_H = 720; TXT_SIZE = 36; }		// x3.00
				if(dispWidth >= 1280 && dispHeight >= 768){ SCRN_SCALE = 768; SCRN_W = 1280; SCRN_H = 768; TXT_SIZE = 36; }		// x3.20
				
				// Worked example for 1920x1080: the scale is 1920*480/800 = 1152, which exceeds
				// 1080, so the height limits it to 1080, with width 1800 and text 54. Halving
				// gives 540, 900, 540 and 27, with HYBRID_SCALE 2.
				if(dispWidth >  1280 && dispHeight >  768)
				{
					SCRN_SCALE = dispWidth * 480 / 800;
					SCRN_W = dispWidth;
					SCRN_H = SCRN_SCALE;
					TXT_SIZE = SCRN_SCALE / 20;
					if(dispHeight < SCRN_H)
					{
						SCRN_SCALE = dispHeight;
						SCRN_W = dispHeight * 800 / 480;
						SCRN_H = SCRN_SCALE;
						TXT_SIZE = SCRN_SCALE / 20;
					}
					HYBRID_SCALE = 2;
					SCRN_SCALE /= HYBRID_SCALE;
					SCRN_W /= HYBRID_SCALE;
					SCRN_H /= HYBRID_SCALE;
					TXT_SIZE /= HYBRID_SCALE;
				}
				
				// Applied after the whole ladder so it trims the final size, e.g. 24*90/100 = 21.
				if(PF.indexOf("IS01") >= 0){ TXT_SIZE = TXT_SIZE * 90 / 100; }
				if(PF.indexOf("SH-10B") >= 0){ TXT_SIZE = TXT_SIZE * 90 / 100; }
				
				// Centres a SCRN_SCALE square for the 240-unit area. For 1920x1080 hybrid:
				// (1920-540)/2 = 690 and (1080-540)/2 = 270.
				offsetX = (dispWidth - SCRN_SCALE) / 2;
				offsetY = (dispHeight - SCRN_SCALE) / 2;
				COMMAND_H = 28;
				COMMAND_L_X = -COMMAND_W;
				COMMAND_L_Y = 0;
				COMMAND_R_X = 240;
				COMMAND_R_Y = 0;
				// Puts the cursor halfway into the left margin, in 240 units, but keeps its left
				// edge (40 units out) inside the margin. For 800x480: -160*240/480/2 = -40, and
				// -80 is not below -80, so it stays.
				CURSOR_OX = -offsetX * 240 / SCRN_SCALE / 2;	if(CURSOR_OX-(45-5) < -offsetX * 240 / SCRN_SCALE){ CURSOR_OX = -offsetX * 240 / SCRN_SCALE + (45-5); }
				CURSOR_OY = 200;
				CURSOR_OX += 10;
				CURSOR_OY -= 10;
				
				// Mirrors the cursor into the right margin: 160*240/480/2 + 240 = 280 for 800x480.
				ENTER_OX = offsetX * 240 / SCRN_SCALE / 2 + 240;
				ENTER_OY = 200;

				if(HYBRID_SCALE > 1)
				{
					CURSOR_OX = -30;
					ENTER_OX = 280;
				}
			}
			
			setTXTSize(TXT_SIZE);
			setStrokeW(2);
			
			// MAIN LOOP (START)
			th = new Thread(this);
			th.start();
    	}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	// APP END
	public void onDestroy() {
		// GAME END
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	final int N_IMG=378;
	final int DISP_W=240;


	//////////////////////////////////////////////////////////////////////////
	//AUDIO
	//////////////////////////////////////////////////////////////////////////		//BGM用MediaPlayer		//SE用MediaPlayer

	//////////////////////////////////////////////////////////////////////////		//バイブレーション

	//////////////////////////////////////////////////////////////////////////
	//GAME
	//////////////////////////////////////////////////////////////////////////


	@Override
	public void run() {
		while (th != null) {

			if(pause_flg ==1){
				clrKey();
				clrPen();
				resSKey();
				// BGM is stopped only once per pause. The flag is cleared again when the loop
				// resumes.
				if(for_snd_stop ==0){
					for_snd_stop=1;
					stopSound();
				}
				// While paused, the loop polls once per second instead of at the frame rate.
				try{Thread.sleep(1000);}catch(Exception e){};
			}
			if(pause_flg ==0){
				for_snd_stop=0;
				Canvas g = null;
				try {
					sttime =System.currentTimeMillis();
					cntr++;
					g = holder.lockCanvas();
					// The offscreen buffer is created once, sized from the first locked canvas.
					// TYPE_KindleFire forces its height to 600.
					if(offB==null){
						int w = g.getWidth();
						int h = g.getHeight();
						if(TYPE_KindleFire){h=600;}
						offB = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						offC = new Canvas(offB);
						offC.setBitmap(offB);
					}



					switch (mainIdx) {
					case 0:

						// With KDDI still 0, after FRAMERATE*20 frames (400, about 20 s at 20 fps)
						// the failure screen is shown.
						if(KDDI==0){if(cntr > FRAMERATE *20){mainIdx=1;pen_click=0;}}

						if((KDDI==-1) || (KDDI==2)){mainIdx=1;pen_click=0;}
						if(KDDI==1){mainIdx=2;cntr=0;}

						setCol(offC,   0,   0,   0);fRect(offC, -80, 0, 400, 240);
						if(cntr >0){
							setCol(offC, 192, 192, 192);
							dRectR(offC, 20, 100, 200, 40, 5);
							setCol(offC, 255, 255, 255);
							drawStrC(offC,"認証中...", 120);
							g.drawBitmap(offB, 0, 0, null);
						}
						break;

					case 1:
						setCol(offC,   0,   0,   0);fRect(offC, -80, 0, 400, 240);
						setCol(offC, 192, 192, 192);
						dRectR(offC, -30, 60, 300, 120, 10);
						setCol(offC, 255, 255, 255);
						drawStrC(offC,"認証に失敗しました。", 80);
						drawStrC(offC,"本アプリはauスマートパス専用です。", 100);
						if(!KDDI_STB){
							drawStrC(offC,"画面をタップするとアプリを終了します。", 120);
						}else{
							drawStrC(offC,"決定キーを押すとアプリを終了します。", 120);
						}
						setCol(offC, 255, 255, 0);
						drawStrC(offC,"スマートパスにご登録頂いている場合、", 140);
						drawStrC(offC,"通信状態をご確認の上、アプリを再起動して下さい。", 160);
						g.drawBitmap(offB, 0, 0, null);
						if(pen_click>0){quit();}

						if(KDDI_STB){
							getKey();
							if(kes==65536){quit();}
						}

						break;

					case 2:

						initString();
						initProgram();
						drawProgBar(offC);
						// Copies the SCRN_W x SCRN_H area centred in the buffer, enlarged by
						// HYBRID_SCALE around the display centre: 400x240 at scale 2 becomes
						// 800x480. fillAll clears the borders first.
						if(HYBRID_SCALE >1){
							fillAll(g);
							g.drawBitmap(offB,
									new Rect(
											dispWidth /2- SCRN_W /2, dispHeight /2- SCRN_H /2,
											dispWidth /2+ SCRN_W /2, dispHeight /2+ SCRN_H /2),
									new Rect(
											dispWidth /2- SCRN_W * HYBRID_SCALE /2, dispHeight /2- SCRN_H * HYBRID_SCALE /2,
											dispWidth /2+ SCRN_W * HYBRID_SCALE /2, dispHeight /2+ SCRN_H * HYBRID_SCALE /2),
									null);
						}else{
							fillFra(offC);
							g.drawBitmap(offB, 0, 0, null);
						}
						break;

					case 3:

						onSKey();
						mainPrg();
						drawPrg(offC);

						if(HYBRID_SCALE >1){
							fillAll(g);
							g.drawBitmap(offB,
									new Rect(
											dispWidth /2- SCRN_W /2, dispHeight /2- SCRN_H /2,
											dispWidth /2+ SCRN_W /2, dispHeight /2+ SCRN_H /2),
									new Rect(
											dispWidth /2- SCRN_W * HYBRID_SCALE /2, dispHeight /2- SCRN_H * HYBRID_SCALE /2,
											dispWidth /2+ SCRN_W * HYBRID_SCALE /2, dispHeight /2+ SCRN_H * HYBRID_SCALE /2),
									null);
						}else{
							fillFra(offC);
							g.drawBitmap(offB, 0, 0, null);
						}

						drawSKey(g);
						drawTapEf(g);

						//KDDI STB
						if(KDDI_STB){
							stbDraw(g);
						}
						break;
					}

					if(DEBUG_HARDDATA){
						// Debug text colour toggles between black and yellow every 20 frames.
						setCol(g,0xffff00 *((cntr/20)%2));
						drawStrC2(g, "PF["+PF +"]", 40, 20);
						drawStrC2(g, "DPI["+DPI+"]", 40, 40);
						drawStrC2(g, "半角英数["+WIDTH_ABC123+"]", 40, 60);
						drawStrC2(g, "dispWidth ="+dispWidth, 40, 80);
						drawStrC2(g, "dispHeight="+dispHeight, 40, 100);
						drawStrC2(g, "offsetX="+offsetX+" / offsetY ="+offsetY, 40, 120);
						drawStrC2(g, "pen_x="+pen_x+" / pen_y="+pen_y, 40, 140);
						drawStrC2(g, "COX="+CURSOR_OX+" COY="+CURSOR_OY, 40, 160);
					}
					holder.unlockCanvasAndPost(g);
					g = null;

					//●こちらに記載すれば、次周期の描画前にサウンド再生できる
					if(bgm_flg >0){
						if(hasWindowFocus()){
							bgm_flg--;
							if(bgm_flg==1){stopSound();}
							if(bgm_flg==0){playSoundA();}
						}
					}else{
						// Sound effects wait until no BGM change is pending. se_flg=3 plays on the
						// first tick, then blocks further playSE calls for two more frames.
						if(se_flg >0){
							if(se_flg==3){playSEA();}
							se_flg--;
						}
					}

					// Frame pacing targets FRAMEINTERVAL=1000/FRAMERATE ms: at 20 fps a 13 ms
					// frame leaves 37 ms, rounded down to 30 ms of sleep. An overlong frame gives
					// a negative value and no sleep.
					WAITTIME=1000/ FRAMERATE;
					retime = (int) ((sttime + WAITTIME) - System.currentTimeMillis());
					if (retime > WAITTIME){retime = WAITTIME;}
					if (retime > WAITTIME){retime = WAITTIME;}
					retime = (retime/10)*10;
					if (retime > 0){Thread.sleep(retime);}

				} catch (Exception e) {
					if(g != null){try{holder.unlockCanvasAndPost(g);}catch(Exception e2){}}
				}
			}

		}
	}

	//////////////////////////////////////////////////////////////////////////
	//ATTENTION
	//マニフェストに設定が必要
	//	 <uses-permission android:name="android.permission.VIBRATE"></uses-permission>
	//////////////////////////////////////////////////////////////////////////
	void onVibration(int t) {
		if (vibrator != null) {
			if (vibrate != 0) {
				vibrator.vibrate(t);
			}
		}
	}

	void offVibration() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	void playSound(int no,int loop){
		bgm_no = no;
		bgm_loop = loop;
		bgm_flg = 2;
	}

	void playSE(int no){
		if(se_flg==0){
			se_no =no;
			se_flg =3;
		}
	}

	void playSoundA(){
		if(sound != 0){

			if(bgmPlayer != null){
				try{if(bgmPlayer.isPlaying()){bgmPlayer.stop();}}catch(Exception e){};
				bgmPlayer.reset();
			}
			try {
				if(bgmPlayer==null){bgmPlayer = new MediaPlayer();}
				// Sound resources are addressed by offset from R.raw.bm0000, so their generated
				// ids must be consecutive in bgm_no order. The same holds for se_no.
				AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.bm0000 +bgm_no);
				bgmPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				bgmPlayer.prepare();
				fd.close();
			} catch (Exception e) {
				// A load failure re-arms the countdown at 3, so the track is stopped and retried
				// two frames later. Any queued sound effect is dropped.
				bgm_flg =3;se_flg=0;
			}

			// Start only when loading did not fail, because the catch above leaves bgm_flg at 3.
			if(bgm_flg<=0){
				try {
					if(bgm_loop==0){bgmPlayer.setLooping(true);}else{bgmPlayer.setLooping(false);}
					bgmPlayer.seekTo(0);
					setVol(snd_vol);
					bgmPlayer.start();
				} catch (Exception e) {
					bgm_flg =3;se_flg=0;
				}
			}
		}
	}

	void playSEA(){
		if(sound != 0){
			// When the same effect is requested again, the prepared player is rewound instead of
			// reloaded.
			if(se_bkno != se_no || sePlayer == null){
				se_bkno = se_no;
				if(sePlayer != null){
					try{if(sePlayer.isPlaying()){sePlayer.stop();}}catch(Exception e){};
					sePlayer.reset();
				}

				try {
					if(sePlayer==null){sePlayer = new MediaPlayer();}
					AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.bm0000 +se_no);
					sePlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					sePlayer.prepare();
					fd.close();
				} catch (Exception e) {}
				sePlayer.setLooping(false);
			}else{
				sePlayer.seekTo(0);
			}

			sePlayer.setVolume(snd_vol/100F, snd_vol/100F);
			sePlayer.start();
		}
	}

	void stopSound(){
		try{bgmPlayer.stop();}catch(Exception e){};
	}

	void setVol(int vol){
		snd_vol = vol;
		if(bgmPlayer != null){
			try {
				bgmPlayer.setVolume(vol/100F, vol/100F);
			} catch (Exception e) {}
		}
	}

	void resumeSound(){
		if(bgm_loop==0){
			bgm_flg=5;
		}
	}

	/**
	 * Loads at most 20 images per call, one call per frame, so the progress bar can redraw between
	 * batches. The array is allocated only when img_num is -1, and the index is pre-incremented
	 * before loading.
	 */
	void initProgram(){

		if(img_num== -1){
			resImages =new Bitmap[N_IMG];
		}
		int xlc=20;
		do{

			//イメージ設定
			img_num++;
			// Reaching N_IMG (378) ends loading and switches to the main loop with a reset
			// counter.
			if(img_num ==N_IMG){
				mainIdx =3;cntr=0;
				return;	//INITが完了したら、MAINへ
			}
			Resources res = getResources();
			if(SCRN_SCALE !=480){
				img_for_load = BitmapFactory.decodeResource(res, R.drawable.g0000_000 +img_num);
				// Sources are authored for scale 480: a 100 px image at SCRN_SCALE 240 becomes 50
				// px. Images up to 266, except 20, get one extra pixel unless the scale is 720.
				int w = img_for_load.getWidth() *SCRN_SCALE /480;
				int h = img_for_load.getHeight()*SCRN_SCALE /480;
				if(img_num <=266){if(img_num !=20){if(SCRN_SCALE !=720){w++;h++;}}}
				resImages[img_num] = Bitmap.createScaledBitmap(img_for_load, w, h, true);
				// The full-size source is released as soon as the scaled copy exists.
				img_for_load.recycle();
			}else{
				resImages[img_num] = BitmapFactory.decodeResource(res, R.drawable.g0000_000 +img_num);
			}

		}while(--xlc !=0);
	}

	void drawProgBar(Canvas g){

		//ローディングバー
		int bar = img_num *100/N_IMG;
		if(bar<0){bar=0;}
		if(bar >=98){bar=100;}
		setCol(g, 255, 255, 255);
		if(SCRN_ORIENTATION==0){fRect(g, 0, 0, 240, 240);}
		if(SCRN_ORIENTATION==1){fRect(g, -80, 0, 400, 240);}
		setCol(g, 64, 64, 64);

		String VEN=INIT_VEN;

		drawStrC(g,VEN,80);
		if(SCRN_ORIENTATION==0){
			setCol(g, 64, 64, 64); fRect(g, 20, 116, 200, 8);
			setCol(g, 64,192,128); fRect(g, 20, 116, bar*2, 8);
			setCol(g, 96,224,160); fRect(g, 20, 117, bar*2, 6);
			setCol(g,128,255,192); fRect(g, 20, 118, bar*2, 4);
		}

		if(SCRN_ORIENTATION==1){
			setCol(g, 64, 64, 64); fRect(g, -30, 116, 300, 8);
			setCol(g, 64,192,128); fRect(g, -30, 116, bar*3, 8);
			setCol(g, 96,224,160); fRect(g, -30, 117, bar*3, 6);
			setCol(g,128,255,192); fRect(g, -30, 118, bar*3, 4);
		}
	}

	void fillAll(Canvas g){
		setCol(g, 0, 0, 0);
		paint.setStyle(Paint.Style.FILL);
		g.drawRect(new Rect(0, 0, dispWidth, dispHeight), paint);
	}

	void fillFra(Canvas g){
		setCol(g, 0, 0, 0);
		paint.setStyle(Paint.Style.FILL);

		if(SCRN_ORIENTATION==0){
			g.drawRect(new Rect(0,0,dispWidth,offsetY), paint);
			// On an odd height, the bottom band takes one extra row so no unfilled line remains.
			if(dispHeight%2==0){
				g.drawRect(new Rect(0,dispHeight-offsetY,dispWidth,dispHeight), paint);
			}else{
				g.drawRect(new Rect(0,dispHeight-offsetY-1,dispWidth,dispHeight), paint);	//高さが奇数の場合の対応
			}
			g.drawRect(new Rect(0,offsetY,offsetX,dispHeight-offsetY), paint);
			g.drawRect(new Rect(dispWidth-offsetX,offsetY,dispWidth,dispHeight-offsetY), paint);
		}

		if(SCRN_ORIENTATION==1){
			// Landscape letterbox margins. Each band is drawn only when the display exceeds SCRN_W
			// or SCRN_H on that axis.
			int h = (dispHeight-SCRN_H)/2;
			int w = (dispWidth -SCRN_W)/2;
			if(h>0){
				g.drawRect(new Rect(0,0,dispWidth,h), paint);
				g.drawRect(new Rect(0,dispHeight-h,dispWidth,dispHeight), paint);
			}
			if(w>0){
				g.drawRect(new Rect(0,0,w,dispHeight), paint);
				g.drawRect(new Rect(dispWidth-w,0,dispWidth,dispHeight), paint);

				//左右の余白を画像20で描画
				if(mainIdx==3){
					if(TYPE_KindleFire){
						fRect(g, -104, 240, 448, 10);
						drawImg(g, 20, -104, 0);
						drawImg(g, 20, 240+ SCRN_ORIENTATION*79, 0);
					}
				}
			}
		}

	}

	///////////////////////////////////////////////////////////////////////////////
	//描画系
	///////////////////////////////////////////////////////////////////////////////

	void setTXTSize(int siz){
		font_size = siz;
		paint.setTextSize(font_size);
		// Offset added to a baseline so text is vertically centred on y: ascent -20 and descent 5
		// give 7.
		font_yofs = (int)((-paint.ascent() -paint.descent())/2);
	}

	void drawStr(Canvas g, String s, int x, int y){
		// Coordinates are in a 240-unit space scaled by SCRN_SCALE/DISP_W: x=100 at scale 480
		// draws at 200 px.
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		g.drawText(s,offsetX +sx,offsetY +sy,paint);
	}

	void drawStrC(Canvas g, String s, int y) {
		int sy=SCRN_SCALE *y /DISP_W;
		g.drawText(s,((dispWidth -((int)paint.measureText(s)))/2) ,offsetY +sy +font_yofs ,paint);}

	void drawStrC2(Canvas g, String s, int x, int y) {
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		g.drawText(s,offsetX +sx - ((int)paint.measureText(s))/2 ,offsetY +sy +font_yofs ,paint);}

	void drawStrC2S(Canvas g, String s, int x, int y,int col) {
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		setCol(g,0);
		// The shadow is drawn 1 px right and one scale unit down, then the text in col on top.
		g.drawText(s,offsetX +sx - ((int)paint.measureText(s))/2 +1 ,offsetY +sy +font_yofs +(SCRN_SCALE /DISP_W),paint);
		setCol(g,col);
		g.drawText(s,offsetX +sx - ((int)paint.measureText(s))/2 ,offsetY +sy +font_yofs ,paint);
		}

	void drawImg(Canvas g, int n, int x, int y) {
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		g.drawBitmap(resImages[n], offsetX +sx, offsetY +sy,null);
	}

	void drawImgA(Canvas g, int n, int x, int y) {
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		g.drawBitmap(resImages[n], offsetX +sx, offsetY +sy,paint);
	}

	void drawImgS(Canvas g, int n, int x, int y, int w, int h) {
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		int sw=SCRN_SCALE *w /DISP_W;
		int sh=SCRN_SCALE *h /DISP_W;
		int iw=resImages[n].getWidth();
		int ih=resImages[n].getHeight();
		g.drawBitmap(resImages[n], new Rect(0,0,iw,ih),new Rect(offsetX +sx, offsetY +sy,offsetX +sx +sw,offsetY +sy +sh),null);
	}

	void drawImg2(Canvas g, int n, int x, int y, int px, int py, int pw, int ph) {
		int sx =SCRN_SCALE *x /DISP_W, sy =SCRN_SCALE *y /DISP_W;
		int spx=SCRN_SCALE *px/DISP_W, spy=SCRN_SCALE *py/DISP_W;
		int spw=SCRN_SCALE *pw/DISP_W, sph=SCRN_SCALE *ph/DISP_W;
		// The source rectangle is scaled too, because the images were already scaled when loaded.
		g.drawBitmap(resImages[n], new Rect(spx,spy,spx+spw,spy+sph), new Rect(offsetX +sx, offsetY +sy, offsetX +sx +spw, offsetY +sy +sph), null);
	}

	void drawImg2A(Canvas g, int n, int x, int y, int px, int py, int pw, int ph) {
		int sx =SCRN_SCALE *x /DISP_W, sy =SCRN_SCALE *y /DISP_W;
		int spx=SCRN_SCALE *px/DISP_W, spy=SCRN_SCALE *py/DISP_W;
		int spw=SCRN_SCALE *pw/DISP_W, sph=SCRN_SCALE *ph/DISP_W;
		g.drawBitmap(resImages[n], new Rect(spx,spy,spx+spw,spy+sph), new Rect(offsetX +sx, offsetY +sy, offsetX +sx +spw, offsetY +sy +sph), paint);
	}

	void drawImgLR(Canvas g, int n, int x, int y,int w,int h,int rev){
		if(rev ==0){
			drawImg(g, n, x, y);
		}else{
			drawRegion(g, n, x, y, 0, 0, w, h, TRANS_MIRROR);
		}
	}

	void drawImgUD(Canvas g, int n, int x, int y,int px,int py,int pw,int ph){
		drawRegion(g, n, x, y, px, py, pw, ph, TRANS_MIRROR_ROT180);
	}



/////////////////////// Display Program
/////////// Display Related Variables ///////////////////////////////;
public void drawRegion(Canvas g,int n,int x,int y,int px,int py,int pw,int ph,int transform){
    // Callers use a 240-unit logical space; SCRN_SCALE/240 maps it to pixels. With SCRN_SCALE 480,
    // x = 100 becomes 200. Integer division truncates.
    int sx=SCRN_SCALE*x/240,sy=SCRN_SCALE*y/240;
    int spx=SCRN_SCALE*px/240,spy=SCRN_SCALE*py/240,spw=SCRN_SCALE*pw/240,sph=SCRN_SCALE*ph/240;
    matrix.reset();
    // Transform codes 1 to 7 build a new bitmap for every call. Any other value (0 included) draws
    // the source region straight onto the canvas without allocating.
    switch(transform){
        case 1: // rotate 90
            matrix.setRotate(90);
            break;

        case 2: // rotate 180
            matrix.setRotate(180f);
            break;

        case 3: // rotate 270
            matrix.setRotate(270f);
            break;

        case 4: // mirror
            matrix.setScale(-1f,1f,spx+spw/2.0f,0);
            break;

        case 5: // mirror, rotate 90
            matrix.setScale(-1f,1f,spx+spw/2.0f,0);
            matrix.postRotate(90);
            break;
        case 6: // mirror, rotate 180
            matrix.setScale(-1f,1f,spx+spw/2.0f,0);
            matrix.postRotate(180);
            break;
        case 7: // mirror, rotate 270
            matrix.setScale(-1f,1f,spx+spw/2.0f,0);
            matrix.postRotate(270);
            break;
        default:
            g.drawBitmap(resImages[n],
                    new Rect(spx, spy, spx+spw, spy+sph),
                    new Rect(offsetX+sx,offsetY+sy,offsetX+sx+spw,offsetY+sy+sph),
                    null);
            return;
    }
    // createBitmap sizes its result to the transformed bounds, so the rotated or mirrored copy is
    // drawn with its top-left at the target point.
    g.drawBitmap(Bitmap.createBitmap(resImages[n],spx,spy,spw,sph,matrix,true),offsetX+sx,offsetY+sy,null);
}
void setCol(Canvas g,int cr,int cg,int cb)
{
    paint.setColor(Color.argb(255, cr, cg, cb));
    val_col= ( cr<<16)|(cg<<8)|cb ;
}
void setCol(Canvas g,int col)
{
    setCol(g, ( col>> 16)&255, ( col>> 8)&255, col&255);
}
void dLine(Canvas g,int x1,int y1,int x2,int y2)
{
    int sx1=SCRN_SCALE*x1/240;
    int sy1=SCRN_SCALE*y1/240;
    int sx2=SCRN_SCALE*x2/240;
    int sy2=SCRN_SCALE*y2/240;
    g.drawLine(offsetX+sx1,offsetY+sy1,offsetX+sx2,offsetY+sy2,paint);
}
void dRect(Canvas g,int x,int y,int w,int h)
{
    // Grows width and height by one so the outline covers both edge pixels. w = 10 outlines 11
    // logical pixels.
    w++;
    h++;
    int X=SCRN_SCALE*x/240;
    int Y=SCRN_SCALE*y/240;
    int W=SCRN_SCALE*w/240;
    int H=SCRN_SCALE*h/240;
    // Rounds up when scaling leaves a remainder, so no gap appears at non-integer scales.
    // SCRN_SCALE 360, w = 5 gives 1800/240 = 7, raised to 8.
    if(W*240!=SCRN_SCALE*w)W++;
    if(H*240!=SCRN_SCALE*h)H++;
    paint.setStyle(Paint.Style.FILL);
    g.drawRect(new Rect(offsetX+X,offsetY+Y,offsetX+X+W,offsetY+Y+1),paint);
    // This bottom edge is one pixel wider than the top, so it fills the lower-right corner.
    g.drawRect(new Rect(offsetX+X,offsetY+Y+H, offsetX+X+W+1,offsetY+Y+H+1),paint);
    g.drawRect(new Rect(offsetX+X,offsetY+Y,offsetX+X+1,offsetY+Y+H),paint);
    g.drawRect(new Rect(offsetX+X+W,offsetY+Y,offsetX+X+W+1,offsetY+Y+H), paint);
}
void fRect(Canvas g,int x,int y,int w,int h)
{
    int X=SCRN_SCALE*x/240;
    int Y=SCRN_SCALE*y/240;
    int W=SCRN_SCALE*w/240;
    int H=SCRN_SCALE*h/240;
    if(W*240!=SCRN_SCALE*w)W++;
    if(H*240!=SCRN_SCALE*h)H++;
    paint.setStyle(Paint.Style.FILL);
    g.drawRect(new Rect(offsetX+X,offsetY+Y,offsetX+X+W,offsetY+Y+H),paint);
}
void fRectR(Canvas g,int x,int y,int w,int h,int r)
{
    int X=SCRN_SCALE*x/240;
    int Y=SCRN_SCALE*y/240;
    int W=SCRN_SCALE*w/240;
    int H=SCRN_SCALE*h/240;
    int R=SCRN_SCALE*r/240;
    if(W*240!=SCRN_SCALE*w)W++;
    if(H*240!=SCRN_SCALE*h)H++;
    paint.setStyle(Paint.Style.FILL);
    g.drawRoundRect(new RectF(offsetX+X,offsetY+Y,offsetX+X+W,offsetY+Y+H), R, R,paint);
}
void dRectR(Canvas g,int x,int y,int w,int h,int r)
{
    int X=SCRN_SCALE*x/240;
    int Y=SCRN_SCALE*y/240;
    int W=SCRN_SCALE*w/240;
    int H=SCRN_SCALE*h/240;
    int R=SCRN_SCALE*r/240;
    if(W*240!=SCRN_SCALE*w)W++;
    if(H*240!=SCRN_SCALE*h)H++;
    paint.setStyle(Paint.Style.STROKE);
    g.drawRoundRect(new RectF(offsetX+X,offsetY+Y,offsetX+X+W,offsetY+Y+H), R, R,paint);
    // Switches back to FILL because the other fill helpers expect the paint in that style.
    paint.setStyle(Paint.Style.FILL);
}
void dOval(Canvas g,int x,int y,int r)
{
    int sx=SCRN_SCALE*x/240;
    int sy=SCRN_SCALE*y/240;
    int sr=SCRN_SCALE*r/240;
    paint.setStyle(Paint.Style.STROKE);
    g.drawCircle(offsetX+sx,offsetY+sy,sr,paint);
}
void fOval(Canvas g,int x,int y,int r)
{
    int sx=SCRN_SCALE*x/240;
    int sy=SCRN_SCALE*y/240;
    int sr=SCRN_SCALE*r/240;
    paint.setStyle(Paint.Style.FILL);
    g.drawCircle(offsetX+sx,offsetY+sy,sr,paint);
}
void dOval2(Canvas g,int x,int y,int r)
{
    int sx=SCRN_SCALE*x/240;
    int sy=SCRN_SCALE*y/240;
    int sr=SCRN_SCALE*r/240;
    paint.setStyle(Paint.Style.STROKE);
    g.drawOval(new RectF(offsetX+sx-sr,offsetY+sy-sr/2,offsetX+sx+sr,offsetY+sy+sr/2),paint);
}
void fOval2(Canvas g,int x,int y,int r)
{
    int sx=SCRN_SCALE*x/240;
    int sy=SCRN_SCALE*y/240;
    int sr=SCRN_SCALE*r/240;
    paint.setStyle(Paint.Style.FILL);
    g.drawOval(new RectF(offsetX+sx-sr,offsetY+sy-sr/2,offsetX+sx+sr,offsetY+sy+sr/2),paint);
}

void fTri(Canvas g, int x1,int y1,int x2,int y2,int x3,int y3)
{
    int sx1=SCRN_SCALE*x1/240;
    int sy1=SCRN_SCALE*y1/240;
    int sx2=SCRN_SCALE*x2/240;
    int sy2=SCRN_SCALE*y2/240;
    int sx3=SCRN_SCALE*x3/240;
    int sy3=SCRN_SCALE*y3/240;
    // vertices needs at least 6 floats and colors at least 3 ints. The vertex count 6 means
    // floats, that is, three x,y points.
    vertices[0]=offsetX+sx1;vertices[1]=offsetY+sy1;
    vertices[2]=offsetX+sx2;vertices[3]=offsetY+sy2;
    vertices[4]=offsetX+sx3;vertices[5]=offsetY+sy3;
    // Each vertex gets the current paint colour, so the triangle is a solid colour.
    colors[0]=paint.getColor(); colors[1]=paint.getColor(); colors[2]=paint.getColor();
    g.drawVertices(Canvas.VertexMode.TRIANGLES, 6,vertices,0,null,0, colors, 0,null, 0, 0, paint);
}

void setAlp(int alpha)
{
    paint.setAlpha(alpha);
}
void setStrokeW(int width)
{
    paint.setStrokeWidth(width);
}
void initBlendMode()
{
    addXfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
    reverseXfermode = new PixelXorXfermode(0);
    prevBlendMode=0;
}
void startBlendMode(Canvas g,int color,byte blend)
{
    // Closes any open mode first so that a pending XOR inversion is undone before a new mode
    // starts.
    if(prevBlendMode!=0)endBlendMode(g);
    switch(blend){
        case 1:	// half-transparent
            paint.setColor(Color.rgb((color>>16)&0xff,(color>> 8)&0xff,color&0xff));
            paint.setAlpha(128);
            break;
        case 2:
            paint.setXfermode(addXfermode);
            paint.setColor(Color.rgb((color>>16)&0xff,(color>> 8)&0xff,color&0xff));
            break;
        // XOR with white inverts the whole display. Drawing then uses SCREEN, and endBlendMode
        // inverts again. Per channel in 0..1 the result is dst × (1 − color), which darkens by the
        // colour.
        case 3:
            paint.setXfermode(reverseXfermode);
            paint.setColor(Color.rgb(255, 255, 255));
            paint.setStyle(Paint.Style.FILL);
            g.drawRect(0, 0, dispWidth, dispHeight, paint);
            paint.setXfermode(addXfermode);
            paint.setColor(Color.rgb((color>>16)&0xff,(color>> 8)&0xff,color&0xff));
            break;
    }
    // Blend values other than 1 to 3 leave the paint unchanged but are still recorded here.
    prevBlendMode=blend;
}
void endBlendMode(Canvas g)
{
    switch(prevBlendMode){
        case 1:
            paint.setAlpha(255);
            break;
        case 3:
            paint.setXfermode(reverseXfermode);
            paint.setColor(Color.rgb(255, 255, 255));
            paint.setStyle(Paint.Style.FILL);
            g.drawRect(0, 0, dispWidth, dispHeight, paint);
            break;
    }
    // Always clears the transfer mode, so ordinary drawing after any mode uses plain source-over.
    paint.setXfermode(null);
    prevBlendMode=0;
}
void fRectA(Canvas g,int x,int y,int w,int h,int color,byte blend)
{
    startBlendMode(g,color,blend);
    fRect(g, x, y, w, h);
    endBlendMode(g);
}
void fRectA4(Canvas g,int x1,int y1,int x2,int y2,int x3,int y3,int x4,int y4,int color,byte blend)
{
    int sx1=SCRN_SCALE*x1/240;
    int sy1=SCRN_SCALE*y1/240;
    int sx2=SCRN_SCALE*x2/240;
    int sy2=SCRN_SCALE*y2/240;
    int sx3=SCRN_SCALE*x3/240;
    int sy3=SCRN_SCALE*y3/240;
    int sx4=SCRN_SCALE*x4/240;
    int sy4=SCRN_SCALE*y4/240;
    startBlendMode(g,color,blend);
    vertices[0]=offsetX+sx1;vertices[1]=offsetY+sy1;
    vertices[2]=offsetX+sx2;vertices[3]=offsetY+sy2;
    vertices[4]=offsetX+sx3;vertices[5]=offsetY+sy3;
    colors[0]=paint.getColor(); colors[1]=paint.getColor(); colors[2]=paint.getColor();
    g.drawVertices(Canvas.VertexMode.TRIANGLES, 6,vertices,0,null,0, colors, 0,null, 0, 0, paint);
    // The second triangle reuses points 2 and 3 with point 4 in place of point 1. The quad only
    // fills if points 1 and 4 lie on opposite sides of the 2–3 diagonal.
    vertices[0]=offsetX+sx4;vertices[1]=offsetY+sy4;
    g.drawVertices(Canvas.VertexMode.TRIANGLES, 6,vertices,0,null,0, colors, 0,null, 0, 0, paint);
    endBlendMode(g);
}
void fTriA(Canvas g,int x1,int y1,int x2,int y2,int x3,int y3,int color,byte blend)
{
    int sx1=SCRN_SCALE*x1/240;
    int sy1=SCRN_SCALE*y1/240;
    int sx2=SCRN_SCALE*x2/240;
    int sy2=SCRN_SCALE*y2/240;
    int sx3=SCRN_SCALE*x3/240;
    int sy3=SCRN_SCALE*y3/240;
    startBlendMode(g,color,blend);
    vertices[0]=offsetX+sx1;vertices[1]=offsetY+sy1;
    vertices[2]=offsetX+sx2;vertices[3]=offsetY+sy2;
    vertices[4]=offsetX+sx3;vertices[5]=offsetY+sy3;
    colors[0]=paint.getColor(); colors[1]=paint.getColor(); colors[2]=paint.getColor();
    g.drawVertices(Canvas.VertexMode.TRIANGLES, 6,vertices,0,null,0, colors, 0,null, 0, 0, paint);
    endBlendMode(g);
}
void dLineA(Canvas g,int x1,int y1,int x2,int y2,int color,byte blend)
{
    startBlendMode(g,color,blend);
    dLine(g, x1, y1, x2, y2);
    endBlendMode(g);
}
void fOvalA(Canvas g,int x,int y,int r,int color,byte blend)
{
    startBlendMode(g,color,blend);
    fOval(g, x, y, r);
    endBlendMode(g);
}
void fOval2A(Canvas g,int x,int y,int r,int color,byte blend)
{
    startBlendMode(g,color,blend);
    fOval2(g, x, y, r);
    endBlendMode(g);
}


/////////////////// Input Program       //  on-screen key states
void setComL(String cmd){mcL=cmdL=cmd;}
void setComR(String cmd){mcR=cmdR=cmd;}
void ersComL(){cmdL=null;}
void ersComR(){cmdR=null;}
void clrComL(){cmdL=mcL=null;}
void clrComR(){cmdR=mcR=null;}
void rstComL(){cmdL=mcL;}
void rstComR(){cmdR=mcR;}
void clrPen(){tp_x=0;tp_y=0;pen_x=0;pen_y=0; pen_click=0;}       //  Pointer Erase Time               //  Pointer Erase Timer

@Override
public boolean onTouchEvent(MotionEvent event)
{
    resetTPCntr();
    // Touch position relative to the drawing offset, in pixels. calcPenXY turns it into logical
    // units.
    tp_x=(int)event.getX()-offsetX;
    tp_y=(int)event.getY()-offsetY;
    calcPenXY();
    if(event.getAction()==MotionEvent.ACTION_DOWN)
    {
        screenKey(true);
    }
    if(event.getAction()==MotionEvent.ACTION_MOVE)
    {
        // During a drag, the press is held while the pen is left of or right of the 240-wide area,
        // above COMMAND_H, and that side's command is set.
        if(cmdL!=null&&pen_x<0&&pen_y<COMMAND_H)screenKey(true);
        else if(cmdR!=null&&pen_x>240&&pen_y<COMMAND_H)screenKey(true);
        else screenKey(false);
    }
    if(event.getAction()==MotionEvent.ACTION_UP)
    {
        clrKey();
        clrPen();
        resSKey();
    }
    return true;
}

void calcPenXY(){
    if(HYBRID_SCALE>1) {
        tp_x += offsetX;
        tp_y += offsetY;
        // Removes the centring margin of the enlarged area. With dispWidth 1080, SCRN_SCALE 480
        // and HYBRID_SCALE 2, the margin is (1080 − 960)/2 = 60.
        tp_x -= (dispWidth - SCRN_SCALE * HYBRID_SCALE) / 2;
        tp_y -= (dispHeight - SCRN_SCALE * HYBRID_SCALE) / 2;
        pen_x = tp_x * 240 / (SCRN_SCALE * HYBRID_SCALE);
        pen_y = tp_y * 240 / (SCRN_SCALE * HYBRID_SCALE);
    }else{
        pen_x = tp_x*240/SCRN_SCALE;
        pen_y = tp_y*240/SCRN_SCALE;
    }
}

void screenKey(boolean typ){
    if(typ)pen_click=2;
    if(COMMAND_L_X<=pen_x && pen_x<=COMMAND_L_X+COMMAND_W &&
            COMMAND_L_Y<=pen_y && pen_y<=COMMAND_L_Y+COMMAND_H)
    {resSKey();SK_CLI[5]=2;}
    if(COMMAND_R_X<=pen_x && pen_x<=COMMAND_R_X+COMMAND_W &&
            COMMAND_R_Y<=pen_y && pen_y<=COMMAND_R_Y+COMMAND_H)
    {resSKey();SK_CLI[6]=2;}
    // y is negated so that up is positive. The diagonals split the 45-unit disc into up (3), down
    // (0), left (1) and right (2). Points exactly on a diagonal match none.
    int x=pen_x-CURSOR_OX,y=-(pen_y-CURSOR_OY);
    if(x*x+y*y<=45*45){
        // resSKey before each hit leaves only one key active at a time.
        if(y>x&&y>-x){resSKey();SK_CLI[3]=2;}
        if(y<x&&y<-x){resSKey();SK_CLI[0]=2;}
        if(y>x&&y<-x){resSKey();SK_CLI[1]=2;}
        if(y<x&&y>-x){resSKey();SK_CLI[2]=2;}
    }
    x=pen_x-ENTER_OX;y=-(pen_y-ENTER_OY);
    if(x*x+y*y<=30*30){resSKey();SK_CLI[4]=2;}
    if(DEBUG_DKEY){
        if(SCRN_ORIENTATION==0){
            if(COMMAND_W<pen_x&&pen_x<COMMAND_W+90&&-30<pen_y&&pen_y<0)
            {SK_CLI[(pen_x-COMMAND_W)/30+7]=2;}
        }else{
            if(-48<pen_x&&pen_x<0&&COMMAND_H<pen_y&&pen_y<COMMAND_H+90)
            {SK_CLI[(pen_y-COMMAND_H)/30+7]=2;}
            if(-48<pen_x&&pen_x<0&&COMMAND_H+90<pen_y&&pen_y<COMMAND_H+120)
            {if(pen_click==2){dbg_key_prt=(byte)(1-dbg_key_prt);}}
        }
    }
}


void drawPointer(Canvas g)
{
    // The first pass draws a black copy one unit lower as a shadow. The second draws the white
    // pointer on top.
    for(int i=0;i<=1;i++){
        int x=pen_x, y=pen_y+1-i;
        setCol(g, 0x00ffffff*i);
        dLine(g, x, y, x+8, y+4);
        dLine(g, x, y, x+4, y+8);
        dLine(g, x, y, x+10, y+10);
    }
}

void onSKey(){
    SK_DRAW=true;
}
void offSKey(){
    SK_DRAW=false;
    tp_cntr=0;
    // Only indices 2 to 6 are cleared. Entries 0, 1 and 7 to 9 keep their state.
    for(int i=2;i<7;i++)SK_CLI[i]=0;
}

void resetTPCntr(){
    // A timer past the erase time restarts at 0. Otherwise it is capped at 3.
    if(tp_cntr>TP_ERASE_TIME)tp_cntr=0;
    if(tp_cntr>3)tp_cntr=3;
}
void resSKey(){for(int i=0;i<10;i++)SK_CLI[i]=0;}


    void drawSKey(Canvas g){
        boolean s;
        int bk_fnt_siz = font_size;
        int H;
        int s2=TXT_SIZE;if(HYBRID_SCALE>1){s2=hybridScale(TXT_SIZE);}setTXTSize(s2);
        if(cmdL!=null){H=-1;if(SK_CLI[5]>1){H=0;myKey=131072;}
            setAlp(128);drawImgA_HS(g,368,COMMAND_L_X,COMMAND_L_Y);
            setCol(g,0);drawStrC2_HS(g,cmdL,COMMAND_L_X+COMMAND_W/2,COMMAND_L_Y+COMMAND_H/2);
            setCol(g,0xffffff);drawStrC2_HS(g,cmdL,COMMAND_L_X+COMMAND_W/2,COMMAND_L_Y+COMMAND_H/2-1);
            if(H>=0){setAlp(128);fRect_HS(g,COMMAND_L_X,COMMAND_L_Y,COMMAND_W,COMMAND_H);}
        }
        if(cmdR!=null){H=-1;if(SK_CLI[6]>1){H=1;myKey=262144;}
            setAlp(128);drawImgA_HS(g,368,COMMAND_R_X,COMMAND_R_Y);
            setCol(g,0);drawStrC2_HS(g,cmdR,COMMAND_R_X+COMMAND_W/2,COMMAND_R_Y+COMMAND_H/2);
            setCol(g,0xffffff);drawStrC2_HS(g,cmdR,COMMAND_R_X+COMMAND_W/2,COMMAND_R_Y+COMMAND_H/2-1);
            if(H>=0){setAlp(128);fRect_HS(g,COMMAND_R_X,COMMAND_R_Y,COMMAND_W,COMMAND_H);}
        }
        setTXTSize(bk_fnt_siz);
        // On these models the on-screen pad is not drawn while the navigation bar is shown.
        s=false;if((PF.indexOf("R800")>=0)||(PF.indexOf("SO-01D")>=0))if(isNavigationHiddenNo())s=true;
        if(s==false)if(SK_DRAW){
            int z,x,y;
            // Pad alpha fades in over the first 3 frames, holds at 128, then fades out over 8
            // frames after TP_ERASE_TIME; at TP_ERASE_TIME+4 it is 64.
            tp_cntr++;z=128;
            if(tp_cntr<3)z=128*tp_cntr/3;
            if(TP_ERASE_TIME<tp_cntr)if(tp_cntr<=TP_ERASE_TIME+8){
                z=128*(TP_ERASE_TIME+8-tp_cntr)/8;
            }
            if(TP_ERASE_TIME+8<tp_cntr)z=0;

            x=CURSOR_OX-40;y=CURSOR_OY-40;
            // Later directions override earlier ones, so SK_CLI[3] wins when several are held.
            H=-1;if(SK_CLI[0]>1){
                H=0;myKey=32768;
            }
            if(SK_CLI[1]>1){
                H=1;myKey=8192;
            }
            if(SK_CLI[2]>1){
                H=2;myKey=16384;
            }
            if(SK_CLI[3]>1){
                H=3;myKey=4096;
            }
            if(z>0){
                setAlp(z);drawImgA_HS(g,366,x,y);
                if(H>=0){
                    setCol(g,0xff,0xff,0xff);setAlp(128);
                    fOval_HS(g,x+40+XP[H]*24,y+40+YP[H]*24,16);
                }
            }
            x=ENTER_OX-20;y=ENTER_OY-20;

                H=-1;if(SK_CLI[4]>1){
                H=0;myKey=65536;
            }
            if(z>0){
                setAlp(z);drawImgA_HS(g,367,x,y);
                    if(H>=0){
                    setCol(g,0xff,0xff,0xff);setAlp(128);
                    fOval_HS(g,x+20,y+20,20);
                }
            }
        }
        // An SK_CLI value of 1 marks a released touch: it drops to 0 and clears all key state
        // once.
        int i;for(i=0;i<10;i++){s=false;if(SK_CLI[i]==1){
            SK_CLI[i]--;if(SK_CLI[i]==0)s=true;}
            if(s)clrKey();
        }
        // Debug keys use SK_CLI[7] to [9].
        if(DEBUG_DKEY)if(dbg_key_prt==1){int x,y;for(H=0;H<3;H++){
            if(SCRN_ORIENTATION==0){x=COMMAND_W+15+H*30;y=-15;}else{x=-24;y=COMMAND_H+15+H*30;}
            setCol(g,0,128,0);
            if(SK_CLI[H+7]>1){setCol(g,0,255,0);myKey=DK_NUM[H];}
            setAlp(128);fRectR(g,x-24,y-15,47,29,4);
            setCol(g,255,255,255);drawStrC2(g,DK_STR[H],x,y);
        }}
    }
    void drawSKeyR(Canvas g,int Xp,int Yp,int Wsiz,int Hsiz,int outon){
        setCol(g,0x40,0x60,0x80);fRectR(g,Xp,Yp,Wsiz,Hsiz,5);
        Wsiz-=1;Yp+=1;Hsiz-=2;
        if(outon==0){
            setCol(g,0xF0,0xF0,0xF0);fRectR(g,Xp,Yp,Wsiz,Hsiz,5);
            int i;for(i=1;i<8;i++){
                setCol(g,0xE0-i*4,0xE0-i*4,0xF0-i*4);
                fRectR(g,Xp,Yp+i,Wsiz,Hsiz-i,5);
            }
            // i/5 is 0 until i reaches 5, so only the last three shadow rows narrow.
            int x=0;for(i=1;i<8;i++){
                setCol(g,0xC4-i*4,0xC4-i*4,0xd4-i*4);
                fRect(g,Xp+x,Yp+Hsiz-8+i,Wsiz-x*2,1);x+=i/5;
            }
        }else{setCol(g,0x80,0x90,0xA0);fRectR(g,Xp,Yp,Wsiz,Hsiz,5);
        }
    }
    void drawSKeyC(Canvas g,int Xp,int Yp,int siz,int outon){
        setCol(g,0x40,0x60,0x80);
        fOval(g,Xp,Yp,siz);fOval(g,Xp,Yp+1,siz);
        if(outon==0){
            setCol(g,0xB0,0xB0,0xC0);fOval(g,Xp,Yp+1,siz-1);
            setCol(g,0xC0,0xC0,0xD0);fOval(g,Xp,Yp,siz-1);
            setCol(g,0xFF,0xFF,0xFF);fOval(g,Xp,Yp-1,siz-2);
            setCol(g,0xE0,0xE0,0xF0);fOval(g,Xp,Yp,siz-2);
            setCol(g,0xC8,0xC8,0xD8);fOval(g,Xp,Yp+1,siz-2);
        }else{setCol(g,0x80,0x90,0xA0);fOval(g,Xp,Yp,siz-1);
        }

    }
    void clrKey(){
        myKey=0;exKey=0;key=0;ker=0;kes=0;kbf=0;kbf2=0;kwait=0;
        key_rep=0;nowKey=0;

    }
    /**
     * Soft keys 131072 and 262144 are cleared right after being copied, so each acts for one frame
     * only. Hardware Back (4) and Menu (82) act as the left soft key only when its label matches;
     * 103 and 102 (R1/L1) map to the right and left keys.
     */
    void getKey(){key=myKey;if(myKey==131072||myKey==262144)myKey=0;
        if(exKey==4)if(cmdL!=null)if(cmdL.equals(Cesc))
            myKey=131072;
        if(exKey==82)if(cmdL!=null)if(cmdL.equals(Cmen))
            myKey=131072;
        if(exKey==103)if(cmdR!=null)myKey=262144;
        if(exKey==102)if(cmdL!=null)myKey=131072;

 // exKey is kept between frames only when KDDI_STB is set.
 if(KDDI_STB==false)exKey=0;
        if(key==4)key=0x1000;
        if(key==16)key=0x2000;
        if(key==64)key=0x4000;
        if(key==256)key=0x8000;
        if(key==32)key=0x10000;
        // Auto-repeat: ker fires on the first press, stays 0 for the next 10 frames, then fires
        // every frame while the same key is held. Releasing cancels the wait.
        if(kwait>0){ker=0;kwait--;if(key==0)kwait=0;if(kwait==0)if(key==kbf){kwait=1;ker=key;}}
        else{
            ker=kbf=key;
                            if(key!=0)kwait=10;
        }
        // kes fires only on a change of key, so holding a key gives one kes.
        kes=key;
        if(kes==kbf2)kes=0;else kbf2=kes;
        if(key!=0)key_rep++;else key_rep=0;
    }
    /**
     * The context must be an Activity.
     */
    void quit(){
        ((Activity)context).finish();
    }
    /**
     * The unsigned shift keeps the value non-negative before the modulo; n must be above 0.
     */
    int rnd(int n){return (rand.nextInt()>>>1)%n;}
    void initRndP(int n){rndseed=n;}
    /**
     * Fixed linear congruential sequence, repeatable from initRndP. From seed 0: 1021, then 46774,
     * so rndP(10) gives 1, then 4. A negative seed gives negative results.
     */
    int rndP(int n){
        rndseed=(rndseed*109+1021)%65536;
        return rndseed%n;
    }
    /**
     * Right-aligns to keta characters and keeps only the last keta digits: numCut(42,4) is "  42",
     * numCut(12345,3) is "345".
     */
    String numCut(int n,int keta){
        String S="        "+n;return S.substring(S.length()-keta,S.length());
    }
    String numCut0(int n,int keta){
        String S="00000000"+n;return S.substring(S.length()-keta,S.length());
    }

    /**
     * Angles are in degrees; r must be at least -360 here and -450 in COS, or the index goes
     * negative.
     */
    int SIN(int r){r=(r+360)%360;return 180>r?-SINDAT[r]:SINDAT[r-180];}
    int COS(int r){r=(r+360+90)%360;return 180>r?SINDAT[r]:-SINDAT[r-180];}
    void println(String s){Log.i("",s);}

    void jumpWeb(){
        String URL="http://android.gamemaker-mobile.example/link/site.php?app=AD00080000";
        // Later package checks override earlier ones.
        String s=context.getPackageName();if(s.equals("belvotia.wws.eog.hd")==true){URL="http://android.gamemaker-mobile.example/link/site.php?app=AD00190000";}
        String s2=context.getPackageName();if(s2.equals("belvotia.wws.eog.hd.bu")==true){URL="http://android.gamemaker-mobile.example/link/site.php?app=AD00190000";}
        String s3=context.getPackageName();if(s3.equals("belvotia.wws.eog.hd.amazon")==true){URL="http://www.amazon.com/gp/mas/dl/android?p=belvotia.wws.soe&showAll=1";}
        android.net.Uri uri = android.net.Uri.parse(URL);
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,uri);
        context.startActivity(intent);
    }
    void jumpWebSE(){
        String URL="http://www.amazon.com/gp/mas/dl/android?p=belvotia.wws.soe";
        android.net.Uri uri = android.net.Uri.parse(URL);
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,uri);
        context.startActivity(intent);
    }
    /**
     * "enNN" maps to drawable NN-1 and EX_PNG names to 58 plus their index, counted from
     * R.drawable.en01. Names shorter than 2 characters throw before the try.
     */
    void loadImg(int No,String name){ int no=0;if(name.substring(0,2).equals("en"))
            no=Integer.parseInt(name.substring(2,4))-1;
        int n=0;while(n<EX_PNG.length){if(name.equals(EX_PNG[n])){no=n+58;break;}n++;}
        try{Resources r=this.getResources();
            // Images are authored for 480; at scale 240 a 480-pixel-wide image becomes 240.
            if(SCRN_SCALE!=480){
                img_for_load = BitmapFactory.decodeResource(r,no+R.drawable.en01);
                int w = img_for_load.getWidth()*SCRN_SCALE/480;
                int h = img_for_load.getHeight()*SCRN_SCALE/480;
                resImages[No]=Bitmap.createScaledBitmap(img_for_load,w,h,true);
                img_for_load.recycle();
            }else{
                resImages[No] = BitmapFactory.decodeResource(r,no+R.drawable.en01);
            }
        }catch(Exception e){}
    }
    void destroyImg(int No){
    }

    void shadeA(Canvas g){
        // Alpha is set back to 255 so later drawing is opaque.
        int alp=128;setCol(g,0,0,0);setAlp(alp);fRect(g,-80,0,400,240);setAlp(255);
    }
    void resetCurPos(){selmen=0;selchr=0;selequ=0;selitc=0;selitm=0;selopt=0;sellis=0;
        selhow=0;selsys=0;selshp=0;selnum=0;selwrp=0;scrltop=0;
        // selpms starts at -1, unlike the other cursors.
        selcus=0;selskc=0;selpms=-1;selrsk=0;selrch=0;seloopa=0;
        for(int i=0;i<4;i++)selskl[i]=0;
    }
    void initString(){
        INIT_VEN = context.getString(R.string.initmes00);
        Cmen = context.getString(R.string.softkey00);
        Cesc = context.getString(R.string.softkey01);
        Cend = context.getString(R.string.softkey02);
        Cauto = context.getString(R.string.softkey03);
        Cstop = context.getString(R.string.softkey04);
        Csel = context.getString(R.string.softkey05);
        Cbuy = context.getString(R.string.softkey06);
        Cmap = context.getString(R.string.softkey07);
        Ccans = context.getString(R.string.softkey08);
        Ccust = context.getString(R.string.softkey09);
        Cmov = context.getString(R.string.softkey10);
        Cweb = context.getString(R.string.softkey11);
        Ccnt = context.getString(R.string.softkey12);
        Cers = context.getString(R.string.softkey13);
        // Each loop reads consecutive string IDs; every array must hold at least that many
        // entries.
        int i;for(i=0;i<14;i++)DBG[i] = context.getString(R.string.dbg00+i);
        for(i=0;i<2;i++)TITLE[i] = context.getString(R.string.ttl00+i);
        for(i=0;i<18;i++)MENU[i] = context.getString(R.string.mnu00+i);
        for(i=0;i<45;i++)OPTION[i] = context.getString(R.string.opt00+i);
        for(i=0;i<2;i++)SYSTEM[i] = context.getString(R.string.sys00+i);
        for(i=0;i<5;i++)LIST[i] = context.getString(R.string.lis00+i);
        for(i=0;i<5;i++)CUSTOM[i] = context.getString(R.string.cst00+i);//Custom
        for(i=0;i<5;i++)BTL_COMMAND[i] = context.getString(R.string.btl_cmd00+i);

        for(i=0;i<32;i++)OOPA_ITM[i] = context.getString(R.string.ppa_itm00+i);
        for(i=0;i<20;i++)BTLMSG[i] = context.getString(R.string.btlmsg00+i);
        for(i=0;i<50;i++)EXTMSG[i] = context.getString(R.string.extmsg00+i);
        for(i=0;i<6;i++)ITM_CATE_NAM[i] = context.getString(R.string.item_type00+i);
        for(i=0;i<36;i++)ATTRandWEAK[i] = context.getString(R.string.attrandweak00+i);
        for(i=0;i<30;i++)EXTXT[i] = context.getString(R.string.extxt00+i);
        for(i=0;i<82;i++)PLACE_NAME[i] = context.getString(R.string.place00+i);
    }
;

	void mainPrg() {

		// gametime gains 10 once for each new wall-clock second, however many frames run in that
		// second. The cap is reached after 3,599,999 such seconds.
		int c = (int) (System.currentTimeMillis() / 1000);
		if (forgt != c) {
			forgt = c;

			gametime += 10;
			if (gametime > 35999990)
				gametime = 35999990;
		}
		sndProc();
		getKey();
		if (KDDI_STB)
			stbKey();
		// While text is up, only the text handler runs and tmr does not advance. pen_click still
		// counts down, so a tap is not carried into the state below.
		if (txtF) {

			println("idx=" + idx + " tmr=+" + tmr + " txt_pro=" + txt_pro);
			if (txt_pro != 9) {
				offSKey();
			}
			mainTXT();
			if (pen_click > 0)
				pen_click--;
			return;
		}

		// tmr goes up before the switch. A state entered with tmr = 0 therefore sees 1 on its
		// first frame, and "tmr == 1" steps run exactly once.
		tmr++;
		mainSwitch: switch (idx) {

		case 0:
			offSKey();
			if (tmr == 1) {
				loadImg(377, "logo");

				if (context.getPackageName().equals("example.wws.eog.hd.amazon")) {
					String[] msg;

					AD_SE = true;
					if (lang == Language.JAPANESE) {
						msg = new String[] { "Amazon Appstore にアクセスし　　", "新着情報等の最新のリリース情報を", "ご覧頂けます。　　　　　　　　　", "[接続]を選択すると Amazon Appstore", "へアクセスします。　　　　　　　", };
					} else {
						msg = new String[] { "Access the Amazon Appstore", "for the latest information about", "new releases, etc.", "You can access the Amazon Appstore", "by selecting 'Connect'.", };
					}
					for (int i = 0; i < 5; i++) {
						EXTMSG[i] = msg[i];
					}
				}

			}

			if (tmr >= 95) {
				idx = 1;
			}

			if (tmr > 2 && (kes != 0 || pen_click == 2)) {
				idx = 1;
			}
			break;

		case 1:
			offSKey();

			itm_cate_max = 0;
			itm_max = loadDataFile("item.csv", itm_name, itm_para, 16);
			csd_max = loadDataFile("char.csv", chr_name, chr_para, 30);
			skl_max = loadDataFile("skill.csv", skl_name, skl_para, 20);

			// The resource ids are treated as consecutive. Item names fill 0..134 and 201..335,
			// and skill names fill 0..423. The arrays must be at least that long.
			for (int i = 0; i < 135; i++) {
				itm_name[i] = context.getString(R.string.cha + i);
				itm_name[i + 201] = context.getString(R.string.qst + i);
			}
			for (int i = 0; i < 85; i++) {
				chr_name[i] = context.getString(R.string.cct + i);
			}
			for (int i = 0; i < 212; i++) {
				skl_name[i] = context.getString(R.string.skl + i);
				skl_name[i + 212] = context.getString(R.string.skl2 + i);
			}

			loadImg(377, "title");
			resetCurPos();
			loadDocument();
			// A stored value of 0 starts on "new" with the default volume. Otherwise "continue" is
			// preselected and the stored volume is restored.
			if (getComData(0) == 0) {
				selttl = 0;
				flg[0] = OPTINI[0];
			} else {
				selttl = 1;
				flg[0] = (byte) getComData(1);
			}
			setSoundVol();
			setNextSnd(0, 2);
			place_name = 0;
			flg[8] = 2;
			flg[9] = 4;
			flg[10] = 6;

			setComL(Cend);
			setComR(Cweb);

			idx = 2;
			tmr = 0;

			if (DEBUG_ONOFF) {
				dbg[DEBUG_TOBTL] = 1;
				dbg[DEBUG_WINBTL] = 1;
			}
			break;

		case 2:
			offSKey();

			if (90 < pen_x && pen_x < 150 && 180 < pen_y && pen_y < 220) {
				if (pen_click == 2 && selttl == 0)
					kes = 65536;

				if (selttl == 1) {
					playSE(15);
					selttl = 0;
				}
			}
			if (160 < pen_x && pen_x < 220 && 180 < pen_y && pen_y < 220) {
				if (pen_click == 2 && selttl == 1)
					kes = 65536;

				if (selttl == 0 && getComData(0) != 0) {
					playSE(15);
					selttl = 1;
				}
			}
			if (230 < pen_x && pen_x < 290 && 160 < pen_y && pen_y < 200) {
				if (pen_click == 2)
					kes = 4096;
			}
			if (230 < pen_x && pen_x < 290 && 200 < pen_y && pen_y < 240) {
				if (pen_click == 2)
					kes = 32768;
			}
			if (kes == 131072 && tmr > 5) {
				playSE(15);
				setTXT(0);
				setYN(1);
			}
			if (kes == 262144) {
				playSE(15);
				setComL(Cesc);
				if (KDDI_STB)
					clrComR();
				else
					setComR(Ccnt);

				idx = 3;
				tmr = 0;
				break;
			}

			c = selttl;
			if (kes == 8192)
				selttl = 0;
			if (kes == 16384 && getComData(0) != 0)
				selttl = 1;

			if (c != selttl)
				playSE(15);

			if (kes == 4096) {
				playSE(15);
				flg[0]++;
				if (flg[0] > 3)
					flg[0] = 0;
				setSoundVol();
			}
			if (kes == 32768) {
				playSE(15);
				flg[0]--;
				if (flg[0] < 0)
					flg[0] = 3;
				setSoundVol();
			}

			if (kes == 65536) {
				playSE(15);
				if (selttl == 0) {
					clrComR();
					setComL(Cesc);
					idx = 4;
					tmr = 0;
					tmp = 0;
				}
				if (selttl == 1) {
					clrComR();
					setComL(Cesc);
					idB = idx;
					idx = 42;
					tmr = 0;
					// getComData(0) holds a slot number plus one. A value of 3 preselects slot 2,
					// and 0 is clamped to slot 0.
					selfil = getComData(0) - 1;
					if (selfil < 0)
						selfil = 0;
				}
			}

			if (AD_SE && -50 < pen_x && pen_x < 30 && 180 < pen_y && pen_y < 220 && pen_click > 0) {
				playSE(15);
				loadImg(377, "title_se");
				clrComR();
				setComL(Cesc);
				idx = -3;
				tmp = 0;
			}
			break;

		case 3:
			offSKey();

			if (tmr > 3) {
				if (kes == 131072) {
					playSE(15);
					setComL(Cend);
					setComR(Cweb);

					idx = 2;
					tmr = 0;
				}
				if (kes == 262144)
					jumpWeb();
				if (KDDI_STB && kes == 65536)
					jumpWeb();
			}
			break;

		case 4:
			offSKey();

			if (tmr > 5 && pen_click > 0) {
				if (40 < pen_x && pen_x < 200 && 60 < pen_y && pen_y < 140) {
					if (pen_click == 2 && tmp == 0)
						kes = 65536;
					else {
						playSE(15);
						tmp = 0;
					}
				}
				if (40 < pen_x && pen_x < 200 && 150 < pen_y && pen_y < 230) {
					if (pen_click == 2 && tmp == 1)
						kes = 65536;
					else {
						playSE(15);
						tmp = 1;
					}
				}
			}
			if (kes == 131072) {
				playSE(15);

				setComL(Cend);
				setComR(Cweb);
				idx = 2;
				tmr = 0;
			}
			if (kes == 4096 && tmp == 1) {
				playSE(15);
				tmp = 0;
			}
			if (kes == 32768 && tmp == 0) {
				playSE(15);
				tmp = 1;
			}
			if (kes == 65536) {
				playSE(15);
				loadImg(377, "op");
				setNarration(50, 6, 0);
			}
			break;

		case 5:
			offSKey();

			if (tmr == 1)
				loadImg(377, "face");
			if (tmr == 2) {
				// The volume option is kept across loadData, so loading a file never overrides the
				// current sound setting.
				c = flg[0];
				loadData(selfil);
				setMap();
				setMOb();
				flg[0] = (byte) c;
				setSoundVol();
				playSound(nextsnd, 0);
				setBGEFF(2, 10);
				goMove();
			}
			break;

		case 6:
			offSKey();

			if (tmr == 1)
				setNextSnd(10, 2);
			if (tmr >= 2400) {
				idx = 7;
				tmr = 0;
			}
			break;

		case 7:
			offSKey();

			if (tmr >= 2160) {
				idx = 8;
				tmr = 0;
			}
			break;

		case 8:
			offSKey();
			if (tmr == 10) {
				if (!chkItem(26)) {
					getItem(26, 1);
					setTXT(80);
				} else
					setTXT(81);
			}
			if (tmr == 20) {
				recAll(-1);
				putPtyTog();
				is_clear = 1;
				// tmp keeps the current tmr (20) for the save screen. When that screen is left,
				// tmr is restored and then incremented, so this step does not run again.
				tmp = tmr;
				setComL(Cesc);
				idB = idx;
				idx = 42;
			}
			if (AD_SE) {
				if (tmr > 30) {
					loadImg(377, "title_se");
					clrComR();
					setComL(Cend);
					idx = -3;
					tmp = 1;
				}
			} else {
				if (tmr == 30) {
					if (KDDI_STB)
						setTXT(87);
					else
						setTXT(82);
				}
				if (tmr > 40)
					quit();
			}
			break;

		case 9:

			if (tmr > 5)
				goMove();
			break;

		case 10:
			encounter = -1;
			actPTY();
			actOBJ();
			if (encounter >= 0)
				initBTL(encounter);
			break;

		case 11:
			offSKey();

			if (tmr == 1) {
				ersComR();
				ersComL();
				if (tmp == 1002)
					setBGEFF(3, 20);
				else
					setBGEFF(1, 20);
				place_name = 0;
			}

			if (1 <= tmr && tmr < 20 && tmp == 1002)
				gatherPty();

			if (tmr == 20) {
				if (tmp == 1002)
					setBGEFF(4, 20);
				else
					setBGEFF(2, 20);
				// When tmp is below 2, it is the target map number. The party lands on
				// cons_x/cons_y, one step ahead in its facing direction if the two map attributes
				// differ.
				if (tmp < 2) {
					c = 0;
					if (getMapAtr(0) != getMapAtr(1))
						c = 1;

					map_no = tmp;
					if (c == 0) {
						obj_mx[0] = cons_x;
						obj_my[0] = cons_y;
						obj_di[0] = 0;
					} else {
						obj_mx[0] = cons_x + XP[obj_di[0]] * c;
						obj_my[0] = cons_y + YP[obj_di[0]] * c;
					}
				}
				// Edge change on 44-wide maps: the coordinate on that axis is mirrored and shifted
				// by one. Leaving at y 0 with direction 3 arrives at y 43 on map_no - 1.
				if (tmp == 69) {
					if (obj_di[0] == 3) {
						map_no--;
						obj_my[0] = 44 - obj_my[0] - 1;
					}
					if (obj_di[0] == 0) {
						map_no++;
						obj_my[0] = 44 - obj_my[0] + 1;
					}
					if (obj_di[0] == 1) {
						map_no--;
						obj_mx[0] = 44 - obj_mx[0] - 1;
					}
					if (obj_di[0] == 2) {
						map_no++;
						obj_mx[0] = 44 - obj_mx[0] + 1;
					}
				}
				if (tmp == 70)
					map_no--;
				if (tmp == 71)
					map_no++;
				if (tmp == 72)
					map_no--;
				if (tmp == 73)
					map_no++;
				if (tmp == 74)
					map_no -= 2;
				if (tmp == 75)
					map_no += 2;
				if (tmp == 1000) {
					map_no = obj_ev[obj_num];
					c = getMapAtr(obj_di[0] + 0);
					// The map attribute packs the arrival point. For example, 123452 gives x = 23,
					// y = 45 and direction 2.
					obj_mx[0] = c / 1000 % 100;
					obj_my[0] = c / 10 % 100;
					obj_di[0] = c / 1 % 10;
				}
				// Transitions 1001 and 1002 take map and position from object obj_num + 1, and
				// leave the vehicle.
				if (tmp == 1001 || tmp == 1002) {
					map_no = obj_ev[obj_num + 1];
					obj_mx[0] = obj_mx[obj_num + 1];
					obj_my[0] = obj_my[obj_num + 1];
					obj_di[0] = obj_di[obj_num + 1];
					vehicle_on = 0;
				}

				// Every PLACE_NAME entry must be non-empty, because substring(0, 1) throws on an
				// empty string. A leading "*" hides the place-name banner.
				if (!PLACE_NAME[map_no].substring(0, 1).equals("*"))
					place_name = 50;
				gotoMapXY(map_no, obj_mx[0], obj_my[0], obj_di[0]);

				c = getMapAtr(15);
				if (c >= 0)
					initScript(c);
			}
			// steps is reset and a quick save is written only after the new map and its script
			// have been set up at tmr 20.
			if (tmr >= 40) {
				steps = 0;
				quickSave();
				goMove();
			}
			break;

		case 12:
			offSKey();

			if (tmr == 1)
				setBGEFF(1, 40);
			if (tmr == 40) {
				recAll(-1);
				stsUD(0, 15, -tmp);
				setBGEFF(9, 80);
				tmp = nextsnd;
				setNextSnd(14, 2);
			}
			if (tmr == 120) {
				setBGEFF(2, 20);
				obj_di[0] = 0;
				putPtyTog();
			}
			if (tmr >= 140) {
				setNextSnd(tmp, 2);
				idx = 10;
				setTXT(12);
			}
			break;

		case 13:
			vehicle_on = 2;
			if (tmr >= 20)
				goMove();
			break;

		case 14:
			if (tmr >= 20) {
				putPtyTog();
				vehicle_on = 0;
				goMove();
			}
			break;

		case 15:
			offSKey();

			if (tmr < 32)
				gatherPty();
			if (tmr == 32)
				putPtyTog();
			if (tmr == 40)
				vehicle_on = 1;
			if (tmr == 50)
				setObjAC(obj_num, 5, 0);
			if (50 < tmr && tmr < 100)
				actOBJ();
			if (tmr > 100) {
				tmp = 1001;
				idx = 11;
				tmr = 0;
			}
			break;

		case 16:
			offSKey();

			procScript();
			break;

		case 17:
			offSKey();

			if (tmr == 5)
				setComL(Cesc);
			c = 0;
			if (kes != 0)
				c = 1;
			if (pen_click == 2 && pen_y > COMMAND_H)
				c = 1;
			if (tmr >= 5 && c > 0) {
				playSE(15);
				if (map_no < 2)
					loadImg(377, "face");
				idx = 9;
				tmr = 0;
			}
			break;

		case 18:
			offSKey();

			if (tmr == 5)
				setComL(Cesc);
			c = 0;
			if (kes != 0)
				c = 1;
			if (pen_click == 2 && pen_y > COMMAND_H)
				c = 1;
			if (tmr >= 5 && c > 0) {
				playSE(15);
				ersComL();
				loadImg(377, "face");
				idx = 9;
				tmr = 0;
			}
			break;

		case 19:
			offSKey();

			if (pen_click == 2 && 80 < pen_x && pen_x < 160 && 160 < pen_y && pen_y < 240)
				kes = 65536;
			// Each narration page takes 200 frames. Without auto, the page waits at frame 30 until
			// a key is pressed, then jumps to 170. For example, tmr 430 becomes 570.
			c = tmr % 200;
			if (nar_auto == 0) {

				if (kes != 65536 && c == 30)
					tmr--;
				if (key == 65536 && c == 30)
					tmr = tmr / 200 * 200 + 170;
				if (30 < c && c < 170)
					tmr = tmr / 200 * 200 + 170;
			}
			if (key == 65536 && c > 10)
				tmr += 2;
			// The narration ends once every page has run, but only for narration 50.
			if (tmr >= nar_loop * 200 && nar_ttop == 50) {
				flg[200] = 0;
				initScript(0);
			}
			break;

		case 20:
			if (tmr >= 5)
				idx = 22;
			break;

		case 21:
			if (tmr >= 5)
				goMove();
			break;

		case 22:

			if (180 < pen_x && pen_x < 220 && 4 < pen_y && pen_y < 262) {
				// Menu rows are 26 pixels high, from y 4. A tap on the tenth band gives 9, which
				// is rejected.
				c = (pen_y - 4) / 26;
				if (c == selmen && pen_click == 2)
					kes = 65536;
				if (c != selmen && (c >= 0) && (c <= 8)) {
					playSE(15);
					selmen = c;
				}
			}
			if (kes == 131072) {
				playSE(15);
				idx = 21;
				tmr = 0;
				if (flg[7] == 1)
					goMove();
				break;
			}
			if (ker == 4096) {
				playSE(15);
				tmr = 0;
				selmen--;
				if (selmen < 0)
					selmen = 8;
			}
			if (ker == 32768) {
				playSE(15);
				tmr = 0;
				selmen++;
				if (selmen > 8)
					selmen = 0;
			}
			if (kes == 65536) {
				playSE(15);
				if (selmen == 0) {
					idx = 25;
					tmr = 0;
				}
				if (selmen == 1) {
					idx = 30;
					tmr = 0;
					setComR(Cmov);
				}
				if (selmen == 2) {
					idx = 33;
					tmr = 0;
				}
				if (selmen == 3) {
					idx = 23;
					tmr = 0;
					flg_pty_cur = 0;
				}
				if (selmen == 4) {
					idx = 40;
					tmr = 0;
				}
				if (selmen == 5) {
					idx = 45;
					tmr = 0;
				}
				if (selmen == 6) {
					idx = 41;
					tmr = 0;
				}
				if (selmen == 7) {
					playSE(15);
					setTXT(1);
					setYN(1);
				}
				if (selmen == 8) {
					idx = 42;
					tmr = 0;
				}
			}
			break;

		case 23:
			if (kes == 131072) {
				playSE(15);
				idx = 22;
				break;
			}

			selPtyChr();

			if (132 < pen_x && pen_x < 252 && 110 < pen_y && pen_y < 190) {
				if (pen_click == 1)
					kes = 65536;
			}
			if (kes == 65536) {
				playSE(15);
				setComR(Ccans);
				idx = 24;
				tmr = 0;
				selequ = 0;
			}
			break;

		case 24:
			if (kes == 131072) {
				playSE(15);
				clrComR();
				idx = 23;
				tmr = 0;
				break;
			}

			selPtyChr();

			c = selequ;
			if (132 < pen_x && pen_x < 252 && 140 < pen_y && pen_y < 220) {
				int j = (pen_y - 140) / 20;
				if (j >= 0 && j <= 3)
					selequ = j;
			}
			if (ker == 4096) {
				selequ--;
				if (selequ < 0)
					selequ = 3;
			}
			if (ker == 32768) {
				selequ++;
				if (selequ >= 4)
					selequ = 0;
			}
			if (c != selequ) {
				playSE(15);
				if (c == 3)
					setComR(Ccans);
				if (selequ == 3)
					clrComR();
			}
			if (selequ < 3) {
				if (kes == 65536) {
					playSE(15);
					clrComR();
					idx = 27;
					selitc = selequ + 3;
					selitm = 0;
					setSlider(selitm, 8);
				}
				// An equip value of itm_max means the slot is empty. Removing an item returns it
				// to the bag.
				if (kes == 262144 && equip[selchr][selequ] < itm_max) {
					playSE(15);
					getItem(equip[selchr][selequ], 1);
					equip[selchr][selequ] = itm_max;
				}
			} else {
				if (kes == 65536) {
					playSE(15);
					for (c = 0; c <= 1; c++) {
						for (int j = 0; j < itm_cate_num[c + 3]; j++) {
							int i = itm_cate_top[c + 3] + j;
							// Auto-equip walks categories 3 and 4 into slots 0 and 1. It equips
							// every owned item this character may use (bit selchr of param 3)
							// whose param 6 or 7 is at least that of the current one.
							if (itm[i] > 0 && (itmPara(i, 3) & (1 << selchr)) != 0 && ((c == 0 && itmPara(i, 6) >= itmPara(equip[selchr][c], 6)) || (c == 1 && itmPara(i, 7) >= itmPara(equip[selchr][c], 7)))) {
								if (equip[selchr][c] < itm_max)
									getItem(equip[selchr][c], 1);

								equip[selchr][c] = i;
								decItem(i, 1);
							}
						}
					}
				}
			}
			break;

		case 25:
			if (kes == 131072) {
				playSE(15);
				idx = 22;

				if (idB == 64) {
					setBtlLKey();
					idx = idB;
				}
				break;
			}

			int i;

			if (idB == 64) {
				if (ker == 4096) {
					playSE(15);
					selitm--;
					if (selitm < 0)
						selitm = 7;
					setSlider(selitm, 8);
				}
				if (ker == 32768) {
					playSE(15);
					selitm++;
					if (selitm > 7)
						selitm = 0;
					setSlider(selitm, 8);
				}
				if (60 < pen_x && pen_x < 180 && 20 < pen_y && pen_y < 200) {
					c = (pen_y - 20) / 22;
					if (c == selitm && pen_click == 2)
						kes = 65536;
					if ((c >= 0) && (c <= 7) && (c != selitm)) {
						playSE(15);
						selitm = c;
					}
				}
			} else
				selItm(3);
			if (kes == 65536) {
				i = itm_cate_top[selitc] + selitm;
				if (itm[i] > 0) {
					playSE(15);
					c = itmPara(i, 0);
					if ((c >= 0 && c <= 4) || c == 20) {
						idx = 26;
						openPtySts();
						if (c == 4)
							flg_pty_cur = 1;
					}
					if (c == 5) {
						if (itmPara(i, 4) == 0) {

							if (getMapAtr(106) == 1)
								idx = 43;
							else
								setTXT(22);
						}
						if (itmPara(i, 4) == 1) {
							decItem(i, 1);
							setTXT(23);
							stps_no_enc = 0;
							stps_li_enc = 70;
						}
						if (itmPara(i, 4) == 2) {
							decItem(i, 1);
							setTXT(25);
							stps_no_enc = 150;
							stps_li_enc = 0;
						}
						if (itmPara(i, 4) == 3) {
							decItem(i, 1);
							setTXT(27);
							stps_tbox = 200;
						}

						if (itmPara(i, 4) == 4) {
							tmp = 0;
							for (int j = 5; j < 40; j++) {
								// This counts objects 5..39 whose flag at 300 + obj_fn is still 0
								// and whose event is in 2000–2999 or 10000–19999. The count is
								// left in tmp just before message 1004.
								if (flg[obj_fn[j] + 300] == 0) {
									if (2000 <= obj_ev[j] && obj_ev[j] < 3000)
										tmp++;
									if (10000 <= obj_ev[j] && obj_ev[j] < 20000)
										tmp++;
								}
							}
							decItem(i, 1);
							setTXT(1004);
						}
					}

					if (c == 10) {
						if (i == 16)
							setTXT(38);
						if (i == 21)
							setTXT(39);
					}
					if (c >= 30) {
						setTXT(9);
					}
				}
			}
			break;

		case 26:

			i = itm_cate_top[selitc] + selitm;
			if (itm[i] == 0) {
				// When the last unit has been used, the screen goes back only after the four
				// effect timers have run out.
				if (msef_ti[0] + msef_ti[1] + msef_ti[2] + msef_ti[3] == 0)
					idx = 25;
				break;
			}

			if (kes == 131072) {
				playSE(15);
				idx = 25;
				break;
			}

			selPtyChr();
			if (kes == 65536) {
				if (needItem(selchr, i)) {
					useItem(selchr, i);
				}
			}
			break;

		case 27:
			if (kes == 131072) {
				playSE(15);
				setComR(Ccans);
				idx = 24;
				break;
			}

			selItm(6);
			if (kes == 65536) {
				i = itm_cate_top[selitc] + selitm;
				if (itm[i] > 0) {
					playSE(15);
					if ((itmPara(i, 3) & (1 << selchr)) != 0) {
						if (equip[selchr][selequ] < itm_max)
							getItem(equip[selchr][selequ], 1);

						equip[selchr][selequ] = i;
						decItem(i, 1);
						setTXT(8);
					} else
						setTXT(7);
				}
			}
			break;

		case 30:
			if (kes == 131072) {
				playSE(15);
				idx = 22;
				clrComR();

				if (idB == 64) {
					setBtlLKey();
					idx = idB;
				}
				break;
			}

			if (idB == 10) {
				if (kes == 262144 && sklNo() < skl_max) {
					playSE(15);
					clrComR();
					clrComL();
					idx = 32;
					tmr = 0;
					break;
				}
				selSklChr(3);
			} else
				selSklChr(2);
			if (kes == 65536) {
				skl_num = sklNo();
				skl_kin = sklPara(skl_num, 0);
				skl_val = sklPara(skl_num, 1);
				skl_att = sklPara(skl_num, 2);
				skl_eff = sklPara(skl_num, 3);
				skl_dat = sklPara(skl_num, 4);
				// Param 5 is the cost, paid from the caster's stat 6. Bit 1 of param 9 allows use
				// in the field, and bit 2 allows use in battle.
				if (sts[selskc][6] < sklPara(skl_num, 5)) {
					playSE(15);
					setTXT(30);
					break;
				}
				if (idB == 10 && (sklPara(skl_num, 9) & 1) != 0) {
					playSE(15);
					clrComR();
					idx = 31;
					tmr = 0;
					openPtySts();
					flg_pty_cur = sklPara(skl_num, 0) % 2;
				}
				if (idB == 64 && (sklPara(skl_num, 9) & 2) != 0) {
					playSE(15);
					// Skills with param 12 set to 1 are refused while boss_flg is above 0.
					if (sklPara(skl_num, 12) == 1 && boss_flg > 0)
						setTXT(36);
					else {
						if (sklPara(skl_num, 11) == 1) {
							clrComR();
							idx = 31;
							tmr = 0;
							openPtySts();
							flg_pty_cur = sklPara(skl_num, 0) % 2;
						} else {
							ac2 = convFCNum(emyn + 4);
							setPSklInBtl();
						}
					}
				}
			}
			break;

		case 31:
			if (sts[selskc][6] < sklPara(skl_num, 5)) {
				if (msef_ti[0] + msef_ti[1] + msef_ti[2] + msef_ti[3] == 0)
					idx = 30;
				break;
			}

			if (kes == 131072) {
				playSE(15);
				idx = 30;
				if (idB == 10)
					setComR(Cmov);

				break;
			}

			selPtyChr();
			if (kes == 65536) {
				if (idB == 10) {
					if (!needSkill())
						break;
					stsUD(selskc, 6, -sklPara(skl_num, 5));
					playSE(21);

					int sn = 0, en = 3;
					// When flg_pty_cur is 0 the skill hits only the selected member. Otherwise it
					// hits members 0..3, skipping anyone with 0 HP.
					if (flg_pty_cur == 0)
						sn = en = selchr;
					for (int n = sn; n <= en; n++) {
						if (sts[n][4] != 0) {
							if (skl_val > 0)
								treatChr(n, 1, skl_val, 0, 0);
							if (skl_att > 0)
								treatChr(n, 4, 0, 0, skl_att);
						}
					}
				}

				if (idB == 64 && needSkill()) {
					ac2 = selchr;
					setPSklInBtl();
				}
			}
			break;

		case 32:
			if (kes == 65536) {
				playSE(15);
				idx = 30;
				setComL(Cesc);
				setComR(Cmov);
				break;
			}

			if (60 < pen_x && pen_x < 120 && 20 < pen_y && pen_y < 220) {
				c = (pen_y - 20) / 20;
				if ((c >= 0) && (c <= 9) && (c != selskl[selskc])) {
					playSE(15);
					// A tap swaps the held skill with the tapped slot, and the selection follows
					// it.
					int x = magic[selskc][selskl[selskc]];
					int y = magic[selskc][c];
					magic[selskc][c] = x;
					magic[selskc][selskl[selskc]] = y;
					selskl[selskc] = c;
				}
			}
			if (ker == 4096 && selskl[selskc] > 0) {
				tmr = 0;
				playSE(15);
				selskl[selskc]--;
				c = sklNo();
				magic[selskc][selskl[selskc]] = magic[selskc][selskl[selskc] + 1];
				magic[selskc][selskl[selskc] + 1] = c;
			}
			if (ker == 32768 && selskl[selskc] < 9) {
				tmr = 0;
				playSE(15);
				c = sklNo();
				magic[selskc][selskl[selskc]] = magic[selskc][selskl[selskc] + 1];
				magic[selskc][selskl[selskc] + 1] = c;
				selskl[selskc]++;
			}
			break;

		case 33:
			if (kes == 131072) {
				playSE(15);
				idx = 22;
				clrComR();
				break;
			}

			if (pen_x > 0 && pen_x < 240 && 220 < pen_y && pen_y < 240 && pen_click == 1)
				kes = 65536;
			if (tmr > 0)
				selSklChr(3);
			else
				pen_x = pen_y = 0;
			if (kes == 65536 && canCus(sklNo()) > 0) {
				playSE(15);
				idx = 34;
				tmr = 0;
				selcus = 0;
				while (selcus < 5 && sklPara(sklNo(), selcus + 13) % 10 <= 0)
					selcus++;
				clrComR();
				break;
			}
			if (canErs()) {
				setComR(Cers);
				if (kes == 262144) {
					clrComR();
					playSE(15);
					setTXT(33);
					setYN(1);
				}
			} else
				clrComR();
			break;

		case 34:
			if (kes == 131072) {
				playSE(15);
				idx = 33;
				break;
			}

			c = selcus;
			if (tmr < 5) {
				pen_x = pen_y = 0;
				break;
			}
			if (pen_x > 0 && pen_x < 240 && 200 < pen_y && pen_y < 240) {
				c = pen_x / 48;
				if (c >= 0 && c <= 4) {
					if (sklPara(sklNo(), c + 13) % 10 > 0) {
						if (pen_click == 1 && selcus == c)
							kes = 65536;
						selcus = c;
					} else
						c = selcus;
				} else
					c = selcus;
			}
			if (ker == 8192) {
				// These loops skip entries with a ones digit of 0. At least one of the five
				// entries must be nonzero or the loop never ends. canCus() is checked before this
				// state is entered.
				do {
					selcus--;
					if (selcus < 0)
						selcus = 4;
				} while (sklPara(sklNo(), selcus + 13) % 10 <= 0);
			}
			if (ker == 16384) {
				do {
					selcus++;
					if (selcus > 4)
						selcus = 0;
				} while (sklPara(sklNo(), selcus + 13) % 10 <= 0);
			}
			if (c != selcus)
				playSE(15);
			if (kes == 65536 && sklNo() < skl_max) {
				txtval1 = sklNo();
				// Each of the five custom entries packs its cost. The ones digit is how many of
				// item 38 + selcus are needed, and the rest goes to txtval3. An entry of 35 needs
				// 5 of that item.
				txtval2 = sklPara(sklNo(), selcus + 13) % 10;
				txtval3 = sklPara(sklNo(), selcus + 13) / 10;
				if (txtval2 > 0) {
					playSE(15);
					if (selcus == 4 && sklSpc(selskc) == -1)
						setTXT(32);
					else {
						if (itm[selcus + 38] >= txtval2) {
							setTXT(1005);
							setYN(0);
						} else {
							setTXT(31);
							tmr = 0;
						}
					}
				}
			}
			break;

		case 35:
			if (kes == 131072) {
				playSE(15);
				idx = 55;
			}

			selSklChr(3);

			if (kes == 65536 && sklNo() == skl_max) {
				playSE(15);
				txtval1 = SHOP_ITM[tmp * 8 + selshp] - 1000;
				if ((sklPara(txtval1, 10) & (1 << selskc)) != 0) {
					playSE(21);
					learnSkl(selskc, selskl[selskc], txtval1);
					stsUD(0, 15, -sklPara(txtval1, 8));
					setTXT(1008);
				} else
					setTXT(35);
			}
			break;

		case 40:
			int x;

			if (tmr < 5) {
				pen_x = pen_y = 0;
				break;
			}
			if (pen_x > 0 && pen_x < 236 && 4 < pen_y && pen_y < 196) {
				if (pen_x > 92 && pen_click == 2) {
					c = (pen_y - 4) / 24;

					if (KDDI_STB == true) {
						// With KDDI_STB, the first option row is hidden. A tap on screen row 1 is
						// mapped to option 0, and row 0 becomes -1 and is ignored.
						if (c == 0)
							c = -1;
						if (c == 1)
							c = 0;
					}
					x = (pen_x - 92) / 36;
					if ((c >= 0 && c <= 7) && (x >= 0 && x < OPTNUM[c])) {
						selopt = c;
						if ((byte) x != flg[selopt]) {
							flg[selopt] = (byte) x;
							if (selopt != 0)
								playSE(15);
							if (selopt == 0)
								setSoundVol();
							if (selopt == 1) {
								vibrate = flg[1];
								if (vibrate == 1)
									onVibration(200);
							}
						}
					}
				}
			}

			if (96 < pen_x && pen_x < 236 && 200 < pen_y && pen_y < 236) {
				// Options 8 to 10 are sliders. Each 12-pixel step is one value, from 0 to 12.
				x = (pen_x - 96) / 12;
				int y = (pen_y - 200) / 12;
				if ((x >= 0 && x <= 12) && (y >= 0 && y <= 2)) {
					selopt = y + 8;
					if ((byte) x != flg[selopt])
						playSE(15);
					flg[selopt] = (byte) x;
				}
			}

			if (kes == 131072 || kes == 65536) {
				playSE(15);
				idx = 22;
				break;
			}

			if (ker == 4096) {
				playSE(15);
				selopt = (selopt + 11 - 1) % 11;
			}
			if (ker == 32768) {
				playSE(15);
				selopt = (selopt + 1) % 11;

			}

			// With KDDI_STB, the cursor steps over option 1 in both directions.
			if (KDDI_STB == true && selopt == 1) {
				if (ker == 4096)
					selopt = 0;
				if (ker == 32768)
					selopt = 2;
			}

			if (ker == 8192) {
				playSE(15);
				flg[selopt]--;
				if (flg[selopt] < 0)
					flg[selopt] = (byte) (OPTNUM[selopt] - 1);
				if (selopt == 0)
					setSoundVol();
				if (selopt == 1) {
					vibrate = flg[1];
					if (vibrate == 1)
						onVibration(200);
				}
			}
			if (ker == 16384) {
				playSE(15);
				flg[selopt]++;
				if (flg[selopt] > OPTNUM[selopt] - 1)
					flg[selopt] = 0;
				if (selopt == 0)
					setSoundVol();
				if (selopt == 1) {
					vibrate = flg[1];
					if (vibrate == 1)
						onVibration(200);
				}
			}
			break;

		case 41:
			if (160 < pen_x && pen_x < 200 && pen_y > 0 && pen_y < 20 && pen_click == 1)
				ker = 8192;
			if (200 < pen_x && pen_x < 240 && pen_y > 0 && pen_y < 20 && pen_click == 1)
				ker = 16384;
			if (kes == 131072) {
				playSE(15);
				idx = 22;
				break;
			}

			if (ker == 8192) {
				playSE(15);
				selhow--;
				if (selhow < 0)
					selhow = 7;
			}
			if (ker == 16384) {
				playSE(15);
				selhow++;
				if (selhow > 7)
					selhow = 0;
			}
			break;

		case 42:
			if (tmr > 5 && pen_click > 0 && (pen_x > 0) && (pen_x < 240) && (pen_y > 0) && (pen_y < 240)) {
				// The 240-pixel-high list is split into 5 rows of 48 pixels.
				c = pen_y * 5 / 240;
				if (c == selfil && pen_click == 2)
					kes = 65536;
				if ((c >= 0) && (c <= 4) && (c != selfil)) {
					playSE(15);
					selfil = c;
				}
			}
			if (kes == 131072) {
				playSE(15);
				idx = idB;
				if (idx == 2) {
					setComL(Cend);
					setComR(Cweb);
					tmr = 0;
				}
				if (idx == 10) {
					idx = 22;
				}
				if (idx == 16) {
					tmr = tmp;
					clrComL();
				}
				if (idx == 8) {
					tmr = tmp;
					clrComL();
				}
			}
			if (ker == 4096) {
				playSE(15);
				selfil--;
				if (selfil < 0)
					selfil = 4;
			}
			if (ker == 32768) {
				playSE(15);
				selfil++;
				if (selfil > 4)
					selfil = 0;
			}
			if (kes == 65536) {
				initFilePos(selfil);
				if (idB == 2) {
					if (getInt4() > 0) {
						playSE(15);
						idx = 5;
						tmr = 0;
					}
				} else {
					playSE(15);
					// Slot 4 can only be loaded from the title. From other screens it gives
					// message 5.
					if (selfil == 4) {
						setTXT(5);
					} else {
						setTXT(3);
						if (getInt4() > 0)
							setYN(1);
						else
							setYN(0);
					}
				}
			}
			break;

		case 43:
			if ((30 < pen_x && pen_x < 90) || (150 < pen_x && pen_x < 210)) {
				if (20 < pen_y && pen_y < 240) {
					// This is a two-column grid, 11 rows of 20 pixels. Index = column + row * 2,
					// so left/right flips the low bit and up/down moves by 2, wrapping at 22.
					x = (pen_x) / 120;
					int y = (pen_y - 20) / 20;
					c = x + y * 2;
					if (c == selwrp && pen_click == 2)
						kes = 65536;
					if (c >= 0 && c <= 21 && c != selwrp) {
						playSE(15);
						selwrp = c;
					}
				}
			}
			if (kes == 131072) {
				playSE(15);
				idx = 25;
			}

			if (ker == 8192) {
				playSE(15);

				if (selwrp % 2 == 0)
					selwrp++;
				else
					selwrp--;
			}
			if (ker == 16384) {
				playSE(15);

				if (selwrp % 2 == 0)
					selwrp++;
				else
					selwrp--;
			}
			if (ker == 4096) {
				playSE(15);
				selwrp -= 2;
				if (selwrp < 0)
					selwrp += 22;
			}
			if (ker == 32768) {
				playSE(15);
				selwrp += 2;
				if (selwrp > 21)
					selwrp -= 22;
			}
			if (kes == 65536) {
				tmp = WARP_POINT[selwrp];
				// A warp point can be used only when its flag at WARP_POINT + 20 is set.
				if (flg[tmp + 20] > 0) {
					playSE(15);
					decItem(selitm, 1);
					ersComL();
					idx = 44;
					tmr = 0;
				}
			}
			break;

		case 44:
			if (tmr < 30)
				gatherPty();
			if (tmr == 50) {
				vehicle_on = 0;
				setConstXYZ(tmp);
				gotoMapXY(cons_z, cons_x, cons_y + 1, 0);
				// Chips 110 and above are blocked. The party steps back one row and takes the
				// first open neighbour in XP/YP order.
				if (getChip(obj_mx[0], obj_my[0]) >= 110) {
					obj_my[0]--;
					for (i = 0; i < 4; i++) {
						if (getChip(obj_mx[0] + XP[i], obj_my[0] + YP[i]) < 110) {
							obj_mx[0] += XP[i];
							obj_my[0] += YP[i];
							putPtyTog();
							break;
						}
					}
				}
				setBGEFF(4, 10);
			}

			if (tmr > 50)
				goMove();
			break;

		case 45:
			if (kes == 131072) {
				playSE(15);
				idx = 22;
				break;
			}

			if (60 < pen_x && pen_x < 180 && pen_y > 0 && pen_y < 100) {
				c = (pen_y) / 20;
				if ((c >= 0) && (c <= 4)) {
					if (c != sellis) {
						playSE(15);
						sellis = c;
					} else if (pen_click == 2)
						kes = 65536;
				}
			}
			if (ker == 4096) {
				playSE(15);
				sellis--;
				if (sellis < 0)
					sellis = 4;
			}
			if (ker == 32768) {
				playSE(15);
				sellis++;
				if (sellis > 4)
					sellis = 0;
			}
			if (kes == 65536) {
				playSE(15);
				if (sellis == 0) {
					idx = 46;
					tmr = 0;
				}
				if (sellis == 1) {
					idx = 48;
					tmr = 0;
					tmp = 0;
					loadImg(377, "il" + tmp);
				}
				if (sellis == 2) {
					idx = 49;
				}
				if (sellis == 3) {
					tmr = 0;
					idx = 50;
					tmp = 0;
					for (i = 0; i < 212; i++) {
						if (sklPara(i, 8) > 0) {
							sklbook[tmp] = i;
							tmp++;
						}
					}
				}
				if (sellis == 4) {
					tmr = 0;
					idx = 51;
					tmp = 64;
					clrEmyImg();
					setSts(8, selrch + 20, 0);
					loadImg(373, "en" + numCut0(sts[8][26], 2));
				}
			}
			break;

		case 46:

			if (tmr == 1) {
				tmp = -1;
				// The first entry still marked 1 opens at once. Once claimed it is marked 2, so it
				// is not picked again.
				for (i = 0; i < 16; i++) {
					if (flg[i + 1600] == 1) {
						tmp = i;
						break;
					}
				}
				if (tmp >= 0) {
					seloopa = tmp;
					playSE(21);
					idx = 47;
					tmr = 0;
					break;
				}
			}

			if (kes == 131072 && tmr > 3) {
				playSE(15);
				idx = 45;
				break;
			}
			if (ker == 8192) {
				playSE(15);

				if (seloopa % 2 == 0)
					seloopa++;
				else
					seloopa--;
			}
			if (ker == 16384) {
				playSE(15);

				if (seloopa % 2 == 0)
					seloopa++;
				else
					seloopa--;
			}
			if (ker == 4096) {
				playSE(15);
				seloopa -= 2;
				if (seloopa < 0)
					seloopa += 16;
			}
			if (ker == 32768) {
				playSE(15);
				seloopa += 2;
				if (seloopa > 15)
					seloopa -= 16;
			}
			if (pen_x > 0 && pen_x < 240 && 20 < pen_y && pen_y < 180) {
				c = (pen_x) / 120 + (pen_y - 20) / 20 * 2;
				if (c != seloopa && c >= 0 && c < 16) {
					playSE(15);
					seloopa = c;
				}
			}
			break;

		case 47:
			if (tmr == 200 || (tmr < 200 && kes == 65536)) {
				flg[tmp + 1600] = 2;
				c = OOPA_MASEKI[tmp];
				// The entry's tens give an item offset from 38, and its ones give the count. An
				// entry of 23 gives 3 of item 40.
				getItem(38 + c / 10, c % 10);
				setTXT(1022);
				// Setting tmr to 999 makes state 47 leave on its next frame. The 200 check then
				// cannot repeat the reward.
				tmr = 999;
			}
			if (tmr > 200) {
				idx = 46;
				tmr = 0;
			}
			break;

		case 48:
			if (kes == 131072) {
				playSE(15);
				loadImg(377, "face");
				idx = 45;
				break;
			}

			i = ptyNum();
			if (itm[27] > 0)
				i++;
			c = tmp;
			if (140 < pen_x && pen_x < 190 && pen_y > 0 && pen_y < 30 && pen_click == 2)
				kes = 8192;
			if (190 < pen_x && pen_x < 240 && pen_y > 0 && pen_y < 30 && pen_click == 2)
				kes = 16384;
			if (kes == 8192) {
				tmp--;
				if (tmp < 0)
					tmp = i - 1;
			}
			if (kes == 16384) {
				tmp++;
				if (tmp > i - 1)
					tmp = 0;
			}
			if (c != tmp) {
				playSE(15);
				loadImg(377, "il" + tmp);
				tmr = 0;
			}
			break;

		case 49:
			if (kes == 131072) {
				playSE(15);
				idx = 45;
			}
			break;

		case 50:
			if (kes == 131072) {
				playSE(15);
				idx = 45;
				break;
			}

			if (tmr < 5) {
				pen_x = pen_y = 0;
				break;
			}

			c = selrsk;
			if (pen_x > 0 && pen_x < 240 && pen_y >= 0 && pen_y < 120) {
				x = pen_x / 15;
				if (x > 15)
					x = 15;
				int y = pen_y / 15;
				if (y > 7)
					x = 7;
				if (y * 16 + x < tmp)
					selrsk = y * 16 + x;
			}
			if (ker == 4096) {
				selrsk -= 16;
				if (selrsk < 0)
					selrsk = tmp - 1;
			}
			if (ker == 32768) {
				selrsk += 16;
				if (selrsk > tmp - 1)
					selrsk = 0;
			}
			if (ker == 8192) {
				selrsk--;
				if (selrsk < 0)
					selrsk = tmp - 1;
			}
			if (ker == 16384) {
				selrsk++;
				if (selrsk > tmp - 1)
					selrsk = 0;
			}
			if (selrsk != c)
				playSE(15);
			break;

		case 51:

			if (kes == 131072) {
				playSE(15);
				idx = 45;
				break;
			}

			if (tmr < 5) {
				pen_x = pen_y = 0;
				break;
			}

			c = selrch;
			if (pen_x > 0 && pen_x < 240 && pen_y >= 0 && pen_y < 120) {
				x = pen_x / 15;
				if (x > 15)
					x = 15;
				int y = pen_y / 15;
				if (y > 3)
					x = 3;
				if (y * 16 + x < tmp)
					selrch = y * 16 + x;
			}
			if (ker == 4096) {
				selrch -= 16;
				if (selrch < 0)
					selrch = tmp - 1;
			}
			if (ker == 32768) {
				selrch += 16;
				if (selrch > tmp - 1)
					selrch = 0;
			}
			if (ker == 8192) {
				selrch--;
				if (selrch < 0)
					selrch = tmp - 1;
			}
			if (ker == 16384) {
				selrch++;
				if (selrch > tmp - 1)
					selrch = 0;
			}
			if (selrch != c) {
				playSE(15);
				setSts(8, selrch + 20, 0);
				loadImg(373, "en" + numCut0(sts[8][26], 2));
			}
			break;

		case 55:
			if (kes == 131072) {
				playSE(15);
				goMove();
			}

			if (kes == 262144 && shoptyp == 0) {
				playSE(15);
				setComR(Cbuy);
				idx = 57;
			}

			if (tmr < 5) {
				pen_x = pen_y = 0;
				break;
			}

			int y = 21;
			if (20 < pen_x && pen_x < 150 && y < pen_y && pen_y < 197) {
				c = (pen_y - y) / 22;
				if (c == selshp && pen_click == 2)
					kes = 65536;
				if ((c >= 0) && (c <= 7) && (c != selshp) && (SHOP_ITM[tmp * 8 + c] >= 0)) {
					playSE(15);
					selshp = c;
				}
			}
			if (ker == 4096) {
				playSE(15);
				// Negative SHOP_ITM entries are empty slots and are skipped. Each shop has 8
				// entries starting at tmp * 8, and at least one must be 0 or more.
				do {
					selshp--;
					if (selshp < 0)
						selshp += 8;
				} while (SHOP_ITM[tmp * 8 + selshp] < 0);
			}
			if (ker == 32768) {
				playSE(15);
				do {
					selshp++;
					if (selshp > 7)
						selshp -= 8;
				} while (SHOP_ITM[tmp * 8 + selshp] < 0);
			}
			if (kes == 65536) {
				playSE(15);
				clrComR();
				setComL(Cesc);

				if (shoptyp == 0) {
					selnum = 1;
					idx = 56;
				} else {
					// In skill shops the entry minus 1000 is the skill number, and param 8 is its
					// price. The learner starts as the first character allowed by param 10 and the
					// first empty slot (value skl_max).
					c = SHOP_ITM[tmp * 8 + selshp] - 1000;
					if (sklPara(c, 8) <= gold) {
						idx = 35;

						for (i = 0; i < 4; i++) {
							if ((sklPara(c, 10) & (1 << i)) != 0) {
								selskc = i;
								break;
							}
						}
						for (i = 0; i < 10; i++) {
							if (magic[selskc][i] == skl_max) {
								selskl[selskc] = i;
								break;
							}
						}
					} else
						setTXT(14);
				}
			}
			break;

		case 56: {
			if (kes == 131072) {
				playSE(15);
				setComR(Csel);
				idx = 55;
			}
			if (20 < pen_x && pen_x < 60 && 220 < pen_y && pen_y < 240 && pen_click == 1)
				ker = 8192;
			if (60 < pen_x && pen_x < 100 && 220 < pen_y && pen_y < 240 && pen_click == 1)
				ker = 16384;

			i = SHOP_ITM[tmp * 8 + selshp];
			c = itmPara(i, 1);
			// The quantity limit is how many the gold can buy, kept between 1 and 99. Gold 450 at
			// price 40 allows 11. The price (param 1) must be nonzero for this division.
			int j = gold / c;
			if (j < 1)
				j = 1;
			if (j > 99)
				j = 99;
			if (ker == 8192) {
				playSE(15);
				selnum--;
				if (selnum < 1)
					selnum = j;
			}
			if (ker == 16384) {
				playSE(15);
				selnum++;
				if (selnum > j)
					selnum = 1;
			}
			if (kes == 65536) {
				if (selnum * c > gold) {
					playSE(15);
					setTXT(14);
					break;
				}
				if (itm[i] == 99) {
					playSE(15);
					setTXT(16);
					break;
				}
				// Buying may not take a stack past 99. The quantity is cut to fit and the purchase
				// waits for another confirm.
				if (itm[i] + selnum > 99) {
					playSE(15);
					selnum = 99 - itm[i];
					if (selnum < 1)
						selnum = 1;
					break;
				}
				playSE(21);
				stsUD(0, 15, -c * selnum);
				getItem(i, selnum);
				tmr = 0;
				setTXT(15);
			}
			break;
		}

		case 57:
			if (kes == 131072) {
				playSE(15);
				goMove();
			}

			if (kes == 262144) {
				playSE(15);
				setComR(Csel);
				idx = 55;
			}

			if (tmr < 5) {
				pen_x = pen_y = 0;
				break;
			}
			selItm(3);
			if (kes == 65536) {
				i = itm_cate_top[selitc] + selitm;
				if (itm[i] > 0) {
					if (itmPara(i, 1) == 0) {
						playSE(15);
						setTXT(17);
					} else {
						playSE(15);
						selnum = 1;
						clrComR();
						setComL(Cesc);
						idx = 58;
					}
				}
			}
			break;

		case 58:
			if (kes == 131072) {
				playSE(15);
				setComR(Cbuy);
				idx = 57;
			}
			if (50 < pen_x && pen_x < 90 && 220 < pen_y && pen_y < 240 && pen_click == 1)
				ker = 8192;
			if (90 < pen_x && pen_x < 130 && 220 < pen_y && pen_y < 240 && pen_click == 1)
				ker = 16384;

			i = itm_cate_top[selitc] + selitm;

			if (ker == 8192) {
				playSE(15);
				selnum--;
				if (selnum < 1)
					selnum = itm[i];
			}
			if (ker == 16384) {
				playSE(15);
				selnum++;
				if (selnum > itm[i])
					selnum = 1;
				if (itm[i] == 0)
					selnum = 0;
			}
			if (kes == 65536 && itm[i] > 0) {
				playSE(15);
				// Selling pays a third of the price per unit, rounded down. A price of 100 sells
				// for 33.
				stsUD(0, 15, (itmPara(i, 1) / 3) * selnum);
				decItem(i, selnum);
				if (selnum > itm[i])
					selnum = itm[i];
				tmr = 0;
				setTXT(18);
			}
			break;

		case 60:
			offSKey();

			if (tmr == 6) {
				fbg_ofs = 30;

				i = getMapAtr(5);

				if (map_no == 0) {
					c = getChip(obj_mx[0], obj_my[0]);
					if (7 <= c && c < 10)
						i = 1;
					if (12 <= c && c < 16)
						i = 2;
					if (c == 10)
						i = 6;
				}

				if (fbg_no != i)
					fbg_no = i;
			}

			if (8 <= tmr && tmr < 12)
				loadEmyImg(tmr - 8);
			if (tmr >= 16) {

				// Battle music follows boss_flg: below 67, from 67 to 77, and 78 or above.
				if (boss_flg < 67)
					setNextSnd(7, 2);
				else if (boss_flg >= 78)
					setNextSnd(9, 2);
				else
					setNextSnd(8, 2);
				place_name = 0;
				if (flg[6] == 1)
					resetCurPos();
				idx = 61;
				tmr = 0;

				openPtySts();
			}
			break;

		case 61:
			offSKey();

			// The slide-in speed for the backdrop depends on flg[4]. The step shrinks as tmr nears
			// btlSPD(30).
			if (tmr < btlSPD(30)) {

				if (flg[4] == 0)
					fbg_ofs += (btlSPD(30) - tmr) / 2;

				if (flg[4] == 1)
					fbg_ofs += (btlSPD(30) - tmr) * 2;
			}

			if (tmr < btlSPD(20)) {

				for (i = 0; i < 4; i++)
					sts[i][30] = HUM_ANI[tmr % 4] + 3;
			}
			if (tmr == btlSPD(20)) {

				for (i = 0; i < 4; i++) {
					sts[i][30] = 13;
				}
			}
			if (btlSPD(20) <= tmr && tmr < btlSPD(40)) {
				for (i = 4; i < 8; i++) {
					sts[convFCNum(i)][44] += (flg[4] + 1) * 20;
					if (sts[convFCNum(i)][44] > 0)
						sts[convFCNum(i)][44] = 0;
				}
			}
			if (tmr > btlSPD(50)) {
				setBtlLKey();
				idx = 62;
				tmr = 0;
				if (KDDI_STB && rec_btlnum == 1)
					setTXT(89);
			}
			break;

		case 62:
			keyAuto();

			c = 0;
			for (i = 0; i < 4; i++)
				c += sts[i][4];
			if (c == 0) {
				idx = 71;
				tmr = 0;
				break;
			}
			c = 0;
			for (i = 4; i < 8; i++)
				c += sts[convFCNum(i)][4];
			if (c == 0) {
				idx = 68;
				tmr = 0;
				break;
			}

			// Visit budget for one frame: 16 visits when flg[4] is 0 and 32 when it is 1. If no
			// gauge fills within the budget, state 62 runs again on the next frame and carries on
			// from the saved border.
			i = (flg[4] + 1) * 8 * 2;
			while (true) {

				// border walks the eight battle slots in turn. Slots 4..7 pass through convFCNum,
				// so the enemy order comes from that mapping and not from raw indices.
				border = (border + 1) % 8;
				int n = convFCNum(border);
				if (sts[n][4] > 0) {
					ac1 = n;
					// Every visit charges the living actor's gauge by half of stat 11 plus 100,
					// and it is full at 5000. For example, a stat of 60 adds 130 per visit, so the
					// gauge fills in 39 visits.
					sts[ac1][32] += (retStsNow(ac1, 11) / 2) + 100;
					if (sts[ac1][32] >= 5000) {
						sts[ac1][32] = 5000;
						// While condition 32 is set and counter 51 has turns left, the full gauge
						// is spent and the actor loses the turn. The continue moves on to the next
						// actor without using up the visit budget.
						if (chkCon(ac1, 32)) {
							sts[ac1][51]--;
							if (sts[ac1][51] <= 0)
								clrCon(ac1, 32);
							else {
								sts[ac1][32] = 0;
								continue;
							}
						}
						// Each timed condition has its own countdown in sts columns 50..60. The
						// condition is cleared when its countdown reaches 0.
						if (chkCon(ac1, 16)) {
							sts[ac1][50]--;
							if (sts[ac1][50] <= 0)
								clrCon(ac1, 16);
						}
						if (chkCon(ac1, 64)) {
							sts[ac1][52]--;
							if (sts[ac1][52] <= 0)
								clrCon(ac1, 64);
						}
						if (chkCon(ac1, 128)) {
							sts[ac1][53]--;
							if (sts[ac1][53] <= 0)
								clrCon(ac1, 128);
						}
						if (chkCon(ac1, 256)) {
							sts[ac1][54]--;
							if (sts[ac1][54] <= 0)
								clrCon(ac1, 256);
						}
						if (chkCon(ac1, 512)) {
							sts[ac1][55]--;
							if (sts[ac1][55] <= 0)
								clrCon(ac1, 512);
						}
						if (chkCon(ac1, 1024)) {
							sts[ac1][56]--;
							if (sts[ac1][56] <= 0)
								clrCon(ac1, 1024);
						}
						if (chkCon(ac1, 4096)) {
							sts[ac1][57]--;
							if (sts[ac1][57] <= 0)
								clrCon(ac1, 4096);
						}
						if (chkCon(ac1, 8192)) {
							sts[ac1][58]--;
							if (sts[ac1][58] <= 0)
								clrCon(ac1, 8192);
						}
						if (chkCon(ac1, 16384)) {
							sts[ac1][59]--;
							if (sts[ac1][59] <= 0)
								clrCon(ac1, 16384);
						}
						if (chkCon(ac1, 32768)) {
							sts[ac1][60]--;
							if (sts[ac1][60] <= 0)
								clrCon(ac1, 32768);
						}
						accPowBtl(ac1);

						// Before a party turn, emyn is moved back to a living enemy. This loop
						// only ends because the check above leaves state 62 once every enemy has 0
						// HP.
						if (ac1 < 4) {
							while (true) {
								if (sts[convFCNum(emyn + 4)][4] > 0)
									break;
								emyn--;
								if (emyn < 0)
									emyn = 3;
							}
							idx = 64;
						} else {
							idx = 65;
						}
						// Condition 1 takes priority over both command states: state 63 runs
						// first, and from there control passes on to 64 or 65.
						if (chkCon(ac1, 1))
							idx = 63;
						tmr = 0;
						break;
					}
				}
				if (--i <= 0)
					break;
			}
			break;

		case 63:
			keyAuto();
			if (tmr == btlSPD(4)) {
				setBCEff(ac1, 3, 10);
				// Damage from condition 1 is 6% of max HP (sts[][3]) plus rnd(2). For a character
				// id of 67 or more it drops to 0.5%. Max HP 500 gives 30, or 2 for such an id.
				tmp = (sts[ac1][3] * 6 / 100) + rnd(2);
				if (sts[ac1][0] >= 67)
					tmp = (sts[ac1][3] * 5 / 1000) + rnd(2);
			}
			if (tmr == btlSPD(12)) {

				sts[ac1][47] = 10;
				setBtlVal(ac1, tmp, 1);
			}

			// The fade marker is set 5 frames before HP is subtracted, and only when this tick
			// will take the enemy to 0.
			if (tmr == btlSPD(30) - 5 && ac1 >= 4 && sts[ac1][4] - tmp <= 0) {
				sts[ac1][48] = 5;
				playSE(30);
			}
			if (tmr == btlSPD(30)) {
				stsUD(ac1, 4, -tmp);
			}
			if (tmr == btlSPD(40)) {
				if (ac1 < 4)
					idx = 64;
				else
					idx = 65;
				tmr = 0;
				if (sts[ac1][4] == 0) {
					if (ac1 < 4) {
						sts[ac1][30] = 12;
						sts[ac1][32] = 0;
					} else
						busterEmy(ac1);
					idx = 62;
				}
			}
			break;

		case 64:
			keyAuto();

			if (btl_auto == 1) {
				pcom[ac1] = 0;
				if (tmr >= btlSPD(8)) {
					ac2 = convFCNum(emyn + 4);
					sts[ac1][33] = 0;
					skl_num = skl_val = skl_att = skl_eff = cos_sp = 0;
					idx = 66;
					tmr = 0;
				}

				break;
			}

			if (250 < pen_x && pen_x < 300 && pen_y > 0 && pen_y < 150 && pen_click == 2) {
				c = pen_y / 30;
				if (c == pcom[ac1])
					ker = 65536;
				if (c != pcom[ac1] && c >= 0 && c <= 4) {
					playSE(15);
					pcom[ac1] = c;
				}
			}

			c = emyn;
			for (i = 0; i < 4; i++) {
				x = FC_OXY[(i + 4) * 2];
				y = FC_OXY[(i + 4) * 2 + 1] - 35;
				// The tap must land within 40 pixels (1600 = 40²) of an enemy's position, 35
				// pixels above its base point, and that enemy must be alive.
				if ((pen_x - x) * (pen_x - x) + (pen_y - y) * (pen_y - y) <= 1600) {
					if (sts[convFCNum(i + 4)][4] > 0) {
						if (i != emyn)
							emyn = i;
					}
				}
			}
			if (c != emyn)
				playSE(15);
			if (ker == 4096) {
				playSE(15);
				pcom[ac1]--;
				if (pcom[ac1] < 0)
					pcom[ac1] = 4;
			}
			if (ker == 32768) {
				playSE(15);
				pcom[ac1]++;
				if (pcom[ac1] > 4)
					pcom[ac1] = 0;
			}
			if (pcom[ac1] <= 1) {
				c = emyn;
				if (ker == 8192) {
					do {
						emyn = (emyn + 3) % 4;
					} while (sts[convFCNum(emyn + 4)][4] <= 0);
				}
				if (ker == 16384) {
					do {
						emyn = (emyn + 1) % 4;
					} while (sts[convFCNum(emyn + 4)][4] <= 0);
				}
				if (emyn != c)
					playSE(15);
			}

			if (ker == 65536) {
				if (pcom[ac1] == 0) {
					playSE(15);
					ac2 = convFCNum(emyn + 4);
					sts[ac1][33] = 0;
					skl_num = skl_val = skl_att = skl_eff = cos_sp = 0;
					idx = 66;
					tmr = 0;
				}
				if (pcom[ac1] == 1) {
					playSE(15);
					if (!chkCon(ac1, 16)) {
						setComL(Cesc);
						idB = idx;
						idx = 30;
						selskc = ac1;
					} else
						setBtlMsg(BTLMSG[0], 30);
				}
				if (pcom[ac1] == 2) {
					playSE(15);
					scrltop = 0;
					// If the remembered item is of kind 4 or above, the battle item list opens at
					// the start instead.
					if (itmPara(itm_cate_top[selitc] + selitm, 0) > 3) {
						selitc = 0;
						selitm = 0;
					}
					setComL(Cesc);
					idB = idx;
					idx = 25;
				}
				if (pcom[ac1] == 3) {
					playSE(15);
					if (boss_flg == 0) {
						sts[ac1][33] = 22;
						skl_num = 176;
						skl_val = sklPara(skl_num, 1);
						cos_sp = 0;
						idx = 66;
						tmr = 0;
					} else if (boss_flg < 67)
						setBtlMsg(BTLMSG[1], 30);
					else
						setBtlMsg(BTLMSG[1], 30);
				}
				if (pcom[ac1] == 4) {
					playSE(15);
					sts[ac1][33] = 20;
					skl_num = 171;
					cos_sp = 0;
					idx = 66;
					tmr = 0;
				}
			}
			break;

		case 65:

			keyAuto();
			if (tmr > btlSPD(20)) {
				// The target starts at a random party slot and steps to the next living one. This
				// assumes at least one party member is alive, which state 62 checks before any
				// turn is given.
				ac2 = rnd(4);
				while (true) {
					if (sts[ac2][4] > 0)
						break;
					ac2 = (ac2 + 1) % 4;
				}
				// 99 marks "no skill chosen yet". Each branch below replaces it only when its own
				// condition holds. Otherwise the action falls back to kind 0 with every skill
				// value cleared.
				sts[ac1][33] = 99;
				int r = rnd(1000);

				if (dbg[DEBUG_EMYSKL] == 1)
					r = 0;
				// Skill chance is sts[ac1][18] times 10, compared with rnd(1000). A value of 25
				// gives a threshold of 250. Condition 16 blocks skills completely.
				if ((r < sts[ac1][18] * 10) && !chkCon(ac1, 16)) {
					// The turn counter picks the skill column 19 + (sts[ac1][31] % 5). Counts 1..4
					// give columns 20..23, and multiples of 5 give column 19.
					skl_num = sts[ac1][20 + (sts[ac1][31] % 5) - 1];

					if (sts[ac1][6] >= sklPara(skl_num, 5)) {
						skl_kin = sklPara(skl_num, 0);
						skl_val = sklPara(skl_num, 1);
						skl_att = sklPara(skl_num, 2);
						skl_eff = sklPara(skl_num, 3);
						skl_dat = sklPara(skl_num, 4);
						if (skl_kin >= 0 && skl_kin <= 5)
							sts[ac1][33] = skl_kin;
						if (skl_kin == 6 && !chkCon(ac2, skl_att))
							sts[ac1][33] = skl_kin;
						if (skl_kin == 7 && !chkCon(ac2, skl_att))
							sts[ac1][33] = skl_kin;
						if (skl_kin == 8 && !chkCon(ac1, skl_att)) {
							sts[ac1][33] = skl_kin;
							ac2 = ac1;
						}
						if (skl_kin == 9 && !chkCon(ac1, skl_att)) {
							sts[ac1][33] = skl_kin;
							ac2 = ac1;
						}
						if (skl_kin == 10 || skl_kin == 11) {
							// Healing kinds pick a random ally from slots 8..11 and fall back to
							// the caster if that ally has 0 HP. They are used only if the target
							// is hurt or carries the skill's condition.
							c = rnd(4) + 8;
							if (sts[c][4] == 0)
								c = ac1;
							if (skl_val > 0 && sts[c][4] < sts[c][3]) {
								sts[ac1][33] = skl_kin;
								ac2 = c;
							}
							if (skl_att > 0 && chkCon(c, skl_att)) {
								sts[ac1][33] = skl_kin;
								ac2 = c;
							}
						}
						if (skl_kin == 12 || skl_kin == 13) {
							for (i = 0; i < 4; i++) {
								c = i + 8;
								// Revive kinds look only for slots that hold an enemy (max HP
								// above 0) that has fallen to 0 HP.
								if (sts[c][4] == 0 && sts[c][3] > 0) {
									sts[ac1][33] = skl_kin;
									ac2 = c;
									break;
								}
							}
						}

						if (skl_kin == 20 || skl_kin == 22 || skl_kin == 26 || skl_kin == 40)
							sts[ac1][33] = skl_kin;

						if (skl_kin == 24 && chkENSpc() >= 0)
							sts[ac1][33] = skl_kin;

						if (skl_kin == 30 && sts[ac1][31] < 5)
							sts[ac1][33] = skl_kin;
					}
				}
				if (sts[ac1][33] != 99)
					cos_sp = sklPara(skl_num, 5);
				else {
					sts[ac1][33] = 0;
					skl_num = skl_val = skl_att = skl_eff = cos_sp = 0;
				}
				idx = 66;
				tmr = 0;
			}
			break;

		case 66:
			keyAuto();
			if (tmr == 1) {
				sts[ac1][32] = 0;
				sts[ac1][31]++;

				for (i = 0; i < 8; i++) {
					int n = i;
					if (i >= 4)
						n = convFCNum(i);
					sts[n][34] = 0;
					sts[n][35] = 0;
				}
			}
			if (tmr == 5) {
				stsUD(ac1, 6, -cos_sp);
				cos_sp = 0;
			}

			if (sts[ac1][33] == 0 || sts[ac1][33] == 1 || sts[ac1][33] == 2 || sts[ac1][33] == 3) {
				if (tmr == 1 && skl_num > 0)
					setBtlMsg(skl_name[skl_num], 50);

				if (2 <= tmr && tmr <= 4) {
					if (ac1 < 4)
						sts[ac1][44] = sts[ac1][44] - (4);
					else
						sts[ac1][44] = sts[ac1][44] + (4);
				}

				if (2 <= tmr && tmr <= 9) {
					if (ac1 < 4 && (sts[ac1][33] == 0 || sts[ac1][33] == 1))
						sts[ac1][30] = tmr / 3 + 13;
				}

				if (tmr == 6) {
					if (sts[ac1][33] != 0 && sts[ac1][33] != 1)
						setBCEff(ac1, 12, 10);
					else {
						if (skl_eff >= 100)
							setBCEff(ac1, 14, 10);
					}
					c = sklPara(skl_num, 6);
					if (c >= 0)
						playSE(c + 15);
				}

				if (tmr == btlSPD(10)) {
					ahp_flg = amp_flg = 0;
					mistakingOne();
					setBtlPorENo();
					for (int n = btl_sn; n < btl_en; n++) {
						if (sts[n][4] != 0) {
							int r = rnd(1000);
							ac2 = n;

							if (sts[ac1][33] != 0 && sts[ac1][33] != 1) {
								// Magic damage is skl_val plus a quarter of stat 9, minus the
								// share that stat 10 holds of STS_MAX[10]. For example, 40 + 80/4
								// = 60, and a target at half the maximum takes 30.
								tmp = skl_val + (retStsNow(ac1, 9) / 4);
								tmp = tmp - (tmp * retStsNow(ac2, 10) / STS_MAX[10]);
								if (tmp < 0)
									tmp = 0;
								calcWeak(sts[ac2][24], skl_att);
								// Armour whose param 13 matches the skill's attribute cuts magic
								// damage to 25%.
								if (skl_att > 0 && skl_att == itmPara(equip[ac2][1], 13))
									tmp = tmp * 25 / 100;
								if (tmp > 0) {
									tmp += r % 2;
								}
								// Damage is only staged here in column 34, with the result in
								// column 35: 1 is a hit, 2 a critical and 3 a miss. HP does not
								// change until the apply step below.
								sts[ac2][34] = tmp;
								sts[ac2][35] = 1;
							} else {
								// Physical damage is skl_val plus attack (stat 7) minus defence
								// (stat 8), never below 0. A target whose action is 20 takes 25%.
								// An skl_val from 1 to 9 acts as a multiplier, and an effect
								// ending in 7 replaces the result with rnd(skl_val).
								tmp = skl_val + retStsNow(ac1, 7);
								tmp -= retStsNow(ac2, 8);
								if (tmp < 0)
									tmp = 0;
								calcWeak(sts[ac2][24], itmPara(equip[ac1][0], 13));
								if (sts[ac2][33] == 20)
									tmp = tmp * 25 / 100;
								if (skl_val > 0 && skl_val < 10)
									tmp = tmp * skl_val;
								if ((skl_eff % 10) == 7)
									tmp = rnd(skl_val);

								tmp += r % 2;
								sts[ac2][34] = tmp;
								sts[ac2][35] = 1;

								// A single roll r decides both outcomes. An even r below the
								// target's stat 12 is a miss, unless the target has condition 32.
								// An odd r below the attacker's stat 13 is a critical.
								if ((r % 2 == 0) && (r < retStsNow(ac2, 12)) && (!chkCon(ac2, 32))) {
									sts[ac2][34] = 0;
									sts[ac2][35] = 3;
								}
								if ((r % 2 == 1) && (r < retStsNow(ac1, 13))) {
									// A critical doubles the damage and adds 10, so 45 becomes
									// 100.
									sts[ac2][34] *= 2;
									sts[ac2][34] += 10;
									sts[ac2][35] = 2;
								}
								// Drain applies only to plain attacks (skl_val 0). It is the
								// weapon's param 4 and 5 as a percentage of the damage dealt,
								// restored to HP and to stat 6.
								if (skl_val == 0) {
									ahp_flg = sts[ac2][34] * itmPara(equip[ac1][0], 4) / 100;
									amp_flg = sts[ac2][34] * itmPara(equip[ac1][0], 5) / 100;
								}
								setBCEff(ac2, 2, 10);
								c = chr_para[sts[ac1][0]][29];
								if (skl_eff == 0 && c > 0)
									skl_eff = c;

								if ((skl_eff % 10) == 7)
									setBCEff(ac2, 2, 16);
								if (sts[ac2][35] == 2)
									setBtlAlp(ac2, "CRIT", 0);
							}
						}
					}

					if (sts[ac1][33] == 2)
						setBCEff(ac2, 13, 30);
					if (sts[ac1][33] == 3)
						setBAEff(ac2, 0, 40);
				}

				if (tmr == btlSPD(12)) {
					c = sklPara(skl_num, 7);
					if (c >= 0)
						playSE(c + 15);
				}

				// Kinds 2 and 3 play a longer effect. btl_time moves every later step of this
				// action back by that amount.
				btl_time = 0;
				if (sts[ac1][33] == 2)
					btl_time = btlSPD(20);
				if (sts[ac1][33] == 3)
					btl_time = btlSPD(32);

				// Numbers are shown, and kinds 0/1 apply the skill's condition, at +26. HP is
				// taken off at +60, so the number appears before the HP drops.
				if (tmr == btl_time + btlSPD(26)) {
					int j = 0, k = 0;
					for (i = 0; i < 8; i++) {
						int n = i;
						if (i >= 4)
							n = convFCNum(i);
						if (sts[n][4] != 0) {
							if (sts[n][35] == 1 || sts[n][35] == 2) {
								if (sts[n][34] > 0) {
									sts[n][47] = 14;
									if (sts[ac1][33] == 0 || sts[ac1][33] == 1)
										setCon(n, skl_att);

									setBtlVal(n, sts[n][34], 1);
									if (n < 4)
										j++;
									else
										k++;
								} else
									setBtlVal(n, sts[n][34], 0);
							}
							if (sts[n][35] == 3)
								setBtlAlp(n, "MISS", 0);
						}
					}
					// Vibration lasts 200 for each party member who took damage this action.
					if (j > 0)
						onVibration(j * 200);
				}

				if (tmr == btl_time + btlSPD(36)) {
					if (ahp_flg > 0) {
						stsUD(ac1, 4, ahp_flg);
						setBtlVal(ac1, ahp_flg, 4);
					}
					if (amp_flg > 0) {
						stsUD(ac1, 6, amp_flg);
						setBtlVal(ac1, amp_flg, 2);
					}
				}

				if (tmr == btl_time + btlSPD(60) - 5) {
					int k = 0;
					for (i = 0; i < 8; i++) {
						int n = i;
						if (i >= 4)
							n = convFCNum(i);
						if (sts[n][4] != 0 && sts[n][4] <= sts[n][34]) {
							if (n >= 4) {
								k++;
								sts[n][48] = 5;
							}
						}
					}
					if (k > 0)
						playSE(30);
				}
				if (tmr == btl_time + btlSPD(60)) {
					sts[ac1][44] = 0;
					if (ac1 < 4)
						sts[ac1][30] = 13;

					for (i = 0; i < 8; i++) {
						int n = i;
						if (i >= 4)
							n = convFCNum(i);
						if (sts[n][4] != 0) {
							stsUD(n, 4, -sts[n][34]);
							if (sts[n][4] == 0) {
								if (n < 4) {
									sts[n][30] = 12;
									sts[n][32] = 0;
								} else
									busterEmy(n);
							}
						}
					}
				}
				if (tmr >= btl_time + btlSPD(80)) {
					idx = 62;
					tmr = 0;
				}
			}

			if (sts[ac1][33] == 4 || sts[ac1][33] == 5 || sts[ac1][33] == 6 || sts[ac1][33] == 7 || sts[ac1][33] == 8 || sts[ac1][33] == 9) {
				if (tmr == 1) {
					setBtlMsg(skl_name[skl_num], 50);
					if (sts[ac1][33] == 4 || sts[ac1][33] == 5)
						setBCEff(ac1, 5, 20);
					else
						setBCEff(ac1, 8, 20);
					c = sklPara(skl_num, 6);
					if (c >= 0)
						playSE(c + 15);
				}
				if (tmr == btlSPD(20)) {
					mistakingOne();
					setBtlPorENo();
					for (int n = btl_sn; n < btl_en; n++) {
						if (sts[n][4] != 0) {
							ac2 = n;
							if (sts[ac1][33] == 4)
								setBCEff(ac2, 6, 30);
							if (sts[ac1][33] == 5)
								setBCEff(ac2, 7, 30);

							if (sts[ac1][33] == 6 || sts[ac1][33] == 7)
								setBCEff(ac2, 9, 30);
							if (sts[ac1][33] == 8 || sts[ac1][33] == 9)
								setBCEff(ac2, 10, 30);
						}
					}
					c = sklPara(skl_num, 7);
					if (c >= 0)
						playSE(c + 15);
				}
				if (tmr == btlSPD(50)) {
					for (int n = btl_sn; n < btl_en; n++) {
						if (sts[n][4] != 0) {
							ac2 = n;

							if (!chkCon(ac2, skl_att)) {
								if (sts[ac1][33] != 4 && sts[ac1][33] != 5 && sts[ac1][33] != 6 && sts[ac1][33] != 7)
									setCon(ac2, skl_att);
								else {
									// For kinds 4..7 the condition sticks only if skl_val +
									// rnd(1000) beats the target's stat 10. When chkAccPow(ac2, 6)
									// holds, r becomes -9999 and the roll always fails.
									int r = rnd(1000);
									if (chkAccPow(ac2, 6))
										r = -9999;
									if (skl_val + r > retStsNow(ac2, 10))
										setCon(ac2, skl_att);
								}
							}
						}
					}
				}
				if (tmr > btlSPD(80)) {
					idx = 62;
					tmr = 0;
				}
			}

			if (sts[ac1][33] == 10 || sts[ac1][33] == 11 || sts[ac1][33] == 12 || sts[ac1][33] == 13) {
				if (tmr == 1) {
					setBtlMsg(skl_name[skl_num], 50);
				}
				if (tmr == 5) {
					setBCEff(ac1, 12, 10);
					c = sklPara(skl_num, 6);
					if (c >= 0)
						playSE(c + 15);
				}
				if (tmr == btlSPD(20)) {
					mistakingOne();
					setBtlPorENo();
					for (int n = btl_sn; n < btl_en; n++) {
						if (sts[ac1][33] == 10 || sts[ac1][33] == 11 ? (sts[n][4] != 0) : (sts[n][4] <= 0 && sts[n][3] != 0)) {
							ac2 = n;
							setBCEff(ac2, 11, 20);
						}
					}
					c = sklPara(skl_num, 7);
					if (c >= 0)
						playSE(c + 15);
				}

				if (tmr == btlSPD(40)) {
					for (int n = btl_sn; n < btl_en; n++) {
						if (sts[ac1][33] == 10 || sts[ac1][33] == 11 ? (sts[n][4] != 0) : (sts[n][4] <= 0 && sts[n][3] != 0)) {
							ac2 = n;
							if (skl_val > 0)
								treatChr(ac2, 1, skl_val, 0, 0);

							if (skl_att > 0)
								treatChr(ac2, 4, 0, 0, skl_att);
						}
					}
				}

				if (tmr > btlSPD(80)) {
					idx = 62;
					tmr = 0;
				}
			}

			if (sts[ac1][33] == 50) {

				if (tmr > btlSPD(60)) {
					idx = 62;
					tmr = 0;
				}
			}

			if (sts[ac1][33] == 20) {

				if (tmr == 1) {
					setBtlMsg(skl_name[skl_num], 50);
				}
				if (tmr > btlSPD(60)) {
					idx = 62;
					tmr = 0;
				}
			}

			if (sts[ac1][33] == 22) {

				if (tmr == 1) {
					setBtlMsg(skl_name[skl_num], 50);
					int r = rnd(1000);
					tmp = 0;
					if (ac1 < 4) {
						// A party escape succeeds if r < skl_val, or if r is a multiple of
						// ptyNum() + 1. With 3 members that second test passes for one roll in
						// four. chkAccPow(ac1, 5) always succeeds.
						if (r < skl_val || r % (ptyNum() + 1) == 0)

							tmp = 1;
					} else {
						if (r < skl_val)
							tmp = 1;
					}
					if (chkAccPow(ac1, 5))
						tmp = 1;
				}

				if (tmr < btlSPD(60)) {

					if (tmp == 0) {
						if (ac1 < 4)
							sts[ac1][30] = HUM_ANI[(tmr / 2) % 4] + 6;
						else
							sts[ac1][46] = (tmr % 2) * -5;
					}

					if (tmp == 1) {
						if (ac1 < 4) {
							sts[ac1][30] = HUM_ANI[(tmr / 2) % 4] + 6;
							if (tmr >= btlSPD(40)) {
								for (i = 0; i < 4; i++) {
									sts[i][30] = HUM_ANI[(tmr / 2) % 4] + 6;

									sts[i][44] += (flg[4] + 1) * 8;
								}
							}
						} else {
							if (tmr <= 12)
								sts[ac1][46] = (tmr % 2) * -5;
							else
								sts[ac1][44] = -(tmr - 12) * (tmr - 12);
						}
					}
				}

				if (tmr == btlSPD(60) && tmp == 0) {
					setBtlMsg(BTLMSG[2], 30);
					if (ac1 < 4)
						sts[ac1][30] = 13;
					else
						sts[ac1][46] = 0;
				}

				if (tmr == btlSPD(80)) {
					idx = 62;
					tmr = 0;

					if (tmp == 1) {
						if (ac1 < 4) {
							rec_btlesc++;
							idx = 72;
						} else
							clrSts(ac1);
					}
				}
			}

			if (sts[ac1][33] == 24) {

				if (tmr == 1) {
					setBtlMsg(skl_name[skl_num], 50);
				}

				if (tmr <= btlSPD(20)) {

					sts[ac1][44] = SIN(tmr * 36) * -8 / 1000;
					sts[ac1][45] = 8 - (COS(tmr * 36) * 8 / 1000);
				}
				if (tmr == btlSPD(28)) {
					// The summoned enemy goes into the slot given by chkENSpc(). Kind 24 is chosen
					// only when that returns 0 or more. The enemy drops in from -300, and the
					// offset shrinks to 75% each frame.
					tmp = chkENSpc() + 8;
					setSts(tmp, skl_val, 1);
					sts[tmp][44] = -300;
					sts[tmp][32] = rnd(500);
					loadEmyImg(tmp - 8);
				}

				if ((btlSPD(28) < tmr) && (tmr < btlSPD(60))) {
					sts[tmp][44] = sts[tmp][44] * 75 / 100;
				}
				if (tmr > btlSPD(60)) {
					sts[tmp][44] = 0;
					idx = 62;
					tmr = 0;
				}
			}

			if (sts[ac1][33] == 26) {

				if (tmr == 1) {
					setBtlMsg(skl_name[skl_num], 50);
					setBCEff(ac1, 4, 60);
				}
				if (tmr == 30) {
					setSts(ac1, skl_val, 1);
					loadEmyImg(ac1 - 8);
					sts[ac1][33] = 26;
					setBCEff(ac1, 4, 30);
				}
				if (tmr > 60) {
					idx = 62;
					tmr = 0;
				}
			}

			if (sts[ac1][33] == 30) {

				if (tmr == 1) {
					setBtlMsg(skl_name[skl_num], 40);
				}
				if (tmr == 10)
					setBCEff(ac2, 15, btlSPD(60));
				if (20 <= tmr && tmr <= btlSPD(60) + 10) {
					if (tmr % 5 == 0)
						playSE(15);
				}
				if (tmr == btlSPD(60) + 10)
					setTXT(1010);
				if (tmr > btlSPD(60) + 10) {
					setBtlLKey();
					idx = 62;
					tmr = 0;
				}
			}

			if (sts[ac1][33] == 40) {
				// Kind 40 draws a random skill from row skl_val of SKL_EXTRA, 8 entries per row.
				// If stat 6 cannot pay for it, the action becomes a plain attack.
				skl_num = SKL_EXTRA[skl_val * 8 + rnd(8)];
				if (sts[ac1][6] >= sklPara(skl_num, 5)) {
					skl_kin = sklPara(skl_num, 0);
					sts[ac1][33] = skl_kin;
					skl_val = sklPara(skl_num, 1);
					skl_att = sklPara(skl_num, 2);
					skl_eff = sklPara(skl_num, 3);
					skl_dat = sklPara(skl_num, 4);
					cos_sp = sklPara(skl_num, 5);
				} else {
					sts[ac1][33] = 0;
					skl_num = skl_val = skl_att = skl_eff = cos_sp = 0;
				}
				// tmr goes back to 0, so the newly chosen kind's tmr == 1 steps run on the next
				// frame.
				tmr = 0;

			}

			break;

		case 68:
			offSKey();

			if (tmr == 1) {
				ersComL();
				playSound(11, 1);
				for (i = 0; i < 4; i++) {
					if (sts[i][4] > 0) {
						sts[i][30] = 17;
						stsUD(i, 2, get_exp);
					}
				}
				stsUD(0, 15, get_gld);
				for (i = 0; i < 3; i++) {
					if (get_itm[i] < itm_max)
						getItem(get_itm[i], 1);
				}
			}
			if (tmr > 10 && pen_click == 2)
				key = 65536;
			if (tmr > btlSPD(100) || (tmr > 10 && key == 65536)) {
				idx = 69;
			}

			break;

		case 69:
			offSKey();

			c = 0;
			// The loop runs from slot 3 down to 0, so border ends up on the lowest slot that
			// levels up. sort_n[i] counts how many levels that slot gains at once.
			for (i = 3; i >= 0; i--) {
				sort_n[i] = 0;
				if (sts[i][4] > 0 && sts[i][1] < STS_MAX[1]) {
					if (sts[i][2] >= nextLUExp(i, 1)) {
						border = i;
						do {
							sort_n[i]++;
						} while (sts[i][2] >= nextLUExp(i, sort_n[i] + 1));
					}
				}
				c += sort_n[i];
			}
			idx = 72;
			if (c > 0)
				idx = 70;
			tmr = 0;
			break;

		case 70:
			offSKey();

			if (tmr == 1) {
				playSE(12);
				c = 0;
				for (i = 3; i <= 13; i++) {
					st_pls[i] = 0;
					if (i != 4 && i != 6) {
						// Each stat from 3 to 13, except 4 and 6, gains rnd(chr_para[border +
						// 10][i]) / 1000. Max HP (stat 3) gets 3 more. A gain is cut back so the
						// stat never passes its STS_MAX entry.
						st_pls[i] = rnd(chr_para[border + 10][i]) / 1000;
						if (i == 3)
							st_pls[i] += 3;
						if (sts[border][i] + st_pls[i] > STS_MAX[i])
							st_pls[i] = STS_MAX[i] - sts[border][i];
						c += st_pls[i];
					}
				}
				// If every roll came out 0, the first stat still under its cap gains 1, so a
				// level-up always raises something.
				if (c == 0) {
					for (i = 3; i <= 13; i++) {
						if (i != 4 && i != 6 && sts[border][i] < STS_MAX[i]) {
							st_pls[i] = 1;
							break;
						}
					}
				}
				for (i = 3; i <= 13; i++) {
					if (i != 4 && i != 6)
						stsUD(border, i, st_pls[i]);
				}

				setBtlAlpT(border, "LEVUP", 999, 100);
				sts[border][1]++;
			}

			if (tmr > 10) {
				if (pen_click == 2)
					ker = 65536;

				if (ker == 65536 || (dbg[DEBUG_WINBTL] == 1 && ker == 1)) {
					sort_n[border]--;
					// Each confirm uses up one pending level. Once the slot has none left, or is
					// at the level cap, the next slot with pending levels is shown.
					if (sort_n[border] > 0 && sts[border][1] < STS_MAX[1]) {
						tmr = 0;

					} else {
						do {
							border++;
							if (border == 4) {
								idx = 72;
								// The labelled break leaves both the do loop and the switch. The
								// pen_click countdown after the switch still runs.
								break mainSwitch;
							}
						} while (sort_n[border] <= 0);
						tmr = 0;
					}
				}
			}
			break;

		case 71:
			offSKey();

			if (tmr == 1) {
				rec_btllst++;
				ersComL();
				playSound(13, 1);
				setBtlMsg(BTLMSG[3], 100);
			}
			// After a defeat, the game goes back to state 1, which reloads all data and shows the
			// title.
			if (tmr > 200)
				idx = 1;
			break;

		case 72:
			clrKey();
			clrPen();
			resSKey();
			offSKey();
			for (i = 0; i < 4; i++) {
				if (sts[i][3] > 0) {
					// 4095 << 4 is 65520, which clears condition bits 4 to 15. Members who fell in
					// battle come back with 1 HP. Empty slots (max HP 0) are skipped.
					clrCon(i, 4095 << 4);
					if (sts[i][4] == 0) {
						sts[i][4] = 1;
					}
				}
			}
			setBGEFF(2, 10);
			setNextSnd(getMapAtr(107), 2);
			if (!chkWinBoss())
				goMove();
			break;

		}

		if (pen_click > 0)
			pen_click--;
	}
                                //　スレッドインスタンス                                     //　フレーム(ループ数)格納用                                      //　スクロールバーの位置

  //<数値>

  //音量対応表

  //フェードタイム

  //<フラグ>                                       //　フラグ

  //マップ関連
  //フィールド情報

  //　数値表示色

  //　<文字列>

  //　アルファベット送り

  //　<顔画像>

  //　<口画像>

  //　小さい顔画像のY座標

  //パーティーステータス

  //<マップ情報>                              //　マップ番号を入れる                             //　マップ                          //　マップオブジェクト

  //<アニメーション>
  void setNextSnd(int snd, int typ)
  {
    nextsnd = snd;
    fadetime = typ;
  }

  void setSoundVol(){
    // flg[0] indexes VOLUME_TBL; 0 means muted and stopped. Turning sound back on sets bgm_flg to
    // 2.
    if (flg[0]==0) {
      setVol(0);
      stopSound();
      sound=0;
    }else{
      setVol(VOLUME_TBL[flg[0]]);
      if(sound==0){
        sound=1;
        bgm_flg=2;
      }
    }
  }

  void sndProc(){
    // Countdown: at 1 the next sound starts, at 0 full volume returns, above that the volume is
    // the table value * fadetime / 2. setNextSnd(x, 2) therefore plays on the next tick and
    // restores volume on the one after.
    if(fadetime>0){
      fadetime--;
      if(fadetime==0){
        setVol(VOLUME_TBL[flg[0]]);
      }else if(fadetime==1){
        playSound(nextsnd,0);
      }else{
        setVol(VOLUME_TBL[flg[0]]*fadetime/2);
      }
    }
  }

  // --------------------------------------------------- //
  // 文字・画像関数                                      //
  // --------------------------------------------------- //

  // ------------------------------ //
  // 数値表示                       //
  // ------------------------------ //
  // g_ ---> Canvas g, value_ ---> 表示する値, chr_num_ ---> 桁
  void drawNum(Canvas g, int value_, int chr_num_, int x, int y, int color)
  {
    int value = value_; // このメソッドのみで使う値
    int chr_num = chr_num_;
    int num, xpos;
    // Digits are 6px wide and centered on x. With 4 digits they sit at x+9, x+3, x-3 and x-9.
    xpos = x + (chr_num - 1) * 6 / 2;
    for (int i = 0; i < chr_num; i++)
    {
      num = value % 10;

      drawStrC2S(g, "" + num, xpos, y, TBL_NUM_COL[color]);
      xpos -= 6;
      value /= 10;
      // The check comes after drawing, so 0 still shows one "0". Digits beyond chr_num are
      // dropped: 12345 in 4 digits shows 2345.
      if (value == 0) break; // 上位の0は表示しない
    }
  }

  // ------------------------------ //
  // 数値表示(0パディング)          //
  // ------------------------------ //
  // HPなどを表示するときに用います.
  void drawNum0(Canvas g, int value_, int chr_num_, int x, int y, int color)
  {
    int value = value_;
    int chr_num = chr_num_;
    int num, xpos;
    xpos = x + (chr_num - 1) * 6 / 2;
    //　数値を1桁ずつに分解するループ
    for (int i = 0; i < chr_num; i++)
    {
      num = value % 10;
      //　数値の色は全て同じです
      drawStrC2S(g, "" + num, xpos, y, TBL_NUM_COL[color]);
      xpos -= 6;
      value /= 10;
    }
  }

  // ------------------------------ //
  // 数値表示(跳ねる演出)           //
  // ------------------------------ //
  void jumpNum(Canvas g, int value_, int x, int y, int color_, int setim) {
    int color = color_;
    int chr_num = 1; // 最低でも１文字表示

    //　文字数計算用
    int max_num_tmp = 10;
    int value = value_;
    // Digit count: 0..9 gives 1, 10..99 gives 2.
    do
    {
      if (value >= max_num_tmp) chr_num++;
      max_num_tmp *= 10; // 1桁ごとに10倍
    }
    while(max_num_tmp <= value);

    //　数値を1桁ずつに分解するループ
    int ycomp;
    int tmpnum;

    int xpos = x + (chr_num - 1) * 7 / 2;
    for (int i = 0; i < chr_num; i++)
    {
      //　文字毎に表示開始の時間をずらす
      tmpnum = setim_val_alp - setim + ((i) - (chr_num - 1));
      if (tmpnum >= 0)
      {
        // A hop of 12 ticks: height 0 at t=0, 27 at t=3, peak 36 at t=6, back to 0 at t=12 and
        // clamped after.
        ycomp = 36 - ((6 - tmpnum) * (6 - tmpnum));

        //　補正
        if (ycomp < 0) ycomp = 0;

        //　999なら文字毎に色が変わる
        if (color_ == 999) color = (cntr/2 + i) % 5;

        drawStrC2S(g, "" + value % 10, xpos, y - ycomp, TBL_NUM_COL[color]);
      }
      xpos -= 7;
      value /= 10;
    }
  }

  // ------------------------------ //
  // アルファベット送り             //
  // ------------------------------ //
  // 上と同じ感じです,数字の代わりにアルファベット一文字ずつ表示
  void jumpAlp(Canvas g, int value_, int x, int y, int color_, int setim) {
    int color; // 1文字ずつ切り替わる用
    int chr_num = 1; // 最低でも１文字表示

    //　文字数計算用
    int max_num_tmp = 26;
    int value = value_;
    do
    {
      if (value >= max_num_tmp) chr_num++;
      max_num_tmp *= 26; // アルファベットなら1桁ごとに26倍
    }
    while(max_num_tmp <= value);

    //　1桁ずつに分解するループ
    int ycomp;
    int tmpnum;
    int xpos = x + (chr_num - 1) * 6 / 2;
    for (int i = 0; i < chr_num; i++)
    {
      //　文字毎に表示開始の時間をずらす
      tmpnum = setim_val_alp - setim + ((i) - (chr_num - 1));
      if (tmpnum >= 0)
      {
        ycomp = 36 - ((6 - tmpnum) * (6 - tmpnum));

        //　補正
        if (ycomp < 0) ycomp = 0;

        // このメソッドでの色の変化
        color = color_;
        //　999なら文字毎に色が変わる
        if (color_ == 999) color = (cntr/2 + i) % 5;

        //　文字表示
        drawStrC2S(g, TBL_ALP[value % 26], xpos, y - ycomp, TBL_NUM_COL[color]);
      }

      xpos -= 6;
      value /= 26;
    }
  }

  // ------------------------------ //
  // ボックス描画                   //
  // ------------------------------ //
  void drawBox(Canvas g, int x, int y, int w, int h, int index) {
    // 中身
    drawBoxIn(g, x, y, w, h, index);

    // 枠
    drawFrame(g, x, y, w, h);

    // 色を戻す
    setCol(g, 0xffffff);
  }

  // 中身
  void drawBoxIn(Canvas g, int x, int y , int w, int h, int c) {
    // leny counts 60px columns from the width and lenx rows from the height. With w=130, tiles are
    // 60, 60 and 10 wide; a multiple of 60 leaves a last tile of width 0.
    int leny = w / 60;
    int lenx = h / 60;

    int lx, ly;
    int tw, th;
    int fx, fy;
    int xp, yp;

    if (c==0) {
      setCol(g, 0,32,64);
      setAlp(192);
      fRect(g, x, y, w, h);
    }
    else if(c == 1)
    {
      //　淵に光が入る
      setCol(g, flg[8] * 2, flg[9] * 3, flg[10] * 4);
      fRect(g, x, y + 1, w, 1);
      fRect(g,x + 1, y, 1, h);
      setCol(g, flg[8] * 4, flg[9] * 6, flg[10] * 8);
      fRect(g, x + 2, y + 2, w - 2, h -2);
    }else{
      //　淵に光が入る
      setCol(g, flg[8] * 4, flg[9] * 6, flg[10] * 8 + 31);
      fRect(g, x, y + 1, w, 1);
      fRect(g,x + 1, y, 1, h);
      setCol(g, flg[8] * 8, flg[9] * 12, flg[10] * 16 + 31);
      fRect(g, x + 2, y + 2, w - 2, h -2);

      int r= flg[8] * 8;
      int g1 = flg[9] * 12;
      int b = flg[10] * 16 + 31;

      for(int i = 0; i < 6; i++){
        r += 8;
        if (r > 255) r = 255;

        g1 += 8;
        if (g1 > 255) g1 = 255;

        b += 8;
        if (b > 255) b = 255;

        setCol(g, r, g1, b);
        fRect(g, x + 2, y + h - 6 + i, w - 2, 1);
      }
    }

    if (c==2) setAlp(40);
    if (c==0) setAlp(60);
    if (c==1) setAlp(80);

    for(ly = 0;ly <= lenx; ly++){ //line
      for(lx = 0;lx <= leny;lx++){
        fx = 0;
        fy = 0;
        xp = x + lx * 60;
        yp = y + ly * 60;

        tw = 60;
        if (lx == leny) tw = w % 60;
        th = 60;
        if (ly == lenx) th = h % 60;

        drawImg2A(g, 369, xp, yp, fx, fy, tw, th);
      }
    }
  }

  // 枠
  void drawFrame(Canvas g, int x, int y, int w, int h){
    //　左上の縁
    int r1 = 192;
    int g1 = 208;
    int b1 = 224;

    setCol(g, r1, g1, b1);
    fRect(g,x,   y, 1, h);

    setCol(g, 176, 192, 208);
    fRect(g, x, y, w, 1);

    setCol(g, 160, 176, 192);
    fRect(g,x + w - 1, y + 1,  1, h  - 1);
    setCol(g, 144, 160, 176);
    fRect(g, x, y + h - 1, w , 1);

    // Brighter lines overwrite ever shorter lengths, so the left and top edges lighten toward the
    // corner, clamped at 255.
    for(int i = 9;i >= 1;i--){
      setCol(g, r1, g1, b1);
      fRect(g, x, y, 1, h * i / 10);

      r1 += 8;
      if (r1 > 255) r1 = 255;

      g1 += 8;
      if (g1 > 255) g1 = 255;

      b1 += 8;
      if (b1 > 255) b1 = 255;

      setCol(g, r1, g1, b1);
      fRect(g, x, y, w * i / 10, 1);
    }
  }

  // --------------------------------------------------- //
  // グラフィック関連                                    //
  // --------------------------------------------------- //
  // ------------------------------ //
  // 矢印の描画                     //
  // ------------------------------ //
  //
  // 1:上
  // 2:下
  // 4:左
  // 8:右
  //
  void drawArw(Canvas g, int x, int y, int s, int typ) {
    // typ is a bitmask, so several arrows can be drawn at once; s pushes each arrow outward from
    // x, y.
    if ((typ & 1) != 0) {
      dLine(g,x - 4,y + 2 - s,x + 4,y + 2 - s);
      dLine(g,x - 4,y + 2 - s,x,    y - 2 - s);
      dLine(g,x + 4,y + 2 - s,x,    y - 2 - s);
    }
    if ((typ & 2) != 0) {
      dLine(g,x - 4,y - 2 + s,x + 4,y - 2 + s);
      dLine(g,x - 4,y - 2 + s,x,    y + 2 + s);
      dLine(g,x + 4,y - 2 + s,x,    y + 2 + s);
    }
    if ((typ & 4) != 0) {
      dLine(g,x + 2 - s,y - 4,x + 2 - s,y + 4);
      dLine(g,x + 2 - s,y - 4,x - 3 - s,y    );
      dLine(g,x + 2 - s,y + 4,x - 3 - s,y    );
    }
    if ((typ & 8) != 0) {
      dLine(g,x - 2 + s,y - 4,x - 2 + s,y + 4);
      dLine(g,x - 2 + s,y - 4,x + 3 + s,y    );
      dLine(g,x - 2 + s,y + 4,x + 3 + s,y    );
    }
  }

  void drawCur(Canvas g, int x, int y, int w, int h)
  {
    fRect(g, x - w / 2, y - h / 2, 4, 1);         //　左上横  
    fRect(g, x - w / 2, y - h / 2, 1, 3);         //　左上縦
    fRect(g, (w / 2) + x - 4, y - h / 2, 4, 1);   //　右上横
    fRect(g, (w / 2) + x - 1, y - h / 2, 1, 3);   //　右上縦
    fRect(g, x - w / 2, (h / 2) + y - 1, 4, 1);   //　左下横
    fRect(g, x - w / 2, (h / 2) + y - 3, 1, 3);   //　左下縦
    fRect(g, (w / 2) + x - 4, (h / 2) + y - 1, 4, 1); //　右下横
    fRect(g, (w / 2) + x - 1, (h / 2) + y - 3, 1, 3); //　右下縦
  }

  void drawBelt(Canvas g, int x, int y, int w, int h) {
    setCol(g, 96, 96, 96);
    fRect(g, x, y, w, h);
    setCol(g, 32, 32, 32);
    fRect(g, x + 1, y + 1, w - 2, h - 2);
    setCol(g, 0xffffff);
  }

  // ------------------------------ //
  // スライダー                     //
  // ------------------------------ //
  void drawSlider(Canvas g, int x, int y, int h, int value, int line, int maxline) {
    setCol(g, 160, 160, 192);
    fRect(g, x + 1,y    , 3, 1);
    fRect(g, x    ,y + 1, 1, h - 2);
    setCol(g, 128, 128, 160);
    fRect(g, x + 1, y + h - 1, 3, 1);
    fRect(g, x + 4, y + 1, 1, h - 2);

    //　実際のスライダー本体
    setCol(g, 224, 224, 255);
    // maxline must be nonzero. With h=100, maxline=20, line=5 and value=10, the thumb starts at
    // y+52 and is 21px long.
    fRect(g, x + 2, y + 2 + h * value / maxline, 1,
    h * line / maxline - 4);
  }

  void setSlider(int value, int line){
    // Keeps value inside the window scrltop..scrltop+line-1: with line=5 and scrltop=0, value 7
    // moves scrltop to 3.
    if(value < scrltop)
      scrltop = value;
    if(value >= scrltop + line)
      scrltop = value - (line - 1);
  }

  // ------------------------------ //
  // 顔画像（会話・ステータス）     //
  // ------------------------------ //
  void drawFace(Canvas g, int no, int x, int y, int type){
    if(type==1) y-=15;
    // drawMouth positions itself from these, so it must follow drawFace.
    face_x = x;
    face_y = y;
    // Faces 4..6 share entry 4 and face 9 uses entry 5. The image is anchored by its bottom-right
    // corner at x, y.
    if (4 <= no && no <= 6) no = 4;
    if (no ==9) no = 5;

    drawImg2(g, 377, x - FACEWH[no * 2], y - FACEWH[no * 2 + 1], 
    FACEXY[no*2], FACEXY[no*2 + 1], FACEWH[no*2], FACEWH[no*2 + 1]); //　画像

    if(type==1) drawImg2(g, 377, x - 114, y -1, 286, no*20, 114, 16); //　枠
  }

  void drawMouth(Canvas g, int emo, int i){
    if (4 <= emo && emo <= 6) emo = 4;
    if (emo ==9) return;
    drawImg2(g, 365, face_x - MOUTHXY[emo * 2], face_y - MOUTHXY[emo*2 + 1], 
    i * 14, emo*12, 13, 11);
  }

  // ------------------------------ //
  // 小さい顔画像                   //
  // ------------------------------ //
  // <メンバー色画像>
  void drawFaceI(Canvas g, int type, int x, int y){
    // Types 4 and up share image 336, so FACEI_YOFS needs 5 entries.
    if(type >= 4) type = 4;
    drawImg2(g, type + 332, x, y, 2, FACEI_YOFS[type], 13, 15);
  }

  // ------------------------------ //
  // ミニステータス                 //
  // ------------------------------ //
  void drawMiniSts(Canvas g, int x, int y, int no){
    final int MST_WS = 60;
    final int MST_HS = 50;
    final int MST_HF = 14;
    final int MST_HS2 = 10;
    int cou;

    drawBox(g, x, y, MST_WS, MST_HS, BOX_NORMAL);

    //　State Icon<状態アイコン>

    cou = sts[no][0];
    
    if (cou >= 4) cou = 4;
    cou *= 15;

    drawImg2(g, 370, x + 2, y + 2, 0, cou, 56, MST_HF);

    drawStsWarn(g, no, x + 1, y + MST_HF, 1);

    //　Value Display(数値表示)
    int xx = x + MST_WS / 2;
    int yy = y + MST_HS2 * 3 - 1;

    drawStsBar(g, xx, yy + 3, MST_HS2 * 5, 4, sts[no][4], sts[no][3], 0x2090E0, 0);

    cou = 0;
      if (sts[no][4] == 0) cou = 1;
      // sts[no][4] is the current value and [3] the maximum. Color 1 means 0, color 3 means under
      // 20 and at most 20%, e.g. 15/80 is 18%. The && keeps the division out unless the value is
      // under 20.
      else if((sts[no][4] < 20) && (sts[no][4] * 100 / sts[no][3]<=20)) cou = 3;
        drawNum0(g, sts[no][4], 4, xx, yy, cou);
        yy += MST_HS2 + 3;

        //　2段目のバーと数値
        drawStsBar(g, xx, yy + 3, MST_HS2 * 5, 4, sts[no][6], sts[no][5], 0x30A030, 0);
        drawNum0(g, sts[no][6], 4, xx, yy, 0);
  }

  void openPtySts(){
    for(int i=0; i<4; i++) msef_ti[i] = 0;
      ms_op_tmr = 9;
      flg_pty_cur = 0;
  }

  void setPtyStsEff(int ki, int pno)
  {
    msef_ki[pno] = ki;
    msef_ti[pno] = 28;
  }

  void drawPtySts(Canvas g){
    int x;
    int y;
    int c;
        for(int i= 0; i< 4; i++){
          if(sts[i][3]>0){
            x = i * 60;
            // Slide-in: y is (timer + i - 3) squared, clamped at 0, plus 190. With timer 9, panel
            // 0 sits at 226 and panel 3 at 271, which is off screen and skipped. At timer 0 all
            // panels rest at 190.
            y = (ms_op_tmr + i) - 3;
            if (y < 0) y = 0;
            y = y * y + 190;
            if(y < 240){
              drawMiniSts(g,x,y,i);
              if(msef_ti[i] > 0){
                // Flash over 28 ticks: c rises 1..14, then falls 14..1. Scaled by (c + 1) * 9 this
                // runs 18..135. The timer only runs down while the panel is drawn.
                c = 29 - msef_ti[i];
                if (msef_ti[i] <= 14) c = msef_ti[i];
                c = (c + 1) * 9;
                if (msef_ki[i] == 0)
                  fRectA(g, x,y,60,50, (c/2)<<16 | c <<8 | c, (byte)2 );
                if (msef_ki[i] == 1)
                  fRectA(g, x,y,60,50, (c<<16) | (c/2<<8) |  c, (byte)2 );
                msef_ti[i]--;
              }
            }
          }
        }
        if(ms_op_tmr  > 0) ms_op_tmr--;
          return;
  }

  void drawPtyCur(Canvas g, int pno){
    int x = pno * 60;
    final int MST_WS = 60;
    final int MST_HS = 50;

    int y = 190;
    int w = MST_WS;
    int h = MST_HS;

    if(flg_pty_cur  > 0){
      x = 0;
      w = ptyNum() * 60;
    }

    // The cursor waits until the slide-in has finished. With flg_pty_cur set it spans every party
    // member.
    if(ms_op_tmr == 0){
        fRectA(g, x,y,w,h, 0x404040, BLEND_ADD);
        setCol(g, BLINK[cntr%10]);
        dRect(g, x,y,w-1,MST_HS-1);
    }
  }

  void drawEquipAble(Canvas g, int x, int y, int ino){
    for(int p = 0; p < 4; p++)
    {
      if(sts[p][3]>0 && (itmPara(ino, 3) & (1 << p)) != 0){
        drawFaceI(g,sts[p][0],x - 7,y - 7);
        if (equip[p][itmPara(ino, 0) / 10 - 3] == ino)
          drawImg(g,351,x - 8,y - 8);
        x += 15;
      }
    }
    return;
  }

  void drawLearnAble(Canvas g, int x, int y, int sno){
    for(int p = 0; p < 4; p++){
      if(sts[p][3]>0 && (sklPara(sno,10) & (1 << p)) != 0)
      {
        drawFaceI(g,sts[p][0], x - 7, y - 7);
        x += 15;
      }
    }
    return;
  }

  // i:バーの色 type:背景の色
  void drawStsBar(Canvas g, int x, int y, int w, int h, int cur, int max, int i, int type){
    setCol(g, type);
    fRect(g, x - w / 2 + 1, y - h / 2 + 1, w, h);

    if(max != 0){
      // A nonzero value never shows an empty bar: w=50, cur=1, max=999 gives 0, raised to 1. With
      // max 0 only the background is drawn.
      int bw = w * cur / max;

      if(cur > 0 && bw == 0) bw = 1;

      int r = (i >> 16) & 0xFF;
      int g1 = (i >> 8)  & 0xFF;
      int b = (i & 0xFF);

      setCol(g, r,g1,b);
      fRect(g, x - (w / 2), y - (h / 2), bw, h);

      r += 48;
      if (r > 255) r = 255;

      g1 += 32;  
      if (g1 > 255) g1 = 255;

      b += 64;
      if (b > 255) b = 255;

      setCol(g, r, g1, b);
      fRect(g, x - (w / 2), y - (h / 2) + 1, bw, h - 2);

      r += 48;
      if (r > 255) r = 255;

      g1 += 32;
      if (g1 > 255) g1 = 255;

      b += 64;
      if (b > 255) b = 255;

      setCol(g, r, g1, b);
      fRect(g, x - (w / 2), y - (h / 2) + 1, bw, 1);
    }
  }

  // ------------------------------ //
  // マップ描画                     //
  // ------------------------------ //
  int getChip(int px, int py){
    // Outside the 180x180 map the chip at index 0 is returned. The & 0xff reads the byte as
    // 0..255.
    if (px < 0 || px >= 180 || py < 0 || py >= 180) return map[0] & 0xff;
      return map[py * 180 + px] & 0xff;
  }

  /**
   * No range check here; px and py must be 0..179.
   */
  void setChip(int px, int py, int data){
    map[py * 180 + px] = (byte)data;
  }

  void setWorld(){
    System.gc();
    try{
      // Any read failure is swallowed, so map keeps whatever it held before.
      InputStream in = getResources().getAssets().open("mapW" + map_no + ".sav");
      in.read(map);
      in.close();
    }catch(Exception e){
    }
    System.gc();
    return;
  }

  void setMap(){

    // Map numbers 0 and 1 are world maps read from their own file; 2 and up are interiors taken
    // from map_inst.
    if(map_no <= 1) setWorld();

    if(map_no >= 2){
      // map_inst[0] being 0 is taken to mean mapI.sav is not loaded yet, so the file is read once.
      // Each interior map then occupies 45*45 bytes at offset (map_no-2)*2025.
      if(map_inst[0] == 0) {
        try{
          InputStream in = getResources().getAssets().open("mapI.sav");
          in.read(map_inst);
          in.close();
        }catch(Exception e){
        }
      }

      // 45*45*16 is 32400, exactly 180*180, so the whole map is first filled with the interior's
      // first chip, then its 45x45 block is copied into the top-left corner.
      for(int p=0; p<45*45*16; p++){
        map[p] = map_inst[(map_no-2)*45*45];
      }

      for(int y = 0; y < 45; y++){
        for(int x = 0; x < 45; x++){
          setChip(x, y, map_inst[(map_no-2)*45*45 + (y*45+x)]);
        }
      }
    }

    {
      int x = getMapAtr(107);
        if(nextsnd!=x) setNextSnd(x,2);
    }

    for(int p=0; p<3; p++){
      if(getMapAtr(p+12)>=0) loadImg(p+345,"peoplex"+getMapAtr(p+12));
    }
  }

  // ------------------------------ //
  // マップオブジェクト             //
  // ------------------------------ //
  void setMOb(){
    for(int p=0; p<45*45; p++) mapobj[p] = 0;
    initRndP(map_no);

    for(int p=0; p<3; p++){
      // Packed decimal: 1002050 gives o=1, c=2, n=50. n is a number of random tries, and only
      // tries landing on chip c place an object, so fewer may appear.
      int o = getMapAtr(p+9) / 1000000;
      int c = getMapAtr(p+9) / 1000 % 1000;
      int n = getMapAtr(p+9) % 1000;

      if(o > 0){
        for(; n > 0; n--){
          int x = rndP(45);
          int y = rndP(45);
          if(getChip(x, y) == c){
            mapobj[y*45+x] = (byte)o;
          }
        }
      }
    }
  }

  byte getMOb(int px, int py){
    // Wraps for px and py from -45 upward; anything below -45 still gives a negative index.
    int x = (px + 45) % 45;
    int y = (py + 45) % 45;
    return mapobj[y*45+x];
  }

  // ------------------------------ //
  // マップ属性                     //
  // ------------------------------ //
  int getMapAtr(int a){
    int v = 0;
    // Each map has 18 ints. For a >= 100, entry 17 holds 4-bit fields: a=107 gives bits 28..31.
    if(a>=100)
      v = (MAP_ATR_DATA[map_no*18+17]) >> (((a-100)*4)) & 0xf;
    else
      v = MAP_ATR_DATA[map_no*18+a];

    // On world maps attribute 4 depends on where object 0 stands, in a 6x6 grid of 30-unit cells.
    // Position (95, 70) gives index 3 + 2*6 = 15.
    if(a == 4){
      if(map_no <= 1)
        v = WORLD_EMY_DATA[map_no*36 + (obj_mx[0] / 30) + (obj_my[0]/30)*6];
    }
    return v;
  }

  void setObj(int a)
  {
    int o = 5;

    int p = 0;
    // OBJ_DATA is a list of groups, each ended by -1. Skipping 'a' terminators leaves p at the
    // start of group a.
    for(int l=a; l>0; p++)   // pにその'a'の位置をいれていきます
    {
      if(OBJ_DATA[p] == -1){ //終端が見つかったらカウントが下がる
        l--;
      }
    }

    // Each entry is two ints: x, y, d and t as bytes of the first; k (9 bits) and e (22 bits) in
    // the second. Objects fill slots from 5 upward, so a group can hold at most 35 entries before
    // slot 40.
    for(; OBJ_DATA[p + 0] != -1; p+=2, o++)//FFFFFFFFが出た時点でStop
    {
      int x = (OBJ_DATA[p + 0] >> 24) & 0xff;
      int y = (OBJ_DATA[p + 0] >> 16) & 0xff;
      int d = (OBJ_DATA[p + 0] >>  8) & 0xff;
      int t = (OBJ_DATA[p + 0] >>  0) & 0xff;
      int k = (OBJ_DATA[p + 1] >> 22) & 0x1ff;
      int e = (OBJ_DATA[p + 1] >>  0) & 0x3fffff;

      // p also counts the 'a' terminators skipped, so (p - a) / 2 is the entry's index across all
      // groups.
      int f = (p - a) / 2;

      setObjDat(o, x, y, d, f, t, k, e);
    }

    for(; o<40; o++) clrObj(o);
  }

		    //①デバック設定
		    //マップ
		    //フラグ
		    //オブジェクト配列(40体分)
		//背景表示関係
		void setObjDat(int no,int x,int y,int d,int f,int t,int k,int e){
			// Negative numbers count from the end, so -1 means slot 39.
			if(no<0){
				no+=40;
			}
			obj_mx[no]=x;
			obj_my[no]=y;
			obj_gx[no]=x*16;
			obj_gy[no]=y*16;
			obj_di[no]=d;
			obj_fn[no]=f;
			obj_as[no]=0;
			obj_ty[no]=t;
			obj_ki[no]=k;
			obj_pi[no]=0;
			obj_ev[no]=e;
			obj_ac[no]=0;
			obj_at[no]=0;
			obj_gp[no]=0;
				if( 1<=t && t<=6 ){
					if( obj_di[no]<=3 ){	setHumanPose(no, 0);	}
					else{	setHumanPose(no, 12);	}
				}
				if(t==7||t==8||t==12){			obj_pi[no]=k;	}
				if(t==10){						obj_pi[no]=k;	obj_gp[no]=8;	}
				if(t==13){
					obj_pi[no]=k;
					// Flags for objects start at index 300. A set flag turns picture 284 into 285
					// and removes any other type 13 object.
					if( flg[obj_fn[no]+300]==1 ){
						if(k==284){	obj_pi[no]=285;	}
						else{		clrObj(no);	}
					}
				}
		}
		void clrObj(int no){
			if(no<0){	no+=40;	}
			obj_mx[no]=0;	obj_my[no]=0;	obj_gx[no]=0;	obj_gy[no]=0;
			obj_di[no]=0;	obj_fn[no]=0;	obj_as[no]=0;	obj_ty[no]=0;
			obj_ki[no]=0;	obj_pi[no]=0;	obj_ev[no]=0;	obj_ac[no]=0;
			obj_at[no]=0;	obj_gp[no]=0;
		}
		int getObjNo(int x,int y){
			for(int i=5;i<40;i++){
				if( obj_ty[i]==0 ){	continue;	}
				// An object is found only when it rests exactly on the tile. One still sliding
				// between tiles has pixel coordinates not equal to tile*16. Slots 0-4 are never
				// searched.
				if( obj_mx[i]==x && obj_my[i]==y &&
					obj_gx[i]==obj_mx[i]*16 &&
					obj_gy[i]==obj_my[i]*16 ){	return i;	}
			}
			return -1;
		}
		void switchON(){
			for(int i=5;i<40;i++){
				int a;
				// A switch controls the object in the slot right after it. That object is moved
				// one tile along its direction only once, because its obj_ev is set to 1.
				if( obj_ev[i]==8001 && flg[obj_fn[i]+300]==1 ){
					obj_ev[i]=1;
					println("スイッチON obj_no="+i);
					a=0;
					if( obj_pi[i+1]<=0x00ff ){						a=1;	}
					if( obj_pi[i+1]==0x011b ){						a=2;	}
					if( 0x0114<=obj_pi[i+1] && obj_pi[i+1]<=0x0117 ){	a=3;	}
					// Objects whose picture is outside these ranges are not moved, though the
					// switch itself still turns on.
					if( a>0 ){
						if( obj_ev[i+1]==1 ){	continue;	}
						obj_mx[i+1]+=XP[obj_di[i+1]];
						obj_my[i+1]+=YP[obj_di[i+1]];
						obj_ev[i+1]=1;
					}
				}
			}
		}
		void setConstXYZ(int no){
			for(int i=0,p=0;i<2;i++){
				// OBJ_DATA holds word pairs in two sections, each ended by -1. The first word
				// packs x, y and z in bits 31-24, 23-16 and 15-8, so 0x0A0B0C00 gives 10, 11, 12.
				// The low byte of the second word is the number searched for.
				for( ;OBJ_DATA[p]!=-1;p+=2 ){
					if( (OBJ_DATA[p+1]&0x000000ff)==no ){
						cons_x = (OBJ_DATA[p]>>24)&0x000000ff;
						cons_y = (OBJ_DATA[p]>>16)&0x000000ff;
						cons_z = (OBJ_DATA[p]>> 8)&0x000000ff;
						println("★★★cons_x="+cons_x);
						println("★★★cons_y="+cons_y);
						println("★★★cons_z="+cons_z);
						return;
					}
				}
				println(i+"回目検索 ★★★施設存在せず");
				// Steps past the -1 so the second pass starts on the next section. If neither
				// section matches, cons_x, cons_y and cons_z keep their old values.
				p++;
			}
		}
		void setBGEFF(int ef,int ti)	{
			bg_effect=ef;	bg_efftmr=ti;
			if(ef<=7){	fade_time=ti;	}
		}
		void resetCamera(){
			cam_stop=0;	camera_ofx=0;	camera_ofy=0;
		}
		void stopCamera()	{	cam_stop=1;
			// The player's tile is 16 px, so +8 is its centre and -120 is half of a 240-pixel
			// view. A player at gx 160 gives 48.
			camst_gx=obj_gx[0]+8-120+camera_ofx;
			camst_gy=obj_gy[0]+8-120+camera_ofy;
		}
		void moveCamera(int xp,int yp)	{	camera_ofx+=xp;	camera_ofy+=yp;	}
		void drawSStar(Canvas g,int x,int y){
			// The length l swings 2..7..2. (bcntr/4+x)%10 runs 0..9, values of 5 and up are
			// mirrored to 10-l, then 2 is added.
			int l=(bcntr/4+x)%10;	if(l>=5){	l=10-l;	}	l+=2;
			setAlp(128);
			// COS and SIN are divided by 1000 here. The cross turns 15 degrees a frame, one full
			// turn per 24 frames.
			dLine(g,x+COS((bcntr%24)*15)*l/1000,
						y+SIN((bcntr%24)*15)*l/1000,
						x+COS((bcntr%24)*15+180)*l/1000,
						y+SIN((bcntr%24)*15+180)*l/1000);
			dLine(g,x+COS((bcntr%24)*15+90)*l/1000,
					y+SIN((bcntr%24)*15+90)*l/1000,
					x+COS((bcntr%24)*15+270)*l/1000,
					y+SIN((bcntr%24)*15+270)*l/1000);
			// A second, shorter cross at full alpha is drawn over the faint one.
			l/=2;
			setAlp(255);
			dLine(g,x+COS((bcntr%24)*15)*l/1000,
					y+SIN((bcntr%24)*15)*l/1000,
					x+COS((bcntr%24)*15+180)*l/1000,
					y+SIN((bcntr%24)*15+180)*l/1000);
			dLine(g,x+COS((bcntr%24)*15+90)*l/1000,
					y+SIN((bcntr%24)*15+90)*l/1000,
					x+COS((bcntr%24)*15+270)*l/1000,
					y+SIN((bcntr%24)*15+270)*l/1000);
		}
		//	背景
		void drawBG(Canvas g) {
			int x,y,c,c1,c2,c3,c4,col_b,X,Y;
			bcntr++;
			dun_eff=getMapAtr(103);
			water_ed=getMapAtr(101);
			col_b=getMapAtr( 7);
				if(col_b==1);
				else if(col_b==2||col_b==3){
					for(y=0;y<15;y++){
						setCol(g,y*8,y*8+64,y*4+192);
						fRect(g,-80,y*16,400,16);}
					if(col_b==3) for(y=0;y<5;y++){
						 drawImg(g,372,320-(y*80+bcntr/(y+1))%480,y*16*2);	}
				}else if(col_b==4){
					for( y=0;y<15;y++ ){
						setCol(g,0,y*8,y*8+128);
						fRect(g,-80,y*16,400,16);	}
				}else if(col_b==5){
					for( y=0;y<15;y++ ){
						setCol(g,0,y*4,y*8+64);
						fRect(g,-80,y*16,400,16);	}
				}else if(col_b==6){
					setCol(g,0,0,0);	fRect(g,-80,0,400,240);
					initRndP(0);
					for(c=0; c<60; c++) {
						x=rndP(400)-80;
						y=2+c*4;
						setCol(g,191+(bcntr+y)%3*32,
							191+(bcntr+y)%3*32,
							191+(bcntr+y)%3*32);
						if(c%6==0)	{	drawSStar(g,x,y);	}
						else	{	fRect(g,x,y,1,1);	}
					}
				}else if(col_b!=0){
					setCol(g,col_b);
					fRect(g,-80,0,400,240);
				}
			// Columns -5..20 cover the 400-pixel-wide fill that starts at x=-80. Map type 4 draws
			// only the 16x16 tiles on screen.
			cx_l=-5; cx_r=21;
			cy_t=0;  cy_e=16;
			if(getMapAtr(105)==4){	cx_l=0; cx_r=16; cy_t=0;  cy_e=16;  }
			bg_xTop=obj_gx[0]+8-120+camera_ofx;
			bg_yTop=obj_gy[0]+8-120+camera_ofy;
			if(cam_stop==1){	bg_xTop=camst_gx ;	bg_yTop=camst_gy ;	}
			if(getMapAtr(105)==4){
				if(bg_xTop<0){		bg_xTop=0;	}	if(bg_yTop<0){	bg_yTop=0;	}
				if(bg_xTop>=24*20){	bg_xTop=24*20;	}
				if(bg_yTop>=24*20){	bg_yTop=24*20;	}	}
			if(getMapAtr(105)==1)	{
				if(SCRN_SCALE==320||SCRN_SCALE==640)        {
					if(bg_xTop<64)	{	bg_xTop=64;	}
					if(bg_yTop<0)	{	bg_yTop=0;	}
					if(bg_xTop>=26*16)	{	bg_xTop=26*16;	}
					if(bg_yTop>=30*16)	{	bg_yTop=30*16;	}
					}
				else	{
					if(bg_xTop<80)	{	bg_xTop=80;	}
					if(bg_yTop<0)	{	bg_yTop=0;	}
					if(bg_xTop>=25*16)	{	bg_xTop=25*16;	}
					if(bg_yTop>=30*16)	{	bg_yTop=30*16;	}	}	}
			// bg_xTop 50 gives chip 3 and offset -2.
			ch_xTop = bg_xTop/16;	ch_yTop = bg_yTop/16;
			ofs_x=-(bg_xTop%16);	ofs_y=-(bg_yTop%16);
			for(y=cy_t;y<cy_e;y++){
				for(x=cx_l;x<cx_r;x++){
						// With dun_eff 1, only an ellipse around tile (7,7) is drawn. The x
						// distance is scaled by 8/12, so the shape is wider than tall. Integer
						// division truncates: x=0 gives -56/12 = -4, and 16+0 ≤ 50, so that tile
						// is drawn.
						if( dun_eff==1 && (x-7)*8/12*((x-7)*8/12)+(y-7)*(y-7)>50 ){	continue;	}
						X= x*16 +ofs_x;
						Y= y*16 +ofs_y;
						c = getChip(ch_xTop+x,ch_yTop+y);
						if(c==249){
							if( getChip(ch_xTop+x,  ch_yTop+y-1)==1 ){	drawImg(g,271,X  ,Y-1);	}
							if( getChip(ch_xTop+x,  ch_yTop+y+1)==1 ){	drawImg(g,271,X  ,Y+15);	}
							if( getChip(ch_xTop+x-1,ch_yTop+y  )==1 ){	drawImg(g,272,X-1,Y  );	}
							if( getChip(ch_xTop+x+1,ch_yTop+y  )==1 ){	drawImg(g,272,X+15,Y  );	}	}
            else{
			if(c==16||c==18){	drawImg(g,getChip(ch_xTop+x+1,ch_yTop+y  ),X  ,Y);	}
			if(c==17||c==19){	drawImg(g,getChip(ch_xTop+x-1,ch_yTop+y  ),X  ,Y);	}
			// These chips are drawn over the lowest-numbered of their four neighbours, which fills
			// in their background.
			if((50<=c&&c<64)||c==76||c==69||(240<=c&&c<249)){
				c1 = getChip(ch_xTop+x-1,ch_yTop+y  );
					if(getChip(ch_xTop+x+1,ch_yTop+y  )<c1){	c1 = getChip(ch_xTop+x+1,ch_yTop+y  );	}
					if(getChip(ch_xTop+x,  ch_yTop+y-1)<c1){	c1 = getChip(ch_xTop+x,  ch_yTop+y-1);	}
					if(getChip(ch_xTop+x,  ch_yTop+y+1)<c1){	c1 = getChip(ch_xTop+x,  ch_yTop+y+1);	}
					drawImg(g,c1,X,Y);
						if(c==69&&map_no==56){	c=72;	}
					// Chips 76 and 69 are skipped unless the debug wall setting is on.
					if((c==76||c==69)&&dbg[DEBUG_WALL]==0){	continue;	}	}
			if(c==70) {	Y-=4;	}
				if(72<=c&&c<=75){	setCol(g,32,32,32);
					c1 = getChip(ch_xTop+x  ,ch_yTop+y-1);
					c2 = getChip(ch_xTop+x  ,ch_yTop+y+1);
					if(c1<c2){	drawImg(g,c1,X,Y);	drawImg(g,74,X,Y);	fRect(g,X+1,Y+9,14,6);	}
					else	 {	drawImg(g,c2,X,Y);	drawImg(g,72,X,Y);	fRect(g,X+1,Y+1,14,6);	}	}
else{
			if(187<=c&&c<190) 	{	drawImg(g,getChip(ch_xTop+x-1,ch_yTop+y  ),X  ,Y);	}
			// The water frame changes every 5 frames and cycles through 4 entries of ANI_WATER.
			if(203<=c&&c<206)	{	c = 203 + ANI_WATER[(bcntr/5)%4];	}
				if(206<=c&&c<224)	{	drawImg(g, 203 + ANI_WATER[(bcntr/5)%4], X, Y);	}
			if( 77<=c&&c<110)	{	drawImg(g,getChip(ch_xTop+x  ,ch_yTop+y-1),X,Y);	}
			else if( c==180 ){
				drawImg(g,getChip(ch_xTop+x  ,ch_yTop+y+1),X,Y);
				drawImg2(g,c,X+3,Y,(bcntr/3)%2*9,0,9,16); }
			else if( c==248 ){
				// The clock time is read only once every 10 cntr steps.
				if(cntr%10==0)	{	cal_now = Calendar.getInstance();	now_h=cal_now.get(Calendar.HOUR);
					now_m=cal_now.get(Calendar.MINUTE);now_s=cal_now.get(Calendar.SECOND);	}
				drawImg(g,getChip(ch_xTop+x-1,ch_yTop+y  ) , X  , Y);	drawImg(g,c,X,Y);
				X+=8; Y+=9;	setCol(g,96,96,96);	dLine(g,X,Y,X-COS(now_s*6+90)*5/1000,Y+SIN(now_s*6+90)*5/1000);
				setCol(g,64,64,64);	dLine(g,X,Y,X-COS(now_m*6+90)*4/1000,Y+SIN(now_m*6+90)*4/1000);
				setCol(g,32,32,32);	dLine(g,X,Y,X-COS(now_h*30+90)*3/1000,Y+SIN(now_h*30+90)*3/1000);	}
			else{drawImg(g,c,X,Y);
			if(c==1){
			if( getChip(ch_xTop+x,  ch_yTop+y-1)==10 ){	drawImg(g,267,X  ,Y-1);	}
			if( getChip(ch_xTop+x,  ch_yTop+y+1)==10 ){	drawImg(g,267,X  ,Y+15);	}
			if( getChip(ch_xTop+x-1,ch_yTop+y  )==10 ){	drawImg(g,268,X-1,Y  );	}
			if( getChip(ch_xTop+x+1,ch_yTop+y  )==10 ){	drawImg(g,268,X+15,Y  );	}
			if( getChip(ch_xTop+x,  ch_yTop+y-1)==13 ){	drawImg(g,269,X  ,Y-1);	}
			if( getChip(ch_xTop+x,  ch_yTop+y+1)==13 ){	drawImg(g,269,X  ,Y+15);	}
			if( getChip(ch_xTop+x-1,ch_yTop+y  )==13 ){	drawImg(g,270,X-1,Y  );	}
			if( getChip(ch_xTop+x+1,ch_yTop+y  )==13 ){	drawImg(g,270,X+15,Y  );	}
								}else
					if(c==118&&(ch_xTop+x)%2==1&&(ch_yTop+y)%2==1
							&& (getChip(ch_xTop+x-1,ch_yTop+y-1)==c)
							&& (getChip(ch_xTop+x  ,ch_yTop+y-1)==c)
							&& (getChip(ch_xTop+x-1,ch_yTop+y  )==c)){drawImg(g,c,X-8,Y-12);}
					if( getMOb(ch_xTop+x,ch_yTop+y)>0 )	{
				drawImg(g,getMOb(ch_xTop+x  ,ch_yTop+y)+323-1,X+3,Y+3);	}
					if(water_ed==1&&(203<=c&&c<206))	{
				c1 = getChip(ch_xTop+x  ,ch_yTop+y-1);
				c2 = getChip(ch_xTop+x  ,ch_yTop+y+1);
				c3 = getChip(ch_xTop+x-1,ch_yTop+y  );
				c4 = getChip(ch_xTop+x+1,ch_yTop+y  );
				if(c1<203&&c3<203){	drawImg(g, 263, X  , Y  );	}	if(c1<203&&c4<203){	drawImg(g, 264, X+8, Y  );	}
				if(c2<203&&c3<203){	drawImg(g, 265, X  , Y+8);	}	if(c2<203&&c4<203){	drawImg(g, 266, X+8, Y+8);	}	}
if((201<=c&&c<203)){
	c1 = getChip(ch_xTop+x-1,ch_yTop+y-1);
	c2 = getChip(ch_xTop+x  ,ch_yTop+y-1);
	c3 = getChip(ch_xTop+x-1,ch_yTop+y  );
	// Image 226 is drawn once per 2x2 block of chips 201-202, at the block's bottom-right tile.
	if((201<=c1&&c1<203)&&(201<=c2&&c2<203)&&(201<=c3&&c3<203)){
		drawImg(g, 226, X-8, Y-12);	}	}
			}
}
			}
				}
			}
		}
	// Draws the dungeon foreground, background effects and darkness shading.


	void drawFG(Canvas g) {
		int c;
		int x, y;
		int i;
		int X, Y;
		int col_f;
		cy_e = 18;
		for (y = cy_t; y < cy_e; y++) {
			for (x = cx_l; x < cx_r; x++) {
				// in dungeons only chips inside the lit ellipse are drawn
				if (dun_eff == 1 && (x - 7) * 8 / 12 * ((x - 7) * 8 / 12) + (y - 7) * (y - 7) > 50)
					continue;
				c = getChip(ch_xTop + x, ch_yTop + y);
				X = x * 16 + ofs_x;
				Y = y * 16 + ofs_y;
				if (77 <= c && c < 110) {
					drawImg(g, c, X, Y);
					if (c == 90) {
						drawImg(g, c, X, Y - 16);
					}
				}
				if (227 <= c && c < 240) {
					// Chips 227 to 239 use images 250 to 262, shifted by the (x, y) pair stored
					// for each chip.
					drawImg(g, c - 227 + 250, X + IMG_UPPER_OFS[(c - 227) * 2], Y + IMG_UPPER_OFS[(c - 227) * 2 + 1]);
				}
				if (dbg[DEBUG_WALL] == 1 && c >= 110) {
					setCol(g, 255, 0, 0);
					X++;
					Y++;
					dRect(g, X, Y, 13, 13);
				}
			}
		}

		col_f = getMapAtr(8);
		if (col_f != 0) {
			if (col_f <= 16777215) {
				setCol(g, col_f);
				setAlp(96);
				fRect(g, -80, 0, 400, 240);
			} else {
				setCol(g, 16777215 - col_f);
				setAlp(64);
				fRect(g, -80, 0, 400, 240);
			}
		}
		if (dun_eff == 1) {
			drawDunShade(g);
		}
		if (getMapAtr(105) == 4) {
			setCol(g, 0, 0, 64);
			fRect(g, -80, 0, 80, 240);
			fRect(g, 240, 0, 80, 240);
			for (i = 0; i <= 4; i++) {
				// Edge fade strips: alpha steps from 224 to 44 over 20 pixels on each side.
				setAlp((5 - i) * 224 / 5);
				fRect(g, i * 4, 0, 4, 240);
				fRect(g, 236 - i * 4, 0, 4, 240);
			}
		}

		if (bg_effect == 1) {
			// Alpha climbs from 0 to 255 as the timer counts down, so fade_time must be nonzero.
			// With fade_time 30, a timer of 15 gives alpha 127.
			c = (fade_time - bg_efftmr) * 255 / fade_time;
			setCol(g, 0);
			setAlp(c);
			fRect(g, -80, 0, 400, 240);
			setAlp(255);
		}
		if (bg_effect == 2) {
			c = bg_efftmr * 255 / fade_time;
			setCol(g, 0);
			setAlp(c);
			fRect(g, -80, 0, 400, 240);
			setAlp(255);
		}
		if (bg_effect == 3) {
			c = (fade_time - bg_efftmr) * 255 / fade_time;
			setCol(g, 16777215);
			setAlp(c);
			fRect(g, -80, 0, 400, 240);
			setAlp(255);
		}
		if (bg_effect == 4) {
			c = bg_efftmr * 255 / fade_time;
			setCol(g, 16777215);
			setAlp(c);
			fRect(g, -80, 0, 400, 240);
			setAlp(255);
		}
		if (bg_effect == 5) {
			// Builds a pulse that peaks mid-effect. With fade_time 20, a timer of 20 gives 1 and a
			// timer of 10 gives 10, so alpha = 10*255/11 = 231.
			c = fade_time - bg_efftmr + 1;
			if (bg_efftmr <= fade_time / 2) {
				c = bg_efftmr;
			}
			c = c * 255 / (fade_time / 2 + 1);
			fRectA(g, -80, 0, 400, 240, (c / 2) << 16 | (c / 8) << 8 | c / 4, BLEND_ADD);
		}
		if (bg_effect == 6) {
			c = fade_time - bg_efftmr + 1;
			if (bg_efftmr <= fade_time / 2) {
				c = bg_efftmr;
			}
			c = c * 255 / (fade_time / 2 + 1);
			fRectA(g, -80, 0, 400, 240, (c / 8) << 16 | (c / 4) << 8 | c / 2, BLEND_ADD);
			drawBox(g, 60, 0, 120, 20, BOX_TRANS);
			drawStrC(g, new StringBuilder(String.valueOf(BTLMSG[12])).append("!").toString(), 10);
		}
		if (bg_effect == 7) {
			c = fade_time - bg_efftmr + 1;
			if (bg_efftmr <= fade_time / 2) {
				c = bg_efftmr;
			}
			c = c * 255 / (fade_time / 2 + 1);
			fRectA(g, -80, 0, 400, 240, (c / 8) << 16 | (c / 1) << 8 | c / 4, BLEND_ADD);
		}
		if (bg_effect == 9) {
			setCol(g, 0, 0, 0);
			fRect(g, -80, 0, 400, 240);
		}
		if (bg_effect == 10) {
			if (bg_efftmr > 200) {
				c = (COS(bg_efftmr % 18 * 20) * 95 / 1000 + 160) << 16
						| (COS(bg_efftmr % 12 * 30) * 64 / 1000 + 64) << 8
						| (COS(bg_efftmr % 9 * 40) * 64 / 1000 + 128);
				x = bg_efftmr - 200;
				if (x < 25) {
					x = 25;
				}
				setCol(g, c);
				for (i = 0; i < 4; i++) {
					X = COS(i * 120 + bg_efftmr * 15) * x / 1500 + 120;
					Y = SIN(i * 120 + bg_efftmr * 15) * x / 1500 + 90;
					setAlp(64);
					fOval(g, X, Y, 16);
					setAlp(128);
					fOval(g, X, Y, 13);
					setAlp(192);
					fOval(g, X, Y, 10);
					fOvalA(g, X, Y, 7, c, BLEND_ADD);
				}
			} else {
				c = (COS(bg_efftmr % 18 * 20) * 95 / 1000 + 128) << 16
						| (COS(bg_efftmr % 12 * 30) * 64 / 1000 + 64) << 8
						| (COS(bg_efftmr % 9 * 40) * 64 / 1000 + 96);
				x = 200 - bg_efftmr;
				if (bg_efftmr < 100) {
					x = bg_efftmr;
				}
				x += 20;
				X = 120;
				Y = 90;
				setCol(g, c);
				setAlp(64);
				fOval(g, X, Y, x);
				setAlp(96);
				fOval(g, X, Y, x * 90 / 100);
				setAlp(128);
				fOval(g, X, Y, x * 80 / 100);
				setAlp(160);
				fOval(g, X, Y, x * 70 / 100);
				fOvalA(g, X, Y, x * 60 / 100, c, BLEND_ADD);
			}
			// The flash peaks at tick 200, when the single orb gives way to four orbs.
			if (bg_efftmr == 198 || bg_efftmr == 202) {
				setCol(g, 255, 128, 192);
				setAlp(64);
				fRect(g, -80, 0, 400, 240);
			}
			if (bg_efftmr == 199 || bg_efftmr == 201) {
				setCol(g, 255, 128, 192);
				setAlp(128);
				fRect(g, -80, 0, 400, 240);
			}
			if (bg_efftmr == 200) {
				setCol(g, 255, 128, 192);
				setAlp(192);
				fRect(g, -80, 0, 400, 240);
			}
		}
		// The timer ticks once per drawFG call, and reaching zero ends the effect. Effects
		// therefore last fade_time frames only if this runs every frame.
		if (bg_efftmr > 0) {
			bg_efftmr--;
			if (bg_efftmr == 0) {
				bg_effect = 0;
			}
		}
	}

	void drawDunShade(Canvas g) {
		int x, y;
		int W = SCRN_SCALE / 20;
		int H = SCRN_SCALE / 20;
		if (PF.indexOf("S31HT") >= 0) {
			W = 22;
			H = 22;
		}
		// When W or H is odd, the extra pixel goes to the right or bottom so cells tile without
		// gaps.
		int FW = W % 2;
		int FH = H % 2;
		paint.setStyle(Paint.Style.FILL);
		int X, Y;
		int c;
		setCol(g, 0, 0, 0);
		// Base darkness: dun_light 0 gives alpha 160, dun_light 3 gives 64.
		setAlp(128 / (dun_light + 1) + 32);
		fRect(g, -80, 0, 400, 240);
		for (y = -10; y <= 10; y++) {
			for (x = -17; x <= 17; x++) {
				X = x * W + SCRN_W / 2 + (dispWidth - SCRN_W) / 2;
				Y = y * H + SCRN_H / 2 + (dispHeight - SCRN_H) / 2;
				// Distance measure with y weighted by 2.5. The divisor wobbles between 21 and 29
				// with bcntr, so the lit area flickers.
				c = (x * x + (y * y) * 250 / 100) / (25 + (COS((bcntr / 3) % 24 * 15) * 4 / 1000));
				// Cells up to 8 steps beyond dun_light are partly transparent, giving a soft edge.
				// At dun_light 2, c=2 gives alpha 24, c=10 gives 224, and further cells get 255.
				if (dun_light <= c && c <= dun_light + 8) {
					setAlp((c - dun_light + 1) * 224 / 9);
				} else {
					setAlp(255);
				}
				if (c >= dun_light) {
					g.drawRect(new Rect(X - W / 2, Y - H / 2, X + (W / 2 + FW), Y + (H / 2 + FH)), paint);
				}
			}
		}
	}


    void drawOB(Canvas g) {
        int i, j, n, X, Y;
        for (i = 0; i < 40; i++) {
            sort_n[i] = i;
            sort_y[i] = obj_gy[i];
            // Types 8 and 9 sort behind everything, type 10 in front of everything, and types 7
            // and 11 just after anything on the same row.
            if (obj_ty[i] == 8)
                sort_y[i] -= 1000;
            if (obj_ty[i] == 9)
                sort_y[i] -= 1000;
            if (obj_ty[i] == 10)
                sort_y[i] += 1000;
            if (obj_ty[i] == 7 || obj_ty[i] == 11)
                sort_y[i]++;
        }
        // sort objects by drawing depth
        for (i = 0; i < 39; i++)
            for (j = 39; j > i; j--)
                if (sort_y[j - 1] >= sort_y[j]) {
                    n = sort_n[j - 1];
                    sort_n[j - 1] = sort_n[j];
                    sort_n[j] = n;
                    n = sort_y[j - 1];
                    sort_y[j - 1] = sort_y[j];
                    sort_y[j] = n;
                    
                }
        for (n = 0; n < 40; n++) {
            i = sort_n[n];
            X = obj_gx[i] + 8 - bg_xTop;
            Y = obj_gy[i] + 8 - bg_yTop;
            if (dun_eff == 1)
                if ((X - 120) * 8 / 12 * ((X - 120) * 8 / 12) + (Y - 120) * (Y - 120) > 120 * 120)
                    continue;
            if (obj_pi[i] == 999)
                continue;
            if (obj_ty[i] != 10)
                if (X < -128 || 368 < X || Y < -16 || 272 < Y)
                    continue;
            // Type 10 rectangles extend right and down from X-8,Y-8 by up to 15 tiles, so they get
            // a wider cull box.
            if (obj_ty[i] == 10)
                if (X < -224 || 328 < X || Y < -160 || 248 < Y)
                    continue;
            switch (obj_ty[i]) {
            case 1:
            case 2:
                // While vehicle_on is set, followers (type 2) draw nothing, and the leader draws
                // only when vehicle_on is 2. Otherwise the break skips the walking sprite.
                if (vehicle_on >= 1) {
                    if (obj_ty[i] == 1 && vehicle_on == 2) {
                        int H = 40;
                        if (idx == 13)
                            H = tmr * tmr / 10;
                        if (idx == 14)
                            H = (20 - tmr) * (20 - tmr) / 10;
                        if (idx == 44)
                            H = (30 - tmr) * 40 / 30;
                        fOval2A(g, X, Y, 8, 8 << 20, BLEND_HALF);
                        // Altitude H is 40 by default. In idx 13 it climbs as tmr*tmr/10 (tmr 20
                        // gives 40), in idx 14 it falls as (20-tmr)^2/10, and in idx 44 it falls
                        // linearly (tmr 15 gives 20).
                        drawImg2(g, 349, X - 14, Y - 30 - H + COS(bcntr % 24 * 15) / 400, bcntr / 12 % 2 * 32, obj_di[i] * 30, 32, 30);
                        // The camera shifts by half the altitude, e.g. H 40 gives -20.
                        camera_ofy = -H / 2;
                        if (idx != 10)
                            vehicle_eff /= 2;
                        for (j = 0; j < vehicle_eff; j++) {
                            setAlp(vehicle_eff * 40 / (j + 1));
                            drawImg2A(g, 349, X - 14 - (j + 1) * XP[obj_di[i]] * 12, Y - 30 - H + COS(bcntr % 24 * 15) / 400 - (j + 1) * YP[obj_di[i]] * 12, bcntr / 12 % 2 * 32, obj_di[i] * 30, 32, 30);
                        }
                    }
                    break;
                }
                // fall through: draw the walking sprite
            case 3:
            case 4:
            case 5:
            case 6:
                j = obj_pi[i];
                if (j < 12) {
                    if (dun_eff == 0)
                        drawShade(g, X, Y + 4 - 2, 6);
                    int W = 18;
                    int H = 28;
                    // Only rows above 44 are checked. The sprite is redrawn at half alpha 12 px
                    // lower, with its frame rows read in reverse order (48 - row*16).
                    if ((obj_ty[i] == 1 || obj_ty[i] == 2) && getMapAtr(104) == 1 && obj_my[i] < 44) {
                        int c = getChip(obj_mx[i], obj_my[i] + 1);
                        if (203 <= c && c < 224) {
                            setAlp(128);
                            drawImg2A(g, 352, X - 9, Y + 12, obj_ki[i] * 54 + j % 3 * 18, 48 - j / 3 * 16, 18, 16);
                            if (206 <= c && c < 224) {
                                int x = obj_mx[i] * 16 - bg_xTop, y = (obj_my[i] + 1) * 16 - bg_yTop;
                                drawImg(g, c, x, y);
                            }
                            // While between cells, the tiles the lower copy spills onto are
                            // repainted. For direction 1 or 2 these are the two cells below the
                            // previous column, skipping chips 203 and up.
                            if (obj_gx[i] != obj_mx[i] * 16 || obj_gy[i] != obj_my[i] * 16) {
                                if (obj_di[i] == 0) {
                                    int x = obj_mx[i] * 16 - bg_xTop, y = obj_my[i] * 16 - bg_yTop;
                                    drawImg(g, getChip(obj_mx[i], obj_my[i]), x, y);
                                }
                                if (obj_di[i] == 1 || obj_di[i] == 2) {
                                    for (int k = 1; k <= 2; k++) {
                                        int c1 = getChip(obj_mx[i] - XP[obj_di[i]], obj_my[i] + k);
                                        if (c1 < 203) {
                                            int x = (obj_mx[i] - XP[obj_di[i]]) * 16 - bg_xTop;
                                            int y = (obj_my[i] + k) * 16 - bg_yTop;
                                            drawImg(g, c1, x, y);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    // Frames 0..11 are a 3x4 grid of 18x28 cells. For example, frame 7 is at
                    // (18,56).
                    drawImg2(g, obj_ki[i] + 332, X - 9, Y + 4 - H, W * (j % 3), H * (j / 3), W, H);
                }
                if (j == 12) {
                    int W = 32;
                    int H = 16;
                    drawImg2(g, obj_ki[i] + 332, X - 16, Y + 4 - H, 0, 112, W, H);
                }
                break;
            case 7:
                int W = 13;
                int H = 13;
                if (obj_ki[i] == 1) {
                    setCol(g, 0, 0, 0);

                    setAlp(128);

                    fOval2(g, X, Y, 3);
                    Y = Y - 12 + COS((bcntr % 8 + i) * 45) * 2 / 1000;
                }
                if (obj_ki[i] != 2) {
                    // The two-frame animation switches every 8 ticks of obj_as.
                    drawImg2(g, 348, X - 6, Y - 6, obj_ki[i] * 26 + obj_as[i] / 8 % 2 * W, H * obj_di[i], W, H);
                } else {
                    setAlp(192);
                    drawImg2A(g, 348, X - 6, Y - 6, obj_ki[i] * 26 + obj_as[i] / 8 % 2 * W, H * obj_di[i], W, H);
                }
                break;
            case 8:
                if (273 <= obj_pi[i] && obj_pi[i] < 278) {
                    W = 28;
                    H = 20;
                    // Frames 273..277 are 28x20 cells stacked at a 21 px pitch. For example, 275
                    // starts at y 42.
                    drawImg2(g, 273, X - 14, Y - 10, 0, (obj_pi[i] - 273) * 21, W, H);
                } else {
                    // The native size is scaled by 240/SCRN_SCALE, which is 1 at the default 240.
                    W = resImages[obj_pi[i]].getWidth() * 240 / SCRN_SCALE;
                    H = resImages[obj_pi[i]].getHeight() * 240 / SCRN_SCALE;
                    drawImg(g, obj_pi[i], X - W / 2, Y - H / 2);
                }
                break;
            case 9:
                int c = 16;
                setCol(g, 0x4040);
                setAlp(96);
                fOval(g, X, Y, c);
                for (j = 0; j < 5; j++) {
                    setCol(g, COS((bcntr + j) % 20 * 18) * 96 / 1000 + 159, COS((bcntr + j) % 24 * 15) * 96 / 1000 + 159, COS((bcntr + j) % 12 * 30) * 96 / 1000 + 159);
                    dLine(g, X + COS(j * 72 + bcntr * 3) * c / 1000, Y + SIN(j * 72 + bcntr * 3) * c / 1000, X + COS(j * 72 + bcntr * 3 + 144) * c / 1000, Y + SIN(j * 72 + bcntr * 3 + 144) * c / 1000);
                }
                dOval(g, X, Y, 8);
                setCol(g, 16 * 5, 16 * 6, 16 * 7);
                dOval(g, X, Y + 1, c);
                setCol(g, 13 * 16, 14 * 16, 15 * 16);
                dOval(g, X, Y, c);
                break;
            case 10:
                // obj_di packs the width in tiles in bits 4-7 and the height in bits 0-3. For
                // example, 0x35 gives a 48x80 px rectangle.
                W = obj_di[i] >> 4 & 15;
                H = obj_di[i] & 15;
                if (obj_gp[i] > 0) {
                    setCol(g, 0, 0, 32);
                    // obj_gp 1..10 maps to alpha, e.g. 5 gives 127. Alpha is restored to 255
                    // afterwards.
                    c = obj_gp[i] * 255 / 10;
                    setAlp(c);
                    fRect(g, X - 8, Y - 8, W * 16, H * 16);

                    setAlp(255);
                }
                break;
            case 11:
                for (j = 0; j <= 4; j++) {
                    setCol(g, 32 + j * 32, 112 + j * 32, 255);
                    dOval2(g, X, Y, (tmr / 2 + j) % 8 + 2);
                }
                for (j = 0; j <= 2; j++)
                    fOvalA(g, X, Y - 14, 4 + j * 3 + COS(tmr % 36 * 10) * 3 / 1200, 0x3060FF, BLEND_ADD);
                break;
            case 12:
                W = resImages[obj_pi[i]].getWidth() * 240 / SCRN_SCALE;
                H = resImages[obj_pi[i]].getHeight() * 240 / SCRN_SCALE;
                if (276 <= obj_pi[i] && obj_pi[i] <= 279) {
                    W = 16;
                    H = 32;
                }
                if (obj_ac[i] == 6) {
                    // The sprite rises out of the ground as obj_at falls toward 0. The chip below
                    // is redrawn to hide the lower part.
                    drawImg(g, obj_pi[i], X - W / 2, Y + 8 - H + (16 - obj_at[i]));
                    drawImg(g, getChip(obj_mx[i], obj_my[i] + 1), X - 8, Y + 8);
                } else {
                    if (obj_pi[i] == 281) {
                        W = 22;
                        H = 22;
                        drawImg2(g, obj_pi[i], X - 11, Y + 8 - H, W * (bcntr / 3 % 4), 0, W, H);
                    } else {
                        if (obj_pi[i] == 291) {
                            W = 8;
                            H = 8;
                            drawImg2(g, obj_pi[i], X - 4, Y - 16, W * (flg[300 + obj_fn[i]]), 0, W, H);
                        } else {
                            if (obj_pi[i] == 280) {
                                setCol(g, 96 + COS(cntr % 20 * 18) * 64 / 1000, 64 + COS(cntr % 30 * 12) * 64 / 1000, 64 + COS(cntr % 15 * 24) * 64 / 1000);
                                fRect(g, X - W / 2, Y + 8 - H, W, H);
                            }
                            if (obj_pi[i] == 282)
                                Y = Y - 1 + COS(bcntr % 36 * 10) * 1 / 600;
                            drawImgLR(g, obj_pi[i], X - W / 2, Y + 8 - H, W, H, obj_di[i] / 2);
                            if (obj_pi[i] == 287) {
                                c = COS(bcntr % 72 * 5) * 32 / 1000 + 48;
                                fOvalA(g, X, Y - 10, 16, (c << 16) | ((c / 2) << 8) | (c / 4), BLEND_ADD);
                            }
                            if (obj_ac[i] == 4) {
                                // A sound plays at every multiple of 10, with a different effect
                                // at exactly 10.
                                if (obj_at[i] % 10 == 0) {
                                    if (obj_at[i] == 10)
                                        playSE(16);
                                    else
                                        playSE(24);
                                }
                                if (obj_at[i] <= 10) {
                                    Y -= H / 2;
                                    // Rings grow as obj_at falls, and the colour dims from
                                    // (240,120,0) at 10.
                                    int P = (11 - obj_at[i]) * (W + H) / 50;
                                    c = (obj_at[i] * 24 << 16) | (obj_at[i] * 12 << 8) | 0;
                                    for (j = 1; j <= 3; j++)
                                        fOvalA(g, X, Y, P * j, c, BLEND_ADD);
                                    fOval2A(g, X, Y, P * 4, c, BLEND_ADD);
                                } else {
                                    // Above 10, random sparks fall within the sprite bounds.
                                    X = X - W / 2 + rnd(W + 1);
                                    Y = Y - H + rnd(H + 1);
                                    int P = rnd(W + H) / 30 + 2;
                                    c = (255 << 16) | (112 << 8) | 32;
                                    for (j = 1; j <= 3; j++)
                                        fOvalA(g, X, Y, P * j, c, BLEND_ADD);
                                }
                                // The countdown advances only when the object is drawn. A culled
                                // object keeps its obj_at until it is back on screen.
                                obj_at[i]--;
                                if (obj_at[i] <= 0)
                                    obj_ac[i] = 0;
                            }
                        }
                    }
                }
                break;
            case 13:
                if (obj_pi[i] == 511) {
                    W = COS((bcntr % 24 + i) * 15) * 2 / 1000 + 4;
                    H = COS((bcntr % 24 + i) * 15) * 3 / 1000 + 5;
                    setCol(g, 32, 96, 255);
                    fRect(g, X - W, Y, W * 2 + 1, 1);
                    fRect(g, X, Y - H, 1, H * 2 + 1);
                    W = W * 8 / 10;
                    H = H * 8 / 10;
                    setCol(g, 64, 128, 255);
                    dLine(g, X - W, Y - H, X + W, Y + H);
                    dLine(g, X - W, Y + H, X + W, Y - H);
                    W = W * 8 / 10;
                    H = H * 8 / 10;
                    setCol(g, 96, 160, 255);
                    fRect(g, X - W, Y, W * 2 + 1, 1);
                    fRect(g, X, Y - H, 1, H * 2 + 1);
                    setCol(g, 192, 224, 255);
                    fRect(g, X, Y, 1, 1);
                } else {
                    W = resImages[obj_pi[i]].getWidth() * 240 / SCRN_SCALE;
                    H = resImages[obj_pi[i]].getHeight() * 240 / SCRN_SCALE;
                    drawImg(g, obj_pi[i], X - W / 2, Y + 8 - H);
                }
                if (stps_tbox > 0 && flg[300 + obj_fn[i]] == 0) {
                    c = (bcntr + i) % 16;
                    // c = (bcntr+i)%16 is mapped to 3*(c-8)^2+48, ranging 48..240. The glow radius
                    // 24 - c/16 therefore pulses between 9 and 21.
                    c = 3 * (c - 8) * (c - 8) + 48;
                    fOvalA(g, X, Y - 8, 24 - c / 16, (c << 16) | (c << 8) | c, BLEND_ADD);
                }
                break;
            }
            if (obj_ac[i] == 1)
                drawImg(g, itmPara(obj_ev[i] - 2000, 15) + 292, X - 5, Y - 40 + obj_at[i]);
            if (obj_ac[i] == 2)
                drawImg(g, 1 - obj_at[i] / 2 % 2 + 292, X - 5, Y - 40 + obj_at[i]);
            if (obj_ac[i] == 3) {
                drawImg2(g, 350, X - 8, Y - 36, 0, (obj_at[i] + 1) / 2 % 2 * 12, 16, 11);
                // As with obj_ac 4, this timer only ticks while the object passes the culling
                // checks.
                obj_at[i]--;
                if (obj_at[i] <= 0)
                    obj_ac[i] = 0;
            }

        }
    }
    void initPty() {
        resetCurPos();
        
        for (int i = 20; i < 1700; i++)
            flg[i] = 0;
        for (int i = 1; i < 11; i++) {
            // Option defaults fill flg[1..10]. flg[0] and flg[11..19] keep their values.
            flg[i] = OPTINI[i];
        }
        // These must follow the OPTINI copy, or the copy would overwrite them.
        flg[3] = (byte) tmp;
        flg[4] = (byte) tmp;
        for (int i = 0; i < 201; i++)
            itm[i] = 0;
        for (int i = 0; i < 13; i++)
            clrSts(i);
        for (int i = 0; i < 4; i++) {
            sts[i][0] = i;

        }
        gametime = 0;
        is_clear = 0;
        vehicle_on = 0;
        steps = 0;
        dun_light = 0;
        gold = 0;
        stps_li_enc = 0;
        stps_no_enc = 0;
        stps_tbox = 0;
        rec_btlnum = 0;
        rec_btlesc = 0;
        rec_btllst = 0;
        rec_btlemy = 0;
        rec_tbox = 0;
        rec_steps = 0;
        // Slot 0 is the leader (type 1). Slots 1..3 are followers (type 2).
        for (int i = 0; i < 4; i++) {
            if (i == 0)
                obj_ty[i] = 1;
            else
                obj_ty[i] = 2;
            obj_ki[i] = 0;
        }
        // This runs last because it fills in stats and items that were just cleared.
        joinPty(0, 0);
    }

    void joinPty(int cno, int who) {
        setSts(cno, who + 0, 1);
        obj_ki[cno] = sts[cno][26];
        int i;
        for (i = 0; i < 5; i++) {
            // sts[cno][19..23] hold the levels for skill slots 0..4. Zero means not learned.
            if (sts[cno][i + 19] > 0) {
                learnSkl(cno, i, sts[cno][i + 19]);
            }
        }
        stsUD(0, 15, sts[cno][15]);
        for (i = 0; i < 3; i++) {
            // Only equipment ids below itm_max are added to the inventory.
            if (equip[cno][i] < itm_max) {
                getItem(equip[cno][i], 0);
            }
        }
    }
    void selPtyChr() {
        int c;
        if (flg_pty_cur > 0) {
            // Any type-2 tap in the bottom strip (y 190..240) confirms.
            if (0 < pen_x && pen_x < 240 && 190 < pen_y && pen_y < 240 && pen_click == 2)
                kes = 0x10000;
        } else {
            if (idx == 23 || idx == 24) {
                // The two top-left tabs, each 50 px wide, step to the previous or next member.
                if (0 < pen_x && pen_x < 50 && 0 < pen_y && pen_y < 24 && pen_click == 1)
                    kes = 0x2000;
                if (50 < pen_x && pen_x < 100 && 0 < pen_y && pen_y < 24 && pen_click == 1)
                    kes = 0x4000;
            }
            c = selchr;
            // skip members whose sts[][3] is not positive
            if (kes == 0x2000) {
                // Selection wraps over 0..3. At least one member must have sts[][3] > 0, or the
                // loop never ends.
                do {
                    selchr--;
                    if (selchr < 0) {
                        selchr = 3;
                    }
                } while (sts[selchr][3] <= 0);
            }
            if (kes == 0x4000) {
                do {
                    selchr++;
                    if (selchr > 3) {
                        selchr = 0;
                    }
                } while (sts[selchr][3] <= 0);
            }
            if (selchr != c) {
                playSE(15);
                tmr = 0;
            }
            if (idx == 26 || idx == 31) {
                if (0 < pen_x && pen_x < 240 && 190 < pen_y && pen_y < 240 && pen_click == 2) {
                    // The bottom strip has four 60 px slots, e.g. pen_x 130 gives member 2.
                    // Tapping the current member confirms, and tapping another live member selects
                    // it.
                    c = pen_x / 60;
                    if (c == selchr && pen_click == 2)
                        kes = 0x10000;
                    if (0 <= c && c <= 3 && c != selchr && sts[c][3] > 0) {
                        playSE(15);
                        selchr = c;
                        tmr = 0;
                    }
                }
            }
        }
    }
	/* Languages : Menu, Escape, Wrdmap */

	void actPTY(){
		int i=0;
		if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){
			if(kes==131072){
				playSE(15);clrComR();setComL(Cesc);
				if(flg[6]==1) resetCurPos();
				idB=idx;idx=20;tmr=0;
				if(flg[7]==1) tmr=4;
				return;
			}
			if(kes==262144 && map_ok>0){
				playSE(15);ersComR();ersComL();
				if(map_no<2) loadImg(377,"worldmap"+map_no);
				idx=17;tmr=0;
				return;
			}
		}
		if(vehicle_on!=2){
			int c;
			if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){
				if(key==8192){obj_di[i]=1;if(canMov(i,obj_di[i])==0){obj_mx[i]--;steps++;rec_steps++;}}
				if(key==16384){obj_di[i]=2;if(canMov(i,obj_di[i])==0){obj_mx[i]++;steps++;rec_steps++;}}
				if(key==4096){obj_di[i]=3;if(canMov(i,obj_di[i])==0){obj_my[i]--;steps++;rec_steps++;}}
				if(key==32768){obj_di[i]=0;if(canMov(i,obj_di[i])==0){obj_my[i]++;steps++;rec_steps++;}}
				if(rec_steps>99999) rec_steps=99999;
				vehicle_spd=3;
				if(flg[3]==1 && key_rep>=3) vehicle_spd=2;
				if(kes==65536){
					if(canGETONF()){
						if(map_no==0 && itm[21]>0){idx=13;tmr=0;return;}
						if(map_no==1 && itm[25]>0){
							int ev=0;
							obj_num=getObjNo(obj_mx[i]+XP[obj_di[i]],obj_my[i]+YP[obj_di[i]]);
							if(obj_num!=-1) ev=obj_ev[obj_num];
							if(ev==0){idx=13;tmr=0;return;}
						}
					}
					/*---- Search events along direction ----*/
					int x=obj_mx[i]+XP[obj_di[i]];
					int y=obj_my[i]+YP[obj_di[i]];
					c=getChip(x,y);
					// Chips 147..149 let the search reach one tile further.
					if(147<=c && c<150){x+=XP[obj_di[i]];y+=YP[obj_di[i]];}
					obj_num=getObjNo(x,y);
					c=-1;
					if(obj_num!=-1) c=obj_ev[obj_num];
					/* the event number's range selects the kind of event */
					if(1000<=c && c<2000){
						playSE(15);
						// 3-d turns the other object to face the leader.
						if(obj_ty[obj_num]!=12) obj_di[obj_num]=3-obj_di[i];
						setTXT(c-1000);
					} else if(3000<=c && c<4000){
						playSE(15);
						obj_di[obj_num]=3-obj_di[i];
						tmp=c-3000;
						shoptyp=0;
						// shoptyp is the last slot of this shop's 8 entries holding a value
						// >=1000.
						for(int t=0;t<8;t++){
							if(SHOP_ITM[tmp*8+t]>=1000) shoptyp=t;
						}
						setTXT(13);
						if(shoptyp==0) setQA(4,3);
					} else if(4000<=c && c<5000){
						playSE(15);
						obj_di[obj_num]=3-obj_di[i];
						tmp=c-4000;
						if(tmp>0) setTXT(10);
						else setTXT(11);
						setYN(0);
					} else if(5000<=c && c<6000){
						tmp=c-5000;
						if(tmp==0 || (tmp>0 && itm[tmp]>0)){
							setTXT(1009);
							setYN(0);
						}
					} else if(6000<=c && c<7000){
						tmp=c-6000;
						if(tmp==0 || (tmp>0 && itm[tmp]>0)){
							playSE(28);
							clrObj(obj_num);
						} else {
							/*---- No item to use ----*/
							playSE(15);
							setTXT(40);
						}
					} else if(7000<=c && c<8000){
						playSE(15);
						tmp=c-7000;
						loadImg(377,"hint"+numCut0(tmp,2));
						ersComR();ersComL();
						idx=18;tmr=0;
					} else if(c==8000){
						if(obj_pi[obj_num]==286){
							playSE(15);
							obj_pi[obj_num]=287;
							dun_light++;
						}
					} else if(c==8001){
						setTXT(42);
						setYN(0);
					} else if(2000<=c && c<3000){
						tmp=c-2000;
						// flg[obj_fn+300] records an opened box so it only gives once.
						if(flg[obj_fn[obj_num]+300]==0){
							playSE(15);
							if(getItem(tmp,1)){
								/*---- Take item. ----*/
								rec_tbox++;
								flg[obj_fn[obj_num]+300]=1;
								setObjAC(obj_num,1,24);
								if(obj_pi[obj_num]==284) obj_pi[obj_num]=285;
								setTXT(1002);
							} else {
								setTXT(1003);
							}
						}
					} else if(9000<=c && c<10000){
						playSE(15);
						if(obj_ty[obj_num]!=12) obj_di[obj_num]=3-obj_di[i];
						tmp=c-9000;
						if(flg[tmp+1600]==0){
							flg[tmp+1600]=1;
							setTXT(1020);
						} else {
							setTXT(1021);
						}
					} else if(10000<=c && c<20000){
						tmp=c-10000;
						if(flg[obj_fn[obj_num]+300]==0){
							playSE(15);
							rec_tbox++;
							flg[obj_fn[obj_num]+300]=1;
							setObjAC(obj_num,2,24);
							if(obj_pi[obj_num]==284) obj_pi[obj_num]=285;
							setTXT(1001);
							stsUD(0,15,tmp);
						}
					}
				}
			}
			walkPty(0);
			int n=0;
			int j;
			for(j=1;j<5;j++){
				if(obj_gx[j]==obj_mx[j]*16 && obj_gy[j]==obj_my[j]*16){
					n++;
				}
			}
			// Runs once per step: the leader arrived this frame and all four followers are
			// settled.
			if(obj_gp[i]==2 && n==4){
				tmp=getChip(obj_mx[i],obj_my[i]);
				if(tmp==76){c=getMapAtr(16);
					if(c>=0) {initScript(c);return;}
				}
				if( 69<=tmp && tmp<=75 ){idx=11;tmr=0;return;}
				// Stepping onto the outer tiles of maps 2 and up leaves the map.
				if(map_no>=2 && (obj_mx[i]<=0 || 44<=obj_mx[i] || obj_my[i]<=0 || 44<=obj_my[i])){
					tmp=cons_z;
					idx=11;tmr=0;return;
				}
				// Every other step; sts[j][4] never drops below 1, and the cure chance grows as
				// steps/120.
				if(steps%2==0) for(j=0;j<4;j++) if(chkCon(j,1)){
					setBGEFF(5,3);
					if(sts[j][4]>1) sts[j][4]--;
					if(rnd(120)<steps){
						clrCon(j,1);
					}
				}
				accPowMov();
				int k;
				// Finds the first object 5..39 on the leader's tile; k==40 means none.
				for(k=5;k<40;k++) if( obj_mx[k]==obj_mx[i] && obj_my[k]==obj_my[i] && obj_ty[k]!=0 ) break;
				if(k<40){
					if( obj_ty[k]==8 ){
						obj_num=k;tmp=1000;idx=11;tmr=0;return;
					} else if( obj_ty[k]==9 ){
						playSE(22);
						obj_num=k;tmp=1002;idx=11;tmr=0;return;
					} else if( obj_ty[k]==11 ){
						initScript(99);return;
					}
				}
				walkedProc();
				return;
			}
			return;
		}
		// This mode wraps the 180x180 grid at 0 and 179 and regroups the party.
		if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){
			if(key==8192){
				obj_di[i]=1;
				obj_mx[i]-=1;
				rec_steps++;
				if(obj_mx[i]<0){obj_mx[i]=179;putPtyTog();}
			}
			if(key==16384){
				obj_di[i]=2;
				obj_mx[i]+=1;
				rec_steps++;
				if(obj_mx[i]>179){obj_mx[i]=0;putPtyTog();}
			}
			if(key==4096){
				obj_di[i]=3;
				obj_my[i]-=1;
				rec_steps++;
				if(obj_my[i]<0){obj_my[i]=179;putPtyTog();}
			}
			if(key==32768){
				obj_di[i]=0;
				obj_my[i]+=1;
				rec_steps++;
				if(obj_my[i]>179){obj_my[i]=0;putPtyTog();}
			}
			if(rec_steps>99999) rec_steps=99999;
			vehicle_spd=3;
			if(key_rep>=7) vehicle_spd=2;
			if(key_rep>=11) vehicle_spd=1;
			// vehicle_eff climbs to 4 while a direction is held and halves on release: 4, 2, 1, 0.
			if(key==8192 || key==16384 || key==4096 || key==32768){
				if(vehicle_eff<4) vehicle_eff++;
			} else {
				if(vehicle_eff>0) vehicle_eff=vehicle_eff/2;
			}
		}
		if(kes==65536){
			if(canGETONF()){idx=14;tmr=0;} else {
				setTXT(6);
			}
		}
		obj_gp[i]=movObj(i,vehicle_spd);
	}

	boolean canGETONF(){
		int j=getChip(obj_mx[0],obj_my[0]);
		// Only on chips 1..6 or 10..22 with no object on the tile.
		return ((1<=j && j<=6) || (10<=j && j<=22)) && getObjNo(obj_mx[0],obj_my[0])==-1;
	}

	void gatherPty(){
		// Back to front, so each follower takes the tile of the one ahead before that one moves.
		for(int i=4;i>=1;i--){
			if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){
				obj_mx[i]=obj_mx[i-1];
				obj_my[i]=obj_my[i-1];
			} else {
				if(obj_mx[i]*16>obj_gx[i]){obj_di[i]=2;obj_gx[i]+=2;}
				if(obj_mx[i]*16<obj_gx[i]){obj_di[i]=1;obj_gx[i]-=2;}
				if(obj_my[i]*16>obj_gy[i]){obj_di[i]=0;obj_gy[i]+=2;}
				if(obj_my[i]*16<obj_gy[i]){obj_di[i]=3;obj_gy[i]-=2;}
			}
			obj_as[i]+=2;
			setPtyPic(i);
		}
	}

	void stepPty(int no){
		int en=no;
		int sn=no;
		/* -1 steps the whole party */
		if(no==-1){sn=0;en=4;}
		for(int i=sn;i<=en;i++){
			if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){
				obj_mx[i]+=XP[obj_di[i]];
				obj_my[i]+=YP[obj_di[i]];
			}
		}
	}

	void walkPty(int spd){
		int i,j,k;
		if(spd==0){int l=3-flg[3];}
		// Local copy, so the debug override never changes the field.
		int vehicle_spd=this.vehicle_spd;
		if(dbg[DEBUG_FASTMOVE]==1) vehicle_spd=1;
		for(i=1;i<5;i++){
			j=obj_mx[i]-obj_mx[i-1];
			k=obj_my[i]-obj_my[i-1];
			/* too far or diagonal: put behind the one ahead */
			if(-2>=j || j>=2 || -2>=k || k>=2 || j*k!=0){
				obj_mx[i]=obj_mx[i-1]-XP[obj_di[i-1]];
				obj_my[i]=obj_my[i-1]-YP[obj_di[i-1]];
				if(obj_gx[i]<obj_mx[i]*16){obj_di[i]=2;}
				if(obj_gx[i]>obj_mx[i]*16){obj_di[i]=1;}
				if(obj_gy[i]<obj_my[i]*16){obj_di[i]=0;}
				if(obj_gy[i]>obj_my[i]*16){obj_di[i]=3;}
			}
		}
		for(i=0;i<5;i++){
			if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){obj_as[i]+=1;} else {obj_as[i]+=2;}
			setPtyPic(i);
			obj_gp[i]=movObj(i,vehicle_spd);
		}
	}

	void walkedProc(){
		// Attribute 6 packs two step counts: 1530 gives s1=15 and s2=30, and chips 7..9 scale them
		// to 12 and 24.
		int s1=getMapAtr(6)/100;
		int s2=getMapAtr(6)%100;
		int c=getChip(obj_mx[0],obj_my[0]);
		if(7<=c && c<10){
			s1=s1*80/100;
			s2=s2*80/100;
		}
		/*---- Extra effects ----*/
		if(stps_tbox>0){
			stps_tbox--;
			if(stps_tbox==0){
				setTXT(28);
				return;
			}
		}
		// While stps_no_enc runs, the encounter roll is skipped entirely.
		if(stps_no_enc>0){
			stps_no_enc--;
			if(stps_no_enc==0){
				setTXT(26);
				steps=0;
			}
			} else {
			if(stps_li_enc>0){
				stps_li_enc--;
				s1=3;
				s2=10;
				if(stps_li_enc==0){
					setTXT(24);
					steps=0;
					return;
				}
			}
			// From s1 steps on there is a 7% chance per step; at s2 an encounter is certain.
			if((steps>=s1 && rnd(1000)<70) || steps>=s2){
				if(getMapAtr(4)>0){//Encount area
					encounter=0;
				}
			}
			if((dbg[DEBUG_NOENC]==1)) encounter=-1;
		}
	}

	/**
	 * Slides object no's pixel position toward its tile (tile*16) by OBJ_DOTS_FL_DEF[spd] per call
	 * and snaps when it overshoots or lands one pixel short. With a step of 5 toward 48: 32, 37,
	 * 42, 47, and 47%16==15 snaps to 48. Returns 0 if already in place, 1 while moving, 2 on the
	 * call that arrives.
	 */
	int movObj(int no,int spd){
		int mf;
		mf=0;
		int va=OBJ_DOTS_FL_DEF[spd];
		if(obj_gx[no]<obj_mx[no]*16){
			mf=1;
			obj_gx[no]+=va;
			if(obj_gx[no]>obj_mx[no]*16 || obj_gx[no]%16==15) obj_gx[no]=obj_mx[no]*16;
		}
		if(obj_gx[no]>obj_mx[no]*16){
			mf=1;
			obj_gx[no]-=va;
			if(obj_gx[no]<obj_mx[no]*16 || obj_gx[no]%16==1) obj_gx[no]=obj_mx[no]*16;
		}
		if(obj_gy[no]<obj_my[no]*16){
			mf=1;
			obj_gy[no]+=va;
			if(obj_gy[no]>obj_my[no]*16 || obj_gy[no]%16==15) obj_gy[no]=obj_my[no]*16;
		}
		if(obj_gy[no]>obj_my[no]*16){
			mf=1;
			obj_gy[no]-=va;
			if(obj_gy[no]<obj_my[no]*16 || obj_gy[no]%16==1) obj_gy[no]=obj_my[no]*16;
		}
		if(obj_gx[no]==obj_mx[no]*16 && obj_gy[no]==obj_my[no]*16 && mf==1) mf=2;/* Arrived */
		return mf;
	}

	void goMove(){
		clrComR();setComL(Cmen);
		map_ok=0;
		// Later matches override earlier ones, so map_ok keeps the highest.
		if(itm[16]>0 && ((getMapAtr(102) & 1)!=0)) map_ok=1;
		if(itm[17]>0 && ((getMapAtr(102) & 2)!=0)) map_ok=2;
		if(itm[22]>0 && ((getMapAtr(102) & 4)!=0)) map_ok=3;
		if(map_ok>0){setComR(Cmap);}
		idx=10;tmr=0;
	}

	void putPtyTog(){
		for(int k=0;k<5;k++){
			obj_mx[k]=obj_mx[0];
			obj_gx[k]=obj_mx[k]*16;
			obj_my[k]=obj_my[0];
			obj_gy[k]=obj_my[k]*16;
			obj_di[k]=obj_di[0];
			obj_as[k]=0;
			setPtyPic(k);
		}
	}

	void gotoMapXY(int mn,int mx,int my,int di){
		map_no=mn;
		// Visit count per map, capped at 100 to fit the byte.
		if(flg[mn+20]<100) flg[mn+20]++;
		setConstXYZ(mn);
		setMap();setMOb();setObj(mn);switchON();
		obj_mx[0]=mx;
		obj_my[0]=my;
		obj_di[0]=di;
		putPtyTog();
		resetCamera();
		if(getMapAtr(105)==2){
			stopCamera();
			camst_gy=camst_gy-96;
		}
		if(getMapAtr(105)==3){
			stopCamera();
			camst_gy=camst_gy-80;
		}
		steps=0;dun_light=0;
	}

	void setPtyPic(int no){
		if((no==0) || ((1<=no) && (0<obj_ki[no]))){
			setHumanPose(no,0);
			} else {
			obj_pi[no]=999;
		}
	}

	void setHumanPose(int no,int typ){
			if(typ==0){
			// The pose frame advances every 8 counts of obj_as.
			obj_pi[no]=obj_di[no]*3+HUM_ANI[(obj_as[no]/8)%4];
			} else {
			obj_pi[no]=typ;
		}
	}

	/**
	 * Returns 0 if the move is free, -1 for a wall chip (>=110), -2 for a one-way chip blocking
	 * that side, or k+1 when object k is in the way.
	 */
	int canMov(int no,int dir){
		int c;
		int i=0;
		/*---- DEBUGGING!!! ----*/
		if((dbg[DEBUG_NOWALL]==1) && (no==0)) return i;
		/*---- Check chip ----*/
		c=getChip(obj_mx[no],obj_my[no]);
		// Chips 64..68 carry a direction mask in IMG_FOOT_DIR; leaving checks the facing bit, and
		// entering the next tile checks the opposite bit, 3-d.
		if( 64<=c && c<69 && (IMG_FOOT_DIR[c-64] & (1<<obj_di[no]))!=0 )
		{
			i=-2;
			} else {
			c=getChip(obj_mx[no]+XP[dir],obj_my[no]+YP[dir]);
			if(c>=110){ /* Wall */
				i=-1;
				} else {
				if( 64<=c && c<69 && (IMG_FOOT_DIR[c-64] & (1<<(3-obj_di[no])))!=0 )
				{
					i=-2;
					} else {
					/*---- Check all objects ----*/
					for(int k=0;k<40;k++){
						if( obj_mx[k]==obj_mx[no]+XP[dir] && obj_my[k]==obj_my[no]+YP[dir] )
						{
							// Types 0, 2, 7, 8, 9, 10 and 11 never block.
							if( obj_ty[k]!=0 )
								if(obj_ty[k]!=2) if(obj_ty[k]!=7)
									if(obj_ty[k]!=8) if(obj_ty[k]!=9)
										if(obj_ty[k]!=10) if(obj_ty[k]!=11)
											{i=k+1;return i;}
						}
					}
				}
			}
		}
		return i;
	}


	void actOBJ()
	{
		int i;
		for (i = 5; i < 40; i++) {
			switch (obj_ty[i]) {
			case 3: /* ふつうの動き */
				if (obj_gx[i] == obj_mx[i] * 16 && obj_gy[i] == obj_my[i] * 16)
					if (i % 40 == tmr % 40 && txtF == false ) {
						// A new direction d is refused when d plus the current one is 3. The pairs
						// 0/3 (+y/-y) and 1/2 (-x/+x) are the opposite moves, as case 6 sets them.
						int d = rnd(4);
						// 逆方向には向きを変えない
						if (obj_di[i] + d != 3)
							obj_di[i] = d;
						if (canMov(i, obj_di[i]) == 0 && getChip(obj_mx[i], obj_my[i]) == getChip(obj_mx[i] + XP[obj_di[i]], obj_my[i] + YP[obj_di[i]])) {
							obj_mx[i] += XP[obj_di[i]];
							if (obj_mx[i] <= 0 || 44 <= obj_mx[i])
								obj_mx[i] -= XP[obj_di[i]];
							obj_my[i] += YP[obj_di[i]];
							if (obj_my[i] <= 0 || 44 <= obj_my[i])
								obj_my[i] -= YP[obj_di[i]];
						}
					}
				if (obj_gx[i] == obj_mx[i] * 16 && obj_gy[i] == obj_my[i] * 16)
					obj_as[i]++;
				else
					obj_as[i] += 2;
				setHumanPose(i, 0);
				obj_gp[i] = movObj(i, 8);
				break;
			case 7:
				if (obj_gx[i] == obj_mx[i] * 16 && obj_gy[i] == obj_my[i] * 16)
					if (rnd(1000) < (obj_ki[i] + 1) * 40 || (obj_mx[i] == obj_mx[0] && obj_my[i] == obj_my[0])) {
						int d = rnd(4);
						if (getChip(obj_mx[i], obj_my[i]) == getChip(obj_mx[i] + XP[d], obj_my[i] + YP[d])) {
							obj_di[i] = d;
							obj_mx[i] += XP[obj_di[i]];
							obj_my[i] += YP[obj_di[i]];
						}
					}
				obj_gp[i] = movObj(i, 16 >> obj_ki[i]);
				obj_as[i] += obj_ki[i] + 1;
				break;
			case 6: /* 近づくと追いかけてくる */
				if (obj_gx[i] == obj_mx[i] * 16 && obj_gy[i] == obj_my[i] * 16) {
					int x = obj_mx[i] - obj_mx[0];
					int y = obj_my[i] - obj_my[0];
					// Only an orthogonal neighbour triggers, since x*y==0 excludes diagonals, and
					// only while no encounter is pending.
					if (-1 <= x && x <= 1 && -1 <= y && y <= 1 && x * y == 0 && encounter == -1) {
						encounter = obj_ev[i];
						clrObj(i);
					}
					if (-5 <= x && x <= 5 && -5 <= y && y <= 5) {
						// Horizontal chase steps fall on phase 0 and vertical ones on phase 5 of a
						// 10-tick cycle offset by i. Chips 110 and up block.
						if ((cntr + i) % 10 == 0) {
							if (obj_mx[i] < obj_mx[0]) {
								obj_di[i] = 2;
								if (getChip(obj_mx[i] + 1, obj_my[i]) < 110)
									obj_mx[i]++;
							}
							if (obj_mx[i] > obj_mx[0]) {
								obj_di[i] = 1;
								if (getChip(obj_mx[i] - 1, obj_my[i]) < 110)
									obj_mx[i]--;
							}
						}
						if ((cntr + i) % 10 == 5) {
							if (obj_my[i] < obj_my[0]) {
								obj_di[i] = 0;
								if (getChip(obj_mx[i], obj_my[i] + 1) < 110)
									obj_my[i]++;
							}
							if (obj_my[i] > obj_my[0]) {
								obj_di[i] = 3;
								if (getChip(obj_mx[i], obj_my[i] - 1) < 110)
									obj_my[i]--;
							}
						}
					}
				} else
					obj_gp[i] = movObj(i, 5);
				obj_as[i]++;
				setHumanPose(i, 0);
				break;
			case 4:
				obj_as[i]++;
				setHumanPose(i, 0);
				break;
			case 5:
				setHumanPose(i, 0);
				break;
			case 13:
				if (obj_ac[i] > 0) {
					obj_at[i]--;
					if (obj_at[i] == 0) {
						obj_ac[i] = 0;
						if (obj_pi[i] == 0x01FF || obj_pi[i] == 0x03E7)
							clrObj(i);
					}
				}
				break;
			case 10: /* 範囲内に主人公がいると開く */
				// obj_di holds the width in bits 4-7 and the height in bits 0-3, so 0x23 gives W=2
				// and H=3, covering H+1 rows. Inside, obj_gp counts down to 0; outside, it climbs
				// back to 8.
				int W = (obj_di[i] >> 4) & 0x0F;
				int H = obj_di[i] & 0x0F;
				if ((obj_mx[i] <= obj_mx[0] && obj_mx[0] < obj_mx[i] + W) && (obj_my[i] <= obj_my[0] && obj_my[0] < 1 + obj_my[i] + H))
					if (obj_gp[i] > 0)
						obj_gp[i]--;
					else
						;
				else if (obj_gp[i] < 8)
					obj_gp[i]++;
				break;
			case 12:
				if (obj_ac[i] == 5) {
					// State 5 flies with a speed that grows every third tick and skips the
					// snapping below. State 6 counts down and then removes the object.
					obj_gx[i] += XP[obj_di[i]] * obj_at[i];
					obj_gy[i] += YP[obj_di[i]] * obj_at[i];
					if (tmr % 3 == 0)
						obj_at[i]++;
					break;
				} else if (obj_ac[i] == 6) {
					obj_at[i]--;
					if (obj_at[i] <= 0)
						clrObj(i);
				}
				if (obj_gx[i] == obj_mx[i] * 16 && obj_gy[i] == obj_my[i] * 16)
					break;
				// Snapping moves 2 pixels per tick, so the offset from mx*16 and my*16 must be
				// even or the object never lands on the tile.
				if (obj_gx[i] < obj_mx[i] * 16)
					obj_gx[i] += 2;
				if (obj_gx[i] > obj_mx[i] * 16)
					obj_gx[i] -= 2;
				if (obj_gy[i] < obj_my[i] * 16)
					obj_gy[i] += 2;
				if (obj_gy[i] > obj_my[i] * 16)
					obj_gy[i] -= 2;
				if ((obj_gx[i] == obj_mx[i] * 16 && obj_gy[i] == obj_my[i] * 16) && 0xCB <= getChip(obj_mx[i], obj_my[i])) {
					setObjAC(i, 6, 16);
				}
				break;
			}
		}
	}

	void setObjAC(int no, int wh, int ti) {
		// A negative index counts from the end: -1 means 39.
		if (no < 0) no += 40;
		obj_ac[no] = wh;
		obj_at[no] = ti;
	}

	void initBTL(int bf)
	{
		int i, c;
		rec_btlnum++;
		if (rec_btlnum > 99999)
			rec_btlnum = 99999;
		steps      = 0;
		btl_auto   = 0;

		emyn         = 3;
		border     = rnd(8);
		boss_flg   = bf;
		sensei     = 0;
		get_exp    = 0;
		get_gld    = 0;
		get_itm_pos= 0;
		cos_sp     = 0;
		for (i = 0; i < 3; i++)
			get_itm[i] = itm_max;
		clrBTLMSG();
		for (i = 0; i < 4; i++)
			clrSts(8 + i);
		if (boss_flg == 0) {
			int r = rnd(1000);

			if (r < 150) sensei =  1;
			if (900 < r && rec_btlnum % 2 == 0)
				sensei = -1;
			if (sensei == 1) {
				if(2 <= ptyNum())
					setBtlMsg(retChrName(0) + BTLMSG[4], 50);
				else
					setBtlMsg(retChrName(0) + BTLMSG[5], 50);
			}
			if (sensei == -1)
				setBtlMsg(BTLMSG[6], 50);
			// Enemy count is 1 to ptyNum()+1; a result of 4 or more is re-rolled to 3 or 4.
			c = rnd(ptyNum() + 1) + 1;
			if (c >= 4)
				c = rnd(2) + 3;
			i = getMapAtr(4);
			// The map attribute packs three enemy kinds in bytes 2-0. A nonzero byte 3 replaces
			// slot r%3 when r < 400 (40%).
			sort_n[0] = 20 + ( (i >> 16) & 0xFF) - 1;
			sort_n[1] = 20 + ( (i >>  8) & 0xFF) - 1;
			sort_n[2] = 20 + ( (i      ) & 0xFF) - 1;
			i = (i >> 24) & 0xFF;
			if (i != 0 && r < 400) {
				sort_n[r % 3] = 20 + i - 1;
			}
			for (i = 0; i < c; i++) {
				int n = convFCNum(i + 4);
				setSts(n, sort_n[rnd(3)], 1);
			}
			i = convFCNum(4);
			// These swaps run in order and act on earlier results. The %1000 part of column 27
			// orders slots within a pair, and /1000 orders them across. Only occupied slots
			// (column 4 > 0) are swapped in.
			if(sts[i][27]%1000 < sts[i+1][27]%1000){
				swapStatus(i,i+1);
				println("★★★上下入替0-1");
			}
			i = convFCNum(6);
			if(sts[i][27]%1000 < sts[i+1][27]%1000){
				swapStatus(i,i+1);
				println("★★★上下入替2-3");
			}
			i = convFCNum(5);
			if( sts[i+1][4] > 0 && (sts[i+1][27]%1000 < sts[i][27]%1000) ){
				swapStatus(i,i+1);
				println("★★★斜め入替1-2");
			}
			i = convFCNum(4);
			if( sts[i+2][4] > 0 && (sts[i][27]/1000 > sts[i+2][27]/1000) ){
				swapStatus(i,i+2);
				println("★★★左右入替0-2");
			}
			i = convFCNum(5);
			if( sts[i+2][4] > 0 && (sts[i][27]/1000 > sts[i+2][27]/1000) ){
				swapStatus(i,i+2);
				println("★★★左右入替1-3");
			}
		} else if (boss_flg < 67) {
			i = 9;
			setSts(i++, boss_flg, 1);
			setSts(i++, boss_flg, 1);
		} else {
			setSts(8, boss_flg, 1);
			if (boss_flg == 68)
				for (i = 1; i <= 2; i++)
					setSts(8 + i, boss_flg, 1);
			if (boss_flg == 71)
				for (i = 1; i <= 3; i++)
					setSts(8 + i, boss_flg, 1);
			if (boss_flg == 72)
				for (i = 1; i <= 2; i++)
					setSts(8 + i, boss_flg - 1, 1);
			if (boss_flg == 76)
				for (i = 1; i <= 1; i++)
					setSts(8 + i, boss_flg + 1, 1);
			if (boss_flg == 80)
				for (i = 1; i <= 3; i++)
					setSts(8 + i, boss_flg + i, 1);
		}
		// This loop's body is only the if/else; the clrComR, clrComL, idx and tmr lines after it
		// run once per call, not once per slot.
		for (i = 0; i < 8; i++)
			if (i < 4) {
				pcom[i] = 0;
				for (c = 30; c < 61; c++)
					sts[i][c] = 0;
				// First strike favours the party when sensei is 1 and the enemies when it is -1,
				// by setting column 32 to 5000.
				sts[i][32] = rnd(500);
				if (sensei == 1)
					sts[i][32] = 5000;
			} else {
				c = convFCNum(i);
				sts[c][44] = -FC_OXY[i * 2] - 160;
				sts[c][32] = rnd(500);
				if (sensei == -1)
					sts[c][32] = 5000;
			}
			clrComR();
			clrComL();
			idx   = 60;
			tmr = 0;
	}

	/**
	 * Slots 0-3 are the party; enemy slots 4-7 map to sts rows 8-11, so 5 gives 9.
	 */
	int convFCNum(int n) { return (n >= 4) ? n - 4 + 8 : n; }


	int chkENSpc()
	{
		int i;
		for (i = 0; i < 4; i++) {
			if (sts[convFCNum(i + 4)][4] == 0)
				return i;
		}
		return -1;
	}

	int btlSPD(int t)
	{
		// With flg[4] at 1, durations halve: 40 becomes 20.
		return t / (1 + flg[4]);
	}

	void keyAuto()
	{
		if (kes == 131072) {
			btl_auto = 1 - btl_auto;
			setBtlLKey();
		}
	}

	void setBtlLKey()
	{
		if (btl_auto == 0)
			setComL(Cauto);
		else
			setComL(Cstop);
	}

	void mistakingOne()
	{
		int i;
		if (chkCon(ac1, 64) ) {
			for (i = 0; i < 3; i++) {
				int n = rnd(4);
				// Action codes 8-13 pick from ac1's own side, others from the opposing side. If
				// none of three tries finds a live slot, ac2 stays as it was.
				if (sts[ac1][33] != 8 &&
					sts[ac1][33] != 9 &&
					sts[ac1][33] != 10 &&
					sts[ac1][33] != 11 &&
					sts[ac1][33] != 12 &&
					sts[ac1][33] != 13)
				{
					if (ac1 >= 4)
						n+=4;
				}
				else{
					if(ac1 < 4)
						n+=4;
				}
				if (sts[convFCNum(n)][4] > 0) {
					ac2 = convFCNum(n);
					return;
				}
			}
		}
	}

	void setBtlPorENo()
	{
		if (ac2 < 4) {
			btl_sn = 0;
			btl_en = 4;
		} else {
			btl_sn = 8;
			btl_en = 12;
		}
		// Even action codes hit only ac2; odd ones cover that side's whole row range.
		if( (sts[ac1][33] == 0 ) ||
			(sts[ac1][33] == 2 ) ||
			(sts[ac1][33] == 4 ) ||
			(sts[ac1][33] == 6 ) ||
			(sts[ac1][33] == 8 ) ||
			(sts[ac1][33] == 10) ||
			(sts[ac1][33] == 12)
		)
		{
			btl_sn = ac2;
			btl_en = ac2 + 1;
		}
	}

	//戦闘情報
	void clrBTLMSG()
	{
		btl_msg    = null;
		btl_msg_tmr= 0;
	}
	void setBtlMsg(String S, int t)
	{
		btl_msg     = S;
		btl_msg_tmr = btlSPD(t);
	}
	//数字
	void setBtlVal(int cno, int v, int c)
	{
		setBtlValT(cno, v, c, btlSPD(40));
	}
	void setBtlValT(int cno, int v, int c, int t)
	{
		sts[cno][38]  = v;
		sts[cno][40]  = c;
		setim_val_alp = t;
		sts[cno][39]  = t;
	}
	//文字
	void setBtlAlp(int cno, String S, int c)
	{
		setBtlAlpT(cno, S, c, btlSPD(40));
	}
	void setBtlAlpT(int cno, String S, int c, int t)
	{
		int v = 1;
		sts[cno][41] = 0;
		// 英大文字列を26進数として格納
		for (int i = S.length() - 1; i >= 0; i--) {
			// Each letter counts as A=0 to Z=25, the last letter being the ones digit: "BC" gives
			// 1*26 + 2 = 28. A leading A adds nothing, so "AB" and "B" store the same value, and
			// only up to six letters fit in an int.
			sts[cno][41] += (S.charAt(i) - 65) * v;
			v *= 26;
		}
		sts[cno][43]   = c;
		setim_val_alp = t;
		sts[cno][42]   = t;
	}
	//戦闘エフェクト
	void setBCEff(int cno, int v, int t)
	{
		if (flg[5] == 1) {
			sts[cno][36]  = v;
			sts[cno][37] = t;
		}
	}
	void setBAEff(int cno, int v, int t)
	{
		if (flg[5] == 1) {
			fb_eff_no   = v;
			fb_eff_ti   = t;
			fb_eff_ox = 95;
			if (cno < 4)
				fb_eff_ox = 200;
		}
	}

	void busterEmy(int no)
	{
		rec_btlemy += 1*1;
		if (rec_btlemy > 99999)
			rec_btlemy = 99999;
		int st_exp = sts[no][2] * 1;
		int st_gld = sts[no][15] * 1;
		get_exp += st_exp;
		get_gld += st_gld;
		// Adding nine more times the base makes the total ten times the base.
		if (dbg[DEBUG_Ex5] == 1)
			get_exp += st_exp * 9;
		if (dbg[DEBUG_Gx5] == 1)
			get_gld += st_gld * 9;
		if (chkAccPow(ac1, 7) )
			get_exp += sts[no][2] * itmPara(equip[ac1][2], 4) / 100;
		if (chkAccPow(ac1, 8) )
			get_gld += sts[no][15] * itmPara(equip[ac1][2], 4) / 100;
		// The drop roll is out of 1000. Below 100 gives item 16 (10%), 100-149 gives item 17 (5%),
		// and 150-179 give equipment slots 0-2 at 1% each, but only when below itm_max. Bosses
		// always roll 0.
		if (get_itm_pos < 3 && sts[no][16] >= 0) {
			int i = rnd(1000);
			if (dbg[DEBUG_ITMDROP] == 1)
				i = rnd(180);
			if (dbg[DEBUG_ITRDROP] == 1)
				i = 100;
			if(boss_flg >= 67)
				i = 0;
			if (i < 100)
				get_itm[get_itm_pos] = sts[no][16];
			if (100 <= i && i < 150)
				get_itm[get_itm_pos] = sts[no][17];
			if (dbg[DEBUG_ITRDROP] == 1)
				i = 150;
			if (150 <= i && i < 160 && equip[no][0] < itm_max)
				get_itm[get_itm_pos] = equip[no][0];
			if (dbg[DEBUG_ITRDROP] == 1)
				i = 160;
			if (160 <= i && i < 170 && equip[no][1] < itm_max)
				get_itm[get_itm_pos] = equip[no][1];
			if (dbg[DEBUG_ITRDROP] == 1)
				i = 170;
			if (170 <= i && i < 180 && equip[no][2] < itm_max)
				get_itm[get_itm_pos] = equip[no][2];
			// itm_max marks an empty slot, so the position advances only when a real item was
			// stored.
			if (get_itm[get_itm_pos] < itm_max)
				get_itm_pos++;
		}
	}

	int addSts(int no)
	{
		int c = 0;
		for (int i = 3; i <= 13; i++)
			c += sts[no][i];
		return c;
	}

	void clrEmyImg()
	{
		for (int i = 0; i < 4; i++) {
			emy_img[i] = 0;
			destroyImg(373 + i);
		}
	}

	void loadEmyImg(int no)
	{
		int i;
		if (sts[no + 8][4] > 0) {
			i = sts[no + 8][26];
			if (emy_img[no] != i || boss_flg >= 67) {
				emy_img[no] = i;
				loadImg(373 + no, "en" + numCut0(emy_img[no],2));
			}
		}
	}

	void drawShade(Canvas g, int x, int y, int r)
	{
		setCol(g, 0, 0, 0);
		setAlp(128);
		fOval2(g, x, y, r);
		setAlp(255);
	}


	/**
	 * Draws the per-frame combat overlays for entry no of sts: a text pop-up, a number pop-up,
	 * then the effect chosen by sts[no][36], timed by the countdown in sts[no][37]. Each active
	 * counter is drawn and then decremented, so every call advances all of them by one frame.
	 */
	void drawCEF(Canvas g, int no, int X, int Y, int W, int H) {
		// act mirrors horizontal offsets: -1 for entries 0 to 3 and +1 for the rest. Types 5 and
		// 14 multiply by it or use (1 - act) to flip which side they extend toward.
		int act = 1;
		if (no < 4)
			act = -1;
		if (sts[no][42] > 0) {
			// This pop-up sits 12 px above the number pop-up below, so both stay readable when
			// they run together.
			jumpAlp(g, sts[no][41], X, Y - H / 2 - 12, sts[no][43],
					sts[no][42]);
			sts[no][42]--;
		}
		if (sts[no][39] > 0) {
			jumpNum(g, sts[no][38], X, Y - H / 2, sts[no][40],
					sts[no][39]);
			sts[no][39]--;
		}
		// A zero countdown skips every effect, so setting sts[no][37] to 0 cancels the effect at
		// once.
		if (sts[no][37] != 0) {
			int i, s, c;
			if (sts[no][36] == 0) {
				for (i = 0; i < 8; i++) {
					drawImg(
							g,
							353,
							X - 3 + (sts[no][37] * COS((i % 2 * 15 + 30) * i
									+ sts[no][37] * 10) / 1000),
							Y - H / 2
									+ (sts[no][37] * SIN((45 - i % 2 * 15) * i
											+ sts[no][37] * 10) / 1000)
									- 3);
				}
			}
			if (sts[no][36] == 1) {
				// m is never read below.
				int m = (sts[no][37] % 3) * 8;
				for (i = 0; i < 4; i++) {
					fOvalA(g, X, Y - H / 2, (sts[no][37]) * (i + 1) / 5,
							0x406080, BLEND_ADD);
				}
				for (i = 0; i < 8; i++) {
					drawImg(
							g,
							354,
							X - 3 + (sts[no][37] * COS((i % 2 * 15 + 30) * i
									+ sts[no][37] * 10) / 1000),
							Y - H / 2
									+ (sts[no][37] * SIN((45 - i % 2 * 15) * i
											+ sts[no][37] * 10) / 1000)
									- 3);
				}
			}
			if (sts[no][36] == 2) {
				// The image is cropped from the left as the countdown runs. For example, t = 5
				// gives c = 16, which draws source columns 16 to 63 shifted 16 px right. For t of
				// 3 or less, c is clamped to 0 so the full 64 px shows.
				c = (sts[no][37] - 3) * 8;
				if (c < 0)
					c = 0;
				// Type 2 picks its sub-effect from skl_eff % 100. Type 14 uses skl_eff / 100
				// instead, and type 13 compares skl_eff whole.
				if (skl_eff % 100 == 0)
					drawImg2(g, 355, X - 30 + c, Y - H * 60 / 100 - 20,
							c, 0, 64 - c, 40);
				if (skl_eff % 100 == 1) {
					for (i = 0; i < sklEffN1(); i++) {
						drawImg2(g, 355, X - 30 + c - sklEffN1() * 3
								+ i * 6, Y - H * 60 / 100 - 20 - sklEffN1() * 5
								+ i * 10, c, 0, 64 - c, 40);
					}
				}
				if (skl_eff % 100 == 2) {
					for (i = 0; i < sklEffN1(); i++) {
						drawImg2(g, 356, X - 30 + c - sklEffN1() * 3
								+ i * 6, Y - H * 60 / 100 - 20 - sklEffN1() * 5
								+ i * 10, c, 0, 64 - c, 40);
					}
				}
				if (skl_eff % 100 == 3) {
					// sklEffS1() / 5 is divided first, so values below 5 give a radius of 0.
					s = sklEffS1() / 5 * (12 - sts[no][37]);
					setCol(g, sklEffCO());
					setAlp((sts[no][37]) * 128 / 10);
					for (i = 0; i < 4; i++) {
						fOval(g, X, Y - H / 2, (8 - i) * s / 8);
					}
				}
				if (skl_eff % 100 == 4) {
					int n = sklEffN1();
					int k = sklEffS2() / 2;
					for (i = 0; i < n; i++) {
						// The radius rises and then falls: for t <= 5 it is proportional to t, and
						// above that to 11 - t.
						s = sklEffS1() / 10 * (11 - sts[no][37]);
						if (sts[no][37] <= 5)
							s = sklEffS1() / 10 * sts[no][37];
						// 360 / n is integer division and throws if n is 0. When n does not divide
						// 360 a gap is left; for example n = 7 gives a 51 degree step.
						int x = (X + (k * COS((360 / n) * i + sts[no][37]
								* 10) / 1000));
						int y = (Y - H / 2 + (k * SIN((360 / n) * i
								+ sts[no][37] * 10) / 1000));
						setCol(g, sklEffCO());
						setAlp(64);
						fOval(g, x, y, s + 5);
						setAlp(128);
						fOval(g, x, y, s + 3);
						setAlp(192);
						fOval(g, x, y, s + 1);
						setCol(g, 0xffffff);
						fOval(g, x, y, s / 2 + 1);

					}
				}
				if (skl_eff % 100 == 5) {
					s = sklEffS1() * 2;
					int h = sklEffS2() / 5;
					if (sts[no][37] >= 4) {
						// The shape rises 30 px per frame above t = 6, for example 120 px at t =
						// 10, and stays put from t = 6 down.
						int k = (sts[no][37] - 6) * 30;
						if (k < 0)
							k = 0;
						int x = X;
						int y = Y - k;
						for (i = 1; i <= 3; i++) {
							fRectA4(g, x, y, x - h / i - (i - 1), y - s / 2 / i,
									x, y - s / i, h / i + x + (i - 1), y - s / 2
											/ i, (sklEffCR() / 2) << 16
											| (sklEffCG() / 2) << 8
											| (sklEffCB() / 2), BLEND_ADD);
						}
					}
					if (sts[no][37] <= 5) {
						// Brightness percent by frame: 30 at t = 3, 20 at t = 2 or 4, and 10
						// otherwise, which makes a short flash.
						c = 10;
						if (sts[no][37] == 4 || sts[no][37] == 2)
							c = 20;
						if (sts[no][37] == 3)
							c = 30;
						// Each channel is scaled by c percent and packed as 0xRRGGBB. This assumes
						// every channel is 0 to 255, or the packed value overflows into the
						// neighbouring channel.
						c = ((sklEffCR() * c / 100) << 16)
								| ((sklEffCG() * c / 100) << 8)
								| ((sklEffCB() * c / 100));
						for (i = 0; i <= 2; i++) {
							fOvalA(g, X, Y - H / 2, (100 - i * 20) * s / 200,
									c, BLEND_ADD);
						}
					}
				}
				if (skl_eff % 100 == 6) {
					s = sklEffS1() * 2;
					int h = sklEffS2() / 5;
					if (sts[no][37] >= 4) {
						int k = (sts[no][37] - 6) * 20;
						if (k < 0)
							k = 0;
						int x = X - W / 2 + k;
						int y = Y - H / 2;
						for (i = 1; i <= 3; i++) {
							fRectA4(g, x, y, x + s / 2 / i, y - h / i, x + s
									/ i, y, x + s / 2 / i, y + h / i,
									(sklEffCR() / 2) << 16
											| (sklEffCG() / 2) << 8
											| (sklEffCB() / 2), BLEND_ADD);
						}
					}
					if (sts[no][37] <= 5) {
						c = 10;
						if (sts[no][37] == 4 || sts[no][37] == 2)
							c = 20;
						if (sts[no][37] == 3)
							c = 30;
						c = ((sklEffCR() * c / 100) << 16)
								| ((sklEffCG() * c / 100) << 8)
								| ((sklEffCB() * c / 100));
						for (i = 0; i <= 2; i++) {
							fOvalA(g, X, Y - H / 2, (100 - i * 20) * s / 200,
									c, BLEND_ADD);
						}
					}
				}
				if (skl_eff % 100 == 7) {
					setCol(g, 0, 0, 0);
					setAlp(128);
					fRect(g, X - 15, Y - H / 2 - 6, 30, 12);
					for (i = 0; i < 3; i++) {
						drawNum(g, rnd(10), 1, X - 10 + i * 10, Y - H / 2,
								rnd(5));
					}
				}
				if (skl_eff % 100 == 9) {
					// Grey rises and falls over the 10-frame countdown, from 32 at t = 1 or 10 to
					// a peak of 160 at t = 5 or 6.
					if (sts[no][37] >= 6)
						c = (11 - sts[no][37]) * 32;
					else
						c = (sts[no][37]) * 32;
					fOvalA(g, X, Y - H / 2, (W + H) / 4 + 10, c << 16 | c << 8
							| c, BLEND_ADD);
				}
				if (skl_eff % 100 == 10) {
					int x = X, y = Y - H * 2 / 3, s1;
					s1 = 11 - sts[no][37];
					if (sts[no][37] <= 5)
						s1 = sts[no][37];
					setCol(g, 255, 255, 128);
					setAlp(64);
					fOval(g, x, y, s1 + 6);
					fOval(g, x, y, s1 + 4);
					fOval(g, x, y, s1 + 2);
					setCol(g, 255, 255, 255);
					setAlp(128);
					fRect(g, x - (s1 + 8) / 2, y, s1 + 8, 1);
					fRect(g, x, y - (s1 + 8) / 2, 1, s1 + 8);
					fOval(g, x, y, s1 / 2 + 1);
				}
				// This overlay checks row ac2 rather than no, and it runs whichever sub-effect
				// above matched.
				if (sts[ac2][35] == 2 && sts[no][37] >= 4) {
					int x = X, y = Y - H * 2 / 3;
					// For t = 4 to 6 the grey is (t - 3) * 32; above that it is (11 - t) * 32.
					// This gives 96 at t = 6, 128 at t = 7 and 32 at t = 10.
					c = (11 - sts[no][37]) * 32;
					if (sts[no][37] <= 6)
						c = (sts[no][37] - 3) * 32;
					fRectA4(g, x - 35, y, x, y - 5, x + 35, y, x, y + 5, c << 16
							| c << 8 | c, BLEND_ADD);
					fRectA4(g, x - 5, y, x, y - 40, x + 5, y, x, y + 40, c << 16
							| c << 8 | c, BLEND_ADD);
				}
			}
			if (sts[no][36] == 3) {
				if (sts[no][37] > 5)
					c = (11 - sts[no][37]) * 16;
				else
					c = (sts[no][37]) * 16;
				fOvalA(g, X, Y - H / 2, 14 + (W + H) * 8 / 100, c << 16
						| (c / 4) << 8 | c, BLEND_ADD);
				fOvalA(g, X, Y - H / 2, 16 + (W + H) * 10 / 100, c << 16
						| (c / 4) << 8 | c, BLEND_ADD);
			}
			if (sts[no][36] == 4) {
				// This type runs over a 60-frame countdown. c climbs to 30 at t = 30 and falls
				// back, and the radius is 10 plus c percent of W + H.
				c = 60 - sts[no][37];
				if (sts[no][37] <= 30)
					c = sts[no][37];
				c = 10 + ((W + H) * c / 100);
				// 96 + COS * 96 / 1000 keeps each channel between 0 and 192. The three different
				// rates make the colour cycle.
				fOvalA(g, X, Y - H / 2, c, (96 + COS(tmr * 30) * 96 / 1000)
						<< 16 | (96 + COS(tmr * 20) * 96 / 1000) << 8
						| (96 + COS(tmr * 45) * 96 / 1000), BLEND_ADD);
			}
			if (sts[no][36] == 5) {
				s = sklEffS1();
				// Size ramps over the first and last 5 frames of a 20-frame countdown. For
				// example, t = 18 gives 2/5 of sklEffS1().
				if (sts[no][37] > 15)
					s = (20 - sts[no][37]) * s / 5;
				if (sts[no][37] < 5)
					s = sts[no][37] * s / 5;
				int n = sklEffN1();
				// The centre drifts 3 px per frame in the act direction, reaching 57 px past W / 4
				// at t = 1.
				int x = X + W / 4 * act + (20 - sts[no][37]) * act * 3;
				int y = Y - H / 2;
				for (i = 0; i < n; i++) {
					fOvalA(g, x, y, s * (i + 1) / n + 2, (sklEffCR() / n) << 16
							| (sklEffCG() / n) << 8 | (sklEffCB() / n),
							BLEND_ADD);

				}
			}
			// Positions are random every frame. Type 6 draws two bursts and type 7 draws one.
			if (sts[no][36] == 6 || sts[no][36] == 7) {
				int n = sklEffN2();
				int k = 2;
				if (sts[no][36] == 7)
					k = 1;
				for (i = 0; i < k; i++) {
					s = rnd(sklEffS2());
					int x = X + rnd(50) - 25;
					int y = Y - H / 2 + rnd(40) - 20;
					for (int j = 0; j < n; j++) {
						// Each of the n stacked rings gets 1/n of the colour.
						fOvalA(g, x, y, s * (j + 1) / n + 2, (sklEffCR() / n) << 16
								| (sklEffCG() / n) << 8 | (sklEffCB() / n),
								BLEND_ADD);

					}
				}
			}
			if (sts[no][36] == 8) {
				s = sklEffS1();
				if (sts[no][37] > 15)
					s = (20 - sts[no][37]) * s / 5;
				if (sts[no][37] < 5)
					s = sts[no][37] * s / 5;
				// The orbit radius shrinks linearly toward 0 as t approaches 0.
				int k = sklEffS2() * (20 - sts[no][37]) / 20;
				int n = sklEffN1();
				int a = sklEffA1();
				for (i = 0; i < n; i++) {
					int x = X + (k * COS((360 / n) * i + sts[no][37] * (a)) / 1000);
					int y = Y - H / 2 + (k * SIN((360 / n) * i + sts[no][37] * (a)) / 1000);
					fTriA(g, x + s * COS(sts[no][37] * 30) / 1000, y + s
							* SIN(sts[no][37] * 30) / 1000, x + s
							* COS(sts[no][37] * 30 + 120) / 1000, y + s
							* SIN(sts[no][37] * 30 + 120) / 1000, x + s
							* COS(sts[no][37] * 30 + 240) / 1000, y + s
							* SIN(sts[no][37] * 30 + 240) / 1000,
							sklEffCO(), BLEND_ADD);
				}
			}
			if (sts[no][36] == 9) {
				// The arrow count grows as the countdown falls: 1 at t = 30, 2 at t = 24 and 5 at
				// t = 1.
				int n = (30 - sts[no][37]) / 6 + 1;
				for (i = 0; i < n; i++) {
					int x = X;
					int y = Y - 50 + i * 10;
					fTriA(g, x - 10, y, x, y + 10, x + 10, y, sklEffCO(),
							BLEND_ADD);
				}
			}
			if (sts[no][36] == 10) {
				int n = (30 - sts[no][37]) / 6 + 1;
				for (i = 0; i < n; i++) {
					int x = X;
					int y = Y - i * 10;
					fTriA(g, x - 10, y, x, y - 10, x + 10, y, sklEffCO(),
							BLEND_ADD);
				}
			}
			if (sts[no][36] == 11) {
				s = sklEffS1();
				if (sts[no][37] >= 10)
					c = (20 - sts[no][37]) * 5;
				else
					c = (sts[no][37]) * 5;
				fOvalA(g, X, Y - H / 2, s / 2 + (W + H) * 6 / 100,
						(sklEffCR() * c / 100) << 16
								| (sklEffCG() * c / 100) << 8
								| (sklEffCB() * c / 100), BLEND_ADD);
				fOvalA(g, X, Y - H / 2, s / 2 + (W + H) * 8 / 100,
						(sklEffCR() * c / 100) << 16
								| (sklEffCG() * c / 100) << 8
								| (sklEffCB() * c / 100), BLEND_ADD);
				fOvalA(g, X, Y - H / 2, s / 2 + (W + H) * 10 / 100,
						(sklEffCR() * c / 100) << 16
								| (sklEffCG() * c / 100) << 8
								| (sklEffCB() * c / 100), BLEND_ADD);
			}
			if (sts[no][36] == 12) {
				int c2 = (11 - sts[no][37]) * 8;
				if (sts[no][37] <= 5)
					c2 = (sts[no][37]) * 8;
				fOvalA(g, X, Y - H / 2, 12 + (W + H) * 6 / 100, c2 << 16
						| c2 << 8 | c2, BLEND_ADD);
				fOvalA(g, X, Y - H / 2, 14 + (W + H) * 8 / 100, c2 << 16
						| c2 << 8 | c2, BLEND_ADD);
				fOvalA(g, X, Y - H / 2, 16 + (W + H) * 10 / 100, c2 << 16
						| c2 << 8 | c2, BLEND_ADD);
			}
			if (sts[no][36] == 13) {
				int n, h, k, a;
				int x, y;
				c = 100;
				int j;
				// Intensity percent fades out over the last 5 frames, for example 80 at t = 4.
				if (sts[no][37] < 5)
					c = sts[no][37] * 20;
				if (skl_eff == 1) {
					s = sklEffS1();
					n = sklEffN1();
					a = sklEffA1();
					k = sklEffA2();
					// While t >= 30, the radius grows by 20 px per frame from 0. Below 30 it is
					// fixed at -20, which mirrors the points, and the angle advances 20 degrees
					// per frame instead.
					j = (sts[no][37] - 30) * 20;
					if (j < 0) {
						a = a - (j / 20) * 20;
						j = -20;
					}
					for (i = 0; i < n; i++) {
						// The increment comes before the first use, so the first point sits at a +
						// 360 / n.
						a += 360 / n;
						x = X + j * COS(a) / 1000;
						y = Y - H / 2 + j * SIN(a) / 1000;
						fTriA(g, x, y, x + s * COS(a + k) / 1000, y + s
								* SIN(a + k) / 1000, x + s * COS(a - k) / 1000,
								y + s * SIN(a - k) / 1000, (sklEffCR() * c
										/ 100) << 16
										| (sklEffCG() * c / 100) << 8
										| (sklEffCB() * c / 100), BLEND_ADD);
						x += rnd(s) - s / 2;
						y += rnd(s) - s / 2;
						setCol(g, 192, 192, 224);
						setAlp(64);
						fRect(g, x - 4, y, 9, 1);
						fRect(g, x, y - 4, 1, 9);
						setCol(g, 255, 255, 255);
						fRect(g, x, y, 1, 1);
					}
					// The centre triangle appears only in the phase after t drops below 30.
					if (j < 0) {
						s = sklEffS2();
						a += 180 / n;
						x = X;
						y = Y - H / 2;
						fTriA(g, x, y, x + s * COS(a + 120) / 1000, y + s
								* SIN(a + 120) / 1000, x + s * COS(a + 240)
								/ 1000, y + s * SIN(a + 240) / 1000,
								(sklEffCR() * c / 100) << 16
										| (sklEffCG() * c / 100) << 8
										| (sklEffCB() * c / 100), BLEND_ADD);
					}
				}
				if (skl_eff == 2) {
					s = sklEffS1() * (31 - sts[no][37]) / 30 + 4;
					n = sklEffN1();
					h = sklEffN2();
					setCol(g, 0, 0, 0);
					setAlp(c * 128 / 100);
					fOval(g, X, Y - H / 2, s);
					for (j = 0; j < n; j++) {
						x = X;
						y = Y - H / 2;
						for (i = 0; i < h; i++) {
							a = (360 / n) * j + (sts[no][37]) * 10 + rnd(120)
									- 60;
							// Each later segment is dimmer: the divisor is 100 for i = 0, 120 for
							// i = 1, and so on.
							setCol(g, sklEffCR() * c / (i * 20 + 100), sklEffCG()
									* c / (i * 20 + 100), sklEffCB() * c
									/ (i * 20 + 100));
							dLine(g, x, y, x + s / h * COS(a) / 1000, y + s / h
									* SIN(a) / 1000);
							x += s / h * COS(a) / 1000;
							y += s / h * SIN(a) / 1000;
						}
					}
					setCol(g, sklEffCO());
					setAlp(c * 32 / 100);
					fOval(g, X, Y - H / 2, s * 30 / 100 + 1);
					fOval(g, X, Y - H / 2, s * 50 / 100 + 2);
					fOval(g, X, Y - H / 2, s * 70 / 100 + 3);

				}
				if (skl_eff == 3) {
					s = sklEffS1();
					k = sklEffS2();
					n = sklEffN1();
					if (sts[no][37] > 10) {
						for (i = 0; i < n; i++) {
							x = X
									+ (sts[no][37] - 10)
											* k
											/ 20
											* COS((360 / n) * i
													+ sklEffA1()
													* sts[no][37]) / 1000;
							y = Y
									- H
									/ 2
									+ (sts[no][37] - 10)
											* k
											/ 20
											* SIN((360 / n) * i
													+ sklEffA2()
													* sts[no][37]) / 1000;
							setEFCol(g, 32, 16, 0);
							setAlp(60);
							fOval(g, x, y, s * 40 / 100);
							setEFCol(g, 64, 32, 0);
							setAlp(80);
							fOval(g, x, y, s * 30 / 100);
							setEFCol(g, 128, 48, 16);
							setAlp(100);
							fOval(g, x, y, s * 20 / 100);
							setEFCol(g, 192, 64, 32);
							setAlp(120);
							fOval(g, x, y, s * 10 / 100);
						}
					}
					if (sts[no][37] <= 10) {
						setEFCol(g, 128, 96, 32);
						setAlp(100);
						fOval(g, X, Y - H / 2, s * 60 / 100);
					}
					if (sts[no][37] <= 9) {
						setEFCol(g, 96, 64, 0);
						setAlp(80);
						fOval(g, X, Y - H / 2, s * 80 / 100);
					}
					if (sts[no][37] <= 8) {
						setEFCol(g, 64, 32, 0);
						setAlp(60);
						fOval(g, X, Y - H / 2, s * 100 / 100);
					}
					if (sts[no][37] <= 7) {
						setEFCol(g, 32, 0, 0);
						setAlp(40);
						fOval(g, X, Y - H / 2, s * 120 / 100);
					}
				}
				if (skl_eff == 4) {
					h = sklEffS2();
					n = sklEffN1();
					setCol(g, 64, 255, 128);
					for (j = 0; j < n; j++) {
						s = sklEffS1();
						if (sts[no][37] > 20)
							s = ((31 - sts[no][37]) * s / 10);
						x = X + s / 5 * COS((sts[no][37] + j) * 30) / 1000;
						// This divides by n - 1, so sklEffN1() must be at least 2 here.
						y = Y - h * j / (n - 1);
						s = SIN((sklEffN2() * 15) + sklEffA1() * j) * s / 1200;
						if (s < 0)
							s = -s;
						// The absolute value plus 1 keeps the radius at 1 or more.
						s++;
						setAlp(128);
						fOval2(g, x + COS(sts[no][37] * 30) * s / 2000, y
								+ SIN(sts[no][37] * 30) * s / 3000, s);
						setAlp(64);
						fOval2(g, x + COS(180 + sts[no][37] * 30) * s
								/ 2000, y + SIN(180 + sts[no][37] * 30) * s
								/ 3000, s);

					}
				}
				if (skl_eff == 5) {
					h = sklEffS1();
					s = sklEffS2();
					if (sts[no][37] > 20) {
						s = (31 - sts[no][37]) * s / 10;
						h = (31 - sts[no][37]) * h / 10;
					}
					n = sklEffN1();
					for (j = 0; j < n; j++) {
						// This needs n >= 2. Angles spread from 30 to 150 degrees; for example n =
						// 3 gives 30, 90 and 150.
						a = 120 / (n - 1) * j + 30;
						fRectA4(g, X, Y, X + s * COS(sklEffA1() + a) / 1000,
								Y
										+ s * SIN(sklEffA1() + a) / 1000, X + h
										* COS(a) / 1000, Y + h * SIN(a) / 1000,
								X + s * COS(a - sklEffA1()) / 1000, Y + s
										* SIN(a - (sklEffA1())) / 1000,
								(((sklEffCR() * 3 / 4 + (sklEffCR() / 4)
										* COS((bcntr % 10 + j) * 36) / 1000)
										* c / 100) << 16)
										| (((sklEffCG()
												* 3
												/ 4 + (sklEffCG() / 4)
												* COS((bcntr % 9 + j) * 40) / 1000)
												* c / 100) << 8)
										| ((sklEffCB() * 3 / 4 + (sklEffCB() / 4)
												* COS((bcntr % 8 + j) * 45) / 1000)
												* c / 100), BLEND_ADD);
					}
				}
				if (skl_eff == 6) {
					s = sklEffS1() * (31 - sts[no][37]) / 30 + 6;
					n = sklEffN1();
					int k1 = sklEffN2();
					setCol(g, 0, 0, 0);
					setAlp((c * 96 / 100));
					// tmr % 12 * 30 completes a full circle every 12 ticks.
					fOval(g, X + COS(30 * (tmr % 12)) * s / 4000, Y
							+ SIN(30 * (tmr % 12)) * s / 4000 - H / 2, s);
					fOval(g, X + COS(180 + 30 * (tmr % 12)) * s / 4000, Y
							+ SIN(180 + 30 * (tmr % 12)) * s / 4000 - H / 2,
							s);
					for (i = 0; i < n; i++) {
						for (j = 0; j < k1; j++) {
							int l = 360 / n;
							// The pattern rotates 15 degrees per frame, and each trailing step j
							// lags by 10 degrees.
							a = l * i + (99 - sts[no][37]) * 15 - j * 10;
							x = X + s * (j + 1) / k1 * COS(a) / 1000;
							y = Y - H / 2 + s * (j + 1) / k1 * SIN(a) / 1000;
							setCol(g, sklEffCR() * (60 - j * 6) / 100, sklEffCG()
									* (60 - j * 6) / 100, sklEffCB()
									* (60 - j * 6) / 100);
							fRect(g, x - 3, y, 7, 1);
							setCol(g, sklEffCR() * (80 - j * 8) / 100, sklEffCG()
									* (80 - j * 8) / 100, sklEffCB()
									* (80 - j * 8) / 100);
							fRect(g, x - 2, y, 5, 1);
							setCol(g, sklEffCR() * (100 - j * 10) / 100, sklEffCG()
									* (100 - j * 10) / 100, sklEffCB()
									* (100 - j * 10) / 100);
							fRect(g, x - 1, y, 3, 1);
						}
					}
				}
			}
			if (sts[no][36] == 14) {
				if (skl_eff / 100 == 1) {
					int n = sklEffN1();
					for (i = 0; i < n; i++) {
						// (1 - act) * 150 shifts the 300 px beam fully to the left of X when act
						// is -1.
						int x = X - (1 - act) * 150 + i * 4;
						int y = Y - H / 2 - n * 2 + i * 4;
						setCol(g, sklEffCO());
						setAlp(128);
						fRect(g, x, y - 2, 300, 5);
						fRect(g, x - 1, y - 1, 302, 3);
						setCol(g, 0xffffff);
						fRect(g, x, y, 300, 1);
					}
				}
				if (skl_eff / 100 == 2) {
					s = sklEffS1();
					int n = sklEffN1();
					if (sts[no][37] > 5)
						s = (10 - sts[no][37]) * s / 30 + 1;
					else
						s = (sts[no][37]) * s / 30 + 1;
					for (i = 0; i < n; i++) {
						setEFCol(g, (n - i - 1) * 32, (n - i - 1) * 32,
								(n - i - 1) * 32);
						setAlp(64);
						// When act is -1 the bars start 200 px right of X.
						fRectR(g, (1 - act) * 100 + X + i,
								Y - H / 2 - s - i, 300 - i * 2, s * 2 + i * 2
										+ 4, 4);
					}
				}
			}
			if (sts[no][36] == 15) {
				int s1 = btlSPD(60) - sts[no][37];
				// The frame grows in eighths; s1 = 8 is the full size, and the cursor only appears
				// then.
				if (s1 > 8)
					s1 = 8;
				int w = (W + H) / 5 + 30;
				int h = (W + H) / 5 + 40;
				setCol(g, 0, 0, 0);
				setAlp(64);
				fRect(g, X - w / 2, Y - h, w * s1 / 8, h * s1 / 8);
				setAlp(128);
				fRect(g, X - w / 2, 0, 1, 200);
				fRect(g, X - w / 2 + w * s1 / 8, 0, 1, 200);
				fRect(g, -80, Y - h, 400, 1);
				fRect(g, -80, Y - h + h * s1 / 8, 400, 1);
				if (s1 == 8) {
					// The inset pulses 0, 2, 4, 6, 8 px as t counts down.
					int k = sts[no][37] % 5 * 2;
					setCol(g, sklEffCO());
					drawCur(g, X, Y - h / 2, w - k + 2, h - k + 2);
					setCol(g, 0xffffff);
					drawCur(g, X, Y - h / 2, w - k, h - k);
				}
			}
			// The countdown drops after drawing, so an effect started at t draws t frames, from t
			// down to 1.
			sts[no][37]--;
		}
	}


	//　★１．定数


	//★★★ゲーム開始からの通し変数			//文字サイズ					//シーン管理					//キーデータ //タッチ座標、タッチ状態				//カウンタ				//ステータス	//FBエフェクト		FBNO、表示時間、X座標。技エフェクト				//装備			//スキルパラメータ					//汎用タイマ			//キーデータrelease					//汎用変数		//フラグ管理		//「火剣」等の文字			//追加メッセージ	//選択カテゴリ、場所、最上部、比較キャラ		//カテゴリ内のアイテム数		//カテゴリの先頭		//カテゴリの総数		//アイテム名・説明テキスト		//アイテムパラメータ				//各種アイテムの数

	void setEFCol(Canvas g,int pr,int pg,int pb){//技エフェクト色に加算して色設定（0～255に制限）
		int cr = sklEffCR()+pr;
		if(cr>255)cr=255;
		if(cr<0)cr=0;
		int cg = sklEffCG()+pg;
		if(cg>255)cg=255;
		if(cg<0)cg=0;
		int cb = sklEffCB()+pb;
		if(cb>255)cb=255;
		if(cb<0)cb=0;
		setCol(g,cr,cg,cb);
	}
	void drawAEF(Canvas g){//技エフェクト描画
		if(fb_eff_ti!=0){
			if(fb_eff_no==0){
				int c = 100;//明るさ
				if(fb_eff_ti<10)c = fb_eff_ti*10;//終わり際は暗くする
				int x = fb_eff_ox;
				if(skl_eff==10){//ジグザグ線＋縦の帯
					int a = 0;
					int s = sklEffS2();
					int k = sklEffN1();
					int n = sklEffN2();
					int h = 190/n;
					// Each bolt uses h = 190/n. With n=5 a stroke drops 38 pixels in four 9-pixel
					// steps while fb_eff_ti stays above 40-k*n. After that the band only flashes
					// every third frame.
					if(fb_eff_ti>40-k*n){
						int y = (40-fb_eff_ti)%n*h;
						h /= 4;
						for(int i=0;i<4;i++){
							int j = rnd(s)-s/2;
							if(i==3)j = fb_eff_ox-x;//最後は元のX座標に戻す
							setCol(g,sklEffCO());
							dLine(g,x-1,y,x+j-1,y+h);
							dLine(g,x+1,y,x+j+1,y+h);
							setCol(g,255,255,255);
							dLine(g,x,y,x+j,y+h);
							x += j;
							y += h;
						}
						a = (40-fb_eff_ti)*sklEffS1()/n/k;
					}else if(fb_eff_ti%3==0){
						a = sklEffS1();
					}
					if(a>0){
						fRectA(g,x-a,0,a*2,190,
							sklEffCR()*c/500<<16 | sklEffCG()*c/500<<8 | sklEffCB()*c/500,BLEND_ADD);
					}
				}
				if(skl_eff==11){//放射状に広がる光＋円
					int s = sklEffS1();
					int n = sklEffN1();
					int y = 100;
					if(fb_eff_ti>30){
						for(int i=0;i<n;i++){
							int a = 360/n*i+sklEffA1()*fb_eff_ti;
							int k = (fb_eff_ti-30)*10;
							for(int j=0;j<3;j++){
								fRectA4(g,x+COS(a)*k/1000,y+SIN(a)*k/1000,
									x+(s/(j+2)+k)*COS(a+20)/1000,
									y+(s/(j+2)+k)*SIN(a+20)/1000,
									x+(s/(j+1)+k)*COS(a)/1000,y+(s/(j+1)+k)*SIN(a)/1000,
									x+(s/(j+2)+k)*COS(a-20)/1000,
									y+(s/(j+2)+k)*SIN(a-20)/1000,
									sklEffCR()*c/200<<16 | sklEffCG()*c/200<<8 | sklEffCB()*c/200,
									BLEND_ADD);
							}
						}
					}else{
						int s1 = sklEffS2()*(31-fb_eff_ti)/30;
						fOvalA(g,x,y,s1,
							sklEffCR()*c/500<<16 | sklEffCG()*c/500<<8 | sklEffCB()*c/500,BLEND_ADD);
						fOval2A(g,x,y,s1*2,
							sklEffCR()*c/500<<16 | sklEffCG()*c/500<<8 | sklEffCB()*c/500,BLEND_ADD);
					}
				}
				if(skl_eff==13){//回転する柱
					int s1 = sklEffS1()*(41-fb_eff_ti)/20;
					int s2 = sklEffS2()*(41-fb_eff_ti)/20;
					int n = sklEffN1();
					int k = 360/n;
					int y = 20;
					// The starting index alternates with tmr, so even and odd pillars are drawn on
					// alternate frames.
					for(int i=tmr%2;i<n;i+=2){
						int a = k*i+sklEffA1()*fb_eff_ti;
						int h = (fb_eff_ti+i)%n*300/n+100;
						fRectA4(g,x+COS(a)*s1/1000,y+SIN(a)*s1/2000,x+COS(a+k)*s1/1000,
							y+SIN(a+k)*s1/2000,x+COS(a+k)*s2/1000,
							SIN(a+k)*s2/2000+y+100,x+COS(a)*s2/1000,SIN(a)*s2/2000+y+100,
							sklEffCR()*c/h<<16 | sklEffCG()*c/h<<8 | sklEffCB()*c/h,BLEND_ADD);
					}
				}
				if(skl_eff==12){//星＋回転する三角
					// The divisor alternates between 15 and 30 each frame, so the size flickers
					// between full and half.
					int s1 = sklEffS1()*(41-fb_eff_ti)/(tmr%2*15+15);
					int s2 = sklEffS2()*(41-fb_eff_ti)/(tmr%2*15+15);
					int n = sklEffN1();
					int k = 360/n;
					int y = 20;
					setCol(g,sklEffCO());
					for(int i=0;i<n;i++){
						int a = k*i+sklEffA1()*fb_eff_ti;
						int h = (fb_eff_ti+i)%n*700/n+300;
						drawSStar(g,rnd(s1*2)+x-s1,rnd(s1*2)+y-s1);
						if(tmr%2==0){
							fTriA(g,x+COS(a)*s1/1000,y+SIN(a)*s1/2000,x+COS(a+k)*s1/1000,
								y+SIN(a+k)*s1/2000,x+COS(a)*s2/1000,SIN(a)*s2/2000+y+100,
								sklEffCR()*c/h<<16 | sklEffCG()*c/h<<8 | sklEffCB()*c/h,BLEND_ADD);
						}else{
							fTriA(g,x+COS(a)*s1/1000,y+SIN(a)*s1/2000,x+COS(a+k)*s1/1000,
								y+SIN(a+k)*s1/2000,x+COS(a+k)*s2/1000,
								SIN(a+k)*s2/2000+y+100,
								sklEffCR()*c/h<<16 | sklEffCG()*c/h<<8 | sklEffCB()*c/h,BLEND_ADD);
						}
					}
				}
				if(skl_eff==14){//周回する菱形
					int s3 = sklEffS1();
					int k = sklEffS2();//周回半径
					// The orbit radius grows over the first ten frames and shrinks over the last
					// ten. At fb_eff_ti 35 it is half of sklEffS2().
					if(fb_eff_ti>30)k = (40-fb_eff_ti)*k/10;
					if(fb_eff_ti<10)k = fb_eff_ti*k/10;
					int n = sklEffN1();
					int y = 100;
					for(int i=0;i<n;i++){
						int cx = x+COS(360/n*i+sklEffA1()*fb_eff_ti/2)*k/1000;
						int cy = y+SIN(360/n*i+sklEffA2()*fb_eff_ti/2)*k/1000;
						int j = (fb_eff_ti+i)*30;
						fRectA4(g,cx+COS(j)*s3/1000,cy+s3/2*SIN(j)/1000,cx+COS(j+90)*s3/2000,
							cy+s3/2*SIN(j+90)/2000,cx+COS(j+180)*s3/1000,
							cy+s3/2*SIN(j+180)/1000,cx+COS(j+270)*s3/2000,
							cy+s3/2*SIN(j+270)/2000,
							sklEffCR()*c/200<<16 | sklEffCG()*c/200<<8 | sklEffCB()*c/200,BLEND_ADD);
						fRectA4(g,cx+COS(j)*s3/2000,cy+s3/2*SIN(j)/2000,cx+COS(j+90)*s3/1000,
							cy+s3/2*SIN(j+90)/1000,cx+COS(j+180)*s3/2000,
							cy+s3/2*SIN(j+180)/2000,cx+COS(j+270)*s3/1000,
							cy+s3/2*SIN(j+270)/1000,
							sklEffCR()*c/200<<16 | sklEffCG()*c/200<<8 | sklEffCB()*c/200,BLEND_ADD);
					}
				}
			}
			// fb_eff_ti is a per-frame countdown, and drawing stops at 0.
			fb_eff_ti--;
		}
	}

//★２．Method 各種ロード関係

	int loadDataFile(String fileName,String[] Str,int[][] Par,int parMax){
		println("★★★ＣＳＶ読み込み"+fileName);
		int data_max = 0;
		String S_All = null;
		try {
			InputStream in = getResources().getAssets().open(fileName);
			byte[] b = new byte[in.available()];
			in.read(b, 0, b.length);
			S_All = new String(b);
			in.close();

		} catch (Exception e) {
			println("★★★エラー"+fileName);
		}
		// The first line is a header and is skipped. Each row is name, text, then parMax integers,
		// and the file ends at a row starting with "EOF". For example, with parMax 16 a row has 18
		// comma-separated fields.
		int pos1 = S_All.indexOf("\n")+1;
		loop: while(true){
			int pos2 = pos1;
			// pos2 advances before its first test, so every field must hold at least one
			// character.
			for(;;){
				pos2++;
				if(S_All.charAt(pos2)==','){
					break;
				}
			}
			Str[data_max] = S_All.substring(pos1,pos2);
			pos1 = pos2+1;
			pos2 = pos1;
			for(;;){
				pos2++;
				if(S_All.charAt(pos2)==','){
					break;
				}
			}
			// The second column lands at a fixed offset per table. Item text for parMax 16 goes to
			// Str[n+201], which drawItmExplain reads as itm_name[ino+201].
			if(parMax == 16){
				Str[data_max+201] = S_All.substring(pos1,pos2);
			}
			if(parMax == 30){
				Str[data_max+86] = S_All.substring(pos1,pos2);
			}
			if(parMax == 20){
				Str[data_max+212] = S_All.substring(pos1,pos2);
			}
			for(int i=0;i<parMax;i++){
				pos2++;
				int pos11 = pos2;
				for(;;){
					pos2++;
					// The last number ends at '\r', so rows need CRLF endings, matching the +2
					// skip below.
					if(S_All.charAt(pos2)==',' || S_All.charAt(pos2)=='\r'){
						break;
					}
				}
				Par[data_max][i] = Integer.parseInt(S_All.substring(pos11,pos2));
			}
			pos1 = pos2+2;//CRLFを飛ばして次の行へ
			if(parMax == 16){//カテゴリ数の設定
				// A row whose column 0 divided by 10 equals itm_cate_max+1 closes the current
				// category. Rows 0-4 with codes under 10 followed by code 12 give
				// itm_cate_num[0]=5 and itm_cate_top[0]=0. Only the very next tens group matches,
				// so codes must not skip a group.
				if(Par[data_max][0]/10 == itm_cate_max+1 || S_All.substring(pos1,pos1+3).equals("EOF")){
					if(itm_cate_max!=0){
						itm_cate_num[itm_cate_max] = data_max;
						for(int i=0;i<itm_cate_max;i++)
							itm_cate_num[itm_cate_max] -= itm_cate_num[i];
						itm_cate_top[itm_cate_max] = data_max - itm_cate_num[itm_cate_max];
					}
					else{
						itm_cate_num[itm_cate_max] = data_max;
						itm_cate_top[itm_cate_max] = 0;
					}
					itm_cate_max++;
				}
			}
			if(S_All.substring(pos1,pos1+3).equals("EOF")){
				break loop;
			}
			data_max++;
		}
		println("parMax="+parMax+" / data_max="+data_max);
		// data_max is not incremented for the final row, so this is the last row's index, one less
		// than the row count.
		return data_max;
	} 
        /**
         * For skills, type 0 gives -1, so their category (-1/10 = 0) takes the text-only branch in
         * drawItmExplain.
         */
        int itmPara(int no,int typ){//汎用アイテム値 1000以上はスキル
                if(no<1000)
                        return itm_para[no][typ];
                no -= 1000;
                switch(typ){
                case 0: return -1;
                case 1: return sklPara(no,8);
                case 15: return sklPara(no,19);
                default: return -2;
                }
        }
        boolean getItem(int no,int val){//アイテム獲得
                // The count is capped at 99, and false is returned only when it is already full.
                // The flag set here is what chkItem reads.
                if(itm[no]==99)//上限
                        return false;
                itm[no]+= val;
                if(itm[no]>99)itm[no]=99;
                flg[no+1000] = 1;
                return true;
        }
        void decItem(int no,int val){//アイテム消費
                if(itm[no]<val)itm[no]=0;
                else itm[no] -= val;
        }
        boolean chkItem(int no){//アイテム入手済みチェック
                return flg[no+1000] != 0;
        }
	void drawItmExplain(Canvas g,int ino){//アイテム性能表示
		// Categories 3 and up are equipment and use slot c-3 of equip. Below that only the
		// description text is shown.
		int c = itmPara(ino,0)/10;
		if(c>=3){
			setCol(g,160,176,192);
			fRect(g,18,201,1,37);//区切線
			setCol(g,0xffffff);
			//比較するキャラの選択
			if(idx == 55){
				drawArw(g,10,205,cntr/5%2+4,AR_LR);
				// selpms -1 means no comparison. A character with sts[][3] 0 or without its bit in
				// item parameter 3 cannot be compared.
				if(selpms>=0 && (sts[selpms][3]==0 || (itmPara(ino,3)&(1<<selpms))==0))selpms=-1;
				if(kes == 0x2000){
					playSE(15);
					// -1 is always accepted, so this search ends even when no character qualifies.
					do{
						if(--selpms<-1)selpms=3;
					}while(selpms!=-1 && (sts[selpms][3]<=0 || (itmPara(ino,3)&(1<<selpms))==0));
				}
				if(kes == 0x4000){
					playSE(15);
					do{
						if(++selpms>3)selpms=-1;
					}while(selpms!=-1 && (sts[selpms][3]<=0 || (itmPara(ino,3)&(1<<selpms))==0));
				}
			}else selpms=-1;
			int x,y=206,v;
			//能力値の見出し
			setCol(g,0xffffff);
			for(int i=0;i<=6;i++){
				x=i*32+34;
				if(i==0)setTXTSize(TXT_SIZE*3/4);
				drawStrC2(g,STS_NAME[i+7],x,y);
				if(i==6)setTXTSize(TXT_SIZE);
			}
			y+=11;
			if(selpms>=0){
				drawStrC2(g,"+",10,218);
				drawStrC2(g,"-",10,232);
			}else{
				setTXTSize(TXT_SIZE*60/100);
				drawStrC2(g,EXTMSG[13],10,218);
				drawStrC2(g,EXTMSG[14],10,232);
			}
			setTXTSize(TXT_SIZE*80/100);
			for(int i=0;i<=6;i++){
				x=i*32+34;
				v=itmPara(ino,i+6);
				if(selpms>=0)v-=itmPara(equip[selpms][c-3],i+6);//装備中との差
				if(v==0){
					setCol(g,0x8080a0);
					drawStrC2(g,"± 0",x,y);
				}else if(v>0){
					setCol(g,0x40c0ff);
					drawStrC2(g,"+"+numCut(v,3),x,y);
				}else{
					setCol(g,0xffa020);
					drawStrC2(g,"-"+numCut(-v,3),x,y);
				}
			}
			y+=15;
			if(selpms>=0){
				setCol(g,0xffffff);
				drawFaceI(g,sts[selpms][0],23,223);
				x=90;
				if(lang == Language.JAPANESE)
					drawStrC2(g,retChrName(selpms)+"の"+EXTMSG[15],x,y);
				if(lang == Language.ENGLISH){
					setTXTSize(TXT_SIZE*70/100);
					drawStrC2(g,retChrName(selpms)+"'s "+EXTMSG[15],x,y);
					setTXTSize(TXT_SIZE*80/100);
				}
				x=186;
				drawStrC2(g,itm_name[equip[selpms][c-3]],x,y);
			}else{
				setCol(g,0xffffff);
				if(c == 5){//補助
					drawStrC2(g,itm_name[ino+201],130,y);
				}else{
					v = itmPara(ino,13);
					if(v==0)setCol(g,0x8080a0);
					else setCol(g,0xffffff);
					if(c == 3){
						// ATTRandWEAK holds four strings per attribute: offset 2 for category 3
						// and offset 3 for category 4.
						drawStrC2(g,ATTRandWEAK[v*4+2],126,y);
					}
					if(c == 4){
						drawStrC2(g,ATTRandWEAK[v*4+3],126,y);
					}
					if(itmPara(ino,4)>0){
						setCol(g,0xffffff);
						drawStrC2(g,EXTMSG[16],126,y);
					}
					if(itmPara(ino,5)>0){
						setCol(g,0xffffff);
						drawStrC2(g,EXTMSG[17],126,y);
					}
				}
			}
		}else{
			if(lang == Language.ENGLISH)setTXTSize(TXT_SIZE*70/100);
			setCol(g,0xffffff);
			drawStrC(g,itm_name[ino+201],220);
		}
		setTXTSize(TXT_SIZE);
	}
	/**
	 * Slot 2 holds the accessory. Effect types 1 and 2 apply here, and types 3 and 4 apply only in
	 * battle.
	 */
	void accPowMov(){//アクセサリ効果の適用
		int e;
		for(int i=0;i<4;i++){
			e = itmPara(equip[i][2],14);//効果の種類
			if(e==1)stsUD(i,4,itmPara(equip[i][2],4));
			if(e==2)stsUD(i,6,itmPara(equip[i][2],5));
		}
	}
	void accPowBtl(int cno){//アクセサリ効果の適用（戦闘）
		int e = itmPara(equip[cno][2],14);//効果の種類
		if(e==3){		
			tmp = itmPara(equip[cno][2],4);
			stsUD(cno,4,tmp);
			setBtlVal(cno,tmp,4);
		}
		if(e==4){
			tmp = itmPara(equip[cno][2],5);
			stsUD(cno,6,tmp);
			setBtlVal(cno,tmp,2);
		}
	}
	boolean chkAccPow(int cno,int typ){//アクセサリ効果の種類チェック
		int e = itmPara(equip[cno][2],14);
		return e == typ;
	}
	void selItm(int typ){			//アイテム選択 typ(1:カテゴリ変更 2:商品選択)
		if((typ&1)!=0){
			if(0<pen_x && pen_x<240 && 0<pen_y && pen_y <20){//カテゴリタッチ
				// Each category tab is 240/itm_cate_max pixels wide, for example 48 with five
				// categories.
				int c = pen_x/(240/itm_cate_max);
				if(0<=c && c<=itm_cate_max-1 && c!=selitc && pen_click == 2){
					playSE(15);
					selitc = c;
					selitm = 0;
					scrltop = 0;
				}			
			}
			if(ker == 0x2000){
				playSE(15);
				selitm  = 0;
				scrltop = 0;
				selitc--;
				if(selitc<0)selitc=itm_cate_max-1;
				}
			if(ker == 0x4000){
				playSE(15);
				selitm  = 0;
				scrltop = 0;
				selitc++;
				if(selitc>itm_cate_max-1)selitc=0;
			}			
		}
		if((typ&2)!=0){						
			if(60<pen_x && pen_x<180 && 20<pen_y && pen_y <200){//アイテムリストタッチ
				int c = (pen_y-20)/22;
				// A second tap on the already selected row confirms by faking key 0x10000.
				if((idx==25||idx==27||idx==57) && c==selitm-scrltop && pen_click == 2){//同一なら決定
					kes = 0x10000;
				}
				if(0<=c && c<=7 && c!=selitm-scrltop){
					playSE(15);
					selitm=scrltop+c;
					setSlider(selitm,8);
				}
			}
			if(200<pen_x && pen_x<240 && 20<pen_y && pen_y <200){//スライダタッチ
				int s = 1280/itm_cate_num[selitc]/2;//スライダ倍率1/2片面の大きさ
				int c;//タッチ位置
				// Touches above y 60 pick the first item and those below 160 pick the last. In
				// between the mapping is linear: 10 items at y 110 give 10*50/100 = 5. Exactly 160
				// gives an out-of-range index, which the next check ignores.
				if(pen_y-30<30)c = 0;
				else if(pen_y-30>130)c = itm_cate_num[selitc]-1;
				else c = itm_cate_num[selitc]*(pen_y-60)/100;
				
				if(0<=c && c<=itm_cate_num[selitc]-1 && c!=selitm){
					playSE(15);
					selitm=c;
					setSlider(selitm,8);
				}				
			}
			if(ker == 0x1000){
				playSE(15);
				selitm--;
				if(selitm<0)selitm=itm_cate_num[selitc]-1;
				setSlider(selitm,8);
			}
			if(ker == 0x8000){
				playSE(15);
				selitm++;
				if(selitm>itm_cate_num[selitc]-1)selitm=0;
				setSlider(selitm,8);
			}
		}		
	}
	void calcWeak(int c_at,int w_at){//c_at=攻撃属性 w_at=耐性属性 結果はtmpに反映
		if(c_at != 0){
			if(c_at==w_at && w_at==7)
				tmp += 100;
			else if(c_at==w_at && w_at==8)
				tmp += 100;
			else{
				// The 25% cut and the bonuses exclude each other, because the bonuses need
				// different attributes. Matching attributes 7 or 8 add 100 instead.
				if(c_at==w_at)
					tmp = tmp*25/100;//同属性は25%に
				if(c_at==1 && w_at==4)
					tmp += 100;
				if(c_at==2 && w_at==1)
					tmp += 100;
				if(c_at==3 && w_at==2)
					tmp += 100;
				if(c_at==4 && w_at==3)
					tmp += 100;
				if(c_at==5 && w_at==6)
					tmp += 200;
			}				
		}
	}
	int sklPara(int no,int typ){
		return skl_para[no][typ];
		}


	// Key State

	// Font Size

	// Touch State

	// Main Parameters I

	// Main Parameters II

	// System Flags

	// Formation

	// Messages

	// Item Parameters

	// Character Parameters

	// Skill Parameters

	/**
	 * skl_dat packs one effect value per decimal digit. For 123456789 the results are S1=10,
	 * S2=20, N1=3, N2=4, A1=25, A2=30, CR=198, CG=226 and CB=255.
	 */
	int sklEffS1() { return (skl_dat / 100000000) % 10 * 10; }
	int sklEffS2() { return (skl_dat / 10000000) % 10 * 10; }
	int sklEffN1() { return (skl_dat / 1000000) % 10; }
	int sklEffN2() { return (skl_dat / 100000) % 10; }
	int sklEffA1() { return (skl_dat / 10000) % 10 * 5; }
	int sklEffA2() { return (skl_dat / 1000) % 10 * 5; }
	int sklEffCR() { return (skl_dat / 100) % 10 * 255 / 9; }
	int sklEffCG() { return (skl_dat / 10) % 10 * 255 / 9; }
	int sklEffCB() { return (skl_dat / 1) % 10 * 255 / 9; }
	/**
	 * This joins the last three digits into a 0xRRGGBB value. Multiply and divide bind tighter
	 * than shift, and shift binds tighter than or, so 789 gives 0xC6E2FF.
	 */
	int sklEffCO() { return (skl_dat / 100) % 10 * 255 / 9 << 16 | (skl_dat / 10) % 10 * 255 / 9 << 8 | (skl_dat / 1) % 10 * 255 / 9; }

	int sklNo(){ return magic[selskc][selskl[selskc]]; }

	// First free skill slot, or -1
	int sklSpc(int cno){

		// skl_max marks an empty slot, which is the value clrEM fills in.
		for( int i=0; i<10; i++ ) if( magic[cno][i] == skl_max ) return i;

		return -1;

	}

	void learnSkl(int cno, int pos, int sno){

		magic[cno][pos] = sno;
		flg[1200 + sno] = 1;

	}

	int canCus(int no){

		int ret = 0;

		// This counts entries 13..17 whose last digit is non-zero, and it is 0 for an empty slot.
		if( no < skl_max ) for( int i=0; i<5; i++ )
			if( sklPara(no, 13+i) % 10 > 0 ) ret++;

		return ret;

	}

	boolean canErs(){

		// Short-circuit evaluation keeps sklPara from being called with skl_max.
		return sklNo() < skl_max && sklPara(sklNo(), 18) != 0;

	}

	void selSklChr(int typ){

		if( (typ & 1) != 0 ){

			// Touch areas for switching character
			if( 30 < pen_x && pen_x < 80 && 0 < pen_y && pen_y < 20 && pen_click == 1 ) ker = 8192;

			if( 100 < pen_x && pen_x < 150 && 0 < pen_y && pen_y < 20 && pen_click == 1 ) ker = 16384;

			int c = selskc;

			// Skip characters without max HP
			if( ker == 8192 ){ do { selskc--; if( selskc < 0 ) selskc = 3; } while( sts[selskc][3] <= 0 ); }
			if( ker == 16384 ){ do { selskc++; if( selskc > 3 ) selskc = 0; } while( sts[selskc][3] <= 0 ); }

			if( selskc != c ){
				playSE(15);
				tmr = 0;
			}

		}

		if( (typ & 2) != 0 ){

			if( 60 < pen_x && pen_x < 120 && 20 < pen_y && pen_y < 220 ){
				// Rows are 20px tall and start at y=20. For example, pen_y=65 gives row 2.
				int c = (pen_y - 20) / 20;

				// This runs before the row change below, so only a second tap on the row that is
				// already selected confirms it.
				if( idx==30 && c == selskl[selskc] && pen_click == 2 ) kes = 65536;

				if( c>=0 && c<=9 && c!=selskl[selskc] ){ playSE(15); selskl[selskc] = c; }
			}

			if( ker == 4096 ){ playSE(15); selskl[selskc]--; if( selskl[selskc] < 0 ) selskl[selskc] = 9; }
			if( ker == 32768 ){ playSE(15); selskl[selskc]++; if( selskl[selskc] > 9 ) selskl[selskc] = 0; }

		}

	}

	boolean needSkill(){

		boolean ret = false;

		int c = 0;
		int d = 0;

		int sn = 0;
		int en = 3;
		if( flg_pty_cur == 0 ){
			en = selchr;
			sn = en;
		}

		// With flg_pty_cur 0 only the selected character is checked; otherwise all four are.
		for( int n=sn; n<=en; n++ ){

			if( 8 <= skl_kin && skl_kin <= 11 ){

				if( sts[n][4] == 0 ) d++;
				else {

					if( skl_val > 0 && sts[n][4] < sts[n][3] ) c++;

					if( skl_att > 0 ){

						// Values below 0x1000 must already be present on the target, while boosts
						// at or above it must be absent.
						if( skl_att < 0x1000 && chkCon(  n, skl_att ) ) c++;

						if( skl_att >= 0x1000 && !chkCon(n, skl_att ) ) c++;

					}

				}

			}

			// Kinds 12 and 13 only count targets at 0 HP.
			if( (skl_kin == 12 || skl_kin == 13 ) && sts[n][4] == 0 ) c++;

		}

		// This is true when every checked character is at 0 HP, and that message takes priority
		// over "no effect".
		if( d == en - sn + 1 ){
			playSE(15);
			setTXT(21);
		} else if( c == 0 ){
			playSE(15);
			setTXT(20);
		} else ret = true;

		return ret;

	}

	void setPSklInBtl(){

		sts[selskc][33] = skl_kin;
		cos_sp = sklPara(skl_num, 5);

		setBtlLKey();

		idx = 66;
		tmr = 0;

	}

	void drawSklExplain(Canvas g, int sno, int y){

		setCol(g, 0xffffff);

		if( lang == Language.ENGLISH ){
			// With size 12 the text shrinks to 9, 8 or 7 as the explanation grows. The size is
			// reset afterwards.
			setTXTSize( (TXT_SIZE * 80) / 100 );

			if( skl_name[212+sno].length() >= 57 ) setTXTSize( (TXT_SIZE * 70) / 100 );
			if( skl_name[212+sno].length() >= 67 ) setTXTSize( (TXT_SIZE * 65) / 100 );
		}

		drawStrC(g, skl_name[212+sno], y);

		setTXTSize(TXT_SIZE);

	}

	void setSts(int cno, int typ, int fc){

		for( int i=0; i<30; i++ ) sts[cno][i] = chr_para[typ][i];

		for( int i=30; i<61; i++ ) sts[cno][i] = 0;

		clrEM(cno);

		// sts[cno][25] holds three 2-digit item offsets, and the last pair goes to slot 2. For
		// example, 10203 gives slot 0 the offset +0, slot 1 +1 and slot 2 +2; a pair of 00 leaves
		// that slot empty.
		int c = sts[cno][25];

		if( c > 0 ){

			for( int i=2; i>=0; i-- ){
				if( c%100 > 0 ) equip[cno][i] = itm_cate_top[i+3] + (c % 100 -1);
				c /= 100;
			}

		}

		// This counter is only added to while it is below 100.
		if( flg[1500+typ] < 100 ) flg[1500+typ] += fc;

		// Durations were zeroed above, so a 0x40 carried in the base data is set again here to
		// give slot 52 a duration.
		if( chkCon(cno, 0x40) ) setCon(cno, 0x40);

	}

	void clrSts(int cno){

		for( int i=0; i<61; i++ ) sts[cno][i] = 0;

		clrEM(cno);

	}

	void clrEM(int cno){

		for( int i=0; i<3; i++ ) equip[cno][i] = itm_max;
		for( int i=0; i<10; i++ ) magic[cno][i] = skl_max;

	}

	/**
	 * Slot 12 serves as scratch space and is cleared afterwards, so it must not hold a live
	 * character when this is called.
	 */
	void swapStatus(int pos1, int pos2){

		swapSt(12, pos1);
		swapSt(pos1, pos2);
		swapSt(pos2, 12);
		clrSts(12);

	}

	/**
	 * This copies in one direction only: slot no2 overwrites slot no1.
	 */
	void swapSt(int no1, int no2){

		for( int i=0; i<61; i++ ) sts[no1][i] = sts[no2][i];
		for( int i=0; i<3; i++ ) equip[no1][i] = equip[no2][i];
		for( int i=0; i<10; i++ ) magic[no1][i] = magic[no2][i];

	}

	void stsUD(int cno, int typ, int val){

		if( typ == 15 ){

			// Gold
			gold += val;

			if( gold < 0 ) gold = 0;
			if( gold > 99999 ) gold = 99999;

		} else {

			// Otherwise
			sts[cno][typ] += val;

			if( sts[cno][typ] < 0 ) sts[cno][typ] = 0;

			// Limit only applies to party members
			if( sts[cno][typ] > STS_MAX[typ] && cno < 4 ) sts[cno][typ] = STS_MAX[typ];

			if( typ == 4 ){
				if( sts[cno][typ] > sts[cno][3] ) sts[cno][typ] = sts[cno][3];
				// Dropping to 0 HP removes every condition, boosts included.
				if( sts[cno][typ] == 0 ) clrCon(cno, 0xffff);
			}

			if( typ == 6 ){ if( sts[cno][typ] > sts[cno][5] ) sts[cno][typ] = sts[cno][5]; }

		}

	}

	void calcStsPls(int cno){

		// Init
		for( int i=0; i<14; i++ ) st_pls[i] = 0;

		// Equip Pls
		for( int i=0; i<3; i++ ){
			st_pls[ 7] += itmPara(equip[cno][i], 6);
			st_pls[ 8] += itmPara(equip[cno][i], 7);
			st_pls[ 9] += itmPara(equip[cno][i], 8);
			st_pls[10] += itmPara(equip[cno][i], 9);
			st_pls[11] += itmPara(equip[cno][i],10);
			st_pls[12] += itmPara(equip[cno][i],11);
			st_pls[13] += itmPara(equip[cno][i],12);
		}

	}

	int retStsNow(int cno, int typ){

		calcStsPls(cno);

		// st_pls has 14 entries, so typ must be below 14.
		int v = sts[cno][typ] + st_pls[typ];

		// Condition modifiers
		if( typ == 7 ){ if( chkCon(cno, 0x80) ) v = v * 70 / 100; if( chkCon(cno, 0x1000) ) v = v * 160 / 100; }
		if( typ == 8 ){ if( chkCon(cno, 0x100) ) v = v * 70 / 100; if( chkCon(cno, 0x2000) ) v = v * 160 / 100; }

		if( typ == 10 ){ if( chkCon(cno, 0x200) ) v = v * 30 / 100; if( chkCon(cno, 0x4000) ) v = v * 200 / 100; }
		if( typ == 11 ){ if( chkCon(cno, 0x400 ) ) v = v * 50 / 100; if( chkCon(cno, 0x8000) ) v = v * 200 / 100; }

		return v;

	}

	void setCon(int cno, int val){

		sts[cno][14] |= val;

		// Condition durations
		if( (val & 0x1) != 0 ) sts[cno][49] = 9999;
		if( (val & 0x10) != 0 ) sts[cno][50] = rnd(4) + 2;
		if( (val & 0x20) != 0 ) sts[cno][51] = rnd(4) + 2;
		if( (val & 0x40) != 0 ) sts[cno][52] = rnd(4) + 2;
		if( (val & 0x80) != 0 ) sts[cno][53] = rnd(4) + 2;
		if( (val & 0x100) != 0 ) sts[cno][54] = rnd(4) + 2;
		if( (val & 0x200) != 0 ) sts[cno][55] = rnd(4) + 2;
		if( (val & 0x400) != 0 ) sts[cno][56] = rnd(4) + 2;
		if( (val & 0x1000) != 0 ) sts[cno][57] = rnd(4) + 2;
		if( (val & 0x2000) != 0 ) sts[cno][58] = rnd(4) + 2;
		if( (val & 0x4000) != 0 ) sts[cno][59] = rnd(4) + 2;
		if( (val & 0x8000) != 0 ) sts[cno][60] = rnd(4) + 2;

	}

	void clrCon(int cno, int val){ sts[cno][14] &= ~val; }
	boolean chkCon(int cno, int val){ return (sts[cno][14] & val) != 0; }

	void drawStsWarn(Canvas g, int cno, int x, int y, int typ){

		int X = x, Y = y;

		if( typ == 0 ){

			setCol( g, 0xff4040 );

			if( chkCon(cno, 0x1) ){
				drawStrC2(g, EXTMSG[39], X, Y);
				X += 20;
				// Four 20px marks fit on a row before it wraps.
				if( X == x + 80 ){ X = x; Y += 20; }
			}
			if( chkCon(cno, 0x10) ){
				drawStrC2(g, "\u9ed9", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}
			if( chkCon(cno, 0x20) ){
				drawStrC2(g, "\u7720", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}
			if( chkCon(cno, 0x40) ){
				drawStrC2(g, "\u4e71", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}
			if( chkCon(cno, 0x80) ){
				drawStrC2(g, "S\u2193", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}
			if( chkCon(cno, 0x100) ){
				drawStrC2(g, "D\u2193", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}
			if( chkCon(cno, 0x200) ){
				drawStrC2(g, "M\u2193", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}
			if( chkCon(cno, 0x400) ){
				drawStrC2(g, "\u9045", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}
			setCol( g, 0x40c0ff );

			if( chkCon(cno, 0x1000) ){
				drawStrC2(g, "S\u2191", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}

			if( chkCon(cno, 0x2000) ){
				drawStrC2(g, "D\u2191", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}

			if( chkCon(cno, 0x4000) ){
				drawStrC2(g, "M\u2191", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}

			if( chkCon(cno, 0x8000) ){
				drawStrC2(g, "\u901f", X, Y);
				X += 20;
				if( X == x + 80 ){ X = x; Y += 20; }
			}

		}

		if( typ == 1 ){

			if( chkCon(cno, 0x1) ){ drawImg2(g, 322, X, Y, 0, 0,9,9); X=X+8; if( X >= x + 55 ){ X = x; Y += 8; } }
			if( chkCon(cno, 0x10 ) ){ drawImg2(g, 322, X, Y, 9, 0,9,9); X=X+8; if( X >= x + 55 ){ X = x; Y += 8; } }
			if( chkCon(cno, 0x20) ){ drawImg2(g, 322, X, Y, 18, 0,9,9); X=X+7; if( X >= x + 55 ){ X = x; Y += 8; } }
			if( chkCon(cno, 0x40 ) ){ drawImg2(g, 322, X, Y, 27, 0,9,9); X=X+8; if( X >= x + 55 ){ X = x; Y += 8; } }
			if( chkCon(cno, 0x80 ) ){ drawImg2(g, 322, X, Y, 0, 9,9,9); X=X+7; if( X >= x + 55 ){ X = x; Y += 8; } }
			if( chkCon(cno, 0x100) ){ drawImg2(g, 322, X, Y, 9, 9,9,9); X=X+7; if( X >= x + 55 ){ X = x; Y += 8; } }
			if( chkCon(cno, 0x200) ){ drawImg2(g, 322, X, Y, 18, 9,9,9); X=X+7; if( X >= x + 55 ){ X = x; Y += 8; } }
			if( chkCon(cno, 0x400) ){ drawImg2(g, 322, X, Y, 27, 9,9,9); X=X+7; if( X >= x + 55 ){ X = x; Y += 8; } }

			if( chkCon(cno, 0x1000) ){ drawImg2(g, 322, X, Y, 0,18,9,9); X=X+7; if( X >= x + 55 ){ X = x; Y += 8; } }
			if( chkCon(cno, 0x2000) ){ drawImg2(g, 322, X, Y, 9,18,9,9); X=X+7; if( X >= x + 55 ){ X = x; Y += 8; } }
			if( chkCon(cno, 0x4000) ){ drawImg2(g, 322, X, Y, 18,18,9,9); X=X+7; if( X >= x + 55 ){ X = x; Y += 8; } }
			if( chkCon(cno, 0x8000) ){ drawImg2(g, 322, X, Y, 27,18,9,9); X=X+7; if( X >= x + 55 ){ X = x; Y += 8; } }

		}

	}

	/* Get Name */
	String retChrName(int no){

		return chr_name[sts[no][0]];

	}

	/* LvUp */
	int nextLUExp(int cno, int val){ return ( sts[cno][1] + val - 1 ) * ( sts[cno][1] + val -1 ) * 10; }

	/* Get CNum */
	int ptyNum(){

		int c = 0;

		for( int i=0; i<4; i++ ) if( sts[i][3] > 0 ) c++;

		return c;

	}

	int emyNum(){

		int c = 0;

		// Enemies are counted by current HP, while party members are counted by max HP.
		for( int i=4; i<8; i++ ) if( sts[convFCNum(i)][4] > 0 ) c++;

		return c;

	}

	/* Get Money String */
	String retGoldStr(){

		return "" + numCut(gold, 5) + " Gold";

	}

	/* All Rec */
	void recAll(int no){

		// Whole party (no < 0) or a single character
		int sn = (no>=0) ? no : 0;
		int en = (no>=0) ? no : 3;

		for( int n=sn; n<=en; n++ ){

			// 99999 works as "full" because stsUD caps HP at sts[3] and MP at sts[5].
			stsUD(n, 4, 99999);
			stsUD(n, 6, 99999);
			// 0xfff clears ailments only and leaves the 0x1000..0x8000 boosts in place.
			clrCon(n, 0xfff);

		}

	}

	/* Treat Char */
	void treatChr(int cno, int typ, int v_h, int v_m, int v_s){

		// HP
		if( (typ & 1) != 0 ){

			// The gain is capped at the missing HP so that the value shown in battle matches the
			// real change.
			if( sts[cno][4] + v_h > sts[cno][3] ) v_h = sts[cno][3]-sts[cno][4];

			stsUD(cno, 4, v_h);

			if( idx==66 || idB==64 ){
				setBtlVal(cno, v_h, 4);
				if( cno < 4 ) sts[cno][30] = 13;
			}

		}

		// MP
		if( (typ & 2) != 0 ){

			if( sts[cno][6] + v_m > sts[cno][5] ) v_m = sts[cno][5]-sts[cno][6];

			stsUD(cno, 6, v_m);

			if( idx==66 || idB==64 ) setBtlVal(cno, v_m, 2);

		}

		// Remove
		if( (typ & 4) != 0 ){

			clrCon(cno, v_s);

			if( idx==66 || idB==64 ){

				setBCEff(cno, 0, 40);

				if( v_s==1 ) setBtlMsg(BTLMSG[7], 50);
				else if( v_s==16 ) setBtlMsg(BTLMSG[8], 50);
				else if( v_s==32 ) setBtlMsg(BTLMSG[9], 50);
				else if( v_s==64 ) setBtlMsg(BTLMSG[10], 50);
				else setBtlMsg(BTLMSG[11], 50);

			}

		}

		// Full Rec
		if( (typ & 8) != 0 ){

			recAll(cno);

			if( idx==66 || idB==64 ){

				setBCEff(cno, 1, 40);
				setBtlMsg(BTLMSG[12], 50);
				if( cno < 4 ) sts[cno][30] = 13;

			}

		}

		if( cno < 4 ) setPtyStsEff(0, cno);

	}

	/* Check Item needed */
	boolean needItem(int cno, int ino){

		boolean ret = false;

		int f = 0;
		int c = itmPara(ino, 0);

		// HP
		if( c == 0 ){ if( sts[cno][4] < sts[cno][3] ) f = 2; if( sts[cno][4] == 0 ) f = 1; }

		// MP
		if( c == 1 ){ if( sts[cno][6] < sts[cno][5] ) f = 2; if( sts[cno][4] == 0 ) f = 1; }

		// Remove
		if( c == 2 ){ if( chkCon(cno, itmPara(ino, 6) ) ) f = 2; if( sts[cno][4] == 0 ) f = 1; }

		// Heal
		if( c == 3 ){ if( sts[cno][4] < sts[cno][3] || sts[cno][6] < sts[cno][5] || chkCon(cno, 0xfff) ) f = 2; }

		// Heal all
		if( c == 4 ){
			for( cno=0; cno<4; cno++ )
			if( sts[cno][4] < sts[cno][3] || sts[cno][6] < sts[cno][5] || chkCon(cno, 0xfff) ) f = 2;
		}

		// STS up
		if( c == 20 ){ int i = itmPara(ino, 4); if( sts[cno][i] < STS_MAX[i] ) f = 2; }

		if( f == 0 ){
			playSE(15);
			setTXT(20);
		} else if( f == 1 ){
			playSE(15);
			setTXT(21);
		} else ret = true;

		return ret;

	}
	// Save and load of game data, the save-file buffer helpers, item use,
// and script setup for the current map.


    // system

    // save data

    void useItem(int cno,int ino) {
        int c = itmPara(ino,0);
        // The item is used up before its effect is applied. These checks are independent ifs, so a
        // type outside 0–4 and 20 only consumes the item.
        decItem(ino, 1);
        if (c == 0) {
            playSE(21);
            treatChr(cno, 1, itmPara(ino, 4), 0, 0);
        }
        if (c == 1) {
            playSE(21);
            treatChr(cno, 2, 0, itmPara(ino, 5), 0);
        }
        if (c == 2) {
            playSE(21);
            treatChr(cno, 4, 0, 0, itmPara(ino, 6));
        }
        if (c == 3) {
            playSE(21);
            treatChr(cno, 8, 0, 0, 0);
        }
        if (c == 4) {
            playSE(21);
            recAll(-1);
        }
        if (c == 20) {
            playSE(21);
            int i = itmPara(ino,4);
            tmp = itmPara(ino,6);
            // The boost is clamped so the stat stops at its maximum. With a maximum of 999, a
            // current value of 990 and a boost of 20, only 9 is added.
            if (tmp + sts[cno][i] > STS_MAX[i])
                tmp = STS_MAX[i] - sts[cno][i];
            stsUD(cno,i,tmp);
            setPtyStsEff(1,cno);
        }
        // This runs for every item type once idB is 64, after the effect above.
        if (idB == 64) {
            ac2 = cno;
            sts[ac1][33] = 50;
            setBtlLKey();
            idx = 66;
            tmr = 0;
        }
    }

    void quickSave() {
        qsave++;
        saveData(4);
    }

    void saveDocument() {
        OutputStream out = null;
        try {
            out = context.openFileOutput("DAT_EVE",Context.MODE_PRIVATE);
            out.write(save_array, 0, save_array.length);
            out.close();
        } catch (Exception e) {
            if (out != null) {
                try {out.close();} catch (Exception e2) {}
            }
        }
    }

    void loadDocument() {
        InputStream in = null;
        try {
            in = context.openFileInput("DAT_EVE");
            // If the file is missing or short, the rest of save_array keeps its current contents.
            in.read(save_array);
            in.close();
        } catch (Exception e) {
            if (in != null) {
                try {in.close();} catch (Exception e2) {}
            }
        }
    }

    // each save slot takes 5000 bytes after a 100-byte common header
    void initFilePos(int no) {
        // Slot 4 (quick save) starts at 4×5000+100 = 20100.
        file_pos = no * 5000 + 100;
    }

    void putByte(byte val) {
        save_array[file_pos++] = (byte)(val);
    }

    void putInt(int val) {
        save_array[file_pos++] = (byte)((val >> 8) & 0xff);
        save_array[file_pos++] = (byte)(val & 0xff);
    }

    void putInt4(int val) {
        save_array[file_pos++] = (byte)((val >> 24) & 0xff);
        save_array[file_pos++] = (byte)((val >> 16) & 0xff);
        save_array[file_pos++] = (byte)((val >> 8) & 0xff);
        save_array[file_pos++] = (byte)(val & 0xff);
    }

    void putComData(int pos,int val) {
        save_array[pos + 0] = (byte)(val & 0xff);
    }

    int getComData(int pos) {
        int n = (save_array[pos + 0] & 0xff);
        return n;
    }

    byte getByte() {
        return save_array[file_pos++];
    }

    int getInt() {
        int n = ((save_array[file_pos++] & 0xff) << 8) |
                (save_array[file_pos++] & 0xff);
        return n;
    }

    int getInt4() {
        int n = ((save_array[file_pos++] & 0xff) << 24) |
                ((save_array[file_pos++] & 0xff) << 16) |
                ((save_array[file_pos++] & 0xff) << 8) |
                (save_array[file_pos++] & 0xff);
        return n;
    }

    /**
     * The slot layout takes 3565 bytes: 63 for the header fields, 10 for the camera, 40×28 for
     * objects, 8×58 for characters, 4 for gold, 201 items, 1700 flags and a 3-byte trailer. This
     * fits the 5000-byte slot.
     */
    void saveData(int no) {
        initFilePos(no);
        // The common bytes 0 and 1 are written at fixed positions and leave file_pos alone. Byte 0
        // holds slot number + 1.
        putComData(0,no + 1);
        putComData(1,flg[0]);
        putInt4(gametime / 10);
        putByte(is_clear);
        putInt(map_no);
        int i;
        for (i = 0;i < 4;i++) {
            // putInt keeps only the low 16 bits, and getInt returns them unsigned. Values above
            // 65535 or below 0 do not survive, which is why sts[i][2] gets 4 bytes.
            putInt(sts[i][1]);
            putInt(sts[i][0]);
        }
        putInt(vehicle_on);
        putInt(cons_x);
        putInt(cons_y);
        putInt(cons_z);
        putInt(nextsnd);
        putInt(fadetime);
        putInt(steps);
        putInt(dun_light);
        putInt(stps_li_enc);
        putInt(stps_no_enc);
        putInt(stps_tbox);
        putInt4(rec_btlnum);
        putInt(rec_btlesc);
        putInt(rec_btllst);
        putInt4(rec_btlemy);
        putInt(rec_tbox);
        putInt4(rec_steps);
        putInt(camera_ofx + 1000);
        putInt(camera_ofy + 1000);
        putInt(cam_stop);
        putInt(camst_gx + 1000);
        putInt(camst_gy + 1000);
        for (i = 0;i < 40;i++) {
            putInt(obj_mx[i]);
            putInt(obj_my[i]);
            putInt(obj_gx[i]);
            putInt(obj_gy[i]);
            putInt(obj_di[i]);
            putInt(obj_fn[i]);
            putInt(obj_ty[i]);
            putInt(obj_ki[i]);
            putInt(obj_pi[i]);
            putInt4(obj_ev[i]);
            putInt(obj_ac[i]);
            putInt(obj_at[i]);
            putInt(obj_gp[i]);
        }
        for (i = 0;i < 8;i++) {
            int j;
            for (j = 0;j < 15;j++) {
                if (j == 2)
                    putInt4(sts[i][j]);
                else
                    putInt(sts[i][j]);
            }
            for (j = 0;j < 3;j++)
                putInt(equip[i][j]);
            for (j = 0;j < 10;j++)
                putInt(magic[i][j]);
        }
        putInt4(gold);
        for (i = 0;i < 201;i++)
            putByte(itm[i]);

        for (i = 0;i < 1700;i++)
            putByte(flg[i]);

        // loadData never reads this trailer back.
        putByte((byte)'f');
        putByte((byte)'w');
        putByte((byte)136);

        // The whole buffer is written, so saving one slot rewrites every slot. A failed write is
        // silently ignored.
        saveDocument();
    }

    /**
     * Reads must mirror saveData field for field, in the same order and widths. One 2-byte field
     * read as 4 bytes shifts every later value.
     */
    void loadData(int no) {
        initFilePos(no);

        // The time is kept in tens, so the last digit is lost: 12345 saves as 1234 and loads as
        // 12340.
        gametime = getInt4() * 10;
        is_clear = getByte();
        map_no = getInt();
        int i;
        for (i = 0;i < 4;i++) {
            // These 4 pairs are the header copy of sts[i][1] and sts[i][0]. They are skipped here
            // because the full sts table is read further down.
            getInt();
            getInt();
        }
        vehicle_on = getInt();
        cons_x = getInt();
        cons_y = getInt();
        cons_z = getInt();
        nextsnd = getInt();
        fadetime = getInt();
        steps = getInt();
        dun_light = getInt();
        stps_li_enc = getInt();
        stps_no_enc = getInt();
        stps_tbox = getInt();
        rec_btlnum = getInt4();
        rec_btlesc = getInt();
        rec_btllst = getInt();
        rec_btlemy = getInt4();
        rec_tbox = getInt();
        rec_steps = getInt4();
        // The 2-byte read is unsigned (0..65535), so the +1000 bias written on save lets offsets
        // from -1000 up be stored. For example, -16 is saved as 984 and restored as -16.
        camera_ofx = getInt() - 1000;
        camera_ofy = getInt() - 1000;
        cam_stop = getInt();
        camst_gx = getInt() - 1000;
        camst_gy = getInt() - 1000;
        for (i = 0;i < 40;i++) {
            obj_mx[i] = getInt();
            obj_my[i] = getInt();
            obj_gx[i] = getInt();
            obj_gy[i] = getInt();
            obj_di[i] = getInt();
            obj_fn[i] = getInt();
            obj_ty[i] = getInt();
            obj_ki[i] = getInt();
            obj_pi[i] = getInt();
            obj_ev[i] = getInt4();
            obj_ac[i] = getInt();
            obj_at[i] = getInt();
            obj_gp[i] = getInt();
        }
        for (i = 0;i < 8;i++) {
            int j;
            for (j = 0;j < 15;j++){
                if (j == 2)
                    sts[i][j] = getInt4();
                else
                    sts[i][j] = getInt();
            }
            for (j = 0;j < 3;j++)
                equip[i][j] = getInt();
            for (j = 0;j < 10;j++)
                magic[i][j] = getInt();
        }
        gold = getInt4();
        for (i = 0;i < 201;i++)
            itm[i] = getByte();
        for (i = 0;i < 1700;i++)
            flg[i] = getByte();

        // The vibration setting is restored from flag 1.
        vibrate = flg[1];
    }

    void initScript(int no) {
        script_no = no;
        // Script 71 is re-armed while flag 272 is still 0.
        if (no == 71 && flg[272] == 0)
            flg[no + 200] = 0;

        // Flag no+200 marks a script as already run. Setting it first makes the script run once,
        // and branches clear it again when their condition is not met yet so it runs on the next
        // visit.
        if (flg[no + 200] == 0) {
            flg[no + 200] = 1;
            if (script_no == 0) {
                loadImg(377,"face");
                initPty();
                gotoMapXY(5,36,4,1);
                setBGEFF(2,40);
                camst_gx -= 16;
                camst_gy += 128;
                setObjDat(-1,30,6,2,0,3,13,0);
                setObjDat(-2,34,4,1,0,3,12,1245);
                setObjDat(-3,34,8,1,0,3,11,1246);
                setObjDat(-4,34,6,1,0,3,7,1247);
                setObjDat(-5,36,8,1,0,3,1,0);
            }
            if (script_no == 1) {
                setObjDat(-1,34,14,2,0,3,1,0);
                setObjDat(-2,36,14,1,0,3,5,0);
                setBGEFF(2,40);
            }
            if (script_no == 2) {
                if (flg[205] == 0) {
                    flg[script_no + 200] = 0;
                    setTXT(220);
                }
            }
            else {
                if (script_no == 4) {
                    loadImg(373,"en33");
                    setObjDat(-1,22,14,0,0,12,373,0);
                    setObjDat(1,22,16,3,0,2,1,0);
                }
                if (script_no == 8) {
                    if (flg[207] == 0) {
                        flg[script_no + 200] = 0;
                        setTXT(221);
                    }
                }
                else if (script_no == 10) {
                    if (flg[211] == 0) {
                        flg[script_no + 200] = 0;
                        setTXT(222);
                    }
                }
                else {
                    if (script_no == 13) {
                        setObjDat(-4,22,25,1,0,3,2,0);
                    }
                    if (script_no == 14) {
                        clrObj(-1);clrObj(-2);clrObj(-3);
                    }
                    if (script_no == 16) {
                        setObjDat(-1,26,35,1,0,3,7,0);
                    }
                    if (script_no == 21) {
                        // This return skips the common map setup at the end, as does the one
                        // below.
                        if (flg[223] > 0) return;
                        if (flg[222] == 0) {
                            flg[script_no + 200] = 0;
                            loadImg(373,"en39");
                            setObjDat(-1,26,7,0,0,12,373,0);
                            setObjDat(-2,26,10,4,0,3,13,0);
                        }
                        else if (flg[223] == 0) {
                            flg[script_no + 200] = 0;
                            setTXT(223);
                            return;
                        }
                    }
                    if (script_no == 83) {
                        if (flg[206] == 0) {
                            flg[script_no + 200] = 0;
                            setTXT(224);
                        }
                    }
                    else if (script_no == 90) { // shift the objects back one step against the lead object's direction
                        flg[script_no + 200] = 0;
                        int i;
                        for (i = 0;i < 5;i++) {
                            obj_mx[i] -= XP[obj_di[0]];
                            obj_my[i] -= YP[obj_di[0]];
                            // Pixel positions are tile positions × 16, so tile 5 becomes 80.
                            obj_gx[i] = obj_mx[i] << 4;
                            obj_gy[i] = obj_my[i] << 4;
                        }

                    }
                    else if (script_no == 91) {
                        flg[script_no + 200] = 0;
                        int i;
                        for (i = 0;i < 5;i++) {
                            // This moves 26 tiles along x only. obj_my is left unchanged.
                            obj_mx[i] -= XP[obj_di[0]] * 26;
                            obj_gx[i] = obj_mx[i] << 4;
                            obj_gy[i] = obj_my[i] << 4;
                        }
                    }
                    else {
                        // Script 99 always clears its flag, so it runs on every entry.
                        if (script_no == 99)
                            flg[script_no + 200] = 0;

                        // This common setup runs for every script except 2, 8, 10, 83, 90 and 91,
                        // and except script 21 when it returns early.
                        place_name = 0;
                        clrComR();
                        clrComL();
                        idx = 16;
                        tmr = 0;
                    }
                }
            }
        }
    }
	/**
 * Game view that is its own SurfaceHolder callback and Runnable; procScript drives the scripted
 * scenes.
 */


	//-- Common Variable --//		// 移動用定数（X）		// 移動用定数（Y）


	// メイン進行						// 経過カウンタ			// 進行カウンタ						// マップ状態					// フラグ状態		// 飛空挺復活座標

	// オブジェクト
	//----------------//
	void procScript() {
		int z, i;
		z = -1;
		// These script numbers share one generic sequence, and z picks its text, so setTXT gets
		// 45..48 (script 26 shows 47). None of these numbers has its own block below, so adding
		// one would run both.
		if ((script_no == 3)||(script_no == 12)||(script_no == 55)||(script_no == 95)) z = 0;
		if( script_no == 17 ) z = 1;
		if ((script_no == 26)||(script_no == 36)||(script_no == 40)) z = 2;
		if ((script_no == 50)||(script_no == 70)||(script_no == 75)) z = 3;
		if( z >= 0 ) {
			if( tmr == 20 ) setTXT(45+z);
			// Keeps tmr in tmp and the current idx in idB before idx becomes 42; scripts 18 and 31
			// repeat the same three assignments.
			if( tmr == 40 ) { tmp = tmr; setComL(Cesc); idB = idx; idx = 42; }
			if( tmr >= 42 ) goMove();
		}

		if( script_no == 0 ) {
			if( tmr == 50 ) setTXT(230);
			// No upper bound on tmr: once moveCY returns false, object -1 is cleared, and the
			// check repeats on later ticks.
			if( tmr > 60 && moveCY(-1,35,11,8)==false ) clrObj(-1);
			if( tmr >=160 && tmr < 190 ) moveCY(-5,36, 5,8);
			if( tmr == 190 ) dirChr(0,0);
			if( tmr == 200 ) setTXT(240);
			if( tmr > 210 && moveCY(-5,35,11,3)==false ) clrObj(-5);
			if( tmr > 240 ) goMove();
		}

		if( script_no ==  1 ) {
			if( tmr == 50 ) setTXT(250);
			if( tmr >=  60 && tmr < 140 ) moveCX(-1,22,43,4);
			if( tmr >= 120 && tmr < 140 ) moveCX(-2,35,13,8);
			if( tmr == 140 ) { clrObj(-1); setTXT(253); }
			if( tmr >=  150 && tmr < 250 ) moveCX(-2,22, 0,4);
			// In this method KDDI_STB changes only this script: it adds text 88 at 250 and moves
			// the exit from after 250 to after 260.
			if (KDDI_STB) {
				if( tmr  == 250 ) setTXT(88);
				if( tmr > 260 ) { clrObj(-2); goMove(); }
			} else {
				if( tmr > 250 ) { clrObj(-2); goMove(); }
			}	
		}

		if( script_no ==  4 ) {
			if( tmr  >   0 && tmr < 130 ) moveCX(0,22,18,8);
			// Overlaps ticks 113..129 with the walk above; 48 ticks of (0,-1) after stopCamera.
			if( tmr  > 112 && tmr <= 160 ) { stopCamera(); moveCamera(0,-1); }
			if( tmr  == 170 ) setTXT(260);
			if( tmr  == 180 ) setTXT(262);
			if( tmr  >= 190 && tmr < 210 ) { moveCX(0,21,16,4); dirChr(0,3); moveCX(1,23,16,4); dirChr(1,3); }
			if( tmr  == 220 ) { joinPty(1,1); initBTL(67); }
		}

		if( script_no ==  5 ) {
			if( tmr  == 1 ) { resetCamera(); setObjAC(-1,4,100); }
			if( tmr  == 90 ) onVibration(1000);
			if( tmr  == 100 ) clrObj(-1);
			if( tmr  == 140 ) setTXT(264);
			if( tmr  == 150 ) setBGEFF(1,40);
			if( tmr  == 190 ) { gotoMapXY(3,22,32,3); setBGEFF(2,40); }
			if( tmr  > 230 ) goMove();
		}

		if( script_no ==  6 ) {
			if( tmr  >= 10 && tmr < 20 ) { moveCX(0,21,17,8); moveCX(1,23,17,8); }
			// 8 ticks of +2 shift the camera 16 right; ticks 400..407 shift it back by the same
			// 16.
			if( tmr  >= 10 && tmr < 18 ) moveCamera(2,0);
			if( tmr  >= 20 && tmr < 70 ) { moveCY(0,21,11,8); moveCY(1,23,11,8); }
			if( tmr  == 80 ) setTXT(270);
			if( tmr  >= 90 && tmr < 320 ) moveCY(6,7,18,8);
			if( tmr  == 110 ) { dirChr(0,2); dirChr(1,2); }
			if( tmr  == 130 ) { dirChr(0,0); dirChr(1,0); }
			if( tmr  >= 160 && tmr < 320 ) { moveCY(0,9,18,8); moveCY(1,11,18,8); }
			if( tmr  == 320 ) { dirChr(6,2); setTXT(280); }
			if( tmr  > 320 && tmr <= 325 ) moveCY(6,7,19,4);
			if( tmr  > 325 ) moveCX(6,24,8,4);
			if( tmr  == 380 ) dirChr(0,2);
			if( tmr  >= 400 && tmr < 410 ) moveCX(0,10,18,8);
			if( tmr  >= 400 && tmr < 408 ) moveCamera(-2,0);
			if( tmr  == 420 ) setTXT(281);
			// The loop covers only object 1, which walks to the leader's tile before putPtyTog;
			// other scripts use bounds 2 or 3 for larger parties.
			if( tmr  >= 430 && tmr < 440 ) { for( i=1; i<=1; i++ ) moveCX(i,obj_mx[0],obj_my[0],8); }
			if( tmr  > 450 ) { dirChr(0,3); dirChr(6,0); putPtyTog(); goMove(); }
		}

		if ( script_no ==  7 ) {
			if( tmr  == 1 ) { dirChr(1,2); setTXT(285); }
			if( tmr  == 10 ) { dirChr(0,1); setTXT(286); }
			if( tmr  >  20 ) goMove();
		}

		if ( script_no ==  9 ) {
			if( tmr  >= 10 && tmr < 40 ) { moveCY(0,33,41,8); moveCY(1,34,41,8); }
			if( tmr  == 40 ) { dirChr(0,2); dirChr(1,1); setTXT(295); }
			if( tmr  >  50 ) { dirChr(0,1); goMove(); }
		}

		if ( script_no == 11 ) {
			if( tmr  >= 10 && tmr < 60 ) { moveCX(0,10,18,8); moveCX(1,11,18,8); }
			if( tmr  == 70 ) setTXT(300);
			if( tmr  == 80 ) { dirChr(0,2); dirChr(1,1); setTXT(305); }
			if( tmr  >= 90 && tmr < 100 ) moveCX(1,10,18,8);
			if( tmr  > 100 ) { putPtyTog(); goMove(); }
		}

		if ( script_no == 13 ) {
			if( tmr  == 10 ) setTXT(310);
			if( tmr  >= 20 && tmr < 120 ) moveCX(1,22,23,8);
			if( tmr  >= 50 && tmr < 140 ) moveCX(0,23,22,8);
			if( tmr  == 140 ) setTXT(311);
			if( tmr  == 150 ) { loadImg(373,"en29");
				  setObjDat(-1,23,13,0,0,12,373,0);
				  setObjDat(-2,22,15,0,0,12,373,0);
					setObjDat(-3,21,13,0,0,12,373,0); }
			if( tmr  >= 150 && tmr < 250 ) { moveCY(-1,23,19,16); moveCY(-2,22,21,16); moveCY(-3,21,19,16); }
			if( tmr  == 190 ) { setNextSnd(7,2); dirChr(0,3); dirChr(1,3); setTXT(318); }
			if( tmr  == 220 ) setTXT(319);
			// Member 2 joins and obj_ki[2] is set to 0 before the battle starts.
			if( tmr  == 250 ) { joinPty(2,2); obj_ki[2] = 0; initBTL(68); }
		}

		if ( script_no == 14 ) {
			if( tmr  >= 40 && tmr < 50 ) moveCX(0,23,23,8);
			if( tmr  == 60 ) dirChr(1,0);
			if( tmr  == 70 ) setTXT(320);
			if( tmr  == 80 ) { playSE(21); getItem(17,1); setTXT(329); }
			if( tmr  == 90 ) setTXT(330);
			if( tmr  >= 100 && tmr < 150 ) moveCX(-4,21,14,4);
			if( tmr  == 150 ) { clrObj(-4); dirChr(0,1); setTXT(331); }
			if( tmr  > 160 ) { clrSts(2); resetCurPos(); goMove(); }
		}

		if ( script_no == 15 ) {
			// flg[214] picks which text is shown and whether the script ends through goMove or by
			// resetting idx and tmr.
			if (flg[214+0]==0) {
				if( tmr  == 20 ) setTXT(308);
				// obj_di[0] must be set before XP and YP are indexed with it; the leader steps one
				// tile in direction 1, and progress jumps to idx 11 with tmr back at 0 instead of
				// going through goMove.
				if( tmr  >  30 ) { flg[215+0]=0; obj_di[0]=1; obj_mx[0]+=XP[obj_di[0]]; obj_my[0]+=YP[obj_di[0]]; tmp=0; idx=11; tmr=0; }
			} else {
				if( tmr  == 20 ) setTXT(309);
				if( tmr  >  30 ) goMove();
			}
		}

		if ( script_no == 16 ) {
			if( tmr  >= 20 && tmr < 60 ) { moveCY(0,22,40,8); moveCX(1,23,40,8); }
			if( tmr  == 60 ) setTXT(335);
			if( tmr  >= 70 && tmr < 130 ) moveCX(-1,23,38,8);
			if( tmr  == 130 ) setTXT(336);
			if( tmr  >= 140 && tmr < 220 ) moveCX(-1,24,47,8);
			if( tmr  == 220 ) { clrObj(-1); setTXT(337); }
			if( tmr  == 230 ) { dirChr(1,1); setTXT(338); }
			if( tmr  == 240 ) { dirChr(0,3); goMove(); }
		}

		if ( script_no == 18 ) {
			if( tmr  >  00 && tmr <  40 ) moveCX(0,21, 5,8);
			// Ticks 1..8 shift the camera 16 right; ticks 71..78 shift it back.
			if( tmr  >  00 && tmr <=  8 ) moveCamera(2,0);
			if( tmr  >  10 && tmr <  70 ) moveCX(1,23, 5,8);
			if( tmr  == 70 ) setTXT(340);
			if( tmr  >  70 && tmr <  80 ) moveCX(0,22, 5,8);
			if( tmr  >  70 && tmr <= 78 ) moveCamera(-2,0);
			if( tmr  >  75 && tmr <  85 ) moveCX(1,22, 5,8);
			if( tmr  == 90 ) { dirChr(0,3); putPtyTog(); tmp = tmr; setComL(Cesc); idB = idx; idx = 42; }
			if( tmr  > 100 ) goMove();
		}

		if ( script_no == 20 ) {
			if( tmr  >  10 && tmr <  40 ) { moveCX(0,9,41,8); moveCX(1,8,41,8); }
			if( tmr  ==  40 ) { dirChr(0,1); dirChr(1,2); setTXT(350); }
			if( tmr  >   50 ) { dirChr(0,3); dirChr(1,3); goMove(); }
		}

		if ( script_no == 21 ) {
			if( tmr  >  0 && tmr <  70 ) { moveCY(0,21,9,4); moveCY(1,22,11,4); }
			if( tmr  == 70 ) setTXT(355);
			if( tmr  > 80 && tmr < 110 ) { moveCX(0,25,8,2); moveCX(1,27,8,2); }
			if( tmr  == 110 ) initBTL(69);
		}

		if ( script_no == 22 ) {
			if( tmr  == 1 ) setObjAC(-1,4,100);
			if( tmr  == 90 ) onVibration(1000);
			if( tmr  == 100 ) clrObj(-1);
			if( tmr  > 120 && tmr < 130 ){ moveCX(0,25,9,8); moveCX(1,27,9,8); }
			if( tmr  == 140 ) setTXT(360);
			if( tmr  == 180 ) { setBGEFF(3,6); playSE(22); }
			if( tmr  == 185 ) { setBGEFF(4,5); joinPty(2,8); setObjDat(2,22,5,0,0,2,2,0); }
			if( tmr  >  200 && tmr < 250 ) moveCY(2,23,10,8);
			if( tmr  == 260 ) { dirChr(0,1); dirChr(1,1); }
			if( tmr  == 270 ) setTXT(363);
			if( tmr  > 280 && tmr < 300 ) { moveCX(0,26,9,4); moveCX(1,26,9,4); moveCY(2,26,9,4); }
			if( tmr  == 300 ) { dirChr(0,0); putPtyTog(); setBGEFF(1,30); }
			if( tmr  == 330 ) { clrObj(-2); setBGEFF(2,30); }
			if( tmr  > 360 ) goMove();
		}

		if ( script_no == 23 ) {
			if( tmr  >  20 && tmr <  60 ) moveCY(2,22, 3,8);
			// The else belongs to the inner if: object 1 goes to the column next to the leader on
			// the side toward 22, and to obj_mx[0]-1 when the leader is on 22 or beyond.
			if( tmr  >  50 && tmr <  60 ) if (obj_mx[0] < 22) moveCY(1,obj_mx[0]+1, 1,8); else moveCY(1,obj_mx[0]-1, 1,8);
			if( tmr  == 60 ) { dirChr(1,0); dirChr(2,3); setTXT(372); }
			if( tmr  >  80 && tmr < 280 ) moveCY(2, 9,13,8);
			if( tmr  > 100 && tmr < 320 ) moveCY(0,10,13,8);
			if( tmr  > 120 && tmr < 320 ) moveCY(1,11,13,8);
			if( tmr  == 280 ) dirChr(2,2);
			if( tmr  == 320 ) setBGEFF(1,40);
			if( tmr  > 320 && tmr < 360 ) moveCY(2, 9,11,16);
			// Effect 9 is set one tick before the map change at 360.
			if( tmr  == 359 ) { setBGEFF(9,999); setTXT(373); }
			if( tmr  == 360 ) { gotoMapXY(map_no+1,9,7,3);
										setObjDat(1, 8,6,2,0,2,1,0);
										setObjDat(2,10,6,1,0,2,2,0);
										setObjDat(6, 5,6,3,0,4,9,0);
										setObjDat(7, 4,6,3,0,4,10,0);
										setBGEFF(2,40); camst_gx+=  0; camst_gy+= 64; }
			if( tmr  == 400 ) setTXT(374);
			if( tmr  == 420 ) setBGEFF(1,40);
			if( tmr  == 460 ) { gotoMapXY(map_no,3,6,3); 
										setObjDat(1, 4,6,3,0,2,1,0);
										setObjDat(2, 5,6,3,0,2,2,0);
										setBGEFF(2,40); camst_gx+= 96; camst_gy+= 80; }
			if( tmr  == 500 ) setTXT(379);
			if( tmr  == 510 ) { dirChr(1,2); setTXT(381); }
			if( tmr  == 520 ) { dirChr(1,3); setTXT(382); }
			if( tmr  == 530 ) { playSE(21); getItem(19,1); setTXT(384); }
			if( tmr  > 540 ) goMove();
		}

		if ( script_no == 24 ) {
			if( tmr  >= 10 && tmr < 30 ) {
				// Object 2 steps to the tile diagonal to the leader chosen by the leader's facing;
				// with obj_di[0]==3 nothing moves in this window.
				if( obj_di[0] == 0 ) moveCY(2,obj_mx[0]+1,obj_my[0]-1,8);
				if( obj_di[0] == 1 ) moveCY(2,obj_mx[0]+1,obj_my[0]+1,8);
				if( obj_di[0] == 2 ) moveCY(2,obj_mx[0]-1,obj_my[0]+1,8);
			}
			// 3-obj_di[0] maps 0 to 3, 1 to 2 and 2 to 1; a leader facing 1 makes both face 2.
			if( tmr == 30 ) { dirChr(0,3-obj_di[0]); dirChr(2,3-obj_di[0]); }
			if( tmr == 40 ) setTXT(386);
			if( tmr  > 50 ) goMove();
		}

		if ( script_no == 25 ) {
			if( tmr == 20 ) setTXT(390);
			if( tmr  > 30 ) goMove();
		}

		if ( script_no == 27 ) {
			if( tmr  == 1 ) { loadImg(373,"en41");
				  setObjDat(-1,22,17,0,0,12,373,0); }
			if( tmr  >  0 && tmr <  70 ) { moveCX(0,22,27,8); moveCX(1,21,28,8); moveCX(2,23,28,8); }
			if( tmr  >= 50 && tmr < 100 ) moveCY(-1,22,23,8);
			if( tmr  == 100 ) setTXT(391);
			if( tmr  >= 110 && tmr < 120 ) { moveCY(0,22,26,4); moveCY(1,21,27,4); moveCY(2,23,27,4); moveCY(-1,22,25,4); }
			if( tmr  == 120 ) initBTL(70);
		}

		if ( script_no == 28 ) {
			if( tmr  == 1 ) clrObj(-1);
			if( tmr  == 20 ) setTXT(397);
			if( tmr  >  20 && tmr <  50 ) { for( i=1; i<=2; i++ ) moveCY(i,obj_mx[0],obj_my[0],8); }
			if( tmr  >  50 ) { putPtyTog(); goMove(); }
		}

		if ( script_no == 30 ) {
			if( tmr  >  20 && tmr <  40 ) moveCY(2,22,41,8);
			if( tmr  >  30 && tmr <  40 ) moveCY(1,23,43,8);
			if( tmr  == 40 ) { dirChr(2,0); dirChr(1,3); setTXT(400); }
			if( tmr  >= 50 && tmr < 160 ) moveCY(2,10,40,8);
			if( tmr  >= 50 && tmr < 170 ) moveCY(0,10,40,8);
			if( tmr  >= 50 && tmr < 180 ) moveCY(1,10,40,8);
			if( tmr  == 160 ) setBGEFF(1,40);
			if( tmr  >= 160 && tmr < 200 ) moveCY(2,10,36,8);
			if( tmr  >= 170 && tmr < 200 ) moveCY(0,10,36,8);
			if( tmr  >= 180 && tmr < 200 ) moveCY(1,10,36,8);
			if( tmr  == 200 ) { gotoMapXY(map_no+1,6,34,3); 
										setObjDat(1,5,32,2,0,2,1,0);
										setObjDat(2,7,32,1,0,2,2,0);
										setBGEFF(2,40); camst_gx+= 64; camst_gy+= 64; }
			if( tmr  == 240 ) setTXT(401);
			if( tmr  >= 250 && tmr < 280 ) moveCY(1,6,34,8);
			if( tmr  >= 280 && tmr < 310 ) moveCY(2,6,34,8);
			if( tmr  == 320 ) setTXT(419);
			if( tmr  > 330 ) { getItem(20,1); goMove(); }
		}

		if ( script_no == 31 ) {
			if( tmr  == 5 ) setObjDat(-1,22,-1,0,0,3,6,0);
			if( tmr  >= 10 && tmr <  70 ) { moveCY(-1,22,2,16); moveCX(0,21,3,8); moveCX(1,22,3,8); moveCX(2,23,3,8); }
			if( tmr  == 70 ) setTXT(420);
			if( tmr  >= 80 && tmr < 110 ) { moveCX(0,21,6,8); moveCX(1,22,5,8); moveCX(2,23,6,8); }
			if( tmr  == 110 ) { dirChr(0,2); dirChr(2,1); setTXT(421); }
			if( tmr  == 111 ) setBGEFF(1,40);
			if( tmr  == 150 ) { putPtyTog(); clrObj(-1); flg[231+0]=0; tmp = tmr; setComL(Cesc); idB = idx; idx = 42; }
			// cons_x and cons_y hold the airship return position. Script 34 applies the same three
			// swapStatus pairs and sets flg[231] back to 1, so the two scripts must stay paired.
			if( tmr  == 151 ) { swapStatus(0, 4); swapStatus(1, 5); swapStatus(2, 6); gotoMapXY(0,cons_x,cons_y,0); vehicle_on=1; setBGEFF(2,100); }
			// 176 ticks of (-2,-1) pan the camera (-352,-176) in total.
			if( tmr  >= 250 && tmr < 426 ) moveCamera(-2,-1);
			if( tmr  == 450 ) setTXT(424);
			if( tmr  == 470 ) setBGEFF(1,60);
			if( tmr  == 529 ) { resetCurPos(); vehicle_on=0; 
								joinPty(0,3); joinPty(1,4); joinPty(2,5); joinPty(3,6);
								gotoMapXY(36,26,23,1);
								setObjDat(1,29,13,0,0,2,4,0);
								setObjDat(2,29,14,0,0,2,4,0);
								setObjDat(3,29,15,0,0,2,4,0);
								setObjDat(5,40,26,0,0,3,4,0);
								moveCamera(-160,0); }
			if( tmr  == 530 ) { loadImg(373,"en30");
				  setObjDat(-1,17,21,0,0,12,373,0);
				  setObjDat(-2,17,24,0,0,12,373,0);
					setObjDat(-3,17,27,0,0,12,373,0);
				  setObjDat(-4,20,20,0,0,12,373,0);
				  setObjDat(-5,21,24,0,0,12,373,0);
					setObjDat(-6,20,28,0,0,12,373,0);
				  loadImg(376,"en34");
				  setObjDat(-7,13,24,0,0,12,376,0);
					setObjDat(-8,25,20,4,0,3,4,0);
					setObjDat(-9,23,27,4,0,3,4,0);
					setObjDat(-10,20,29,4,0,3,4,0);
					setObjDat(-11,27,29,4,0,3,4,0);
					setBGEFF(2,60);
					// Hands over to script 32 only after every object for the next scene is
					// placed.
					initScript(32); }
		}

		if ( script_no == 32 ) {
			// 160 ticks of +1 cancel the moveCamera(-160,0) done at tick 529 of script 31.
			if( tmr  >= 30 && tmr < 190 ) moveCamera(1,0);
			if( tmr  >= 160 && tmr < 220 ) moveCX(5,26,25,3);
			if( tmr  == 220 ) setTXT(430);
			if( tmr  >= 230 && tmr < 280 ) moveCX(5,40,25,2);
			if( tmr  == 280 ) { clrObj(5); setTXT(435); }
			if( tmr  >= 290 && tmr < 310 ) moveCY(0,25,23,16);
			if( tmr  >= 290 && tmr < 340 ) { moveCY(1,25,22,3); moveCY(2,25,24,3); moveCY(3,25,25,3); }
			if( tmr  == 340 ) setTXT(436);
			if( tmr  >= 350 && tmr < 360 ) { moveCX(0,23,23,2); moveCX(1,23,22,2); moveCX(2,23,24,2); moveCX(3,23,25,2); }
			if( tmr  == 360 ) initBTL(71);
		}

		if ( script_no == 33 ) {
			if( tmr  == 1 ) loadImg(376,"en34");
			if( tmr  == 20 ) clrObj(-5);
			if( tmr  == 40 ) clrObj(-4);
			if( tmr  == 60 ) clrObj(-6);
			if( tmr  == 80 ) clrObj(-2);
			if( tmr  >= 100 && tmr < 120 ) { moveCX(0,19,23,3); moveCX(1,19,22,3); moveCX(2,19,24,3); moveCX(3,19,25,3); }
			if( tmr  == 120 ) initBTL(72);
		}

		if ( script_no == 34 ) {
			if( tmr  == 1 ) { loadImg(376,"en34"); setObjAC(-7,4,100); clrObj(-1); clrObj(-3); setObjDat(-1,13,23,2,0,3,13,0); }
			// 48 ticks of -1 here are cancelled by the 48 ticks of +1 at 140..187.
			if( tmr  >= 20 && tmr < 68 ) moveCamera(-1,0);
			if( tmr  == 90 ) onVibration(1000);
			if( tmr  == 100 ) clrObj(-7);
			if( tmr  >= 140 && tmr < 188 ) { moveCX(-1,16,23,16); moveCamera(1,0); }
			if( tmr  == 200 ) setTXT(440);
			if( tmr  == 220 ) setBGEFF(1,4);
			if( tmr  == 223 ) { setBGEFF(2,3); playSE(30); onVibration(200); clrSts(3); obj_gy[3] = 999; obj_ty[3] = 0; }
			if( tmr  == 280 ) setBGEFF(1,4);
			if( tmr  == 283 ) { setBGEFF(2,3); playSE(30); onVibration(200); clrSts(2); obj_gy[2] = 999; }
			if( tmr  == 340 ) setBGEFF(1,4);
			if( tmr  == 343 ) { setBGEFF(2,3); playSE(30); onVibration(200); clrSts(1); obj_gy[1] = 999; }
			if( tmr  == 360 ) setTXT(443);
			if( tmr  == 370 ) setBGEFF(1,4);
			if( tmr  == 373 ) { setBGEFF(2,3); playSE(30); }
			if( tmr  == 380 ) setTXT(444);
			if( tmr  == 390 ) setBGEFF(1,4);
			if( tmr  == 393 ) { setBGEFF(2,3); playSE(30); }
			if( tmr  == 400 ) setTXT(446);
			if( tmr  == 410 ) { playSE(16); onVibration(200); obj_ki[0] = 14; }
			if( tmr  == 420 ) setTXT(447);
			if( tmr >= 440  ) moveCX(-1,6,23,8);
			if( tmr  == 470 ) setBGEFF(1,60);
			if( tmr  == 530 ) { clrEmyImg(); resetCurPos(); 
														// obj_ki of members 0..2 is reset to the slot number
														// after each swap, replacing the 14 given to member
														// 0 at tick 410.
														swapStatus(0,4); obj_ki[0] = 0; swapStatus(1,5); obj_ki[1] = 1; swapStatus(2,6); obj_ki[2] = 2;
														flg[231+0]=1; gotoMapXY(33,21,6,3); setBGEFF(2,60); }
			if( tmr  >  590 ) goMove();
		}

		if ( script_no == 35 ) {
			if( tmr  == 10 ) { joinPty(3,3); setObjDat(3,22,23,0,0,2,13,0); }
			if( tmr  >= 10 && tmr < 50 ) { moveCY(0,40,22,8); moveCX(2,40,23,8); moveCY(1,40,24,8); }
			if( tmr  == 50 ) setTXT(450);
			if( tmr  >= 60 && tmr <  90 ) moveCX(0,37,22,8);
			if( tmr  == 90 ) setTXT(452);
			if( tmr  >= 100 && tmr <  170 ) { moveCX(0,25,22,4); moveCX(2,25,23,4); moveCX(1,25,24,4); }
			if( tmr  == 170 ) setTXT(453);
			if( tmr  >= 180 && tmr <  220 ) moveCX(2,23,23,16);
			if( tmr  == 220 ) setBGEFF(7,100);
			// Toggles obj_ki[3] every four ticks: 300..303 gives 13, 304..307 gives 3, up to 399.
			if( tmr  >= 300 && tmr <  400 ) if (tmr%8 < 4) obj_ki[3] = 13; else obj_ki[3] = 3;
			if( tmr  == 400 ) setTXT(460);
			if( tmr  == 401 ) setBGEFF(1,40);
			if( tmr  == 440 )	{ setBGEFF(9,999); setTXT(461); }
			if( tmr  == 450 ) { setObjDat(0,22,24,3,0,1,0,0);
											setObjDat(1,21,24,3,0,2,1,0);
											setObjDat(2,23,24,3,0,2,2,0);
											setObjDat(3,22,22,0,0,2,3,0);
											setBGEFF(2,40); }
			if( tmr  == 490 ) setTXT(462);
			if( tmr  >= 500 && tmr <  520 ) { moveCX(1,22,24,8); moveCX(2,22,24,8); moveCX(3,22,24,8); }
			if( tmr  >  520 ) { putPtyTog(); goMove(); }
		}

		if ( script_no == 37 ) {
			if( tmr  == 1 ) { loadImg(373,"en37");
				  setObjDat(-1,22,7,0,0,12,373,0); }
			if( tmr  >= 10 && tmr <  70 )	moveCX(0,23,10,4);
			if( tmr  >= 15 && tmr <  75 )	moveCX(1,22,10,4);
			if( tmr  >= 20 && tmr <  80 )	moveCX(2,21,10,4);
			if( tmr  >= 25 && tmr <  85 )	moveCX(3,20,10,4);
			if( tmr  >= 80 && tmr <  96 ) moveCamera(-1,0);
			if( tmr  == 100 ) setTXT(427);
			if( tmr  >= 110 && tmr < 120 ) { moveCX(0,23,9,4); moveCX(1,22,9,4); moveCX(2,21,9,4); moveCX(3,20,9,4); moveCY(-1,22,8,4); }
			if( tmr  == 120 ) initBTL(73);
		}

		if ( script_no == 38 ) {
			if( tmr  == 1 ) clrObj(-1);
			if( tmr  >= 10 && tmr <  26 ) moveCamera(1,0);
			if( tmr  >= 10 && tmr <  40 ) { moveCY(1,23,9,8); moveCY(2,23,9,8); moveCY(3,23,9,8); }
			if( tmr  > 40 ) { putPtyTog(); goMove(); }
		}

		if ( script_no == 39 ) {
			if( tmr  >= 20 && tmr <  30 ) moveCY(2,obj_mx[0],obj_my[0]+1,8);
			if( tmr  == 30 ) { dirChr(0,0); dirChr(2,3); setTXT(359); }
			if( tmr  > 40 ) { goMove(); }
		}

		if ( script_no == 41 ) {
			if( tmr  == 1 ) { loadImg(373,"en45");
				  setObjDat(-1,21,24,0,0,12,373,0); }
			if( tmr  >= 10 && tmr <  60 )	moveCX(0,21,27,4);
			if( tmr  >= 15 && tmr <  65 )	moveCX(1,21,28,4);
			if( tmr  >= 20 && tmr <  70 )	moveCX(2,22,28,4);
			if( tmr  >= 25 && tmr <  75 )	moveCX(3,22,27,4);
			if( tmr  == 80 ) setTXT(470);
			if( tmr  >= 90 && tmr < 100 ) { moveCX(0,21,26,4); moveCX(1,21,27,4); moveCX(2,22,27,4); moveCX(3,22,26,4); moveCY(-1,21,25,4); }
			if( tmr  == 110 ) initBTL(74);
		}

		if ( script_no == 42 ) {
			if( tmr  == 1 ) clrObj(-1);
			if( tmr  >= 10 && tmr <  30 ) { for( i=1; i<=3; i++ ) moveCY(i,obj_mx[0],obj_my[0],8); }
			if( tmr  > 30 ) { putPtyTog(); goMove(); }
		}

		if ( script_no == 43 ) {
			if( tmr  >= 10 && tmr <  30 ) moveCY(2,22,41,8);
			if( tmr  >= 20 && tmr <  30 ) { moveCY(1,21,43,8); moveCY(3,23,43,8); }
			if( tmr  == 30 ) { dirChr(1,3); dirChr(2,0); dirChr(3,3); setTXT(478); }
			if( tmr  >= 40 && tmr <  60 ) { for( i=1; i<=3; i++ ) moveCX(i,obj_mx[0],obj_my[0],8); }
			if( tmr  > 60 ) { putPtyTog(); goMove(); }
		}

		if ( script_no == 44 ) {
			if( tmr  >= 10 && tmr <  130 ) moveCX(2,22,19,8);
			if( tmr  >= 30 && tmr <  150 ) { moveCX(0,22,21,8); moveCX(1,21,21,8); moveCX(3,23,21,8); }
			if( tmr  ==160 ) setTXT(479);
			if( tmr  >= 170 && tmr <  180 ) moveCY(2,22,18,8);
			if( tmr  >= 200 && tmr <  210 ) moveCY(5,22,16,8);
			if( tmr  == 220 ) setBGEFF(7,100);
			if( tmr  >= 350 && tmr < 360 ) moveCY(5,22,17,8);
			if( tmr  == 360 ) { playSE(21); decItem(20,1); getItem(21,1); setTXT(481); }
			if( tmr  == 400 )	setTXT(483);
			if( tmr  >= 420 && tmr <  430 ) moveCX(2,21,18,8);
			if( tmr  == 430 ) { dirChr(2,2); setTXT(485); }
			if( tmr  >= 450 && tmr < 490 ) { for( i=1; i<=3; i++ ) moveCX(i,obj_mx[0],obj_my[0],8); }
			if( tmr  > 490 ) { putPtyTog(); goMove(); }
		}

		if ( script_no == 51 ) {
			if( tmr  == 1 ) { loadImg(373,"en46");
				  setObjDat(-1,22,9,0,0,12,373,0); }
			if( tmr  == 10 ) setTXT(471);
			if( tmr  >= 20 && tmr <  130 ) { moveCX(0,22,12,8); moveCX(1,21,13,8); moveCX(2,22,13,8); moveCX(3,23,13,8); }
			if( tmr  == 130 ) setTXT(472);
			if( tmr  >= 140 && tmr < 150 ) { moveCX(0,22,11,4); moveCX(1,21,12,4); moveCX(2,22,12,4); moveCX(3,23,12,4); moveCY(-1,22,10,4); }
			if( tmr  == 150 ) initBTL(75);
		}

		if ( script_no ==  52 ) {
			if( tmr  == 1 ) clrObj(-1);
			if( tmr  >= 10 && tmr <  30 ) { for( i=1; i<=3; i++ ) moveCY(i,obj_mx[0],obj_my[0],8); }
			if( tmr  > 30 ) { putPtyTog(); goMove(); }
		}

		if ( script_no ==  56 ) {
			if( tmr  == 10 ) setTXT(473);
			if( tmr  > 20 ) goMove();
		}

		if ( script_no ==  69 ) {
			// When moveCX returns false the member is given a fixed facing; this repeats every
			// tick until 60.
			if( tmr  >= 10 && tmr <  60 ) { if (!moveCX(0,22,5,8)) dirChr(0,0); if (!moveCX(1,21,6,8)) dirChr(1,2); if (!moveCX(2,22,7,8)) dirChr(2,3); if (!moveCX(3,23,6,8)) dirChr(3,1); }
			if( tmr  == 60 ) setTXT(490);
			if( tmr  >= 70 && tmr <  90 ) { for( i=1; i<=3; i++ ) moveCY(i,obj_mx[0],obj_my[0],8); }
			if( tmr  > 90 ) { putPtyTog(); goMove(); }
		}

		if ( script_no ==  71 ) {
			if( tmr  == 1 ) { setObjDat(-1,22,4,0,0,3,13,0);
												  loadImg(373,"en35");
												  loadImg(374,"en36");
				  								setObjDat(-2,16,6,0,0,12,373,0);
													setObjDat(-3,28,6,2,0,12,374,0); }
			if( tmr  >= 10 && tmr < 110 ) { moveCX(0,22,11,8); moveCX(1,21,12,8); moveCX(2,22,12,8); moveCX(3,23,12,8); }
			// Entries 38 and 37 are adjusted in the script that creates objects -2 and -3; they
			// move down one per tick for 50 ticks.
			if( tmr  >= 60 && tmr < 110 ) { moveCX(-1,22,7,16); obj_gy[38]++; obj_gy[37]++; }
			// 64 ticks of (0,-1) pan the camera up by 64.
			if( tmr  >= 90 && tmr < 154 ) moveCamera(0,-1);
			if( tmr  == 160 ) setTXT(530);
			// The step grows with tmr: over ticks 170..179 it adds 0+1+...+9=45, so entry 38 ends
			// 45 to the right and entry 37 ends 45 to the left.
			if( tmr  >= 170 && tmr < 180 ) { obj_gx[38] += tmr - 170; obj_gx[37] -= tmr - 170; }
			if( tmr  == 180 ) initBTL(76);
		}

		if ( script_no ==  72 ) {
			if( tmr  == 1 ) { setObjAC(-2,4,100); setObjAC(-3,4,100); }
			if( tmr  == 90 ) onVibration(1000);
			if( tmr  == 100 ) { clrObj(-2); clrObj(-3); }
			if( tmr  == 120 ) setTXT(534);
			if( tmr  == 130 ) setBGEFF(10,400);
			if( tmr  == 430 ) { onVibration(1000); loadImg(373,"en47");
				  								  		setObjDat(-1,22,8,0,0,12,373,0); }
			if( tmr  == 550 ) setTXT(535);
			if( tmr  >=  560 && tmr < 570 ) { moveCX(0,22,10,8); moveCX(1,21,11,8); moveCX(2,22,11,8); moveCX(3,23,11,8); moveCY(-1,22,9,8); }
			if( tmr  == 580 ) initBTL(78);
		}

		if ( script_no ==  73 ) {
			if( tmr  == 1 ) setObjAC(-1,4,100);
			if( tmr  == 90 ) onVibration(1000);
			if( tmr  == 100 ) clrObj(-1);
			if( tmr  == 120 ) setTXT(494);
			if( tmr  == 140 ) setBGEFF(3,100);
			if( tmr  == 240 ) { setBGEFF(4,100); gotoMapXY(55,22,32,3); }  
			if( tmr  >= 290 && tmr < 420 ) { moveCX(0,22,19,8); moveCX(1,21,19,8); moveCX(2,23,19,8); moveCX(3,24,19,8); }
			if( tmr  == 420 ) setTXT(495);
			if( tmr  >= 460 && tmr < 500 ) { dirChr(0,0); if (!moveCY(1,21,20,8)) dirChr(1,2); if (!moveCY(2,22,21,8)) dirChr(2,3); if (!moveCY(3,23,20,8)) dirChr(3,1); }
			if( tmr  == 500 ) setTXT(496);
			if( tmr  == 520 ) setBGEFF(1,100);
			// Sets idx and tmr directly instead of calling goMove; because tmr restarts at 0, this
			// fires once.
			if( tmr  >= 620 ) { idx = 6; tmr = 0; }
		}

		if ( script_no ==  76 ) {
			if( tmr  == 1 ) { loadImg(373,"en48");
				  				setObjDat(-1,22,2,0,0,12,373,0); 
											setObjDat(-2,20,5,0,0,3,4,0);
											setObjDat(-3,22,4,0,0,3,4,0);
											setObjDat(-4,24,5,0,0,3,4,0); }
			if( tmr  >= 10 && tmr < 100 ) { moveCX(0,22,10,8); moveCX(1,21,11,8); moveCX(2,22,11,8); moveCX(3,23,11,8); }
			if( tmr  >= 80 && tmr < 96 ) moveCamera(0,-1);
			if( tmr  == 100 ) setTXT(500);
			if( tmr  >= 110 && tmr < 142 ) moveCamera(0,-1);
			if( tmr  >= 110 && tmr < 200 ) moveCY(-1,22,7,16);
			if( tmr  == 200 ) setTXT(503);
			if( tmr  >= 210 && tmr <  220 ) { moveCX(0,22,9,4); moveCX(1,21,10,4); moveCX(2,22,10,4); moveCX(3,23,10,4); moveCY(-1,22,8,4); }
			if( tmr  == 230 ) initBTL(79);
		}

		if ( script_no ==  77 ) {
			if( tmr  == 1 ) setObjAC(-1,4,100);
			if( tmr  == 90 ) onVibration(1000);
			if( tmr  == 100 ) clrObj(-1);
			if( tmr  == 120 ) { getItem(27,1); playSE(21); setTXT(505); }
			if( tmr  >= 140 && tmr <  180 ) { if (!moveCY(3,22,7,8)) dirChr(3,3); moveCY(-2,21,6,16); moveCY(-3,22,5,16); moveCY(-4,23,6,16); }
			if( tmr  == 180 ) setTXT(506);
			if( tmr  == 200 ) { dirChr(3,0); dirChr(-2,0); dirChr(-4,0); }
			if( tmr  == 220 ) setTXT(512);
			if( tmr  == 240 ) setBGEFF(1,40);
			if( tmr  == 280 ) { gotoMapXY(0,119,78,0); setBGEFF(2,40); }
			if( tmr  == 320 ) setTXT(516);
			if( tmr  > 340 ) goMove();
		}

		if ( script_no ==  80 ) {
			if( tmr  == 20 ) setTXT(255);
			if( tmr  > 30 ) goMove();
		}

		if ( script_no ==  81 ) {
			if( tmr  == 20 ) setTXT(256);
			if( tmr  > 30 ) goMove();
		}

		if ( script_no ==  82 ) {
			if( tmr  == 1 ) setTXT(290);
			if( tmr  > 10 ) goMove();
		}

		if ( script_no ==  96 ) {
			if( tmr  == 20 ) setTXT(520);
			if( tmr  > 30 ) goMove();
		}

		if ( script_no ==  97 ) {
			// For script 97 these are flg[297] and flg[298]; script 98 clears flg[298] again.
			if( tmr  == 1 ) { flg[script_no+200]=0; flg[script_no+200+1]=0; }
			if( tmr  >= 10 && tmr < 150 ) { if (!moveCY(0,22,5,16)) dirChr(0,1); if (!moveCY(1,21,6,16)) dirChr(1,1); if (!moveCY(2,23,6,16)) dirChr(2,2); if (!moveCY(3,22,7,16)) dirChr(3,2); }
			// Fires one tick before each enemy appears at 150, 200, 250 and 300; bg_efftmr is
			// halved after setBGEFF(4,8) in the same tick.
			if( tmr  == 149 || tmr == 199 || tmr == 249 || tmr == 299 ) { setBGEFF(4,8);bg_efftmr/=2; }
			if( tmr  == 150 ) { playSE(16); onVibration(200); loadImg(373,"en55");
				  setObjDat(-1,15,2,0,0,12,373,0); }
			if( tmr  == 200 ) { playSE(19); onVibration(200); loadImg(374,"en56");
				  setObjDat(-2,29,12,2,0,12,374,0); }
			if( tmr  == 250 ) { playSE(18); onVibration(200); loadImg(375,"en57");
				  setObjDat(-3,15,12,0,0,12,375,0); }
			if( tmr  == 300 ) { playSE(17); onVibration(200); loadImg(376,"en58");
				  setObjDat(-4,29,2,2,0,12,376,0); }
			if( tmr  == 320 ) setTXT(521);
			// Ticks 340..387 are 48 ticks of ±1 per axis, so entries 36 to 39 each move 48
			// diagonally, each in its own direction.
			if( tmr  >= 340 && tmr < 388 ) { obj_gx[39]++; obj_gy[39]++; 
																					 obj_gx[38]--; obj_gy[38]--;
																					 obj_gx[37]++; obj_gy[37]--;
																					 obj_gx[36]--; obj_gy[36]++; }
			if( tmr  == 400 ) initBTL(80);
		}

		if ( script_no ==  98 ) {
			if( tmr  == 1 ) flg[script_no+200]=0;
			if( tmr  == 20 ) setTXT(522);
			if( tmr  == 30 ) { getItem(28, 1); playSE(21); setTXT(523); }
			if( tmr  == 40 ) setTXT(524);
			// i=(tmr-60)/2 runs 0..19, so over ticks 60..99 each object shifts 2*(0+1+...+19)=380
			// on both axes, speeding up as it goes, opposite to the drift set in script 97.
			if( tmr  >= 60 && tmr < 100 ) { i=(tmr-60)/2;
																					 obj_di[39]=2; obj_gx[39]-=i; obj_gy[39]-=i; 
								 												   obj_di[38]=0; obj_gx[38]+=i; obj_gy[38]+=i; 
																					 obj_di[37]=2; obj_gx[37]-=i; obj_gy[37]+=i; 
																					 obj_di[36]=0; obj_gx[36]+=i; obj_gy[36]-=i; }
			if( tmr  == 100 ) setBGEFF(3,60);
			if( tmr  == 160 ) { clrEmyImg(); gotoMapXY(0,119,78,0); setBGEFF(4,60); }
			if( tmr  > 220 ) goMove();
		}

		if ( script_no == 99 ) {			
			if( tmr  == 1 ) { playSE(21); setBGEFF(6,20); recAll(-1); }
			if( tmr  > 20 ) goMove();
		}

	}


	boolean chkWinBoss() {
		boolean c = true;
		// Boss ids are character codes. The result is false when no win script matches.
		if ( boss_flg == 'C' ) { initScript(5); }
		else if ( boss_flg == 'D' ) { initScript(14); }
		else if ( boss_flg == 'E' ) { initScript(22); }
		else if ( boss_flg == 'F' ) { initScript(28); }
		else if ( boss_flg == 'G' ) { initScript(33); }
		else if ( boss_flg == 'H' ) { initScript(34); }
		else if ( boss_flg == 'I' ) { initScript(38); }
		else if ( boss_flg == 'J' ) { initScript(42); }
		else if ( boss_flg == 'K' ) { initScript(52); }
		else if ( boss_flg == 'L' ) { initScript(72); }
		else if ( boss_flg == 'N' ) { initScript(73); }
		else if ( boss_flg == 'O' ) { initScript(77); }
		else if ( boss_flg == 'P' ) { initScript(98); }
		else { c = false; }
		return c;
	}
	void dirChr( int no, int di ) { if ( no < 0 ) no += 40; obj_as[no] = 0; obj_di[no] = di; setHumanPose(no,0); }
	boolean moveCX( int no, int dx, int dy, int sp ) { return moveChr( no, dx, dy, sp, 0 ); }
	boolean moveCY( int no, int dx, int dy, int sp ) { return moveChr( no, dx, dy, sp, 1 ); }
	boolean moveChr( int no, int dx, int dy, int sp, int xy ) {
		// Negative numbers count back from slot 40, so -1 means slot 39.
		if ( no < 0 ) { no += 40; }
		if ( obj_ty[no] == 0 ) return false;
		boolean c = false;
		int dir = -1;
		if ( obj_mx[no] > dx && getChip(obj_mx[no]-1,obj_my[no]) < 85 ) dir = 1;
		if ( obj_mx[no] < dx && getChip(obj_mx[no]+1,obj_my[no]) < 85 ) dir = 2;
		if ( obj_my[no] > dy && getChip(obj_mx[no],obj_my[no]-1) < 85 ) dir = 3;
		if ( obj_my[no] < dy && getChip(obj_mx[no],obj_my[no]+1) < 85 ) dir = 0;
		if ( xy == 0 ) {
			if ( obj_mx[no] > dx && getChip(obj_mx[no]-1,obj_my[no]) < 85 ) dir = 1;
			if ( obj_mx[no] < dx && getChip(obj_mx[no]+1,obj_my[no]) < 85 ) dir = 2;
		}
		// A new tile step starts only when the pixel position sits exactly on the tile, e.g. tile
		// 3 at pixel 48. Mid-step calls just keep animating.
		if ( dir >= 0 && obj_gx[no] == obj_mx[no]*16 && obj_gy[no] == obj_my[no]*16 ) {
			obj_di[no] = dir; obj_mx[no] += XP[dir]; obj_my[no] += YP[dir];
		}
		if ( obj_mx[no] == dx && obj_my[no] == dy && obj_gx[no] == obj_mx[no]*16 && obj_gy[no] == obj_my[no]*16 ) {
			obj_as[no] = 0;
		} else {
			obj_as[no] += 2;
		}
		if ( obj_ty[no] != 12 ) setHumanPose(no,0);
		obj_gp[no] = movObj(no,sp);
		// True while movObj reports 1 or a step direction was found.
		if ( obj_gp[no] == 1 || dir != -1 ) c = true;
		return c;
	}
	void setNarration( int t, int l, int a ) {
		nar_ttop = t; nar_loop = l; nar_auto = a; ersComR(); ersComL(); idx = 19; tmr = 0;
	}

	void setQA( int q, int a ) { txt_qtop = q; txt_anum = a; txt_ans = 0; }
	void setYN( int v ) { txt_qtop = 1; txt_anum = 2; txt_ans = v; } 

	//debug

	void setTXT( int n ) {
		//debug
		if (idx==-1) {
			// Counts up, jumps from 50 to 80 and wraps at 540 to 0.
			dbgval++;
			if (dbgval==50) dbgval+=30;
			if (dbgval==80+460) dbgval=0;
		}

		txt_val = n;
		if ( n < 1000 ) {
			// skip texts whose @scr/@itm flag is already set
			while ( true ) {
				int c = 0;
				if ( lang == Language.JAPANESE) txtS = JTXT[txt_val];
				if ( lang == Language.ENGLISH) txtS = context.getString(R.string.l_moji_top+txt_val);
				if ( txtS.indexOf("@scr") == 0 ) { c = Integer.parseInt(txtS.substring(4,7)) + 200; txtS = txtS.substring( 7, txtS.length() ); }
				if ( txtS.indexOf("@itm") == 0 ) { c = Integer.parseInt(txtS.substring(4,7)) + 1000; txtS = txtS.substring( 7, txtS.length() ); }
				if ( c == 0 || flg[c] == 0 ) break;
				txt_val++;
			}
		} else if ( n == 1001 ) {
			if ( bg_effect == 2 && bg_efftmr > 0 ) bg_efftmr = 1;
			playSE(28); txtS = "@Cyellow" + tmp + " Gold@Cwhite " + EXTXT[0];
		} else if ( n == 1002 ) {
			if ( bg_effect == 2 && bg_efftmr > 0 ) bg_efftmr = 1;

			// Items in category 1, in the range [top, top+num), get their own sound and label.
			if (itm_cate_top[1]<=tmp&&tmp<itm_cate_top[1]+itm_cate_num[1]) {
				playSE(21);
				if ( lang == Language.JAPANESE) txtS = EXTXT[1] + "：@Cgreen" + itm_name[tmp] + "@Cwhite " + EXTXT[0];
				if ( lang == Language.ENGLISH) txtS = EXTXT[1] + ": @Cgreen" + itm_name[tmp] + "@Cwhite " + EXTXT[0];
			}
			else {
				playSE(28);
				txtS = "@Cgreen"+itm_name[tmp]+"@Cwhite "+EXTXT[0]; }

		} else if ( n == 1003 ) {
			// The name is spliced into EXTXT[2] at character 9, keeping characters 14 to 50. The
			// string must be at least 51 characters long.
			if ( lang == Language.ENGLISH) txtS = EXTXT[2].substring(0,9) + "@Cgreen" + itm_name[tmp] + "@Cwhite" + EXTXT[2].substring(14,51);
			else txtS = "@Cgreen" + itm_name[tmp] + "@Cwhite " + EXTXT[2];
		} else if ( n == 1004 ) {
			if ( lang == Language.JAPANESE) txtS = EXTXT[3] + "@r@Clblue" + tmp + "@Cwhite " + EXTXT[4];
			if ( lang == Language.ENGLISH) 
			{
				if (tmp<=1)
					txtS = EXTXT[3] + "@r@Clblue" + tmp + "@Cwhite " + EXTXT[26];
				else
					txtS = EXTXT[3] + "@r@Clblue" + tmp + "@Cwhite " + EXTXT[4];
			}
		} else if ( n == 1005 ) {
			if ( 0 <= selcus && selcus <= 3 ) {
				if ( lang == Language.JAPANESE) {
					if ( selcus == 0 ) txtS = EXTXT[5] + "：";
					if ( selcus == 1 ) txtS = EXTXT[6] + "：";
					if ( selcus == 2 ) txtS = EXTXT[7] + "：";
					if ( selcus == 3 ) txtS = EXTXT[8] + "：";
				}
				if ( lang == Language.ENGLISH) {
					if ( selcus == 0 ) txtS = EXTXT[5] + ": ";
					if ( selcus == 1 ) txtS = EXTXT[6] + ": ";
					if ( selcus == 2 ) txtS = EXTXT[7] + ": ";
					if ( selcus == 3 ) txtS = EXTXT[8] + ": ";
				}
				// selcus 0 to 4 maps to items 38 to 42.
				if ( lang == Language.JAPANESE) txtS += "@Cgreen" + itm_name[selcus+38] + " @Corange" + txtval2 + " @Cwhite" + EXTXT[11] + "@n" + EXTXT[12];
				if ( lang == Language.ENGLISH) 
				{
					String kaipage="@n";
					if (selcus==1) kaipage="";
					if (txtval2>=2) //s 붙이기
						txtS += txtval2+" @Cgreen" + itm_name[selcus+38] + "s @Cwhite" + EXTXT[11] + kaipage + EXTXT[12];
					else
						txtS += txtval2+" @Cgreen" + itm_name[selcus+38] + " @Cwhite" + EXTXT[11] + kaipage + EXTXT[12];
				}				
			}
			if ( selcus == 4 ) {
				if ( lang == Language.JAPANESE) txtS = "@Clblue" + skl_name[txtval1] + "@Cwhite" + EXTXT[10] + "@r@Cgreen" + itm_name[selcus+38] + " @Corange" + txtval2 + " @Cwhite" + EXTXT[11] + "@n" + EXTXT[12];
				if ( lang == Language.ENGLISH) 
				if (txtval2>=2) //s 붙이기
					txtS = "@Clblue" + skl_name[txtval1] + "@Cwhite" + EXTXT[10] + "@r" + txtval2+ " @Cgreen" + itm_name[selcus+38] + "s @Cwhite" + EXTXT[11] + "@n" + EXTXT[12];
				else
					txtS = "@Clblue" + skl_name[txtval1] + "@Cwhite" + EXTXT[10] + "@r" + txtval2+ " @Cgreen" + itm_name[selcus+38] + " @Cwhite" + EXTXT[11] + "@n" + EXTXT[12];
			}
		} else if ( n == 1006 ) {
			if ( lang == Language.JAPANESE) txtS = "@Clblue" + skl_name[txtval3] + " @Cffffff" + EXTXT[13];
			if ( lang == Language.ENGLISH) txtS = EXTXT[13] + " @Clblue" + skl_name[txtval3] + "@Cffffff!";
		} else if ( n == 1007 ) {
			txtS = "@Clblue" + skl_name[txtval1] + " @Cffffff" + EXTXT[14];
		} else if ( n == 1008 ) {
			txtS = "@Clblue" + skl_name[txtval1] + " @Cffffff" + EXTXT[15];
		} else if ( n == 1009 ) {
			txtS = EXTXT[16] + "　@Corange" + PLACE_NAME[obj_ev[obj_num+1]] + "@Cwhite@n" + EXTXT[17];
		} else if ( n == 1010 ) {
			txtS = "";
			if ( ( skl_val & 1 ) != 0 ) {
				txtS += retChrName(ac2) + "@n" + STS_NAME[4] + " " + sts[ac2][4] + "/" + sts[ac2][3] + "@n" + STS_NAME[6] + " " + sts[ac2][6] + "/" + sts[ac2][5];
			}
			if ( ( skl_val & 2 ) != 0 ) {
				//기초 파라미터
				for(int i=7;i<=13;i++){
					// Seven stats, 7 to 13, with a break before 7 and 11, so four per line.
					if ((i-7)%4==0) 
						txtS += "@n";
					txtS += STS_NAME[i]+numCut(sts[ac2][i],3)+"　";}
			}
			if ( ( skl_val & 4 ) != 0 ) {
				txtS += "@n" + STS_NAME[2] + " " + sts[ac2][2]*1 + "  /  Gold " + sts[ac2][15]*1;
			}
			if ( ( skl_val & 8 ) != 0 ) {
				txtS += ATTRandWEAK[sts[ac2][24]*4+1] + "　";
			}
			if ( ( skl_val & 16 ) != 0 ) {
				//장비
				if ( sts[ac2][16] >= 0 ) { txtS += itm_name[sts[ac2][16]] + "@n@Cgreen" + EXTXT[25] + "@Cwhite " + itm_name[sts[ac2][17]]; }
				else { txtS += EXTXT[18]; }
				// Only slots holding an index below itm_max are listed.
				if ( equip[ac2][0] < itm_max ) { txtS += "@n@Cgreen" + EXTXT[25] + "@Cwhite " + itm_name[equip[ac2][0]]; }
				if ( equip[ac2][1] < itm_max ) { txtS += "@n@Cgreen" + EXTXT[25] + "@Cwhite " + itm_name[equip[ac2][1]]; }
				if ( equip[ac2][2] < itm_max ) { txtS += "@n@Cgreen" + EXTXT[25] + "@Cwhite " + itm_name[equip[ac2][2]]; }
			}
			if ( ( skl_val & 32 ) != 0 ) {
				//스킬표시
				txtS += EXTXT[19] + " " + sts[ac2][18] + " %@n"; 
				txtS += "↓(1)" + skl_name[sts[ac2][19]] + "@n"; 
				txtS += "↓(2)" + skl_name[sts[ac2][20]] + "@n"; 
				txtS += "↓(3)" + skl_name[sts[ac2][21]] + "@n"; 
				txtS += "↓(4)" + skl_name[sts[ac2][22]] + "@n"; 
				txtS += "↓(5)" + skl_name[sts[ac2][23]];}
		} else if ( n == 1020 ) {
			// Each tmp owns two consecutive strings: tmp 3 uses offsets 6 and 7.
			txtS = context.getString(R.string.l_shouho+tmp*2+0);
		} else if ( n == 1021 ) {
			txtS = context.getString(R.string.l_shouho+tmp*2+1);
		} else if ( n == 1022 ) {
			// OOPA_MASEKI packs item and count as item*10+count: 23 shows itm_name[40] x 3.
			if ( lang == Language.JAPANESE) txtS = EXTXT[20] + "：" + EXTXT[21] + "@r@Cgreen" + itm_name[OOPA_MASEKI[tmp]/10+38] + "@Cwhite x @Clblue" + OOPA_MASEKI[tmp]%10 + "@Cwhite " + EXTXT[22];
			if ( lang == Language.ENGLISH) txtS = EXTXT[20] + ": " + EXTXT[21] + "@r@Cgreen" + itm_name[OOPA_MASEKI[tmp]/10+38] + "@Cwhite x @Clblue" + OOPA_MASEKI[tmp]%10 + "@Cwhite " + EXTXT[22];
		}
		// Names are substituted before setTXTpara, so the speaker split sees the final string.
		txtS = putPtyName(txtS);
		setTXTpara();
		place_name = 0;
		txt_zero = 1;
	}
	String putPtyName( String S ) {
		int pos, n;
		face_no = -1; mouth_typ = 0;
		while ( true ) {
			pos = S.indexOf( "@NAME" );
			if ( pos == -1 ) return S;
			// The token is "@NAME" plus one digit. Every digit 0 to 9 is replaced, so the loop
			// ends. A non-digit throws NumberFormatException.
			n = Integer.parseInt( S.substring(pos+5,pos+6) );
			// A leading token sets the face. This reads sts[n][0] for any n before the cases below
			// override it, so sts needs a row for n.
			if ( pos == 0 ) { face_no = sts[n][0]; }
			if ( n <= 3 ) { S = S.substring( 0, pos ) + retChrName(n) + S.substring( pos+6, S.length() ); }
			if ( 4 <= n && n <= 7 ) { S = S.substring( 0, pos ) + "？" + S.substring( pos+6, S.length() ); if ( pos == 0 ) { face_no = n - 4; } }
			if ( n == 8 ) { S = S.substring( 0, pos ) + EXTXT[23] + S.substring( pos+6, S.length() ); if ( pos == 0 ) { face_no = 4; } }
			if ( n == 9 ) { S = S.substring( 0, pos ) + EXTXT[24] + S.substring( pos+6, S.length() ); if ( pos == 0 ) { face_no = 9; } }
		}
	}
	void setTXTpara() { txtF = true; txtN = null; ersComR(); ersComL(); txt_qtop = 0; txt_anum = 0; txt_top = 0;
		if ( lang == Language.JAPANESE) {
			int n = txtS.indexOf("：");
			// A speaker name needs at least one character before the colon. txt_top skips the
			// full-width colon here and ": " in English.
			if ( n > 0 ) { txtN = txtS.substring( 0, n ); txt_top = n + 1; }
		}
		if ( lang == Language.ENGLISH) {
			int n = txtS.indexOf(":");
			if ( n > 0 ) { txtN = txtS.substring( 0, n ); txt_top = n + 2; }
		}
		txt_col = 0xFFFFFF; txt_cbk = txt_col; stepTXT();
	}
	void stepTXT() {TXT_OX=12;	if ( lang == Language.ENGLISH) TXT_OX -= 3;
		// flg[2] selects the text speed.
		txt_pro = 1; txt_act = 0; txt_wait = 0; txt_x = TXT_OX; txt_y = TXT_OY; txt_n = 0; txt_loops = TXT_SPD[flg[2]]; txt_l = txt_loops; chkTxtAct();
	}
;

    void stbClrKey() {
        key = 0;
        ker = 0;
        kes = 0;
    }

    void stbKey() {
        // 4 and 82 match Android's KEYCODE_BACK and KEYCODE_MENU. On screens 2 and 10 the back key
        // opens or closes the soft-key cursor. From the right key it closes the cursor.
        if (idx == 2 || idx == 10) {
            if (exKey == 4) {
                playSE(15);
                if (stbLR == 0)
                    stbLR = 1;
                else
                    stbLR = 0;
            }
            // While the cursor is open it takes all input. 8192 and 16384 move left and right, and
            // screen 10 allows the right key only when map_ok > 0. Confirm becomes 131072 for left
            // or 262144 for right. Anything else is cleared so it never reaches the screen.
            if (stbLR > 0) {
                if (idx == 2) {
                    if (kes == 8192) {
                        if (stbLR == 2) {
                            playSE(15);
                            stbLR = 1;
                        }
                    }
                    if (kes == 16384) {
                        if (stbLR == 1) {
                            playSE(15);
                            stbLR = 2;
                        }
                    }
                }
                if (idx == 10) {
                    if (kes == 8192) {
                        if (stbLR == 2) {
                            playSE(15);
                            stbLR = 1;
                        }
                    }
                    if (kes == 16384) {
                        if (stbLR == 1 && map_ok > 0) {
                            playSE(15);
                            stbLR = 2;
                        }
                    }
                }
                if (kes == 65536) {
                    if (stbLR == 1) {
                        // stbClrKey zeroes kes, so the translated key must be set after it.
                        stbClrKey();
                        kes = 131072;
                    }
                    if (stbLR == 2) {
                        stbClrKey();
                        kes = 262144;
                    }
                    stbLR = 0;
                } else {
                    stbClrKey();
                }
            }
        }
        // Screens 62–66 take 131072 from menu when btl_auto is 0 and from back when it is 1.
        if ((idx == 62) || (idx == 63) || (idx == 64) || (idx == 65) || (idx == 66)) {
            if ((exKey == 82) && (btl_auto == 0)) {
                kes = 131072;
            }
            if ((exKey == 4) && (btl_auto == 1)) {
                kes = 131072;
            }
        }
        if (((idx == 55) || (idx == 57)) && (exKey == 82)) {
            kes = 262144;
        }
        if ((idx == 30) && (idB == 10) && (exKey == 82)) {
            kes = 262144;
        }
        if ((idx == 24) && (selequ < 3) && (exKey == 82)) {
            kes = 262144;
        }
        if ((idx == 33) && canErs() && (exKey == 82)) {
            kes = 262144;
        }

        // Cleared so each press is handled only once.
        exKey = 0;
    }

    void stbDraw(Canvas g) {
        int c = 0;
        if ((idx == 2) || (idx == 10)) {
            c = 3;
        }
        if (((c & 1) != 0) && (stbLR == 1)) {
            setCol(g, 0, 255, 255);
            setAlp(160);
            fRectR(g, COMMAND_L_X + 1, COMMAND_L_Y + 1, COMMAND_W - 2, COMMAND_H - 2, 4);
            setCol(g, 255, 255, 255);
            dRectR(g, COMMAND_L_X + 1, COMMAND_L_Y + 1, COMMAND_W - 2, COMMAND_H - 2, 4);
        }
        if (((c & 2) != 0) && (stbLR == 2)) {
            setCol(g, 0, 255, 255);
            setAlp(160);
            fRectR(g, COMMAND_R_X + 1, COMMAND_R_Y + 1, COMMAND_W - 2, COMMAND_H - 2, 4);
            setCol(g, 255, 255, 255);
            dRectR(g, COMMAND_R_X + 1, COMMAND_R_Y + 1, COMMAND_W - 2, COMMAND_H - 2, 4);
        }
        // These conditions must match the menu-key cases in stbKey, or the "Menu" label and the
        // key disagree.
        c = 0;
        if ((idx == 55) || (idx == 57)) {
            c = 1;
        }
        if ((idx == 30) && (idB == 10)) {
            c = 1;
        }
        if ((idx == 24) && (selequ < 3)) {
            c = 1;
        }
        if ((idx == 33) && canErs()) {
            c = 1;
        }
        if ((c == 1) && (cmdR != null)) {
            // 70% of the 12-point size is 8 points.
            setTXTSize(TXT_SIZE * 70 / 100);
            setCol(g, 0, 255, 0);
            drawStrC2(g, "Menu", COMMAND_R_X + COMMAND_W / 2, COMMAND_L_Y + 23);
            setTXTSize(TXT_SIZE);
        }
    }

    // Handles the inline action commands @f and @d inside the message text.
    boolean chkTxtAct() {
        // Scans for an inline action code at the current character. "@fNN" runs action 3 on object
        // NN and waits 16 ticks. "@dNNDW" turns object NN to direction D and holds for W ticks. A
        // two-digit negative index such as "-3" becomes 37. Returning true makes drawTXT stop
        // drawing for this frame. A code cut short at the end of txtS throws from substring. A
        // non-digit where digits are expected throws NumberFormatException.
        if (txtS.substring(txt_top + txt_n, txt_top + txt_n + 1).equals("@")) {
            String SN = txtS.substring(txt_top + txt_n + 1, txt_top + txt_n + 2);
            if (SN.equals("f")) {
                txt_pro = 0;
                txt_act = 0;
                txt_wait = 16;
                int i = Integer.parseInt(txtS.substring(txt_top + txt_n + 2, txt_top + txt_n + 4));
                if (i < 0)
                    i += 40;
                setObjAC(i, 3, txt_wait);
                // Skips the four characters "@fNN" so the code is not drawn as text.
                txt_top += 4;
                return true;
            }
            if (SN.equals("d")) {
                txt_pro = 0;
                txt_act = 1;
                txtval1 = Integer.parseInt(txtS.substring(txt_top + txt_n + 2, txt_top + txt_n + 4));
                txtval2 = Integer.parseInt(txtS.substring(txt_top + txt_n + 4, txt_top + txt_n + 5));
                txt_wait = Integer.parseInt(txtS.substring(txt_top + txt_n + 5, txt_top + txt_n + 6));
                // Skips the six characters "@dNNDW".
                txt_top += 6;
                return true;
            }
        }
        return false;
    }

    void mainTXT() {
        int i;

        // txt_pro drives the message box. 0 is an action wait, 1 draws the frame, 2 draws
        // characters, 3 is a full page and 4 a "@s" stop. 5 is the end of text, 8 and 9 are the
        // question, and 10–12 close the box.
        if (txt_pro == 0) {
            if (txt_act == 0) {
                txt_wait--;
                if (txt_wait <= 0) {
                    txt_pro = 1;
                }
            }
            if (txt_act == 1) {
                i = txtval1;
                if (i < 0)
                    i += 40;
                obj_di[i] = txtval2;
                setHumanPose(i, 0);
                txt_wait--;
                if (txt_wait <= 0) {
                    txt_pro = 1;
                }
            }
        }
        if (txt_pro == 9) {
            if (pen_click == 2) {
                // Answer rows are 30 pixels tall, between x 90 and 150, stacked from the top of
                // the question box. A first tap on a row selects it; a tap on the already selected
                // row confirms.
                int y = 120 - txt_q_h / 2;
                if ((90 < pen_x) && (pen_x < 150) && (y < pen_y) && (pen_y < y + 30)) {
                    if (txt_ans == 0)
                        kes = 65536;
                    else
                        playSE(15);
                    txt_ans = 0;
                }
                if (((90 < pen_x) && (pen_x < 150) && (y + 30 < pen_y) && (pen_y < y + 60))
                        && (txt_anum >= 2)) {
                    if (txt_ans == 1)
                        kes = 65536;
                    else
                        playSE(15);
                    txt_ans = 1;
                }
                if (((90 < pen_x) && (pen_x < 150) && (y + 60 < pen_y) && (pen_y < y + 90))
                        && (txt_anum >= 3)) {
                    if (txt_ans == 2)
                        kes = 65536;
                    else
                        playSE(15);
                    txt_ans = 2;
                }
            }
            if (kes == 4096) {
                playSE(15);
                // Moving past either end wraps around the answer list.
                txt_ans--;
                if (txt_ans < 0) {
                    txt_ans = txt_anum - 1;
                }
            }
            if (kes == 32768) {
                playSE(15);
                txt_ans++;
                if (txt_ans > txt_anum - 1) {
                    txt_ans = 0;
                }
            }
        }
        if ((txt_pro == 2) || (txt_pro == 3) || (txt_pro == 4) || (txt_pro == 5)) {
            if (pen_click == 2) {
                ker = 65536;
                kes = 65536;
            }
        }
        if (txt_pro == 12) {
            clrKey();
            clrPen();
            resSKey();
            txtF = false;
            if (!chkTXTEndProc()) {
                rstComL();
                rstComR();
            }
        }
        // 10 and 11 each last one pass, so closing happens two passes after the confirm.
        if ((txt_pro == 10) || (txt_pro == 11)) {
            txt_pro++;
        }
        if (((txt_pro == 5) || (txt_pro == 9)) && (txt_wait > 0)) {
            txt_wait--;
        } else {
            // Screen 16 confirms on ker, every other screen on kes. A tap above sets both.
            if (((idx == 16) && (ker == 65536)) || ((idx != 16) && (kes == 65536))) {
                if (txt_pro == 2) {
                    txt_l = 99;
                }
                if (txt_pro == 3) {
                    playSE(15);
                    txt_top += txt_n;
                    txt_cbk = txt_col;
                    stepTXT();
                }
                if (txt_pro == 4) {
                    playSE(15);
                    setTXT(txt_val + 1);
                }
                if ((txt_pro == 5) || (txt_pro == 9)) {
                    playSE(15);
                    txt_pro = 10;
                }
            }
        }
    }

    void flushTXT() {
        if ((txtF) && (txt_pro >= 1)) {
            // Redraws the page from txt_top in its starting colour, txt_cbk. Setting txt_l to the
            // old txt_n lets the next pass redraw that many characters in one go.
            int SLX = txt_n;
            txt_col = txt_cbk;
            stepTXT();
            txt_l = SLX;
        }
    }

    void drawTXT(Canvas g) {
        int i, h;

        if (txt_pro == 1) {
            int x = 0;
            int y = 180;
            if (txt_val == 1005) {
                if ((selcus >= 0) && (selcus <= 3)) {
                    setCol(g, 0, 0, 0);
                    setAlp(128);
                    fRect(g, x, 0, 240, 240);
                    drawBox(g, x, 0, 240, 40, BOX_NORMAL);
                    drawStrC2(g, skl_name[txtval1], 60, 10);
                    drawStrC2(g, "→", 120, 10);
                    setCol(g, 65535);
                    drawStrC2(g, skl_name[txtval3], 180, 10);
                    drawSklExplain(g, txtval3, 30);
                }
            }
            if (txtN != null) {
                if (face_no >= 0) {
                    // With the defaults, 400 * 240 / 240 = 400 and (400 − 240) / 2 = 80, so the
                    // face is drawn at x 320.
                    int SRC = (SCRN_W * 240 / SCRN_SCALE - 240) / 2;
                    drawFace(g, face_no, 240 + SRC, 240, 1);
                    drawMouth(g, face_no, mouth_typ);
                }
                // A 5-character name gives a 50-pixel plate, capped at the 240-pixel screen width.
                int w = 6 * strLength(txtN) + 20;
                if (w > 240)
                    w = 240;
                if ((idx == 10) || (idx == 16)) {
                    drawBox(g, x, 160, w, 20, BOX_TRANS);
                } else {
                    drawBox(g, x, 160, w, 20, BOX_NORMAL);
                }
                setCol(g, 0);
                drawStrC2(g, txtN, w / 2 + x, 171);
                setCol(g, 4259712);
                drawStrC2(g, txtN, w / 2 + x, 170);
            }
            if (txt_val == 10) {
                drawBox(g, x, 0, 90, 21, BOX_TRANS);
                drawBox(g, x, 20, 90, 20, BOX_TRANS);
                drawStrC2(g, "INN" + numCut(tmp, 3) + " Gold", 45, 10);
                drawStrC2(g, retGoldStr(), 45, 30);
            }
            if ((idx == 10) || (idx == 16)) {
                drawBox(g, x, y, 240, 60, BOX_TRANS);
            } else {
                drawBox(g, x, y, 240, 60, BOX_NORMAL);
            }
            txt_pro = 2;
        }
        if (txt_pro == 2) {
            setCol(g, txt_col);
            while (true) {
                String S = txtS.substring(txt_top + txt_n, txt_top + txt_n + 1);
                if (S.equals("@")) {
                    String SN = txtS.substring(txt_top + txt_n + 1, txt_top + txt_n + 2);
                    if (SN.equals("n")) {
                        txt_x = TXT_OX;
                        txt_y += 20;
                        txt_n += 2;
                        // A line below y 230 does not fit the 60-pixel box that starts at y 180,
                        // so the page waits for a tap.
                        if (txt_y > 230) {
                            txt_pro = 3;
                            break;
                        }
                        continue;
                    } else if (SN.equals("r")) {
                        txt_n += 2;
                        txt_pro = 3;
                        break;
                    } else if (SN.equals("s")) {
                        // txt_n is not advanced here, so "@s" stays the next character until
                        // setTXT loads message txt_val + 1.
                        txt_pro = 4;
                        break;
                    } else if (SN.equals("C")) {
                        SN = txtS.substring(txt_top + txt_n + 2, txt_top + txt_n + 5);
                        // Each colour name is matched on three letters, but the skip covers "@C"
                        // plus the full word. "@Cred" is 5 characters, "@Cgreen" 7, "@Cyellow" 8
                        // and "@Cblue" 6. Changing a colour word means changing its skip.
                        if (SN.equals("red")) {
                            txt_col = 16728128;
                            setCol(g, txt_col);
                            txt_n += 5;
                        } else if (SN.equals("gre")) {
                            txt_col = 4259712;
                            setCol(g, txt_col);
                            txt_n += 7;
                        } else if (SN.equals("yel")) {
                            txt_col = 15785984;
                            setCol(g, txt_col);
                            txt_n += 8;
                        } else if (SN.equals("blu")) {
                            txt_col = 4243711;
                            setCol(g, txt_col);
                            txt_n += 6;
                        } else if (SN.equals("gra")) {
                            txt_col = 8421536;
                            setCol(g, txt_col);
                            txt_n += 6;
                        } else if (SN.equals("whi")) {
                            txt_col = 16777215;
                            setCol(g, txt_col);
                            txt_n += 7;
                        } else if (SN.equals("lbl")) {
                            txt_col = 65535;
                            setCol(g, txt_col);
                            txt_n += 7;
                        } else if (SN.equals("vio")) {
                            txt_col = 14713087;
                            setCol(g, txt_col);
                            txt_n += 8;
                        } else if (SN.equals("ora")) {
                            txt_col = 16752672;
                            setCol(g, txt_col);
                            txt_n += 8;
                        } else {
                            // Any other "@C" code must be six hex digits, "@CRRGGBB", 8 characters
                            // in all.
                            txt_col = Integer.parseInt(txtS.substring(txt_top + txt_n + 2, txt_top
                                    + txt_n + 8), 16);
                            txt_n += 8;
                        }
                        continue;
                    }
                }
                if (chkTxtAct()) {
                    break;
                }
                // Advance width is 6 pixels for half-width and 12 for characters chkZenkaku
                // accepts in English. Japanese uses 6 plus the reviseAlpSize adjustment.
                int sz = 0;
                if (lang == Language.ENGLISH) {
                    sz = 6;
                    if (chkZenkaku(S)) {
                        sz = 12;
                    }
                }

                if(lang == Language.JAPANESE){
                    char c = S.charAt(0);
                    sz += reviseAlpSize(c);
                    sz += 6;
                }
                // Black copy one pixel lower acts as a drop shadow under the coloured glyph.
                setCol(g, 0);
                drawStrC2(g, S, txt_x + sz / 2, txt_y + 1);
                setCol(g, txt_col);
                drawStrC2(g, S, txt_x + sz / 2, txt_y);
                if (face_no >= 0) {
                    mouth_typ = rnd(3);
                    // Sentence-ending punctuation fixes the mouth shape so a face stops on a
                    // closed, questioning or exclaiming pose.
                    if ((S.equals("。")) || (S.equals("‥"))) {
                        mouth_typ = 0;
                    }
                    if (S.equals("？")) {
                        mouth_typ = 1;
                    }
                    if (S.equals("！")) {
                        mouth_typ = 2;
                    }
                    if ((S.equals(".")) || (S.equals(","))) {
                        mouth_typ = 0;
                    }
                    if (S.equals("?")) {
                        mouth_typ = 1;
                    }
                    if (S.equals("!")) {
                        mouth_typ = 2;
                    }
                    drawMouth(g, face_no, mouth_typ);
                }
                txt_x += sz;
                txt_n++;
                if (txt_top + txt_n >= txtS.length()) {
                    // End of text: a 3-tick wait before a tap can close it, or the question box if
                    // answers follow (txt_qtop > 0).
                    txt_pro = 5;
                    txt_wait = 3;
                    if ((txt_qtop > 0))
                        txt_pro = 8;
                    break;
                } else {
                    S = txtS.substring(txt_top + txt_n, txt_top + txt_n + 1);
                    // Punctuation never starts a new line
                    if (!(S.equals("。") || S.equals("、") || S.equals("？") || S.equals("！")
                            || S.equals("）") || S.equals(".") || S.equals(",") || S.equals("!")
                            || S.equals("?") || S.equals("'") || S.equals(")"))) {
                        if (txt_x >= 240 - TXT_OX) {
                            txt_x = TXT_OX;
                            txt_y += 20;
                            if (txt_y > 230) {
                                txt_pro = 3;
                                break;
                            }
                        }
                    }
                }
                // txt_l counts characters drawn per frame and is then refilled from txt_loops.
                // mainTXT sets it to 99 on a tap to fill the page at once.
                txt_l--;
                if (txt_l == 0) {
                    txt_l = txt_loops;
                    break;
                }
            }
        }
        if ((txt_pro == 3) || (txt_pro == 4) || (txt_pro == 5)) {
            drawNP(g, 234, 234);
        }
        if (txt_pro == 8) {
            int w = 0;
            for (i = 0; i < txt_anum; i++) {

                // Answer i is read from resource txt_00 + txt_qtop + i. This relies on the answers
                // having consecutive resource ids.
                h = strLength(context.getString(R.string.txt_00+txt_qtop + i));
                if (h > w) {
                    w = h;
                }
            }
            // Box size comes from the longest answer. Three answers with a longest length of 8
            // give width 70 and height 90, centred at x 85, y 75.
            txt_q_w = 10 + 12 + 6 * w;
            txt_q_h = 30 * txt_anum;
            int x = 120 - txt_q_w / 2;
            int y = 120 - txt_q_h / 2;
            if ((idx == 10) || (idx == 16)) {
                drawBox(g, x, y, txt_q_w, txt_q_h, BOX_TRANS);
            } else {
                drawBox(g, x, y, txt_q_w, txt_q_h, BOX_NORMAL);
            }
            txt_pro = 9;
        }
        if (txt_pro == 9) {

            for (i = 0; i < txt_anum; i++) {
                int y = 120 - txt_q_h / 2 + 15 + i * 30;
                setCol(g, 0);
                drawStrC(g, context.getString(R.string.txt_00+txt_qtop + i), y + 1);
                if (i == txt_ans) {
                    // BLINK is indexed by cntr % 10, so it needs at least ten entries.
                    setCol(g, BLINK[cntr % 10]);
                } else {
                    setCol(g, 128 * 256 * 256 + 128 * 256 + 128);
                }
                drawStrC(g, context.getString(R.string.txt_00+txt_qtop + i), y);
            }
            return;
        }
    }

    boolean chkTXTEndProc() {
        if ((220 <= txt_val) && (txt_val < 230)) {
            // Mirrors direction d to 3 − d (0↔3, 1↔2), then steps the player one tile in the new
            // direction. Direction codes must be laid out so that 3 − d is the reverse.
            obj_di[0] = 3 - obj_di[0];
            obj_mx[0] += XP[obj_di[0]];
            obj_my[0] += YP[obj_di[0]];
        }
        // Returning true tells mainTXT not to reset the soft-key labels. Cases that only set state
        // and fall through get them reset.
        if (idx == 16) {
            return true;
        }
        if ((txt_val == 0) && (txt_ans == 0)) {
            quit();
        }
        if ((txt_val == 1) && (txt_ans == 0)) {
            idx = 1;
            return true;
        }
        if ((txt_val == 3) && (txt_ans == 0)) {
            saveData(selfil);
            setTXT(4);
            playSE(21);
            return true;
        }
        if (txt_val == 15) {
            setComL(Cesc);
            setComR(Csel);
            idx = 55;
            return true;
        }
        if (txt_val == 18) {
            setComL(Cesc);
            setComR(Cbuy);
            idx = 57;
            return true;
        }
        if (((txt_val == 10) || (txt_val == 11)) && (txt_ans == 0)) {
            if (gold >= tmp) {
                idx = 12;
                tmr = 0;
            } else {
                setTXT(14);
            }
            return true;
        }
        if (txt_val == 13) {
            if (shoptyp != 0) {
                setComL(Cesc);
                selshp = 0;
                // idB keeps the calling screen so the shop can return to it.
                idB = idx;
                idx = 55;
                tmr = 0;
                return true;
            }
            if (txt_ans == 0) {
                setComL(Cesc);
                setComR(Csel);
                selshp = 0;
                idB = idx;
                idx = 55;
                tmr = 0;
                return true;
            }
            if (txt_ans == 1) {
                setComL(Cesc);
                setComR(Cbuy);
                idB = idx;
                idx = 57;
                tmr = 0;
                return true;
            }
        }
        if ((txt_val == 42) && (txt_ans == 0)) {
            onVibration(500);
            // Falls through, so this sets the flag and soft keys are still reset.
            flg[obj_fn[obj_num] + 300] = 1;
            switchON();
        }
        if (txt_val == 33) {
            if (txt_ans == 0) {
                idx = 33;
                magic[selskc][selskl[selskc]] = skl_max;
                setTXT(34);
                return true;
            }
            if (txt_ans == 1) {
                tmr = -5;
            }
        }
        if ((txt_val == 1005) && (txt_ans == 0)) {
            playSE(21);
            decItem(selcus + 38, txtval2);
            idx = 33;
            if (selcus == 4) {
                learnSkl(selskc, sklSpc(selskc), txtval1);
                setTXT(1007);
            } else {
                learnSkl(selskc, selskl[selskc], txtval3);
                setTXT(1006);
            }
            return true;
        }
        if (txt_val == 1008) {
            idx = 55;
        }
        if ((txt_val == 1009) && (txt_ans == 0)) {
            idx = 15;
            tmr = 0;
            return true;
        }
        // Only 1010 keeps the soft keys among the remaining values. 1008 switches screen but still
        // has them reset.
        return txt_val == 1010;
    }

    // Reassembles a string stored as ten pieces in shuffled order.
    String recoverStr(String S) {
        int l = S.length();
        if (l >= 10) {
            int n = l / 10;
            int top = 0;
            int i;
            for (i = 0; i < 10; i++) {

                if (i < 9)
                    cutS[i] = S.substring(top, top + n);
                else
                    cutS[i] = S.substring(top, l);
                top += n;
            }
            S = "";
            for (i = 0; i < 10; i++) {

                S += cutS[REC_TBL[i]];
            }
            return S;
        }
        return S;
    }
    void drawNP(Canvas g, int x, int y) {

        int i = 4;

            setCol(g, 192, 224, 0xff);
            fRect(g, x - i, y - i, 8, 8);
            i = 3;

            // The inner square pulses through 12 steps of 30 degrees as cntr advances. The / 1000
            // treats COS as returning thousandths.
            setCol(g, 64 + 64 * COS(((cntr % (120 / 10)) * (360 / (120 / 10))))
                    / 1000, 128 + 96 * COS(((cntr % (120 / 10)) * (360 / (120 / 10))))
                    / 1000, 0xff);
            fRect(g, x - i, y - i, 6, 6);
    }

    // 全角文字か（全角は半角2文字分の幅）
    boolean chkZenkaku(String S) {
        char c = S.charAt(0);
        return !(c < 0x80 || (0xff61 <= c && c <= 0xff9f));
    }

    // 半角6ドット単位の文字列幅
    int strLength(String S) {
        int n = 0;
        for (int i = 0; i < S.length(); i++) {
            n += chkZenkaku(S.substring(i, i + 1)) ? 2 : 1;
        }
        return n;
    }

    // 日本語表示で半角幅(6)に足す幅
    int reviseAlpSize(char c) {
        return chkZenkaku(String.valueOf(c)) ? 6 : 0;
    }

    // 画面描画（mainPrgの後に毎フレーム）
    void drawPrg(Canvas g) {
        // The text box draws a few characters a frame over what is already on screen, so the
        // screen below it is left as it is while a text runs.
        if (txtF) {
            drawTXT(g);
            return;
        }
        fillAll(g);
        switch (idx) {
        case 0:
            drawImg(g, IMG_TITLE, 0, 0);
            break;
        case 2:
            drawImg(g, IMG_TITLE, -80, 0);
            for (int i = 0; i < 2; i++) {
                drawBox(g, 90 + i * 70, 180, 60, 40, BOX_TRANS);
                setCol(g, i == 1 && getComData(0) == 0 ? 0x808080 : 0xffffff);
                drawStrC2(g, TITLE[i], 120 + i * 70, 200);
            }
            setCol(g, 0xffff00);
            drawCur(g, 120 + selttl * 70, 200, 60, 40);
            drawBox(g, 230, 160, 60, 80, BOX_TRANS);
            drawArw(g, 260, 175, 0, AR_U);
            drawArw(g, 260, 225, 0, AR_D);
            for (int i = 0; i < 3; i++) {
                setCol(g, i < flg[0] ? 0xffff00 : 0x404040);
                fRect(g, 247 + i * 10, 205 - i * 5, 6, 10 + i * 5);
            }
            break;
        case 3:
            drawBox(g, 10, 40, 220, 140, BOX_TRANS);
            for (int i = 0; i < 5; i++) {
                drawStrC2(g, EXTMSG[i], 120, 60 + i * 25);
            }
            break;
        case -3:
            // Advert for the sequel (AD_SE builds only): title_se in slot 377, full landscape.
            drawImg(g, IMG_TITLE, -80, 0);
            break;
        case 4:
            // Mode choice. tmp 0/1 becomes flg[3] (walk speed) and flg[4] (battle speed), so each
            // box names the two option values it sets. Taps: 40<x<200, 60<y<140 and 150<y<230.
            drawImg(g, IMG_TITLE, -80, 0);
            shadeA(g);
            setCol(g, 0xffffff);
            drawStrC2(g, TITLE[0], 120, 30);
            for (int i = 0; i < 2; i++) {
                drawBox(g, 40, 60 + i * 90, 160, 80, BOX_TRANS);
                drawStrC2(g, OPTION[3] + ": " + OPTION[20 + i], 120, 90 + i * 90);
                drawStrC2(g, OPTION[4] + ": " + OPTION[22 + i], 120, 110 + i * 90);
            }
            setCol(g, 0xffff00);
            drawCur(g, 120, 100 + tmp * 90, 160, 80);
            break;
        case 5:
            // Loading a save: drawn for one frame only (tmr 1), black.
            break;
        case 6:
            // Ending, part 1: 12 pages of 200 frames on black, texts 56..67.
            drawNarPage(g, 56 + tmr / 200, tmr % 200, 200);
            break;
        case 7:
            // Ending, part 2: 12 pages of 180 frames on black, texts 68..79.
            drawNarPage(g, 68 + tmr / 180, tmr % 180, 180);
            break;
        case 8:
            // End: black under the emblem / thank-you texts and the save screen.
            break;
        case 9:     // back from the map view or a hint
        case 11:    // map change: fades of setBGEFF 1..4 run in drawFG
        case 12:    // inn: fade out, black (effect 9), fade in
        case 13:    // phoenix takes off (drawOB raises it with tmr)
        case 14:    // phoenix lands
        case 15:    // party boards a ship/train object that then moves off
        case 16:    // scripted scene (procScript: camera, objects, setBGEFF)
        case 20:    // 5 frames before the menu opens
        case 21:    // 5 frames after the menu closes
            drawField(g);
            break;
        case 10:
            drawField(g);
            // The place-name banner: place_name is set to 50 on arrival and counts down here
            // once the fade-in is over.
            if (place_name > 0 && bg_effect == 0) {
                int w = 6 * strLength(PLACE_NAME[map_no]) + 20;
                drawBox(g, 120 - w / 2, 8, w, 20, BOX_TRANS);
                drawStrC2(g, PLACE_NAME[map_no], 120, 18);
                place_name--;
            }
            break;
        case 17:
            // Map view. World maps show worldmap0/1 from slot 377 (240x240 for 180x180 tiles);
            // other maps are drawn from their 45x45 chips, 5 units each. The party blinks.
            if (map_no < 2) {
                drawImg(g, IMG_TITLE, 0, 0);
                if (cntr / 4 % 2 == 0) {
                    setCol(g, 0xff0000);
                    fRect(g, obj_mx[0] * 4 / 3 - 2, obj_my[0] * 4 / 3 - 2, 5, 5);
                }
            } else {
                for (int y = 0; y < 45; y++)
                    for (int x = 0; x < 45; x++)
                        drawImgS(g, getChip(x, y), 8 + x * 5, 8 + y * 5, 5, 5);
                if (cntr / 4 % 2 == 0) {
                    setCol(g, 0xff0000);
                    fRect(g, 8 + obj_mx[0] * 5, 8 + obj_my[0] * 5, 5, 5);
                }
            }
            break;
        case 18:
            // Hint picture (hintNN in slot 377, 240x240).
            drawImg(g, IMG_TITLE, 0, 0);
            break;
        case 19:
            // Opening narration: pages nar_ttop.. over "op"; a page waits at frame 29 for FIRE
            // (or a tap at 80<x<160, 160<y<240), where the next-page mark shows.
            drawImg(g, IMG_TITLE, -80, 0);
            if (tmr / 200 < nar_loop)
                drawNarPage(g, nar_ttop + tmr / 200, tmr % 200, 200);
            if (nar_auto == 0 && tmr % 200 == 29)
                drawNP(g, 120, 220);
            break;

        case 22:    // menu top: the party on the left, the nine commands in rows of 26 from y 4
            drawField(g);
            for (int i = 0; i < 4; i++) {
                if (sts[i][3] > 0)
                    drawChrHead(g, i, 4, 4 + i * 58);
            }
            for (int i = 0; i < 9; i++) {
                drawBox(g, 176, 4 + i * 26, 64, 24, BOX_NORMAL);
                drawStrC2(g, MENU[i], 208, 16 + i * 26);
            }
            setCol(g, 0xffff00);
            drawCur(g, 208, 16 + selmen * 26, 64, 24);
            // place, gold and play time in the left margin, between the soft key and the pad
            drawBox(g, -78, 36, 76, 72, BOX_NORMAL);
            setTXTSize(TXT_SIZE * 80 / 100);
            drawStrC2(g, placeName(map_no), -40, 48);
            setTXTSize(TXT_SIZE);
            drawStrC2(g, retGoldStr(), -40, 72);
            drawStrC2(g, timeStr(gametime / 10), -40, 96);
            break;

        case 23:    // status of member selchr; a tap on the equipment window opens 24
        case 24: {  // its equipment: rows 0-2 are the slots, row 3 equips the best items
            drawField(g);
            // the two tabs at the top left step to the previous and next member
            drawBox(g, 0, 0, 100, 24, BOX_NORMAL);
            drawArw(g, 25, 12, cntr / 5 % 2, AR_L);
            drawArw(g, 75, 12, cntr / 5 % 2, AR_R);
            drawBox(g, 104, 0, 136, 24, BOX_NORMAL);
            drawStrC2(g, STS_NAME[2], 130, 12);
            drawNum(g, sts[selchr][2], 7, 200, 12, 0);
            drawChrHead(g, selchr, 0, 28);
            // conditions
            drawBox(g, 172, 28, 68, 56, BOX_NORMAL);
            drawStsWarn(g, selchr, 184, 42, 0);
            // STR to CRI with the equipment bonus
            drawBox(g, 0, 88, 128, 136, BOX_NORMAL);
            for (int i = 0; i < 7; i++) {
                int y = 101 + i * 18;
                setCol(g, 0xffffff);
                drawStrC2(g, STS_NAME[i + 7], 22, y);
                drawNum(g, retStsNow(selchr, i + 7), 3, 66, y, 0);
                if (st_pls[i + 7] > 0)
                    drawStrC2S(g, "+" + st_pls[i + 7], 104, y, 0x40c0ff);
            }
            drawBox(g, 132, 112, 108, 112, BOX_NORMAL);
            drawStrC2(g, MENU[3], 186, 126);
            for (int i = 0; i < EQP_MAX; i++) {
                int y = 150 + i * 20;
                setTXTSize(TXT_SIZE * 70 / 100);
                setCol(g, 0xa0a0c0);
                drawStrC2(g, ITM_CATE_NAM[i + 3], 151, y);
                setTXTSize(TXT_SIZE * 80 / 100);
                setCol(g, 0xffffff);
                drawStrC2(g, itm_name[equip[selchr][i]], 203, y);
                setTXTSize(TXT_SIZE);
            }
            drawStrC2(g, Cauto, 186, 210);
            if (idx == 24) {
                setCol(g, 0xffff00);
                drawCur(g, 186, 150 + selequ * 20, 104, 20);
            }
            break;
        }

        case 25:    // items: category tabs, the list and the explanation
        case 27:    // items of the category of equipment slot selequ (selitc = selequ + 3)
            if (idB == 64)     // opened from the battle's commands
                drawBattle(g);
            else
                drawField(g);
            drawItmList(g);
            break;

        case 26:    // the member to use the item on, in the party panels at the bottom
            if (idB == 64)     // opened from the battle's commands
                drawBattle(g);
            else
                drawField(g);
            drawItmList(g);
            drawPtySts(g);      // also runs the panels' slide-in and the effect timers 26 waits on
            drawPtyCur(g, selchr);
            break;

        case 30:    // skills of member selskc; in the field R moves the skill (32)
        case 32:    // moving the skill under the cursor with up and down
            if (idB == 64)     // opened from the battle's commands
                drawBattle(g);
            else
                drawField(g);
            drawSklList(g, sklNo());
            break;

        case 31:    // the member to use the skill on, in the party panels at the bottom
            if (idB == 64)     // opened from the battle's commands
                drawBattle(g);
            else
                drawField(g);
            drawSklList(g, sklNo());
            drawPtySts(g);      // also runs the panels' slide-in and the effect timers 31 waits on
            drawPtyCur(g, selchr);
            break;

        case 33:    // customise: pick the skill (tap on the explanation line or A), R erases it
        case 34:    // customise: pick one of the five kinds in the boxes at the bottom
            drawField(g);
            drawSklList(g, sklNo());
            // the gems each kind uses (items 38-42) and how many the party has
            drawBox(g, 174, 60, 66, 108, BOX_NORMAL);
            for (int i = 0; i < CUS_MAX; i++) {
                int y = 74 + i * 20;
                setCol(g, sklNo() < skl_max && sklPara(sklNo(), i + 13) % 10 > 0 ? 0xffffff : 0x808080);
                drawStrC2(g, CUSTOM[i], 194, y);
                drawNum(g, itm[i + 38], 2, 226, y, 0);
            }
            if (idx == 34) {
                for (int i = 0; i < CUS_MAX; i++) {
                    int n = sklPara(sklNo(), i + 13) % 10;
                    drawBox(g, i * 48, 200, 48, 40, BOX_NORMAL);
                    setCol(g, n > 0 ? 0xffffff : 0x606060);
                    drawStrC2(g, CUSTOM[i], i * 48 + 24, 212);
                    if (n > 0) {
                        // gems needed / gems owned
                        drawNum(g, n, 1, i * 48 + 14, 228, itm[i + 38] >= n ? 0 : 1);
                        drawStrC2(g, "/", i * 48 + 24, 228);
                        drawNum(g, itm[i + 38], 2, i * 48 + 36, 228, 0);
                    }
                }
                setCol(g, 0xffff00);
                drawCur(g, selcus * 48 + 24, 220, 48, 40);
            }
            break;

        case 35: {  // learn the shop's skill: pick an empty slot of a member who can learn it
            int s = SHOP_ITM[tmp * 8 + selshp] - 1000;
            drawField(g);
            drawSklList(g, s);
            drawBox(g, 174, 60, 66, 92, BOX_NORMAL);
            setCol(g, 0xffff00);
            drawStrC2(g, skl_name[s], 207, 72);
            drawStrC2S(g, sklPara(s, 8) + " Gold", 207, 92, 0xffffff);
            drawLearnAble(g, 184, 116, s);
            setTXTSize(TXT_SIZE * 80 / 100);
            drawStrC2(g, retGoldStr(), 207, 140);
            setTXTSize(TXT_SIZE);
            break;
        }

        case 40: {  // options: rows 0-7 (24 high from y 4) pick one of OPTNUM[r] values 36 wide
                    // from x 92; rows 8-10 (12 high from y 200) are the window colour sliders
            int o = 11;     // OPTION[o] is the first value name of row r
            drawField(g);
            drawBox(g, 0, 0, 240, 240, BOX_NORMAL);
            for (int r = 0; r < 8; r++) {
                int y = 16 + r * 24;
                setCol(g, 0xffffff);
                drawStrC2(g, OPTION[r], 46, y);
                setTXTSize(TXT_SIZE * 80 / 100);
                for (int v = 0; v < OPTNUM[r]; v++) {
                    if (v == flg[r])
                        drawBelt(g, 93 + v * 36, y - 9, 34, 18);
                    setCol(g, v == flg[r] ? 0xffffff : 0x707080);
                    drawStrC2(g, OPTION[o + v], 110 + v * 36, y);
                }
                setTXTSize(TXT_SIZE);
                o += OPTNUM[r];
            }
            setTXTSize(TXT_SIZE * 80 / 100);
            for (int r = 8; r < 11; r++) {
                int y = 206 + (r - 8) * 12;
                setCol(g, 0xffffff);
                drawStrC2(g, OPTION[r], 46, y);
                drawBelt(g, 96, y - 2, 150, 5);
                setCol(g, 0xff0000 >> ((r - 8) * 8));
                fRect(g, 97, y - 1, flg[r] * 12 + 6, 3);
                setCol(g, 0xffffff);
                fRect(g, 99 + flg[r] * 12, y - 5, 6, 10);
            }
            setTXTSize(TXT_SIZE);
            setCol(g, 0xffff00);
            if (selopt < 8)
                drawCur(g, 120, 16 + selopt * 24, 240, 24);
            else
                drawCur(g, 120, 206 + (selopt - 8) * 12, 240, 12);
            break;
        }

        case 41:    // how to play: page selhow of HOW_PAGE, turned with the arrows at the top right
            drawField(g);
            drawBox(g, 0, 0, 160, 20, BOX_NORMAL);
            drawStrC2(g, MENU[6], 80, 10);
            drawBox(g, 160, 0, 80, 20, BOX_NORMAL);
            drawArw(g, 172, 10, 0, AR_L);
            drawArw(g, 228, 10, 0, AR_R);
            drawStrC2(g, (selhow + 1) + "/" + HOW_PAGE, 200, 10);
            drawBox(g, 0, 20, 240, 220, BOX_NORMAL);
            break;

        case 42: {  // file slots 0-3 and the auto-save slot 4, 48 high each
            if (idB == 2)
                drawImg(g, IMG_TITLE, -80, 0);
            else
                drawField(g);
            drawBox(g, -78, 32, 76, 24, BOX_NORMAL);
            drawStrC2(g, idB == 2 ? TITLE[1] : MENU[8], -40, 44);
            for (int n = 0; n < 5; n++) {
                int y = n * 48;
                drawBox(g, 0, y + 1, 240, 46, BOX_NORMAL);
                setTXTSize(TXT_SIZE * 80 / 100);
                drawStrC2(g, n < 4 ? "" + (n + 1) : SYSTEM[1], 20, y + 12);
                setTXTSize(TXT_SIZE);
                // the slot's header: play time, cleared, map, then level and character of 4 members
                initFilePos(n);
                int t = getInt4();
                if (t > 0) {
                    int cl = getByte();
                    int m = getInt();
                    for (int i = 0; i < 4; i++) {
                        int lv = getInt();
                        int no = getInt();
                        if (lv > 0) {
                            drawFaceI(g, no, 44 + i * 48, y + 25);
                            drawStrC2(g, STS_NAME[1], 68 + i * 48, y + 33);
                            drawNum(g, lv, 2, 84 + i * 48, y + 33, 0);
                        }
                    }
                    drawStrC2(g, placeName(m), 100, y + 12);
                    drawStrC2(g, timeStr(t), 200, y + 12);
                    if (cl > 0) {
                        setCol(g, 0xffff00);
                        fOval(g, 20, y + 32, 4);
                    }
                } else {
                    setCol(g, 0x808080);
                    drawStrC2(g, SYSTEM[0], 120, y + 24);
                }
            }
            setCol(g, 0xffff00);
            drawCur(g, 120, selfil * 48 + 24, 240, 48);
            break;
        }

        case 43:    // warp points: 2 columns x 11 rows of 20 from y 20, index = column + row * 2
            drawField(g);
            drawBox(g, 0, 0, 240, 20, BOX_NORMAL);
            drawStrC2(g, itm_name[itm_cate_top[selitc] + selitm], 120, 10);
            drawBox(g, 0, 20, 240, 220, BOX_NORMAL);
            for (int i = 0; i < WARP_MAX; i++) {
                // a place is open once visited (flg 20 + map number)
                if (flg[WARP_POINT[i] + 20] > 0) {
                    setCol(g, 0xffffff);
                    drawStrC2(g, placeName(WARP_POINT[i]), 60 + i % 2 * 120, 30 + i / 2 * 20);
                } else {
                    setCol(g, 0x606060);
                    drawStrC2(g, "-----", 60 + i % 2 * 120, 30 + i / 2 * 20);
                }
            }
            setCol(g, 0xffff00);
            drawCur(g, 60 + selwrp % 2 * 120, 30 + selwrp / 2 * 20, 116, 20);
            break;

        case 44:    // warp: the party gathers, the screen turns white until the jump at tmr 50
            drawField(g);
            if (tmr < 50) {
                setCol(g, 0xffffff);
                setAlp(tmr * 5);
                fRect(g, -80, 0, 400, 240);
                setAlp(255);
            }
            break;

        case 45:    // lists: five rows of 20 at x 60-180
            drawField(g);
            drawBox(g, 60, 0, 120, 100, BOX_NORMAL);
            for (int i = 0; i < LIST_MAX; i++)
                drawStrC2(g, LIST[i], 120, 10 + i * 20);
            setCol(g, 0xffff00);
            drawCur(g, 120, 10 + sellis * 20, 120, 20);
            break;

        case 46: {  // oopa: 16 in 2 columns x 8 rows of 20 from y 20, the selected one's note below
            drawField(g);
            drawBox(g, 0, 0, 240, 20, BOX_NORMAL);
            drawStrC2(g, LIST[0], 120, 10);
            drawBox(g, 0, 20, 240, 160, BOX_NORMAL);
            for (int i = 0; i < OOPA_MAX; i++) {
                // flag 0: not found, 1: found, reward not taken, 2: reward taken
                int f = flg[FLG_OOPA + i];
                setCol(g, f == 0 ? 0x606060 : f == 1 ? 0xffff00 : 0xffffff);
                drawStrC2(g, f == 0 ? "???" : OOPA_ITM[i * 2], 60 + i % 2 * 120, 30 + i / 2 * 20);
            }
            setCol(g, 0xffff00);
            drawCur(g, 60 + seloopa % 2 * 120, 30 + seloopa / 2 * 20, 116, 20);
            drawBox(g, 0, 180, 240, 60, BOX_NORMAL);
            if (flg[FLG_OOPA + seloopa] > 0) {
                int c = OOPA_MASEKI[seloopa];
                drawStrC2(g, OOPA_ITM[seloopa * 2 + 1], 120, 196);
                drawImg(g, IMG_ITMICON + itmPara(38 + c / 10, 15), 60, 217);
                drawStrC2(g, itm_name[38 + c / 10] + " x" + c % 10, 120, 222);
            }
            break;
        }

        case 47: {  // the reward of oopa tmp: gems OOPA_MASEKI[tmp] (tens: gem 38 +, ones: count)
            int c = OOPA_MASEKI[tmp];
            drawField(g);
            drawBox(g, 20, 60, 200, 100, BOX_NORMAL);
            setCol(g, 0xffff00);
            drawStrC2(g, OOPA_ITM[tmp * 2], 120, 80);
            setCol(g, 0xffffff);
            drawStrC2(g, OOPA_ITM[tmp * 2 + 1], 120, 106);
            drawImg(g, IMG_ITMICON + itmPara(38 + c / 10, 15), 60, 133);
            drawStrC2(g, itm_name[38 + c / 10] + " x" + c % 10, 120, 138);
            setCol(g, BLINK[cntr % 10]);
            dRect(g, 22, 62, 195, 95);
            break;
        }

        case 48:    // illustration tmp (image 377 = "il" + tmp), turned with the arrows at the top right
            drawImg(g, IMG_TITLE, 0, 0);
            if (tmr < 10) {
                setCol(g, 0);
                setAlp(255 - tmr * 25);
                fRect(g, 0, 0, 240, 240);
                setAlp(255);
            }
            drawBox(g, 140, 0, 100, 30, BOX_NORMAL);
            drawArw(g, 160, 15, 0, AR_L);
            drawArw(g, 220, 15, 0, AR_R);
            drawStrC2(g, (tmp + 1) + "/" + (ptyNum() + (itm[27] > 0 ? 1 : 0)), 190, 15);
            break;

        case 49:    // records
            drawField(g);
            drawBox(g, 20, 0, 200, 20, BOX_NORMAL);
            drawStrC2(g, LIST[2], 120, 10);
            drawBox(g, 20, 20, 200, 200, BOX_NORMAL);
            for (int i = 0; i < 8; i++) {
                setCol(g, 0xa0c0ff);
                drawStrC2(g, EXTMSG[5 + i], 80, 36 + i * 24);
            }
            setCol(g, 0xffffff);
            drawStrC2(g, timeStr(gametime / 10), 176, 36);
            drawStrC2(g, "" + rec_steps, 176, 60);
            drawStrC2(g, "" + rec_btlnum, 176, 84);
            drawStrC2(g, "" + rec_btlemy, 176, 108);
            drawStrC2(g, "" + rec_btlesc, 176, 132);
            drawStrC2(g, "" + rec_btllst, 176, 156);
            drawStrC2(g, "" + rec_tbox, 176, 180);
            drawStrC2(g, retGoldStr(), 176, 204);
            break;

        case 50: {  // skill book: the tmp skills sold in shops (sklbook), 16 a row in cells of 15
            drawField(g);
            drawBox(g, 0, 0, 240, 120, BOX_NORMAL);
            for (int i = 0; i < tmp; i++) {
                if (flg[FLG_SKL_TOP + sklbook[i]] != 0)
                    drawImg(g, IMG_ITMICON + sklPara(sklbook[i], 19), i % 16 * 15 + 2, i / 16 * 15 + 2);
                else {
                    setCol(g, 0x404040);
                    fRect(g, i % 16 * 15 + 3, i / 16 * 15 + 3, 9, 9);
                }
            }
            drawBox(g, 0, 124, 240, 116, BOX_NORMAL);
            if (0 <= selrsk && selrsk < tmp) {
                int s = sklbook[selrsk];
                setCol(g, 0xffff00);
                drawCur(g, selrsk % 16 * 15 + 7, selrsk / 16 * 15 + 7, 15, 15);
                if (flg[FLG_SKL_TOP + s] != 0) {
                    setCol(g, 0xffffff);
                    drawStrC2(g, skl_name[s], 120, 138);
                    drawStrC2(g, STS_NAME[6], 40, 162);
                    drawNum(g, sklPara(s, 5), 3, 70, 162, 0);
                    drawStrC2S(g, sklPara(s, 8) + " Gold", 170, 162, 0xffffff);
                    drawLearnAble(g, 20, 190, s);
                    drawSklExplain(g, s, 224);
                } else {
                    setCol(g, 0x808080);
                    drawStrC2(g, "???", 120, 138);
                }
            }
            break;
        }

        case 51: {  // monster book: the 64 enemies (characters 20-83), 16 a row in cells of 15;
                    // the selected one is in sts[8] and its image in 373
            drawField(g);
            drawBox(g, 0, 0, 240, 60, BOX_NORMAL);
            for (int i = 0; i < tmp; i++) {
                // flag 1500 + character counts the battles against it
                setCol(g, flg[FLG_CHR_TOP + 20 + i] > 0 ? 0xc04040 : 0x404040);
                fRect(g, i % 16 * 15 + 3, i / 16 * 15 + 3, 9, 9);
            }
            setCol(g, 0xffff00);
            drawCur(g, selrch % 16 * 15 + 7, selrch / 16 * 15 + 7, 15, 15);
            drawBox(g, 0, 64, 240, 176, BOX_NORMAL);
            if (flg[FLG_CHR_TOP + 20 + selrch] > 0) {
                drawImg(g, IMG_ENEMY, 8, 76);
                drawStrC2(g, chr_name[selrch + 20], 156, 78);
                // MaxHP, STR, DEF, INT on the left; MND, AGI, EVA, EXP on the right
                int[] k = { 3, 7, 8, 9, 10, 11, 12, 2 };
                for (int i = 0; i < 8; i++) {
                    int x = i / 4 * 88, y = 102 + i % 4 * 18;
                    setCol(g, 0xa0c0ff);
                    drawStrC2(g, STS_NAME[k[i]], 92 + x, y);
                    drawNum(g, sts[8][k[i]], 4, 134 + x, y, 0);
                }
                setCol(g, 0xffffff);
                drawStrC2(g, ATTRandWEAK[sts[8][24] * 4 + 1], 120, 184);
                drawStrC2(g, sts[8][15] + " Gold", 60, 210);
                if (sts[8][16] >= 0)
                    drawStrC2(g, itm_name[sts[8][16]], 170, 210);
            } else {
                setCol(g, 0x808080);
                drawStrC2(g, "???", 156, 78);
            }
            break;
        }

        // Shop, buy list (also the skill shop's list: entries of 1000 and more are skills).
        // Rows are tapped at 20 < pen_x < 150, 21 + 22 * row; left/right pick the member that
        // drawItmExplain compares equipment with.
        case 55: {
            drawField(g);
            drawBuyList(g);
            int v = SHOP_ITM[tmp * 8 + selshp];
            drawBox(g, 0, 200, 240, 40, BOX_TRANS);
            if (v >= 1000)
                drawSklExplain(g, v - 1000, 220);
            else if (v >= 0)
                drawItmExplain(g, v);
            break;
        }

        // Shop, how many to buy: - at 20 < pen_x < 60, + at 60 < pen_x < 100, 220 < pen_y < 240.
        case 56:
            drawField(g);
            drawBuyList(g);
            drawShopNum(g, 20, itmPara(SHOP_ITM[tmp * 8 + selshp], 1));
            break;

        // Shop, sell list: the item list of selItm (category tabs, rows, slider).
        case 57: {
            drawField(g);
            drawSellList(g);
            int i = itm_cate_top[selitc] + selitm;
            drawBox(g, 0, 200, 240, 40, BOX_TRANS);
            if (itm[i] > 0)
                drawItmExplain(g, i);
            break;
        }

        // Shop, how many to sell: - at 50 < pen_x < 90, + at 90 < pen_x < 130, 220 < pen_y < 240.
        case 58:
            drawField(g);
            drawSellList(g);
            drawShopNum(g, 50, itmPara(itm_cate_top[selitc] + selitm, 1) / 3);
            break;

        // Battle entry: the field flashes, then the backdrop opens as a band fbg_ofs high.
        case 60:
            if (tmr < 6) {
                drawField(g);
                if (tmr % 2 == 1) {
                    setCol(g, 0xffffff);
                    setAlp(160);
                    fRect(g, -80, 0, 400, 240);
                    setAlp(255);
                }
            } else
                drawBattle(g);
            break;

        // Slide-in, gauges filling, the condition-1 tick, the enemy's choice and every action.
        case 61:
        case 62:
        case 63:
        case 65:
        case 66:
            drawBattle(g);
            drawPtySts(g);
            break;

        // Command input of party member ac1: the commands where 250 < pen_x < 300 and
        // pen_y / 30 picks the row, and the cursor on enemy emyn (tapped within 40 of
        // FC_OXY - 35) for Attack and Skill.
        case 64:
            drawBattle(g);
            drawPtySts(g);
            drawPtyCur(g, ac1);
            setCol(g, 0xffffff);
            drawArw(g, FC_OXY[ac1 * 2], FC_OXY[ac1 * 2 + 1] - 34, cntr % 6 / 2, AR_D);
            if (btl_auto == 0) {
                for (int i = 0; i < BTL_COM_MAX; i++) {
                    drawBox(g, 250, i * 30 + 2, 50, 26, BOX_TRANS);
                    setCol(g, (i == 1 && chkCon(ac1, 16)) || (i == 3 && boss_flg != 0) ? 0x808080 : 0xffffff);
                    drawStrC2(g, BTL_COMMAND[i], 275, i * 30 + 15);
                }
                drawSelRow(g, 250, pcom[ac1] * 30 + 2, 50, 26);
                if (pcom[ac1] <= 1) {
                    int n = convFCNum(emyn + 4);
                    int w = resImages[IMG_ENEMY + emyn].getWidth() * 240 / SCRN_SCALE;
                    int h = resImages[IMG_ENEMY + emyn].getHeight() * 240 / SCRN_SCALE;
                    setCol(g, BLINK[cntr % 10]);
                    drawCur(g, FC_OXY[(emyn + 4) * 2] + sts[n][44], FC_OXY[(emyn + 4) * 2 + 1] - h / 2, w + 6, h + 6);
                }
            }
            break;

        // Victory: what was won (get_exp, get_gld, get_itm); a tap or confirm goes on. 69 only
        // passes on to 70 or 72 within one frame.
        case 68:
        case 69: {
            drawBattle(g);
            drawPtySts(g);
            int n = 0;
            for (int i = 0; i < GET_ITM_MAX; i++)
                if (get_itm[i] < itm_max)
                    n++;
            drawBox(g, 20, 40, 150, 44 + n * 18, BOX_TRANS);
            setCol(g, 0xffffff);
            drawStr(g, STS_NAME[2], 30, 56 + 4);
            drawNum(g, get_exp, 7, 145, 56, 0);
            drawStr(g, "Gold", 30, 74 + 4);
            drawNum(g, get_gld, 5, 151, 74, 3);
            n = 0;
            for (int i = 0; i < GET_ITM_MAX; i++) {
                if (get_itm[i] < itm_max) {
                    drawImg(g, itmPara(get_itm[i], 15) + IMG_ITMICON, 30, 87 + n * 18);
                    setCol(g, 0xffffff);
                    drawStr(g, itm_name[get_itm[i]], 44, 92 + n * 18 + 4);
                    n++;
                }
            }
            break;
        }

        // Level-up of party member border: the stats with what each gained (st_pls, filled at
        // tmr 1); drawCEF shows "LEVUP" over the member. A tap or confirm goes on.
        case 70:
            drawBattle(g);
            drawPtySts(g);
            if (tmr >= 1) {
                drawBox(g, 10, 20, 160, 150, BOX_TRANS);
                setCol(g, 0xffffff);
                drawStrC2(g, retChrName(border), 60, 32);
                drawStrC2(g, STS_NAME[1] + " " + sts[border][1], 135, 32);
                int y = 50;
                for (int i = 3; i <= 13; i++) {
                    if (i == 4 || i == 6)
                        continue;
                    setCol(g, 0xffffff);
                    drawStrC2(g, STS_NAME[i], 40, y);
                    drawNum(g, sts[border][i], 4, 100, y, 0);
                    if (st_pls[i] > 0) {
                        setCol(g, 0xffff00);
                        drawStrC2(g, "+" + st_pls[i], 145, y);
                    }
                    y += 14;
                }
            }
            break;

        // Defeat: BTLMSG[3] while the scene darkens; at tmr 200 the game goes back to the title.
        case 71:
            drawBattle(g);
            drawPtySts(g);
            setCol(g, 0, 0, 0);
            setAlp(tmr < 200 ? tmr : 200);
            fRect(g, -80, 0, 400, 240);
            setAlp(255);
            break;

        // Back to the field (after an escape or the results); goMove normally leaves this state
        // within the frame.
        case 72:
            drawField(g);
            break;
        }
    }

    // The current map as every field-like screen shows it, also under the menu, shop and battle
    // entry. drawBG advances bcntr (water, candles, fountain, clouds, the phoenix's flapping),
    // drawOB draws people and objects and counts down the balloon and burst timers (obj_ac 3/4),
    // drawFG draws upper chips, the map tint, the dungeon darkness (drawDunShade, when the map
    // has dun_eff) and the setBGEFF fade/flash, counting bg_efftmr down.
    void drawField(Canvas g) {
        drawBG(g);
        drawOB(g);
        drawFG(g);
    }

    // One page of narration: text txt split at "@n", centred. c is the frame within the page
    // and len the page length; the text fades in over frames 0..29 and out over the last 30.
    void drawNarPage(Canvas g, int txt, int c, int len) {
        String[] S = JTXT[txt].split("@n");
        int a = 255;
        if (c < 29)
            a = c * 255 / 29;
        if (c > len - 30)
            a = (len - c) * 255 / 30;
        for (int i = 0; i < S.length; i++) {
            setCol(g, 0xffffff);
            setAlp(a);
            drawStrC2(g, S[i], 120, 120 - (S.length - 1) * 10 + i * 20);
        }
        setAlp(255);
    }

	/**
	 * The battle scene: backdrop, enemies, party, their number pop-ups and effects (drawCEF per
	 * slot, drawAEF) and the battle message. The effect counters, the hit shake sts[][47], the
	 * fade of a falling enemy sts[][48] and btl_msg_tmr only run down here, so every battle state
	 * calls it each frame.
	 */
	void drawBattle(Canvas g) {
		int i, n, x, y, w, h;
		// The backdrop shows as a band fbg_ofs high around the middle: 30 when state 60 sets it,
		// the full height once state 61 has widened it.
		h = fbg_ofs;
		if (h > 240)
			h = 240;
		drawImg2(g, IMG_FBG + fbg_no, -80, 120 - h / 2, 0, 120 - h / 2, 400, h);

		// Enemies, the back row (slots 0 and 2) first; image 373 + slot, standing on FC_OXY.
		for (int k = 0; k < 4; k++) {
			i = k / 2 + k % 2 * 2;
			n = convFCNum(i + 4);
			w = resImages[IMG_ENEMY + i].getWidth() * 240 / SCRN_SCALE;
			h = resImages[IMG_ENEMY + i].getHeight() * 240 / SCRN_SCALE;
			x = FC_OXY[(i + 4) * 2] + sts[n][44] + sts[n][46];
			y = FC_OXY[(i + 4) * 2 + 1] + sts[n][45];
			if (sts[n][47] > 0) {
				x += sts[n][47] % 2 * 4 - 2;
				sts[n][47]--;
			}
			int a = 255;
			if (sts[n][48] > 0) {
				a = sts[n][48] * 50;
				sts[n][48]--;
			}
			if (sts[n][4] > 0) {
				drawShade(g, x, y, w / 3);
				setAlp(a);
				drawImgA(g, IMG_ENEMY + i, x - w / 2, y - h);
				setAlp(255);
			}
		}

		// Party: 18x28 cells of people sheet 332 + obj_ki, the field sprite (a save keeps it).
		// sts[][30] is the pose: 0-11 the walking frames, 12 lying, 13 standing, 14-16 the
		// attack, 17 the victory.
		for (i = 0; i < 4; i++) {
			if (sts[i][3] > 0) {
				x = FC_OXY[i * 2] + sts[i][44] + sts[i][46];
				y = FC_OXY[i * 2 + 1] + sts[i][45];
				if (sts[i][47] > 0) {
					x += sts[i][47] % 2 * 4 - 2;
					sts[i][47]--;
				}
				n = sts[i][30];
				if (sts[i][4] == 0)
					n = 12;
				if (n == 13)
					n = 4;
				if (14 <= n && n <= 16)
					n -= 11;
				if (n == 17)
					n = 1;
				drawShade(g, x, y, 8);
				if (n == 12)
					drawImg2(g, IMG_PEOPLE + obj_ki[i], x - 16, y - 12, 0, 112, 32, 16);
				else
					drawImg2(g, IMG_PEOPLE + obj_ki[i], x - 9, y - 24, 18 * (n % 3), 28 * (n / 3), 18, 28);
				// The turn gauge sts[][32], full at 5000.
				if (sts[i][4] > 0)
					drawStsBar(g, x, y - 28, 20, 2, sts[i][32], 5000, 0xc0a020, 0);
			}
		}

		// Pop-ups and effects of all eight slots, then the skill effects over the whole side.
		for (i = 0; i < 8; i++) {
			n = convFCNum(i);
			if (i < 4) {
				w = 18;
				h = 28;
			} else {
				w = resImages[IMG_ENEMY + i - 4].getWidth() * 240 / SCRN_SCALE;
				h = resImages[IMG_ENEMY + i - 4].getHeight() * 240 / SCRN_SCALE;
			}
			drawCEF(g, n, FC_OXY[i * 2] + sts[n][44], FC_OXY[i * 2 + 1] + sts[n][45], w, h);
		}
		drawAEF(g);

		if (btl_msg_tmr > 0) {
			btl_msg_tmr--;
			drawBox(g, 10, 4, 220, 22, BOX_TRANS);
			setCol(g, 0xffffff);
			drawStrC2(g, btl_msg, 120, 15);
		}
	}

	/** A selected row: a lighter fill and a blinking outline, as drawPtyCur draws. */
	void drawSelRow(Canvas g, int x, int y, int w, int h) {
		fRectA(g, x, y, w, h, 0x404040, BLEND_ADD);
		setCol(g, BLINK[cntr % 10]);
		dRect(g, x, y, w - 1, h - 1);
	}

	/**
	 * The shop's list (states 55 and 56): gold, the eight entries of shop tmp with icon, name and
	 * price (red when the gold does not reach it), and for the selected one how many are held and
	 * who can equip or learn it.
	 */
	void drawBuyList(Canvas g) {
		drawBox(g, 152, 0, 88, 20, BOX_TRANS);
		setCol(g, 0xffffff);
		drawStrC2(g, retGoldStr(), 196, 10);

		drawBox(g, 20, 20, 130, 178, BOX_TRANS);
		for (int i = 0; i < 8; i++) {
			int v = SHOP_ITM[tmp * 8 + i];
			if (v < 0)
				continue;
			int y = 32 + i * 22;
			drawImg(g, itmPara(v, 15) + IMG_ITMICON, 24, y - 5);
			setCol(g, 0xffffff);
			drawStr(g, v >= 1000 ? skl_name[v - 1000] : itm_name[v], 37, y + 4);
			drawNum(g, itmPara(v, 1), 5, 132, y, itmPara(v, 1) > gold ? 1 : 0);
		}
		drawSelRow(g, 20, 21 + selshp * 22, 130, 22);

		int v = SHOP_ITM[tmp * 8 + selshp];
		drawBox(g, 152, 22, 88, 48, BOX_TRANS);
		if (v >= 1000)
			drawLearnAble(g, 166, 56, v - 1000);
		else if (v >= 0) {
			drawImg(g, itmPara(v, 15) + IMG_ITMICON, 160, 29);
			setCol(g, 0xffffff);
			drawStr(g, "\u00d7" + numCut(itm[v], 2), 174, 34 + 4);
			if (itmPara(v, 0) / 10 >= 3)
				drawEquipAble(g, 166, 56, v);
		}
	}

	/**
	 * The sell list (states 57 and 58), laid out where selItm takes its taps: category tabs in
	 * 0 < pen_y < 20, eight rows of 22 from y 20 in 60 < pen_x < 180, the slider in 200..240;
	 * gold and the selling price (a third) on the left.
	 */
	void drawSellList(Canvas g) {
		int tw = 240 / itm_cate_max;
		setTXTSize(TXT_SIZE * 80 / 100);
		for (int c = 0; c < itm_cate_max; c++) {
			drawBox(g, c * tw, 0, tw, 20, BOX_TRANS);
			setCol(g, 0xffffff);
			drawStrC2(g, ITM_CATE_NAM[c], c * tw + tw / 2, 10);
		}
		drawSelRow(g, selitc * tw, 0, tw, 20);

		drawBox(g, 0, 22, 58, 48, BOX_TRANS);
		setCol(g, 0xffffff);
		drawStrC2(g, retGoldStr(), 29, 34);
		setTXTSize(TXT_SIZE);
		int ino = itm_cate_top[selitc] + selitm;
		if (itm[ino] > 0 && itmPara(ino, 1) > 0) {
			drawImg(g, itmPara(ino, 15) + IMG_ITMICON, 4, 51);
			drawNum(g, itmPara(ino, 1) / 3, 5, 38, 56, 3);
		}

		drawBox(g, 60, 20, 140, 178, BOX_TRANS);
		for (int r = 0; r < 8; r++) {
			int j = scrltop + r;
			if (j >= itm_cate_num[selitc])
				break;
			int i = itm_cate_top[selitc] + j;
			int y = 31 + r * 22;
			if (itm[i] > 0) {
				drawImg(g, itmPara(i, 15) + IMG_ITMICON, 63, y - 5);
				setCol(g, itmPara(i, 1) == 0 ? 0x808080 : 0xffffff);
				drawStr(g, itm_name[i], 76, y + 4);
				drawNum(g, itm[i], 2, 188, y, 0);
			} else {
				setCol(g, 0x808080);
				drawStr(g, "-", 76, y + 4);
			}
		}
		drawSelRow(g, 60, 20 + (selitm - scrltop) * 22, 140, 22);
		if (itm_cate_num[selitc] > 8)
			drawSlider(g, 218, 22, 174, scrltop, 8, itm_cate_num[selitc]);
	}

	/**
	 * The quantity box of states 56 and 58 at x: selnum, what it comes to at price each, and the
	 * - and + buttons at x..x+40 and x+40..x+80, 220 < pen_y < 240.
	 */
	void drawShopNum(Canvas g, int x, int price) {
		drawBox(g, x, 196, 140, 44, BOX_TRANS);
		setCol(g, 0xffffff);
		drawStrC2(g, "\u00d7" + numCut(selnum, 2), x + 40, 208);
		drawNum(g, price * selnum, 6, x + 105, 208, price * selnum > gold && idx == 56 ? 1 : 3);
		for (int i = 0; i < 2; i++) {
			drawBox(g, x + 2 + i * 40, 221, 36, 17, BOX_NORMAL);
			setCol(g, 0xffffff);
			drawArw(g, x + 20 + i * 40, 229, 0, 4 + i * 4);
		}
	}

    // A member's face, name, level, HP and SP in a 168x56 window (menu top and status).
    void drawChrHead(Canvas g, int cno, int x, int y) {
        drawBox(g, x, y, 168, 56, BOX_NORMAL);
        // the face sheet has faces for characters 0-6 and 9 only
        if (sts[cno][0] <= 6 || sts[cno][0] == 9)
            drawFace(g, sts[cno][0], x + 47, y + 56, 0);
        else
            drawFaceI(g, sts[cno][0], x + 17, y + 20);
        drawStrC2(g, retChrName(cno), x + 90, y + 10);
        setTXTSize(TXT_SIZE * 80 / 100);
        setCol(g, 0xa0c0ff);
        drawStrC2(g, STS_NAME[1], x + 140, y + 10);
        drawStrC2(g, STS_NAME[4], x + 62, y + 26);
        drawStrC2(g, STS_NAME[6], x + 62, y + 44);
        setTXTSize(TXT_SIZE);
        drawNum(g, sts[cno][1], 2, x + 156, y + 10, 0);
        drawNum(g, sts[cno][4], 4, x + 100, y + 26, sts[cno][4] == 0 ? 1 : 0);
        drawStrC2S(g, "/", x + 116, y + 26, 0xffffff);
        drawNum(g, sts[cno][3], 4, x + 134, y + 26, 0);
        drawStsBar(g, x + 108, y + 35, 104, 3, sts[cno][4], sts[cno][3], 0x2090E0, 0);
        drawNum(g, sts[cno][6], 4, x + 100, y + 44, 0);
        drawStrC2S(g, "/", x + 116, y + 44, 0xffffff);
        drawNum(g, sts[cno][5], 4, x + 134, y + 44, 0);
        drawStsBar(g, x + 108, y + 52, 104, 3, sts[cno][6], sts[cno][5], 0x30A030, 0);
    }

    // The item list of category selitc (items 25-27): tabs (or the category's name), 8 rows of 22
    // from y 20 at x 40-200, the slider at x 200-240, and the explanation of the selected item.
    // In battle (idB 64) the list is the first 8 items of category 0, without tabs.
    void drawItmList(Canvas g) {
        int n = itm_cate_num[selitc];
        int ino = itm_cate_top[selitc] + selitm;
        if (idx != 27 && idB != 64) {
            int w = 240 / itm_cate_max;
            setTXTSize(TXT_SIZE * 80 / 100);
            for (int c = 0; c < itm_cate_max; c++) {
                drawBox(g, c * w, 0, w, 20, BOX_NORMAL);
                setCol(g, c == selitc ? 0xffff00 : 0x808080);
                drawStrC2(g, ITM_CATE_NAM[c], c * w + w / 2, 10);
            }
            setTXTSize(TXT_SIZE);
        } else {
            drawBox(g, 40, 0, 160, 20, BOX_NORMAL);
            drawStrC2(g, ITM_CATE_NAM[selitc], 120, 10);
        }
        drawBox(g, 40, 20, 160, 180, BOX_NORMAL);
        for (int c = 0; c < 8 && scrltop + c < n; c++) {
            int i = itm_cate_top[selitc] + scrltop + c;
            int y = 31 + c * 22;
            if (itm[i] > 0) {
                drawImg(g, IMG_ITMICON + itmPara(i, 15), 46, y - 5);
                // in 27 the items the member cannot equip are grey
                setCol(g, idx == 27 && (itmPara(i, 3) & (1 << selchr)) == 0 ? 0x808080 : 0xffffff);
                drawStrC2(g, itm_name[i], 116, y);
                drawNum(g, itm[i], 2, 184, y, 0);
            } else {
                setCol(g, 0x505050);
                drawStrC2(g, "-", 116, y);
            }
        }
        setCol(g, 0xffff00);
        drawCur(g, 120, 31 + (selitm - scrltop) * 22, 160, 22);
        drawBox(g, 200, 20, 40, 180, BOX_NORMAL);
        drawSlider(g, 218, 24, 172, scrltop, 8, n > 8 ? n : 8);
        drawBox(g, 0, 200, 240, 40, BOX_NORMAL);
        if (itm[ino] > 0) {
            drawItmExplain(g, ino);
            // who can equip it, in the right margin under the soft key
            if (selitc >= 3) {
                drawBox(g, 244, 36, 72, 24, BOX_NORMAL);
                drawEquipAble(g, 256, 48, ino);
            }
        }
    }

    // The 10 skill slots of member selskc (skills 30-35): the member and the arrows to change it
    // at the top, rows of 20 from y 20 at x 30-170, SP at the right, and the explanation of
    // skill sno on the bottom line.
    void drawSklList(Canvas g, int sno) {
        drawBox(g, 30, 0, 210, 20, BOX_NORMAL);
        if (idB != 64) {
            drawArw(g, 55, 10, cntr / 5 % 2, AR_L);
            drawArw(g, 125, 10, cntr / 5 % 2, AR_R);
        }
        drawFaceI(g, sts[selskc][0], 83, 2);
        drawStrC2(g, retChrName(selskc), 185, 10);
        drawBox(g, 30, 20, 140, 200, BOX_NORMAL);
        for (int c = 0; c < MGC_MAX; c++) {
            int s = magic[selskc][c];
            int y = 30 + c * 20;
            // grey: an empty slot, or in 30 and 31 a skill that cannot be used here
            setCol(g, 0xffffff);
            if (s == skl_max || ((idx == 30 || idx == 31) && (sklPara(s, 9) & (idB == 64 ? 2 : 1)) == 0))
                setCol(g, 0x808080);
            drawStrC2(g, skl_name[s], 90, y);
            if (s < skl_max)
                drawNum(g, sklPara(s, 5), 3, 152, y, sts[selskc][6] < sklPara(s, 5) ? 1 : 0);
        }
        if (idx == 32) {
            // the held skill moves with up and down
            setCol(g, 0x40c0ff);
            drawArw(g, 40, 30 + selskl[selskc] * 20, cntr / 5 % 2 + 2, AR_UD);
        } else
            setCol(g, 0xffff00);
        drawCur(g, 100, 30 + selskl[selskc] * 20, 140, 20);
        drawBox(g, 174, 20, 66, 36, BOX_NORMAL);
        drawStrC2(g, STS_NAME[6], 207, 29);
        drawNum(g, sts[selskc][6], 4, 187, 45, 0);
        drawStrC2S(g, "/", 205, 45, 0xffffff);
        drawNum(g, sts[selskc][5], 4, 223, 45, 0);
        drawBox(g, 0, 220, 240, 20, BOX_NORMAL);
        drawSklExplain(g, sno, 230);
    }

    // Place name of a map without the "*" that hides its banner.
    String placeName(int no) {
        return PLACE_NAME[no].startsWith("*") ? PLACE_NAME[no].substring(1) : PLACE_NAME[no];
    }

    // Play time h:mm:ss from seconds (gametime / 10).
    String timeStr(int s) {
        return s / 3600 + ":" + numCut0(s / 60 % 60, 2) + ":" + numCut0(s % 60, 2);
    }
}
