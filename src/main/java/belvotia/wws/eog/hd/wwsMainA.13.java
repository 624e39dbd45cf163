package belvotia.wws.eog.hd;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback,Runnable
{
	static final int[] XP;
	static final int[] YP;

	int cntr = 0;
	static final int[] FC_OXY;

	String Cauto;
	String Cstop;

	int idx;
	int tmr;
	int kes;

	byte DEBUG_ITMDROP;
	byte DEBUG_ITRDROP;
	byte DEBUG_Ex5;
	byte DEBUG_Gx5;
	byte[] dbg;

	int steps;
	int rec_btlnum;
	int rec_btlemy;

	byte[] flg;

	int     encounter;
	int[]   obj_mx;
	int[]   obj_my;
	int[]   obj_gx;
	int[]   obj_gy;
	int[]   obj_di;
	int[]   obj_as;
	int[]   obj_ty;
	int[]   obj_ki;
	int[]   obj_pi;
	int[]   obj_ev;
	int[]   obj_ac;
	int[]   obj_at;
	int[]   obj_gp;

	int fb_eff_no;
	int fb_eff_ti;

	int fb_eff_ox;
	int[]   get_itm;
	int[]   pcom;

	int btl_auto;

	int emyn;
	int border;

	int     ac1;
	int     ac2;
	int     boss_flg;
	int     sensei;

	int     get_exp;
	int     get_gld;
	int     get_itm_pos;
	int     cos_sp;

	String[] BTLMSG;
	int[]   sort_n;
	int     btl_sn;
	int     btl_en;

	int     itm_max;
	String  btl_msg;
	int     btl_msg_tmr;

	int     setim_val_alp;
	int[]   emy_img;
	int[][] sts;
	int[][] equip;
	boolean txtF;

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
}
