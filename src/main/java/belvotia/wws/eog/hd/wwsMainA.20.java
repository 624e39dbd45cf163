package belvotia.wws.eog.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    int SCRN_SCALE = 240;
    int SCRN_W = 400;
    int TXT_SIZE = 12;
    int COMMAND_W;
    int COMMAND_H;
    int COMMAND_L_X;
    int COMMAND_L_Y;
    int COMMAND_R_X;
    int COMMAND_R_Y;

    String Cesc;
    String Csel;
    String Cbuy;
    String cmdR;
    int key;
    int ker;
    int kes;
    int pen_x;
    int pen_y;
    int pen_click;

    int idx;
    int idB;
    private Context context;
    int exKey;
    protected Language lang;
    protected enum Language{ENGLISH,JAPANESE,CHINESE};

    static final int[] XP;
    static final int[] YP;

    final int[] BLINK;
    int map_ok;

    int[][] magic;
    int gold;

    String[] skl_name;

    int skl_max;
    int TXT_OX;

    boolean txtF;
    String txtS;

    int cntr = 0;

    int obj_num;

    int selequ;

    int obj_mx[];
    int obj_my[];
    int obj_di[];
    int obj_fn[];

    int tmr;
    int shoptyp;
    int selshp;
    int selfil;
    int selskc;
    int[] selskl;
    byte[] flg;

    int btl_auto;

    int tmp;
    int selcus;

    final int[] REC_TBL;

    String[] cutS;

    int txt_qtop;
    int txt_anum;
    int txt_ans;

    int txt_col,txtval1,txtval2, txtval3;
    int txt_wait, txt_act, txt_pro, txt_cbk;
    int face_no;
    String txtN;
    int mouth_typ;
    int txt_n;
    int txt_val;
    int txt_l;
    int txt_loops;
    int txt_top;
    int txt_q_w;
    int txt_q_h;
    int txt_x;
    int txt_y;

    int stbLR;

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
                    drawBox(g, x, 0, 240, 40, 2);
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
                    drawBox(g, x, 160, w, 20, 0);
                } else {
                    drawBox(g, x, 160, w, 20, 2);
                }
                setCol(g, 0);
                drawStrC2(g, txtN, w / 2 + x, 171);
                setCol(g, 4259712);
                drawStrC2(g, txtN, w / 2 + x, 170);
            }
            if (txt_val == 10) {
                drawBox(g, x, 0, 90, 21, 0);
                drawBox(g, x, 20, 90, 20, 0);
                drawStrC2(g, "INN" + numCut(tmp, 3) + " Gold", 45, 10);
                drawStrC2(g, retGoldStr(), 45, 30);
            }
            if ((idx == 10) || (idx == 16)) {
                drawBox(g, x, y, 240, 60, 0);
            } else {
                drawBox(g, x, y, 240, 60, 2);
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
                drawBox(g, x, y, txt_q_w, txt_q_h, 0);
            } else {
                drawBox(g, x, y, txt_q_w, txt_q_h, 2);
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

}
