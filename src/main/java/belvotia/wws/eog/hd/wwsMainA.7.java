package belvotia.wws.eog.hd;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	int ker, kes, key;
	int vibrate;
	int COMMAND_H;
	String Cesc, Cend, Csel, Cbuy, Ccans, Cmov, Cweb, Ccnt, Cers;
	int pen_x, pen_y, pen_click;
	boolean AD_SE;

	int idx;

	int tmr;

	int idB;

	final boolean DEBUG_ONOFF;
	byte DEBUG_TOBTL, DEBUG_WINBTL, DEBUG_EMYSKL;
	byte[] dbg;
	int gametime;

	byte is_clear;
	int vehicle_on;
	int map_no, cons_x, cons_y, cons_z;
	int nextsnd;
	int steps, stps_li_enc, stps_no_enc, stps_tbox;
	int rec_btlnum, rec_btlesc, rec_btllst;
	int[] sklbook;
	int tmp;

	protected enum Language {
		ENGLISH, JAPANESE, CHINESE
	};

	protected Language lang;

	int encounter;
	int obj_num, place_name;

	int forgt;
	int shoptyp;
	int selttl, selmen, selchr, selequ, selitc, selitm, selopt, sellis, selhow, selfil, selshp, selnum, selwrp, scrltop, selcus,selskc,selrsk,selrch,seloopa;
	int[] selskl;
	byte[] flg;
	int[] obj_mx, obj_my, obj_di, obj_fn, obj_ev;
	int[] get_itm;
	int[] pcom;
	int fbg_no, fbg_ofs, btl_time, btl_auto, emyn, border, ac1, ac2, boss_flg, get_exp, get_gld, ahp_flg, amp_flg, skl_num,
			skl_kin, skl_val, skl_att, skl_eff, skl_dat, cos_sp;
	static final byte[] HUM_ANI, OPTNUM, OPTINI;
	static final int[] FC_OXY;
	static final int[] XP, YP;
	static final int[] STS_MAX, SKL_EXTRA, WARP_POINT, SHOP_ITM;
	final int[] OOPA_MASEKI;
	String[] BTLMSG, EXTMSG;
	int[] msef_ti;
	int flg_pty_cur;
	int[] sort_n;
	int btl_sn, btl_en;
	int itm_cate_max;
	int[] itm_cate_num, itm_cate_top;
	String[] itm_name;
	int[][] itm_para;
	byte[] itm;
	int itm_max;
	int[][] sts, equip, magic;
	int gold;
	String[] chr_name;
	int[][] chr_para;
	int csd_max;
	String[] skl_name;
	int[][] skl_para;
	int skl_max;
	int[] st_pls;
	int nar_ttop, nar_loop, nar_auto;
	boolean txtF;
	int txt_pro;
	int txtval1, txtval2, txtval3;
	String[] PLACE_NAME;

	static boolean KDDI_STB;

	private Context context;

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
}
