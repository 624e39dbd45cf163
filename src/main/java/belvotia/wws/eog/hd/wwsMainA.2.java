package belvotia.wws.eog.hd;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelXorXfermode;
import android.graphics.PorterDuffXfermode;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Random;

/**
 * A SurfaceView that receives surface lifecycle calls through SurfaceHolder.Callback and also
 * implements Runnable. The field th holds a Thread.
 */
public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable {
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
}
