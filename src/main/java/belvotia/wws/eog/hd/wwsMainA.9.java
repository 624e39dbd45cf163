package belvotia.wws.eog.hd;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Calendar;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	
	int SCRN_SCALE				=240;
		static final byte ANI_WATER[];
		static final int XP[];
	    static final int YP[];
	    static final int OBJ_DATA[];
	    int cntr			=0;
		    Calendar	cal_now;
		    //①デバック設定
		    	byte		DEBUG_WALL;
		    	byte		dbg[];
		    //マップ
		    	int			map_no					,	//マップナンバー
		    				cons_x,
		    				cons_y,
		    				cons_z;
		        int			water_ed,
		        			dun_eff;
		    //フラグ
		    	byte		flg[];
		    //オブジェクト配列(40体分)
		    	int			obj_mx[],	//マップX座標
		    				obj_my[],	//マップY座標
		    				obj_gx[],	//グラフィックX座標
		    				obj_gy[],	//グラフィックY座標
		    				obj_di[],	//向き
		    				obj_fn[],	//フラグ番号
		    				obj_as[],
		    				obj_ty[],	//タイプ
		    				obj_ki[],	//ピクチャー種類
		    				obj_pi[],	//ピクチャーフレーム
		    				obj_ev[],	//イベントセット
		    				obj_ac[],
		    				obj_at[],
		    				obj_gp[];
		//背景表示関係
			int bg_effect,	//背景効果
				bg_efftmr,	//背景タイマー
				fade_time,
				ch_xTop,		//左端チップ座標
				ch_yTop,		//上端チップ座標
				bg_xTop,		//左右座標
				bg_yTop,		//上下座標
				ofs_x,		//左右オフセット
				ofs_y,		//上下オフセット
				cx_l,
				cx_r,
				cy_t,
				cy_e,
				now_h,
				now_m,
				now_s;
			int
				//カメラ
					camera_ofx,camera_ofy,
					cam_stop 		,
					camst_gx,camst_gy,
					bcntr;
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
}
