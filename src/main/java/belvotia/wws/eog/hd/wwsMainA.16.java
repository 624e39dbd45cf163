package belvotia.wws.eog.hd;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	static final int[] STS_MAX;

	protected enum Language{
		ENGLISH, JAPANESE, CHINESE
	}

	protected Language lang;

	// Key State
	int ker;
	int kes;

	// Font Size
	int TXT_SIZE = 12;

	// Touch State
	int pen_x;
	int pen_y;
	int pen_click;

	// Main Parameters I
	int idx;
	int tmr;
	int idB;

	// Main Parameters II
	int selchr;
	int selskc;
	int[] selskl;

	// System Flags
	byte[] flg;

	// Formation
	int flg_pty_cur;

	// Messages
	String[] BTLMSG;
	String[] EXTMSG;

	// Item Parameters
	int[] itm_cate_top;
	int itm_max;

	// Character Parameters
	int[][] sts;
	int[][] equip;
	int[][] magic;
	int gold;
	String[] chr_name;
	int[][] chr_para;
	int[] st_pls;

	// Skill Parameters
	int skl_num;
	int skl_kin;
	int skl_val;
	int skl_att;
	int skl_dat;
	int cos_sp;
	String[] skl_name;
	int skl_max;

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

}
