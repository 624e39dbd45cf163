package belvotia.wws.eog.hd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    static final byte[] OPTINI;
    static final int[] XP;
    static final int[] YP;

    int SCRN_SCALE = 240;
    int bg_xTop,bg_yTop,dun_eff,vehicle_eff,vehicle_on,steps,dun_light,kes,pen_x,pen_y,idx,pen_click,cntr=0;
    int tmr,bcntr,stps_li_enc,stps_no_enc,stps_tbox,camera_ofy;
    int rec_btlnum,rec_btlesc,rec_btllst,rec_btlemy,rec_tbox,rec_steps,tmp,gametime,selchr;
    byte is_clear;
    byte[] flg;
    private Bitmap[] resImages; 
    int[] obj_mx,obj_my,obj_gx,obj_gy,obj_di,obj_fn,obj_as,obj_ty,obj_ki,obj_pi,obj_ev,obj_ac,obj_at,obj_gp,sort_n,sort_y;
    int flg_pty_cur; 
    byte[] itm;
    int itm_max;
    int[][] sts,equip;
    int gold;

    void drawOB(Canvas g) {
        int i, j, n, X, Y;
        for (i = 0; i < 40; i++) {
            sort_n[i] = i;
            sort_y[i] = obj_gy[i];
            // Types 8 and 9 sort behind everything, type 10 in front of everything, and types 7
            // and 11 just after anything on the same row.
            if (obj_ty[i] == 8)
                sort_y[i] -= 1000;
            if (obj_ty[i] == 9)
                sort_y[i] -= 1000;
            if (obj_ty[i] == 10)
                sort_y[i] += 1000;
            if (obj_ty[i] == 7 || obj_ty[i] == 11)
                sort_y[i]++;
        }
        // sort objects by drawing depth
        for (i = 0; i < 39; i++)
            for (j = 39; j > i; j--)
                if (sort_y[j - 1] >= sort_y[j]) {
                    n = sort_n[j - 1];
                    sort_n[j - 1] = sort_n[j];
                    sort_n[j] = n;
                    n = sort_y[j - 1];
                    sort_y[j - 1] = sort_y[j];
                    sort_y[j] = n;
                    
                }
        for (n = 0; n < 40; n++) {
            i = sort_n[n];
            X = obj_gx[i] + 8 - bg_xTop;
            Y = obj_gy[i] + 8 - bg_yTop;
            if (dun_eff == 1)
                if ((X - 120) * 8 / 12 * ((X - 120) * 8 / 12) + (Y - 120) * (Y - 120) > 120 * 120)
                    continue;
            if (obj_pi[i] == 999)
                continue;
            if (obj_ty[i] != 10)
                if (X < -128 || 368 < X || Y < -16 || 272 < Y)
                    continue;
            // Type 10 rectangles extend right and down from X-8,Y-8 by up to 15 tiles, so they get
            // a wider cull box.
            if (obj_ty[i] == 10)
                if (X < -224 || 328 < X || Y < -160 || 248 < Y)
                    continue;
            switch (obj_ty[i]) {
            case 1:
            case 2:
                // While vehicle_on is set, followers (type 2) draw nothing, and the leader draws
                // only when vehicle_on is 2. Otherwise the break skips the walking sprite.
                if (vehicle_on >= 1) {
                    if (obj_ty[i] == 1 && vehicle_on == 2) {
                        int H = 40;
                        if (idx == 13)
                            H = tmr * tmr / 10;
                        if (idx == 14)
                            H = (20 - tmr) * (20 - tmr) / 10;
                        if (idx == 44)
                            H = (30 - tmr) * 40 / 30;
                        fOval2A(g, X, Y, 8, 8 << 20, (byte) 1);
                        // Altitude H is 40 by default. In idx 13 it climbs as tmr*tmr/10 (tmr 20
                        // gives 40), in idx 14 it falls as (20-tmr)^2/10, and in idx 44 it falls
                        // linearly (tmr 15 gives 20).
                        drawImg2(g, 349, X - 14, Y - 30 - H + COS(bcntr % 24 * 15) / 400, bcntr / 12 % 2 * 32, obj_di[i] * 30, 32, 30);
                        // The camera shifts by half the altitude, e.g. H 40 gives -20.
                        camera_ofy = -H / 2;
                        if (idx != 10)
                            vehicle_eff /= 2;
                        for (j = 0; j < vehicle_eff; j++) {
                            setAlp(vehicle_eff * 40 / (j + 1));
                            drawImg2A(g, 349, X - 14 - (j + 1) * XP[obj_di[i]] * 12, Y - 30 - H + COS(bcntr % 24 * 15) / 400 - (j + 1) * YP[obj_di[i]] * 12, bcntr / 12 % 2 * 32, obj_di[i] * 30, 32, 30);
                        }
                    }
                    break;
                }
                // fall through: draw the walking sprite
            case 3:
            case 4:
            case 5:
            case 6:
                j = obj_pi[i];
                if (j < 12) {
                    if (dun_eff == 0)
                        drawShade(g, X, Y + 4 - 2, 6);
                    int W = 18;
                    int H = 28;
                    // Only rows above 44 are checked. The sprite is redrawn at half alpha 12 px
                    // lower, with its frame rows read in reverse order (48 - row*16).
                    if ((obj_ty[i] == 1 || obj_ty[i] == 2) && getMapAtr(104) == 1 && obj_my[i] < 44) {
                        int c = getChip(obj_mx[i], obj_my[i] + 1);
                        if (203 <= c && c < 224) {
                            setAlp(128);
                            drawImg2A(g, 352, X - 9, Y + 12, obj_ki[i] * 54 + j % 3 * 18, 48 - j / 3 * 16, 18, 16);
                            if (206 <= c && c < 224) {
                                int x = obj_mx[i] * 16 - bg_xTop, y = (obj_my[i] + 1) * 16 - bg_yTop;
                                drawImg(g, c, x, y);
                            }
                            // While between cells, the tiles the lower copy spills onto are
                            // repainted. For direction 1 or 2 these are the two cells below the
                            // previous column, skipping chips 203 and up.
                            if (obj_gx[i] != obj_mx[i] * 16 || obj_gy[i] != obj_my[i] * 16) {
                                if (obj_di[i] == 0) {
                                    int x = obj_mx[i] * 16 - bg_xTop, y = obj_my[i] * 16 - bg_yTop;
                                    drawImg(g, getChip(obj_mx[i], obj_my[i]), x, y);
                                }
                                if (obj_di[i] == 1 || obj_di[i] == 2) {
                                    for (int k = 1; k <= 2; k++) {
                                        int c1 = getChip(obj_mx[i] - XP[obj_di[i]], obj_my[i] + k);
                                        if (c1 < 203) {
                                            int x = (obj_mx[i] - XP[obj_di[i]]) * 16 - bg_xTop;
                                            int y = (obj_my[i] + k) * 16 - bg_yTop;
                                            drawImg(g, c1, x, y);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    // Frames 0..11 are a 3x4 grid of 18x28 cells. For example, frame 7 is at
                    // (18,56).
                    drawImg2(g, obj_ki[i] + 332, X - 9, Y + 4 - H, W * (j % 3), H * (j / 3), W, H);
                }
                if (j == 12) {
                    int W = 32;
                    int H = 16;
                    drawImg2(g, obj_ki[i] + 332, X - 16, Y + 4 - H, 0, 112, W, H);
                }
                break;
            case 7:
                int W = 13;
                int H = 13;
                if (obj_ki[i] == 1) {
                    setCol(g, 0, 0, 0);

                    setAlp(128);

                    fOval2(g, X, Y, 3);
                    Y = Y - 12 + COS((bcntr % 8 + i) * 45) * 2 / 1000;
                }
                if (obj_ki[i] != 2) {
                    // The two-frame animation switches every 8 ticks of obj_as.
                    drawImg2(g, 348, X - 6, Y - 6, obj_ki[i] * 26 + obj_as[i] / 8 % 2 * W, H * obj_di[i], W, H);
                } else {
                    setAlp(192);
                    drawImg2A(g, 348, X - 6, Y - 6, obj_ki[i] * 26 + obj_as[i] / 8 % 2 * W, H * obj_di[i], W, H);
                }
                break;
            case 8:
                if (273 <= obj_pi[i] && obj_pi[i] < 278) {
                    W = 28;
                    H = 20;
                    // Frames 273..277 are 28x20 cells stacked at a 21 px pitch. For example, 275
                    // starts at y 42.
                    drawImg2(g, 273, X - 14, Y - 10, 0, (obj_pi[i] - 273) * 21, W, H);
                } else {
                    // The native size is scaled by 240/SCRN_SCALE, which is 1 at the default 240.
                    W = resImages[obj_pi[i]].getWidth() * 240 / SCRN_SCALE;
                    H = resImages[obj_pi[i]].getHeight() * 240 / SCRN_SCALE;
                    drawImg(g, obj_pi[i], X - W / 2, Y - H / 2);
                }
                break;
            case 9:
                int c = 16;
                setCol(g, 0x4040);
                setAlp(96);
                fOval(g, X, Y, c);
                for (j = 0; j < 5; j++) {
                    setCol(g, COS((bcntr + j) % 20 * 18) * 96 / 1000 + 159, COS((bcntr + j) % 24 * 15) * 96 / 1000 + 159, COS((bcntr + j) % 12 * 30) * 96 / 1000 + 159);
                    dLine(g, X + COS(j * 72 + bcntr * 3) * c / 1000, Y + SIN(j * 72 + bcntr * 3) * c / 1000, X + COS(j * 72 + bcntr * 3 + 144) * c / 1000, Y + SIN(j * 72 + bcntr * 3 + 144) * c / 1000);
                }
                dOval(g, X, Y, 8);
                setCol(g, 16 * 5, 16 * 6, 16 * 7);
                dOval(g, X, Y + 1, c);
                setCol(g, 13 * 16, 14 * 16, 15 * 16);
                dOval(g, X, Y, c);
                break;
            case 10:
                // obj_di packs the width in tiles in bits 4-7 and the height in bits 0-3. For
                // example, 0x35 gives a 48x80 px rectangle.
                W = obj_di[i] >> 4 & 15;
                H = obj_di[i] & 15;
                if (obj_gp[i] > 0) {
                    setCol(g, 0, 0, 32);
                    // obj_gp 1..10 maps to alpha, e.g. 5 gives 127. Alpha is restored to 255
                    // afterwards.
                    c = obj_gp[i] * 255 / 10;
                    setAlp(c);
                    fRect(g, X - 8, Y - 8, W * 16, H * 16);

                    setAlp(255);
                }
                break;
            case 11:
                for (j = 0; j <= 4; j++) {
                    setCol(g, 32 + j * 32, 112 + j * 32, 255);
                    dOval2(g, X, Y, (tmr / 2 + j) % 8 + 2);
                }
                for (j = 0; j <= 2; j++)
                    fOvalA(g, X, Y - 14, 4 + j * 3 + COS(tmr % 36 * 10) * 3 / 1200, 0x3060FF, (byte) 2);
                break;
            case 12:
                W = resImages[obj_pi[i]].getWidth() * 240 / SCRN_SCALE;
                H = resImages[obj_pi[i]].getHeight() * 240 / SCRN_SCALE;
                if (276 <= obj_pi[i] && obj_pi[i] <= 279) {
                    W = 16;
                    H = 32;
                }
                if (obj_ac[i] == 6) {
                    // The sprite rises out of the ground as obj_at falls toward 0. The chip below
                    // is redrawn to hide the lower part.
                    drawImg(g, obj_pi[i], X - W / 2, Y + 8 - H + (16 - obj_at[i]));
                    drawImg(g, getChip(obj_mx[i], obj_my[i] + 1), X - 8, Y + 8);
                } else {
                    if (obj_pi[i] == 281) {
                        W = 22;
                        H = 22;
                        drawImg2(g, obj_pi[i], X - 11, Y + 8 - H, W * (bcntr / 3 % 4), 0, W, H);
                    } else {
                        if (obj_pi[i] == 291) {
                            W = 8;
                            H = 8;
                            drawImg2(g, obj_pi[i], X - 4, Y - 16, W * (flg[300 + obj_fn[i]]), 0, W, H);
                        } else {
                            if (obj_pi[i] == 280) {
                                setCol(g, 96 + COS(cntr % 20 * 18) * 64 / 1000, 64 + COS(cntr % 30 * 12) * 64 / 1000, 64 + COS(cntr % 15 * 24) * 64 / 1000);
                                fRect(g, X - W / 2, Y + 8 - H, W, H);
                            }
                            if (obj_pi[i] == 282)
                                Y = Y - 1 + COS(bcntr % 36 * 10) * 1 / 600;
                            drawImgLR(g, obj_pi[i], X - W / 2, Y + 8 - H, W, H, obj_di[i] / 2);
                            if (obj_pi[i] == 287) {
                                c = COS(bcntr % 72 * 5) * 32 / 1000 + 48;
                                fOvalA(g, X, Y - 10, 16, (c << 16) | ((c / 2) << 8) | (c / 4), (byte) 2);
                            }
                            if (obj_ac[i] == 4) {
                                // A sound plays at every multiple of 10, with a different effect
                                // at exactly 10.
                                if (obj_at[i] % 10 == 0) {
                                    if (obj_at[i] == 10)
                                        playSE(16);
                                    else
                                        playSE(24);
                                }
                                if (obj_at[i] <= 10) {
                                    Y -= H / 2;
                                    // Rings grow as obj_at falls, and the colour dims from
                                    // (240,120,0) at 10.
                                    int P = (11 - obj_at[i]) * (W + H) / 50;
                                    c = (obj_at[i] * 24 << 16) | (obj_at[i] * 12 << 8) | 0;
                                    for (j = 1; j <= 3; j++)
                                        fOvalA(g, X, Y, P * j, c, (byte) 2);
                                    fOval2A(g, X, Y, P * 4, c, (byte) 2);
                                } else {
                                    // Above 10, random sparks fall within the sprite bounds.
                                    X = X - W / 2 + rnd(W + 1);
                                    Y = Y - H + rnd(H + 1);
                                    int P = rnd(W + H) / 30 + 2;
                                    c = (255 << 16) | (112 << 8) | 32;
                                    for (j = 1; j <= 3; j++)
                                        fOvalA(g, X, Y, P * j, c, (byte) 2);
                                }
                                // The countdown advances only when the object is drawn. A culled
                                // object keeps its obj_at until it is back on screen.
                                obj_at[i]--;
                                if (obj_at[i] <= 0)
                                    obj_ac[i] = 0;
                            }
                        }
                    }
                }
                break;
            case 13:
                if (obj_pi[i] == 511) {
                    W = COS((bcntr % 24 + i) * 15) * 2 / 1000 + 4;
                    H = COS((bcntr % 24 + i) * 15) * 3 / 1000 + 5;
                    setCol(g, 32, 96, 255);
                    fRect(g, X - W, Y, W * 2 + 1, 1);
                    fRect(g, X, Y - H, 1, H * 2 + 1);
                    W = W * 8 / 10;
                    H = H * 8 / 10;
                    setCol(g, 64, 128, 255);
                    dLine(g, X - W, Y - H, X + W, Y + H);
                    dLine(g, X - W, Y + H, X + W, Y - H);
                    W = W * 8 / 10;
                    H = H * 8 / 10;
                    setCol(g, 96, 160, 255);
                    fRect(g, X - W, Y, W * 2 + 1, 1);
                    fRect(g, X, Y - H, 1, H * 2 + 1);
                    setCol(g, 192, 224, 255);
                    fRect(g, X, Y, 1, 1);
                } else {
                    W = resImages[obj_pi[i]].getWidth() * 240 / SCRN_SCALE;
                    H = resImages[obj_pi[i]].getHeight() * 240 / SCRN_SCALE;
                    drawImg(g, obj_pi[i], X - W / 2, Y + 8 - H);
                }
                if (stps_tbox > 0 && flg[300 + obj_fn[i]] == 0) {
                    c = (bcntr + i) % 16;
                    // c = (bcntr+i)%16 is mapped to 3*(c-8)^2+48, ranging 48..240. The glow radius
                    // 24 - c/16 therefore pulses between 9 and 21.
                    c = 3 * (c - 8) * (c - 8) + 48;
                    fOvalA(g, X, Y - 8, 24 - c / 16, (c << 16) | (c << 8) | c, (byte) 2);
                }
                break;
            }
            if (obj_ac[i] == 1)
                drawImg(g, itmPara(obj_ev[i] - 2000, 15) + 292, X - 5, Y - 40 + obj_at[i]);
            if (obj_ac[i] == 2)
                drawImg(g, 1 - obj_at[i] / 2 % 2 + 292, X - 5, Y - 40 + obj_at[i]);
            if (obj_ac[i] == 3) {
                drawImg2(g, 350, X - 8, Y - 36, 0, (obj_at[i] + 1) / 2 % 2 * 12, 16, 11);
                // As with obj_ac 4, this timer only ticks while the object passes the culling
                // checks.
                obj_at[i]--;
                if (obj_at[i] <= 0)
                    obj_ac[i] = 0;
            }

        }
    }
    void initPty() {
        resetCurPos();
        
        for (int i = 20; i < 1700; i++)
            flg[i] = 0;
        for (int i = 1; i < 11; i++) {
            // Option defaults fill flg[1..10]. flg[0] and flg[11..19] keep their values.
            flg[i] = OPTINI[i];
        }
        // These must follow the OPTINI copy, or the copy would overwrite them.
        flg[3] = (byte) tmp;
        flg[4] = (byte) tmp;
        for (int i = 0; i < 201; i++)
            itm[i] = 0;
        for (int i = 0; i < 13; i++)
            clrSts(i);
        for (int i = 0; i < 4; i++) {
            sts[i][0] = i;

        }
        gametime = 0;
        is_clear = 0;
        vehicle_on = 0;
        steps = 0;
        dun_light = 0;
        gold = 0;
        stps_li_enc = 0;
        stps_no_enc = 0;
        stps_tbox = 0;
        rec_btlnum = 0;
        rec_btlesc = 0;
        rec_btllst = 0;
        rec_btlemy = 0;
        rec_tbox = 0;
        rec_steps = 0;
        // Slot 0 is the leader (type 1). Slots 1..3 are followers (type 2).
        for (int i = 0; i < 4; i++) {
            if (i == 0)
                obj_ty[i] = 1;
            else
                obj_ty[i] = 2;
            obj_ki[i] = 0;
        }
        // This runs last because it fills in stats and items that were just cleared.
        joinPty(0, 0);
    }

    void joinPty(int cno, int who) {
        setSts(cno, who + 0, 1);
        obj_ki[cno] = sts[cno][26];
        int i;
        for (i = 0; i < 5; i++) {
            // sts[cno][19..23] hold the levels for skill slots 0..4. Zero means not learned.
            if (sts[cno][i + 19] > 0) {
                learnSkl(cno, i, sts[cno][i + 19]);
            }
        }
        stsUD(0, 15, sts[cno][15]);
        for (i = 0; i < 3; i++) {
            // Only equipment ids below itm_max are added to the inventory.
            if (equip[cno][i] < itm_max) {
                getItem(equip[cno][i], 0);
            }
        }
    }
    void selPtyChr() {
        int c;
        if (flg_pty_cur > 0) {
            // Any type-2 tap in the bottom strip (y 190..240) confirms.
            if (0 < pen_x && pen_x < 240 && 190 < pen_y && pen_y < 240 && pen_click == 2)
                kes = 0x10000;
        } else {
            if (idx == 23 || idx == 24) {
                // The two top-left tabs, each 50 px wide, step to the previous or next member.
                if (0 < pen_x && pen_x < 50 && 0 < pen_y && pen_y < 24 && pen_click == 1)
                    kes = 0x2000;
                if (50 < pen_x && pen_x < 100 && 0 < pen_y && pen_y < 24 && pen_click == 1)
                    kes = 0x4000;
            }
            c = selchr;
            // skip members whose sts[][3] is not positive
            if (kes == 0x2000) {
                // Selection wraps over 0..3. At least one member must have sts[][3] > 0, or the
                // loop never ends.
                do {
                    selchr--;
                    if (selchr < 0) {
                        selchr = 3;
                    }
                } while (sts[selchr][3] <= 0);
            }
            if (kes == 0x4000) {
                do {
                    selchr++;
                    if (selchr > 3) {
                        selchr = 0;
                    }
                } while (sts[selchr][3] <= 0);
            }
            if (selchr != c) {
                playSE(15);
                tmr = 0;
            }
            if (idx == 26 || idx == 31) {
                if (0 < pen_x && pen_x < 240 && 190 < pen_y && pen_y < 240 && pen_click == 2) {
                    // The bottom strip has four 60 px slots, e.g. pen_x 130 gives member 2.
                    // Tapping the current member confirms, and tapping another live member selects
                    // it.
                    c = pen_x / 60;
                    if (c == selchr && pen_click == 2)
                        kes = 0x10000;
                    if (0 <= c && c <= 3 && c != selchr && sts[c][3] > 0) {
                        playSE(15);
                        selchr = c;
                        tmr = 0;
                    }
                }
            }
        }
    }
}
