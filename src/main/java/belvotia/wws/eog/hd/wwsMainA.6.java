package belvotia.wws.eog.hd;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback , Runnable{
    static final int[] XP;
    static final int[] YP;
    static boolean KDDI_STB;
    String PF  = android.os.Build.MODEL;
    int SCRN_ORIENTATION = 1;
    int SCRN_SCALE = 240;
    int TXT_SIZE = 12;
    int HYBRID_SCALE = 1;
    boolean DEBUG_DKEY = false;
    byte dbg_key_prt=1;
    final String[] DK_STR;
    final int[] DK_NUM;
    int myKey;
    int exKey;
    int key;
    int ker;
    int kes;
    int kbf,kbf2;
    int kwait;
    int key_rep;
    int COMMAND_W,COMMAND_H;
    int COMMAND_L_X,COMMAND_L_Y;
    int COMMAND_R_X,COMMAND_R_Y;
    String Cmen,Cesc,Cend,Cauto,Cstop,Csel,Cbuy,Cmap,Ccans,Cweb,Ccnt,Cers,Ccust,Cmov,cmdL,cmdR;
    final int TP_ERASE_TIME;
    int CURSOR_OX, CURSOR_OY;
    int ENTER_OX, ENTER_OY;
    int tp_cntr;
    public int font_size; int nowKey;
    byte[] SK_CLI;
    boolean SK_DRAW;
    Random rand;
    int rndseed;
    final int[] SINDAT;
    String[] TITLE;
    String[] DBG;
    String[] MENU;
    String[] OPTION;
    String[] SYSTEM;
    String[] LIST;
    String[] CUSTOM;
    String[] BTL_COMMAND;
    String[] BTLMSG;
    String[] EXTMSG;
    String[] EXTXT;
    String INIT_VEN;
    String[] OOPA_ITM;
    String[] ITM_CATE_NAM;
    String[] ATTRandWEAK;
    String[] PLACE_NAME;
    private Context context;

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

    private Bitmap[] resImages;
    Bitmap img_for_load;
    final String[] EX_PNG;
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
    int selmen,selhow,selequ,selchr,selitc,selitm,selopt,sellis,selsys,selshp,selnum,selskc,selcus,selpms,selwrp,selrsk,seloopa,selrch;
    int scrltop;
    int[] selskl;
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

}
