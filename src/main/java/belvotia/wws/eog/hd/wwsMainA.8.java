package belvotia.wws.eog.hd;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;

public class wwsMainA extends SurfaceView
  implements SurfaceHolder.Callback, Runnable
{
  private Thread th;                                //　スレッドインスタンス
  int cntr = 0;                                     //　フレーム(ループ数)格納用
  int scrltop;                                      //　スクロールバーの位置

  //<数値>

  //音量対応表
  final static int[] VOLUME_TBL;

  //フェードタイム
  int fadetime;

  //<フラグ>
  byte[] flg;                                       //　フラグ

  final static int[] WORLD_EMY_DATA;

  //マップ関連
  final static int[] MAP_ATR_DATA;
  //フィールド情報
  final static int[] OBJ_DATA;

  final int BLINK[];

  //　数値表示色
  final int TBL_NUM_COL[];

  //　<文字列>

  //　アルファベット送り
  final String[] TBL_ALP;

  //　<顔画像>
  int face_x;
  int face_y;
  final int FACEXY[];
  final int FACEWH[];

  //　<口画像>
  final byte MOUTHXY[];

  //　小さい顔画像のY座標
  final byte FACEI_YOFS[];

  //パーティーステータス
  int ms_op_tmr;
  int msef_ki[];
  int msef_ti[];
  int flg_pty_cur;

  int nextsnd;
  int sound;
  int bgm_flg;

  //<マップ情報>
  int map_no;                              //　マップ番号を入れる

  byte[]  map;                             //　マップ
  byte[]  map_inst;

  byte[]  mapobj;                          //　マップオブジェクト

  //<アニメーション>
  int setim_val_alp;
  int[] obj_mx;
  int[] obj_my;

  int[][] sts;
  int[][] equip;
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

    drawBox(g, x, y, MST_WS, MST_HS, 2);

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
      if((sts[no][4] < 20) && (sts[no][4] * 100 / sts[no][3]<=20)) cou = 3;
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
        fRectA(g, x,y,w,h, 0x404040, (byte) 2);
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
}
