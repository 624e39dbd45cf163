package belvotia.wws.eog.hd;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class wwsMainA extends SurfaceView
	implements SurfaceHolder.Callback, Runnable
{
	int idx, tmr;
	int tmp;

	int obj_num;
	int selcus;
	byte[] flg;
	int[] obj_mx, obj_my;

	static final int[] XP;
	static final int[] YP;
	int[] obj_gx, obj_gy;
	int[] obj_as;
	int[] obj_ty;
	int[] obj_ev, obj_di;
	int[] obj_gp;
	int ac2;
	int boss_flg;
	int skl_val;
	final int[] OOPA_MASEKI;
	String[] EXTXT;

	int bg_effect, bg_efftmr;

	int[] itm_cate_num;
	int[] itm_cate_top;
	String[] itm_name;
	int itm_max;
	int[][] sts;
	int[][] equip;
	String[] skl_name, ATTRandWEAK;

	int nar_ttop, nar_loop, nar_auto;

	int TXT_OX;
	int TXT_OY;
	final int[] TXT_SPD;

	boolean txtF;
	String txtS, txtN;
	int face_no, mouth_typ;
	int txt_zero, txt_val;
	int txt_qtop, txt_anum, txt_ans, txt_top, txt_col, txt_cbk, txt_pro, txt_act, txt_wait, txt_x, txt_y, txt_n, txt_loops, txt_l;
	int txtval1, txtval2, txtval3;
	int place_name;
	String[] PLACE_NAME;
	static final String[] STS_NAME;
	final String[] JTXT;
	private Context context;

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
	int dbgval;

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
				// This assigns rather than appends, so text from bits 1, 2 and 4 is dropped.
				txtS = ATTRandWEAK[sts[ac2][24]*4+1] + "　";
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

	protected enum Language {
		ENGLISH,
		JAPANESE,
		CHINESE,
	}
	protected Language   lang;

	
}
