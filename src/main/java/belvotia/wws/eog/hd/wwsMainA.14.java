package belvotia.wws.eog.hd;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	int tmr;
	int ac2;
	int skl_eff;
	int bcntr;
	int[][] sts;

	/**
	 * Draws the per-frame combat overlays for entry no of sts: a text pop-up, a number pop-up,
	 * then the effect chosen by sts[no][36], timed by the countdown in sts[no][37]. Each active
	 * counter is drawn and then decremented, so every call advances all of them by one frame.
	 */
	void drawCEF(Canvas g, int no, int X, int Y, int W, int H) {
		// act mirrors horizontal offsets: -1 for entries 0 to 3 and +1 for the rest. Types 5 and
		// 14 multiply by it or use (1 - act) to flip which side they extend toward.
		int act = 1;
		if (no < 4)
			act = -1;
		if (sts[no][42] > 0) {
			// This pop-up sits 12 px above the number pop-up below, so both stay readable when
			// they run together.
			jumpAlp(g, sts[no][41], X, Y - H / 2 - 12, sts[no][43],
					sts[no][42]);
			sts[no][42]--;
		}
		if (sts[no][39] > 0) {
			jumpNum(g, sts[no][38], X, Y - H / 2, sts[no][40],
					sts[no][39]);
			sts[no][39]--;
		}
		// A zero countdown skips every effect, so setting sts[no][37] to 0 cancels the effect at
		// once.
		if (sts[no][37] != 0) {
			int i, s, c;
			if (sts[no][36] == 0) {
				for (i = 0; i < 8; i++) {
					drawImg(
							g,
							353,
							X - 3 + (sts[no][37] * COS((i % 2 * 15 + 30) * i
									+ sts[no][37] * 10) / 1000),
							Y - H / 2
									+ (sts[no][37] * SIN((45 - i % 2 * 15) * i
											+ sts[no][37] * 10) / 1000)
									- 3);
				}
			}
			if (sts[no][36] == 1) {
				// m is never read below.
				int m = (sts[no][37] % 3) * 8;
				for (i = 0; i < 4; i++) {
					fOvalA(g, X, Y - H / 2, (sts[no][37]) * (i + 1) / 5,
							0x406080, (byte) 2);
				}
				for (i = 0; i < 8; i++) {
					drawImg(
							g,
							354,
							X - 3 + (sts[no][37] * COS((i % 2 * 15 + 30) * i
									+ sts[no][37] * 10) / 1000),
							Y - H / 2
									+ (sts[no][37] * SIN((45 - i % 2 * 15) * i
											+ sts[no][37] * 10) / 1000)
									- 3);
				}
			}
			if (sts[no][36] == 2) {
				// The image is cropped from the left as the countdown runs. For example, t = 5
				// gives c = 16, which draws source columns 16 to 63 shifted 16 px right. For t of
				// 3 or less, c is clamped to 0 so the full 64 px shows.
				c = (sts[no][37] - 3) * 8;
				if (c < 0)
					c = 0;
				// Type 2 picks its sub-effect from skl_eff % 100. Type 14 uses skl_eff / 100
				// instead, and type 13 compares skl_eff whole.
				if (skl_eff % 100 == 0)
					drawImg2(g, 355, X - 30 + c, Y - H * 60 / 100 - 20,
							c, 0, 64 - c, 40);
				if (skl_eff % 100 == 1) {
					for (i = 0; i < sklEffN1(); i++) {
						drawImg2(g, 355, X - 30 + c - sklEffN1() * 3
								+ i * 6, Y - H * 60 / 100 - 20 - sklEffN1() * 5
								+ i * 10, c, 0, 64 - c, 40);
					}
				}
				if (skl_eff % 100 == 2) {
					for (i = 0; i < sklEffN1(); i++) {
						drawImg2(g, 356, X - 30 + c - sklEffN1() * 3
								+ i * 6, Y - H * 60 / 100 - 20 - sklEffN1() * 5
								+ i * 10, c, 0, 64 - c, 40);
					}
				}
				if (skl_eff % 100 == 3) {
					// sklEffS1() / 5 is divided first, so values below 5 give a radius of 0.
					s = sklEffS1() / 5 * (12 - sts[no][37]);
					setCol(g, sklEffCO());
					setAlp((sts[no][37]) * 128 / 10);
					for (i = 0; i < 4; i++) {
						fOval(g, X, Y - H / 2, (8 - i) * s / 8);
					}
				}
				if (skl_eff % 100 == 4) {
					int n = sklEffN1();
					int k = sklEffS2() / 2;
					for (i = 0; i < n; i++) {
						// The radius rises and then falls: for t <= 5 it is proportional to t, and
						// above that to 11 - t.
						s = sklEffS1() / 10 * (11 - sts[no][37]);
						if (sts[no][37] <= 5)
							s = sklEffS1() / 10 * sts[no][37];
						// 360 / n is integer division and throws if n is 0. When n does not divide
						// 360 a gap is left; for example n = 7 gives a 51 degree step.
						int x = (X + (k * COS((360 / n) * i + sts[no][37]
								* 10) / 1000));
						int y = (Y - H / 2 + (k * SIN((360 / n) * i
								+ sts[no][37] * 10) / 1000));
						setCol(g, sklEffCO());
						setAlp(64);
						fOval(g, x, y, s + 5);
						setAlp(128);
						fOval(g, x, y, s + 3);
						setAlp(192);
						fOval(g, x, y, s + 1);
						setCol(g, 0xffffff);
						fOval(g, x, y, s / 2 + 1);

					}
				}
				if (skl_eff % 100 == 5) {
					s = sklEffS1() * 2;
					int h = sklEffS2() / 5;
					if (sts[no][37] >= 4) {
						// The shape rises 30 px per frame above t = 6, for example 120 px at t =
						// 10, and stays put from t = 6 down.
						int k = (sts[no][37] - 6) * 30;
						if (k < 0)
							k = 0;
						int x = X;
						int y = Y - k;
						for (i = 1; i <= 3; i++) {
							fRectA4(g, x, y, x - h / i - (i - 1), y - s / 2 / i,
									x, y - s / i, h / i + x + (i - 1), y - s / 2
											/ i, (sklEffCR() / 2) << 16
											| (sklEffCG() / 2) << 8
											| (sklEffCB() / 2), (byte) 2);
						}
					}
					if (sts[no][37] <= 5) {
						// Brightness percent by frame: 30 at t = 3, 20 at t = 2 or 4, and 10
						// otherwise, which makes a short flash.
						c = 10;
						if (sts[no][37] == 4 || sts[no][37] == 2)
							c = 20;
						if (sts[no][37] == 3)
							c = 30;
						// Each channel is scaled by c percent and packed as 0xRRGGBB. This assumes
						// every channel is 0 to 255, or the packed value overflows into the
						// neighbouring channel.
						c = ((sklEffCR() * c / 100) << 16)
								| ((sklEffCG() * c / 100) << 8)
								| ((sklEffCB() * c / 100));
						for (i = 0; i <= 2; i++) {
							fOvalA(g, X, Y - H / 2, (100 - i * 20) * s / 200,
									c, (byte) 2);
						}
					}
				}
				if (skl_eff % 100 == 6) {
					s = sklEffS1() * 2;
					int h = sklEffS2() / 5;
					if (sts[no][37] >= 4) {
						int k = (sts[no][37] - 6) * 20;
						if (k < 0)
							k = 0;
						int x = X - W / 2 + k;
						int y = Y - H / 2;
						for (i = 1; i <= 3; i++) {
							fRectA4(g, x, y, x + s / 2 / i, y - h / i, x + s
									/ i, y, x + s / 2 / i, y + h / i,
									(sklEffCR() / 2) << 16
											| (sklEffCG() / 2) << 8
											| (sklEffCB() / 2), (byte) 2);
						}
					}
					if (sts[no][37] <= 5) {
						c = 10;
						if (sts[no][37] == 4 || sts[no][37] == 2)
							c = 20;
						if (sts[no][37] == 3)
							c = 30;
						c = ((sklEffCR() * c / 100) << 16)
								| ((sklEffCG() * c / 100) << 8)
								| ((sklEffCB() * c / 100));
						for (i = 0; i <= 2; i++) {
							fOvalA(g, X, Y - H / 2, (100 - i * 20) * s / 200,
									c, (byte) 2);
						}
					}
				}
				if (skl_eff % 100 == 7) {
					setCol(g, 0, 0, 0);
					setAlp(128);
					fRect(g, X - 15, Y - H / 2 - 6, 30, 12);
					for (i = 0; i < 3; i++) {
						drawNum(g, rnd(10), 1, X - 10 + i * 10, Y - H / 2,
								rnd(5));
					}
				}
				if (skl_eff % 100 == 9) {
					// Grey rises and falls over the 10-frame countdown, from 32 at t = 1 or 10 to
					// a peak of 160 at t = 5 or 6.
					if (sts[no][37] >= 6)
						c = (11 - sts[no][37]) * 32;
					else
						c = (sts[no][37]) * 32;
					fOvalA(g, X, Y - H / 2, (W + H) / 4 + 10, c << 16 | c << 8
							| c, (byte) 2);
				}
				if (skl_eff % 100 == 10) {
					int x = X, y = Y - H * 2 / 3, s1;
					s1 = 11 - sts[no][37];
					if (sts[no][37] <= 5)
						s1 = sts[no][37];
					setCol(g, 255, 255, 128);
					setAlp(64);
					fOval(g, x, y, s1 + 6);
					fOval(g, x, y, s1 + 4);
					fOval(g, x, y, s1 + 2);
					setCol(g, 255, 255, 255);
					setAlp(128);
					fRect(g, x - (s1 + 8) / 2, y, s1 + 8, 1);
					fRect(g, x, y - (s1 + 8) / 2, 1, s1 + 8);
					fOval(g, x, y, s1 / 2 + 1);
				}
				// This overlay checks row ac2 rather than no, and it runs whichever sub-effect
				// above matched.
				if (sts[ac2][35] == 2 && sts[no][37] >= 4) {
					int x = X, y = Y - H * 2 / 3;
					// For t = 4 to 6 the grey is (t - 3) * 32; above that it is (11 - t) * 32.
					// This gives 96 at t = 6, 128 at t = 7 and 32 at t = 10.
					c = (11 - sts[no][37]) * 32;
					if (sts[no][37] <= 6)
						c = (sts[no][37] - 3) * 32;
					fRectA4(g, x - 35, y, x, y - 5, x + 35, y, x, y + 5, c << 16
							| c << 8 | c, (byte) 2);
					fRectA4(g, x - 5, y, x, y - 40, x + 5, y, x, y + 40, c << 16
							| c << 8 | c, (byte) 2);
				}
			}
			if (sts[no][36] == 3) {
				if (sts[no][37] > 5)
					c = (11 - sts[no][37]) * 16;
				else
					c = (sts[no][37]) * 16;
				fOvalA(g, X, Y - H / 2, 14 + (W + H) * 8 / 100, c << 16
						| (c / 4) << 8 | c, (byte) 2);
				fOvalA(g, X, Y - H / 2, 16 + (W + H) * 10 / 100, c << 16
						| (c / 4) << 8 | c, (byte) 2);
			}
			if (sts[no][36] == 4) {
				// This type runs over a 60-frame countdown. c climbs to 30 at t = 30 and falls
				// back, and the radius is 10 plus c percent of W + H.
				c = 60 - sts[no][37];
				if (sts[no][37] <= 30)
					c = sts[no][37];
				c = 10 + ((W + H) * c / 100);
				// 96 + COS * 96 / 1000 keeps each channel between 0 and 192. The three different
				// rates make the colour cycle.
				fOvalA(g, X, Y - H / 2, c, (96 + COS(tmr * 30) * 96 / 1000)
						<< 16 | (96 + COS(tmr * 20) * 96 / 1000) << 8
						| (96 + COS(tmr * 45) * 96 / 1000), (byte) 2);
			}
			if (sts[no][36] == 5) {
				s = sklEffS1();
				// Size ramps over the first and last 5 frames of a 20-frame countdown. For
				// example, t = 18 gives 2/5 of sklEffS1().
				if (sts[no][37] > 15)
					s = (20 - sts[no][37]) * s / 5;
				if (sts[no][37] < 5)
					s = sts[no][37] * s / 5;
				int n = sklEffN1();
				// The centre drifts 3 px per frame in the act direction, reaching 57 px past W / 4
				// at t = 1.
				int x = X + W / 4 * act + (20 - sts[no][37]) * act * 3;
				int y = Y - H / 2;
				for (i = 0; i < n; i++) {
					fOvalA(g, x, y, s * (i + 1) / n + 2, (sklEffCR() / n) << 16
							| (sklEffCG() / n) << 8 | (sklEffCB() / n),
							(byte) 2);

				}
			}
			// Positions are random every frame. Type 6 draws two bursts and type 7 draws one.
			if (sts[no][36] == 6 || sts[no][36] == 7) {
				int n = sklEffN2();
				int k = 2;
				if (sts[no][36] == 7)
					k = 1;
				for (i = 0; i < k; i++) {
					s = rnd(sklEffS2());
					int x = X + rnd(50) - 25;
					int y = Y - H / 2 + rnd(40) - 20;
					for (int j = 0; j < n; j++) {
						// Each of the n stacked rings gets 1/n of the colour.
						fOvalA(g, x, y, s * (j + 1) / n + 2, (sklEffCR() / n) << 16
								| (sklEffCG() / n) << 8 | (sklEffCB() / n),
								(byte) 2);

					}
				}
			}
			if (sts[no][36] == 8) {
				s = sklEffS1();
				if (sts[no][37] > 15)
					s = (20 - sts[no][37]) * s / 5;
				if (sts[no][37] < 5)
					s = sts[no][37] * s / 5;
				// The orbit radius shrinks linearly toward 0 as t approaches 0.
				int k = sklEffS2() * (20 - sts[no][37]) / 20;
				int n = sklEffN1();
				int a = sklEffA1();
				for (i = 0; i < n; i++) {
					int x = X + (k * COS((360 / n) * i + sts[no][37] * (a)) / 1000);
					int y = Y - H / 2 + (k * SIN((360 / n) * i + sts[no][37] * (a)) / 1000);
					fTriA(g, x + s * COS(sts[no][37] * 30) / 1000, y + s
							* SIN(sts[no][37] * 30) / 1000, x + s
							* COS(sts[no][37] * 30 + 120) / 1000, y + s
							* SIN(sts[no][37] * 30 + 120) / 1000, x + s
							* COS(sts[no][37] * 30 + 240) / 1000, y + s
							* SIN(sts[no][37] * 30 + 240) / 1000,
							sklEffCO(), (byte) 2);
				}
			}
			if (sts[no][36] == 9) {
				// The arrow count grows as the countdown falls: 1 at t = 30, 2 at t = 24 and 5 at
				// t = 1.
				int n = (30 - sts[no][37]) / 6 + 1;
				for (i = 0; i < n; i++) {
					int x = X;
					int y = Y - 50 + i * 10;
					fTriA(g, x - 10, y, x, y + 10, x + 10, y, sklEffCO(),
							(byte) 2);
				}
			}
			if (sts[no][36] == 10) {
				int n = (30 - sts[no][37]) / 6 + 1;
				for (i = 0; i < n; i++) {
					int x = X;
					int y = Y - i * 10;
					fTriA(g, x - 10, y, x, y - 10, x + 10, y, sklEffCO(),
							(byte) 2);
				}
			}
			if (sts[no][36] == 11) {
				s = sklEffS1();
				if (sts[no][37] >= 10)
					c = (20 - sts[no][37]) * 5;
				else
					c = (sts[no][37]) * 5;
				fOvalA(g, X, Y - H / 2, s / 2 + (W + H) * 6 / 100,
						(sklEffCR() * c / 100) << 16
								| (sklEffCG() * c / 100) << 8
								| (sklEffCB() * c / 100), (byte) 2);
				fOvalA(g, X, Y - H / 2, s / 2 + (W + H) * 8 / 100,
						(sklEffCR() * c / 100) << 16
								| (sklEffCG() * c / 100) << 8
								| (sklEffCB() * c / 100), (byte) 2);
				fOvalA(g, X, Y - H / 2, s / 2 + (W + H) * 10 / 100,
						(sklEffCR() * c / 100) << 16
								| (sklEffCG() * c / 100) << 8
								| (sklEffCB() * c / 100), (byte) 2);
			}
			if (sts[no][36] == 12) {
				int c2 = (11 - sts[no][37]) * 8;
				if (sts[no][37] <= 5)
					c2 = (sts[no][37]) * 8;
				fOvalA(g, X, Y - H / 2, 12 + (W + H) * 6 / 100, c2 << 16
						| c2 << 8 | c2, (byte) 2);
				fOvalA(g, X, Y - H / 2, 14 + (W + H) * 8 / 100, c2 << 16
						| c2 << 8 | c2, (byte) 2);
				fOvalA(g, X, Y - H / 2, 16 + (W + H) * 10 / 100, c2 << 16
						| c2 << 8 | c2, (byte) 2);
			}
			if (sts[no][36] == 13) {
				int n, h, k, a;
				int x, y;
				c = 100;
				int j;
				// Intensity percent fades out over the last 5 frames, for example 80 at t = 4.
				if (sts[no][37] < 5)
					c = sts[no][37] * 20;
				if (skl_eff == 1) {
					s = sklEffS1();
					n = sklEffN1();
					a = sklEffA1();
					k = sklEffA2();
					// While t >= 30, the radius grows by 20 px per frame from 0. Below 30 it is
					// fixed at -20, which mirrors the points, and the angle advances 20 degrees
					// per frame instead.
					j = (sts[no][37] - 30) * 20;
					if (j < 0) {
						a = a - (j / 20) * 20;
						j = -20;
					}
					for (i = 0; i < n; i++) {
						// The increment comes before the first use, so the first point sits at a +
						// 360 / n.
						a += 360 / n;
						x = X + j * COS(a) / 1000;
						y = Y - H / 2 + j * SIN(a) / 1000;
						fTriA(g, x, y, x + s * COS(a + k) / 1000, y + s
								* SIN(a + k) / 1000, x + s * COS(a - k) / 1000,
								y + s * SIN(a - k) / 1000, (sklEffCR() * c
										/ 100) << 16
										| (sklEffCG() * c / 100) << 8
										| (sklEffCB() * c / 100), (byte) 2);
						x += rnd(s) - s / 2;
						y += rnd(s) - s / 2;
						setCol(g, 192, 192, 224);
						setAlp(64);
						fRect(g, x - 4, y, 9, 1);
						fRect(g, x, y - 4, 1, 9);
						setCol(g, 255, 255, 255);
						fRect(g, x, y, 1, 1);
					}
					// The centre triangle appears only in the phase after t drops below 30.
					if (j < 0) {
						s = sklEffS2();
						a += 180 / n;
						x = X;
						y = Y - H / 2;
						fTriA(g, x, y, x + s * COS(a + 120) / 1000, y + s
								* SIN(a + 120) / 1000, x + s * COS(a + 240)
								/ 1000, y + s * SIN(a + 240) / 1000,
								(sklEffCR() * c / 100) << 16
										| (sklEffCG() * c / 100) << 8
										| (sklEffCB() * c / 100), (byte) 2);
					}
				}
				if (skl_eff == 2) {
					s = sklEffS1() * (31 - sts[no][37]) / 30 + 4;
					n = sklEffN1();
					h = sklEffN2();
					setCol(g, 0, 0, 0);
					setAlp(c * 128 / 100);
					fOval(g, X, Y - H / 2, s);
					for (j = 0; j < n; j++) {
						x = X;
						y = Y - H / 2;
						for (i = 0; i < h; i++) {
							a = (360 / n) * j + (sts[no][37]) * 10 + rnd(120)
									- 60;
							// Each later segment is dimmer: the divisor is 100 for i = 0, 120 for
							// i = 1, and so on.
							setCol(g, sklEffCR() * c / (i * 20 + 100), sklEffCG()
									* c / (i * 20 + 100), sklEffCB() * c
									/ (i * 20 + 100));
							dLine(g, x, y, x + s / h * COS(a) / 1000, y + s / h
									* SIN(a) / 1000);
							x += s / h * COS(a) / 1000;
							y += s / h * SIN(a) / 1000;
						}
					}
					setCol(g, sklEffCO());
					setAlp(c * 32 / 100);
					fOval(g, X, Y - H / 2, s * 30 / 100 + 1);
					fOval(g, X, Y - H / 2, s * 50 / 100 + 2);
					fOval(g, X, Y - H / 2, s * 70 / 100 + 3);

				}
				if (skl_eff == 3) {
					s = sklEffS1();
					k = sklEffS2();
					n = sklEffN1();
					if (sts[no][37] > 10) {
						for (i = 0; i < n; i++) {
							x = X
									+ (sts[no][37] - 10)
											* k
											/ 20
											* COS((360 / n) * i
													+ sklEffA1()
													* sts[no][37]) / 1000;
							y = Y
									- H
									/ 2
									+ (sts[no][37] - 10)
											* k
											/ 20
											* SIN((360 / n) * i
													+ sklEffA2()
													* sts[no][37]) / 1000;
							setEFCol(g, 32, 16, 0);
							setAlp(60);
							fOval(g, x, y, s * 40 / 100);
							setEFCol(g, 64, 32, 0);
							setAlp(80);
							fOval(g, x, y, s * 30 / 100);
							setEFCol(g, 128, 48, 16);
							setAlp(100);
							fOval(g, x, y, s * 20 / 100);
							setEFCol(g, 192, 64, 32);
							setAlp(120);
							fOval(g, x, y, s * 10 / 100);
						}
					}
					if (sts[no][37] <= 10) {
						setEFCol(g, 128, 96, 32);
						setAlp(100);
						fOval(g, X, Y - H / 2, s * 60 / 100);
					}
					if (sts[no][37] <= 9) {
						setEFCol(g, 96, 64, 0);
						setAlp(80);
						fOval(g, X, Y - H / 2, s * 80 / 100);
					}
					if (sts[no][37] <= 8) {
						setEFCol(g, 64, 32, 0);
						setAlp(60);
						fOval(g, X, Y - H / 2, s * 100 / 100);
					}
					if (sts[no][37] <= 7) {
						setEFCol(g, 32, 0, 0);
						setAlp(40);
						fOval(g, X, Y - H / 2, s * 120 / 100);
					}
				}
				if (skl_eff == 4) {
					h = sklEffS2();
					n = sklEffN1();
					setCol(g, 64, 255, 128);
					for (j = 0; j < n; j++) {
						s = sklEffS1();
						if (sts[no][37] > 20)
							s = ((31 - sts[no][37]) * s / 10);
						x = X + s / 5 * COS((sts[no][37] + j) * 30) / 1000;
						// This divides by n - 1, so sklEffN1() must be at least 2 here.
						y = Y - h * j / (n - 1);
						s = SIN((sklEffN2() * 15) + sklEffA1() * j) * s / 1200;
						if (s < 0)
							s = -s;
						// The absolute value plus 1 keeps the radius at 1 or more.
						s++;
						setAlp(128);
						fOval2(g, x + COS(sts[no][37] * 30) * s / 2000, y
								+ SIN(sts[no][37] * 30) * s / 3000, s);
						setAlp(64);
						fOval2(g, x + COS(180 + sts[no][37] * 30) * s
								/ 2000, y + SIN(180 + sts[no][37] * 30) * s
								/ 3000, s);

					}
				}
				if (skl_eff == 5) {
					h = sklEffS1();
					s = sklEffS2();
					if (sts[no][37] > 20) {
						s = (31 - sts[no][37]) * s / 10;
						h = (31 - sts[no][37]) * h / 10;
					}
					n = sklEffN1();
					for (j = 0; j < n; j++) {
						// This needs n >= 2. Angles spread from 30 to 150 degrees; for example n =
						// 3 gives 30, 90 and 150.
						a = 120 / (n - 1) * j + 30;
						fRectA4(g, X, Y, X + s * COS(sklEffA1() + a) / 1000,
								Y
										+ s * SIN(sklEffA1() + a) / 1000, X + h
										* COS(a) / 1000, Y + h * SIN(a) / 1000,
								X + s * COS(a - sklEffA1()) / 1000, Y + s
										* SIN(a - (sklEffA1())) / 1000,
								(((sklEffCR() * 3 / 4 + (sklEffCR() / 4)
										* COS((bcntr % 10 + j) * 36) / 1000)
										* c / 100) << 16)
										| (((sklEffCG()
												* 3
												/ 4 + (sklEffCG() / 4)
												* COS((bcntr % 9 + j) * 40) / 1000)
												* c / 100) << 8)
										| ((sklEffCB() * 3 / 4 + (sklEffCB() * 3 / 4)
												* COS((bcntr % 8 + j) * 45) / 1000)
												* c / 100), (byte) 2);
					}
				}
				if (skl_eff == 6) {
					s = sklEffS1() * (31 - sts[no][37]) / 30 + 6;
					n = sklEffN1();
					int k1 = sklEffN2();
					setCol(g, 0, 0, 0);
					setAlp((c * 96 / 100));
					// tmr % 12 * 30 completes a full circle every 12 ticks.
					fOval(g, X + COS(30 * (tmr % 12)) * s / 4000, Y
							+ SIN(30 * (tmr % 12)) * s / 4000 - H / 2, s);
					fOval(g, X + COS(180 + 30 * (tmr % 12)) * s / 4000, Y
							+ SIN(180 + 30 * (tmr % 12)) * s / 4000 - H / 2,
							s);
					for (i = 0; i < n; i++) {
						for (j = 0; j < k1; j++) {
							int l = 360 / n;
							// The pattern rotates 15 degrees per frame, and each trailing step j
							// lags by 10 degrees.
							a = l * i + (99 - sts[no][37]) * 15 - j * 10;
							x = X + s * (j + 1) / k1 * COS(a) / 1000;
							y = Y - H / 2 + s * (j + 1) / k1 * SIN(a) / 1000;
							setCol(g, sklEffCR() * (60 - j * 6) / 100, sklEffCG()
									* (60 - j * 6) / 100, sklEffCB()
									* (60 - j * 6) / 100);
							fRect(g, x - 3, y, 7, 1);
							setCol(g, sklEffCR() * (80 - j * 8) / 100, sklEffCG()
									* (80 - j * 8) / 100, sklEffCB()
									* (80 - j * 8) / 100);
							fRect(g, x - 2, y, 5, 1);
							setCol(g, sklEffCR() * (100 - j * 10) / 100, sklEffCG()
									* (100 - j * 10) / 100, sklEffCB()
									* (100 - j * 10) / 100);
							fRect(g, x - 1, y, 3, 1);
						}
					}
				}
			}
			if (sts[no][36] == 14) {
				if (skl_eff / 100 == 1) {
					int n = sklEffN1();
					for (i = 0; i < n; i++) {
						// (1 - act) * 150 shifts the 300 px beam fully to the left of X when act
						// is -1.
						int x = X - (1 - act) * 150 + i * 4;
						int y = Y - H / 2 - n * 2 + i * 4;
						setCol(g, sklEffCO());
						setAlp(128);
						fRect(g, x, y - 2, 300, 5);
						fRect(g, x - 1, y - 1, 302, 3);
						setCol(g, 0xffffff);
						fRect(g, x, y, 300, 1);
					}
				}
				if (skl_eff / 100 == 2) {
					s = sklEffS1();
					int n = sklEffN1();
					if (sts[no][37] > 5)
						s = (10 - sts[no][37]) * s / 30 + 1;
					else
						s = (sts[no][37]) * s / 30 + 1;
					for (i = 0; i < n; i++) {
						setEFCol(g, (n - i - 1) * 32, (n - i - 1) * 32,
								(n - i - 1) * 32);
						setAlp(64);
						// When act is -1 the bars start 200 px right of X.
						fRectR(g, (1 - act) * 100 + X + i,
								Y - H / 2 - s - i, 300 - i * 2, s * 2 + i * 2
										+ 4, 4);
					}
				}
			}
			if (sts[no][36] == 15) {
				int s1 = btlSPD(60) - sts[no][37];
				// The frame grows in eighths; s1 = 8 is the full size, and the cursor only appears
				// then.
				if (s1 > 8)
					s1 = 8;
				int w = (W + H) / 5 + 30;
				int h = (W + H) / 5 + 40;
				setCol(g, 0, 0, 0);
				setAlp(64);
				fRect(g, X - w / 2, Y - h, w * s1 / 8, h * s1 / 8);
				setAlp(128);
				fRect(g, X - w / 2, 0, 1, 200);
				fRect(g, X - w / 2 + w * s1 / 8, 0, 1, 200);
				fRect(g, -80, Y - h, 400, 1);
				fRect(g, -80, Y - h + h * s1 / 8, 400, 1);
				if (s1 == 8) {
					// The inset pulses 0, 2, 4, 6, 8 px as t counts down.
					int k = sts[no][37] % 5 * 2;
					setCol(g, sklEffCO());
					drawCur(g, X, Y - h / 2, w - k + 2, h - k + 2);
					setCol(g, 0xffffff);
					drawCur(g, X, Y - h / 2, w - k, h - k);
				}
			}
			// The countdown drops after drawing, so an effect started at t draws t frames, from t
			// down to 1.
			sts[no][37]--;
		}
	}

}
