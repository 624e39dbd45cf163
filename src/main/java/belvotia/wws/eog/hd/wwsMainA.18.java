package belvotia.wws.eog.hd;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Game view that is its own SurfaceHolder callback and Runnable; procScript drives the scripted
 * scenes.
 */
public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	//-- Common Variable --//
	static final int XP[];		// 移動用定数（X）
	static final int YP[];		// 移動用定数（Y）

	static boolean KDDI_STB = false;


	// メイン進行
	int tmr;						// 経過カウンタ
	int idx, idB, tmp;			// 進行カウンタ
	int map_no;						// マップ状態
	byte flg[];					// フラグ状態
	int cons_x,cons_y;		// 飛空挺復活座標
	int vehicle_on;
	String Cesc;

	// オブジェクト
	int obj_mx[], obj_my[];
	int obj_gx[], obj_gy[];
	int obj_di[], obj_ty[], obj_ki[];

	int bg_efftmr;
	int camst_gx, camst_gy;
	int script_no;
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

}
