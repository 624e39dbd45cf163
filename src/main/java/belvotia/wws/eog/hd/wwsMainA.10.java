package belvotia.wws.eog.hd;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// Draws the dungeon foreground, background effects and darkness shading.
public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	String PF = Build.MODEL;

	int SCRN_SCALE = 240;
	int SCRN_W = 400;
	int SCRN_H = 240;
	byte DEBUG_WALL;

	byte[] dbg;
	int ofs_x;
	int ofs_y;
	int ch_xTop;
	int ch_yTop;
	int cx_l;
	int cx_r;
	int cy_t;
	int cy_e;
	static final int[] IMG_UPPER_OFS;
	int dun_eff;
	int dun_light;
	int bg_effect;
	int bg_efftmr;
	int fade_time;
	int bcntr;
	int dispWidth;
	int dispHeight;
	String BTLMSG[];
	private Paint paint;

	void drawFG(Canvas g) {
		int c;
		int x, y;
		int i;
		int X, Y;
		int col_f;
		cy_e = 18;
		for (y = cy_t; y < cy_e; y++) {
			for (x = cx_l; x < cx_r; x++) {
				// in dungeons only chips inside the lit ellipse are drawn
				if (dun_eff == 1 && (x - 7) * 8 / 12 * ((x - 7) * 8 / 12) + (y - 7) * (y - 7) > 50)
					continue;
				c = getChip(ch_xTop + x, ch_yTop + y);
				X = x * 16 + ofs_x;
				Y = y * 16 + ofs_y;
				if (77 <= c && c < 110) {
					drawImg(g, c, X, Y);
					if (c == 90) {
						drawImg(g, c, X, Y - 16);
					}
				}
				if (227 <= c && c < 240) {
					// Chips 227 to 239 use images 250 to 262, shifted by the (x, y) pair stored
					// for each chip.
					drawImg(g, c - 227 + 250, X + IMG_UPPER_OFS[(c - 227) * 2], Y + IMG_UPPER_OFS[(c - 227) * 2 + 1]);
				}
				if (dbg[DEBUG_WALL] == 1 && c >= 110) {
					setCol(g, 255, 0, 0);
					X++;
					Y++;
					dRect(g, X, Y, 13, 13);
				}
			}
		}

		col_f = getMapAtr(8);
		if (col_f != 0) {
			if (col_f <= 16777215) {
				setCol(g, col_f);
				setAlp(96);
				fRect(g, -80, 0, 400, 240);
			} else {
				setCol(g, 16777215 - col_f);
				setAlp(64);
				fRect(g, -80, 0, 400, 240);
			}
		}
		if (dun_eff == 1) {
			drawDunShade(g);
		}
		if (getMapAtr(105) == 4) {
			setCol(g, 0, 0, 64);
			fRect(g, -80, 0, 80, 240);
			fRect(g, 240, 0, 80, 240);
			for (i = 0; i <= 4; i++) {
				// Edge fade strips: alpha steps from 224 to 44 over 20 pixels on each side.
				setAlp((5 - i) * 224 / 5);
				fRect(g, i * 4, 0, 4, 240);
				fRect(g, 236 - i * 4, 0, 4, 240);
			}
		}

		if (bg_effect == 1) {
			// Alpha climbs from 0 to 255 as the timer counts down, so fade_time must be nonzero.
			// With fade_time 30, a timer of 15 gives alpha 127.
			c = (fade_time - bg_efftmr) * 255 / fade_time;
			setCol(g, 0);
			setAlp(c);
			fRect(g, -80, 0, 400, 240);
			setAlp(255);
		}
		if (bg_effect == 2) {
			c = bg_efftmr * 255 / fade_time;
			setCol(g, 0);
			setAlp(c);
			fRect(g, -80, 0, 400, 240);
			setAlp(255);
		}
		if (bg_effect == 3) {
			c = (fade_time - bg_efftmr) * 255 / fade_time;
			setCol(g, 16777215);
			setAlp(c);
			fRect(g, -80, 0, 400, 240);
			setAlp(255);
		}
		if (bg_effect == 4) {
			c = bg_efftmr * 255 / fade_time;
			setCol(g, 16777215);
			setAlp(c);
			fRect(g, -80, 0, 400, 240);
			setAlp(255);
		}
		if (bg_effect == 5) {
			// Builds a pulse that peaks mid-effect. With fade_time 20, a timer of 20 gives 1 and a
			// timer of 10 gives 10, so alpha = 10*255/11 = 231.
			c = fade_time - bg_efftmr + 1;
			if (bg_efftmr <= fade_time / 2) {
				c = bg_efftmr;
			}
			c = c * 255 / (fade_time / 2 + 1);
			fRectA(g, -80, 0, 400, 240, (c / 2) << 16 | (c / 8) << 8 | c / 4, (byte) 2);
		}
		if (bg_effect == 6) {
			c = fade_time - bg_efftmr + 1;
			if (bg_efftmr <= fade_time / 2) {
				c = bg_efftmr;
			}
			c = c * 255 / (fade_time / 2 + 1);
			fRectA(g, -80, 0, 400, 240, (c / 8) << 16 | (c / 4) << 8 | c / 2, (byte) 2);
			drawBox(g, 60, 0, 120, 20, 0);
			drawStrC(g, new StringBuilder(String.valueOf(BTLMSG[12])).append("!").toString(), 10);
		}
		if (bg_effect == 7) {
			c = fade_time - bg_efftmr + 1;
			if (bg_efftmr <= fade_time / 2) {
				c = bg_efftmr;
			}
			c = c * 255 / (fade_time / 2 + 1);
			fRectA(g, -80, 0, 400, 240, (c / 8) << 16 | (c / 1) << 8 | c / 4, (byte) 2);
		}
		if (bg_effect == 9) {
			setCol(g, 0, 0, 0);
			fRect(g, -80, 0, 400, 240);
		}
		if (bg_effect == 10) {
			if (bg_efftmr > 200) {
				c = (COS(bg_efftmr % 18 * 20) * 95 / 1000 + 160) << 16
						| (COS(bg_efftmr % 12 * 30) * 64 / 1000 + 64) << 8
						| (COS(bg_efftmr % 9 * 40) * 64 / 1000 + 128);
				x = bg_efftmr - 200;
				if (x < 25) {
					x = 25;
				}
				setCol(g, c);
				for (i = 0; i < 4; i++) {
					X = COS(i * 120 + bg_efftmr * 15) * x / 1500 + 120;
					Y = SIN(i * 120 + bg_efftmr * 15) * x / 1500 + 90;
					setAlp(64);
					fOval(g, X, Y, 16);
					setAlp(128);
					fOval(g, X, Y, 13);
					setAlp(192);
					fOval(g, X, Y, 10);
					fOvalA(g, X, Y, 7, c, (byte) 2);
				}
			} else {
				c = (COS(bg_efftmr % 18 * 20) * 95 / 1000 + 128) << 16
						| (COS(bg_efftmr % 12 * 30) * 64 / 1000 + 64) << 8
						| (COS(bg_efftmr % 9 * 40) * 64 / 1000 + 96);
				x = 200 - bg_efftmr;
				if (bg_efftmr < 100) {
					x = bg_efftmr;
				}
				x += 20;
				X = 120;
				Y = 90;
				setCol(g, c);
				setAlp(64);
				fOval(g, X, Y, x);
				setAlp(96);
				fOval(g, X, Y, x * 90 / 100);
				setAlp(128);
				fOval(g, X, Y, x * 80 / 100);
				setAlp(160);
				fOval(g, X, Y, x * 70 / 100);
				fOvalA(g, X, Y, x * 60 / 100, c, (byte) 2);
			}
			// The flash peaks at tick 200, when the single orb gives way to four orbs.
			if (bg_efftmr == 198 || bg_efftmr == 202) {
				setCol(g, 255, 128, 192);
				setAlp(64);
				fRect(g, -80, 0, 400, 240);
			}
			if (bg_efftmr == 199 || bg_efftmr == 201) {
				setCol(g, 255, 128, 192);
				setAlp(128);
				fRect(g, -80, 0, 400, 240);
			}
			if (bg_efftmr == 200) {
				setCol(g, 255, 128, 192);
				setAlp(192);
				fRect(g, -80, 0, 400, 240);
			}
		}
		// The timer ticks once per drawFG call, and reaching zero ends the effect. Effects
		// therefore last fade_time frames only if this runs every frame.
		if (bg_efftmr > 0) {
			bg_efftmr--;
			if (bg_efftmr == 0) {
				bg_effect = 0;
			}
		}
	}

	void drawDunShade(Canvas g) {
		int x, y;
		int W = SCRN_SCALE / 20;
		int H = SCRN_SCALE / 20;
		if (PF.indexOf("S31HT") >= 0) {
			W = 22;
			H = 22;
		}
		// When W or H is odd, the extra pixel goes to the right or bottom so cells tile without
		// gaps.
		int FW = W % 2;
		int FH = H % 2;
		paint.setStyle(Paint.Style.FILL);
		int X, Y;
		int c;
		setCol(g, 0, 0, 0);
		// Base darkness: dun_light 0 gives alpha 160, dun_light 3 gives 64.
		setAlp(128 / (dun_light + 1) + 32);
		fRect(g, -80, 0, 400, 240);
		for (y = -10; y <= 10; y++) {
			for (x = -17; x <= 17; x++) {
				X = x * W + SCRN_W / 2 + (dispWidth - SCRN_W) / 2;
				Y = y * H + SCRN_H / 2 + (dispHeight - SCRN_H) / 2;
				// Distance measure with y weighted by 2.5. The divisor wobbles between 21 and 29
				// with bcntr, so the lit area flickers.
				c = (x * x + (y * y) * 250 / 100) / (25 + (COS((bcntr / 3) % 24 * 15) * 4 / 1000));
				// Cells up to 8 steps beyond dun_light are partly transparent, giving a soft edge.
				// At dun_light 2, c=2 gives alpha 24, c=10 gives 224, and further cells get 255.
				if (dun_light <= c && c <= dun_light + 8) {
					setAlp((c - dun_light + 1) * 224 / 9);
				} else {
					setAlp(255);
				}
				if (c >= dun_light) {
					g.drawRect(new Rect(X - W / 2, Y - H / 2, X + (W / 2 + FW), Y + (H / 2 + FH)), paint);
				}
			}
		}
	}
}
