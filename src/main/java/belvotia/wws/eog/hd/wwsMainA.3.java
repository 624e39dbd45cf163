package belvotia.wws.eog.hd;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.lang.reflect.Field;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	private Bitmap[] resImages;
	
	// SCREEN SCALE
	String PF = Build.MODEL;
	int SCRN_ORIENTATION = 1;
	int SCRN_SCALE = 240;
	int SCRN_W = 400;
	int SCRN_H = 240;

	int TXT_SIZE = 12;
	int HYBRID_SCALE = 1;
	int cntr = 0;
	boolean TYPE_KindleFire = false;
	int offsetX;
	int offsetY;
	int[] tap_efx;
	int[] tap_efy;
	int[] tap_eft;
	int dispWidth;	// realWidth
	int dispHeight;	// realHeight
	
	boolean scrn_init;
	
	// SYSTEM CLASS
	private Thread th;
	private Paint paint;
	
	int COMMAND_W;
	int COMMAND_H;
	int COMMAND_L_X;
	int COMMAND_L_Y;
	int COMMAND_R_X;
	int COMMAND_R_Y;
	int CURSOR_OX;
	int CURSOR_OY;
	 
	int ENTER_OX;
	int ENTER_OY;
	int pen_x;
	int pen_y;
	public int font_yofs;
	
	// General Func
	int hybridScaleX(int x){ return  ((x - 120) * HYBRID_SCALE + 120); }
	int hybridScaleY(int y){ return  ((y - 120) * HYBRID_SCALE + 120); }
	int hybridScale(int s){ return (s * HYBRID_SCALE); }
	
	/* Hybrid Scale
	 * Positions are scaled around the screen center (120,120), sizes by HYBRID_SCALE.
	 */
	void drawImgA_HS(Canvas g, int ind, int BMP_GX, int BMP_GY) {
		BMP_GX = hybridScaleX(BMP_GX);
		BMP_GY = hybridScaleY(BMP_GY);
		
		BMP_GX = (SCRN_SCALE * BMP_GX / 240);
		BMP_GY = (SCRN_SCALE * BMP_GY / 240);
		
		int imgW = resImages[ind].getWidth();
		int imgH = resImages[ind].getHeight();
		
		Rect imgRect1 = new Rect(0, 0, imgW, imgH);
		// The destination size is only the bitmap's own size times HYBRID_SCALE. SCRN_SCALE moves
		// the position but never resizes the image.
		Rect imgRect2 = new Rect(offsetX + BMP_GX, offsetY + BMP_GY,
				offsetX + BMP_GX + hybridScale(imgW), offsetY + BMP_GY + hybridScale(imgH));
		
		g.drawBitmap(resImages[ind], imgRect1, imgRect2, paint);
	}	
	
	void drawStrC2_HS(Canvas g, String s, int X, int Y){

		int drawX = hybridScaleX(X);
		int drawY = hybridScaleY(Y);
		
		drawX = SCRN_SCALE * drawX / 240;
		drawY = SCRN_SCALE * drawY / 240;

		// Centred horizontally on X by half the measured width. font_yofs shifts the baseline.
		g.drawText(s, offsetX + drawX - (int)paint.measureText(s) / 2, offsetY + drawY + font_yofs, paint);
	}
	
	void fRect_HS(Canvas g, int x, int y, int w, int h){

		int drawX = hybridScaleX(x);
		int drawY = hybridScaleY(y);

		drawX = SCRN_SCALE * drawX / 240;
		drawY = SCRN_SCALE * drawY / 240;
		// SCRN_SCALE is applied first and truncates, then the result is multiplied, so a 1-unit
		// width at scale 540 gives 2*2 = 4, not 4.5.
		w = hybridScale(SCRN_SCALE * w / 240);
		h = hybridScale(SCRN_SCALE * h / 240);

		paint.setStyle(Paint.Style.FILL);
		g.drawRect(new Rect(offsetX + drawX, offsetY + drawY,
			offsetX + drawX + w, offsetY + drawY + h), paint);
	}
	
	void fOval_HS(Canvas g, int x, int y, int d) {
		
		int drawX = hybridScaleX(x);
		int drawY = hybridScaleY(y);

		drawX = SCRN_SCALE * drawX / 240;
		drawY = SCRN_SCALE * drawY / 240;
		d = hybridScale(SCRN_SCALE * d / 240);
		
		paint.setStyle(Paint.Style.FILL);								// Fill
		g.drawCircle(offsetX + drawX, offsetY + drawY, d, paint);
	}
		
	// DRAW FUNC
	void drawTapEf(Canvas g)
	{
		// Six slots used as a ring; one effect lives 6 frames.
		int wc = cntr%6;
		
		if(-80 < pen_x && pen_y < 320 && pen_y > 0 && pen_y < 240)
		{	tap_efx[wc] = pen_x;
			tap_efy[wc] = pen_y;
			tap_eft[wc] = 6;
		}
		setCol(g, 255, 255, 255);
		for(int i=0; i<6; i++)
		{
			if(tap_eft[i] > 0)
			{
				int tx_ = tap_efx[i];
				int ty_ = tap_efy[i];
				// Four discs with rising alpha and shrinking radius give a soft edge. Radius runs
				// 12 down to 2, plus 4 for the outer disc.
				int ts_ = tap_eft[i] * 2;

				setAlp(16);
				fOval_HS(g, tx_, ty_, ts_+4);

				setAlp(32);
				fOval_HS(g, tx_, ty_, ts_+2);

				setAlp(48);
				fOval_HS(g, tx_, ty_, ts_+1);

				setAlp(64);
				fOval_HS(g, tx_, ty_, ts_);
				tap_eft[i]--;
			}
		}
	}
	
	//-------------------------------------------------
	// SYSTEM (BUTTON)
	//-------------------------------------------------
    // NavigationHidden
    private boolean isNavigationHiddenInit;
    private int NAVIGATIONHIDDEN_NO;
    private Configuration configuration;
    private Field navigationHidden;

    private boolean isNavigationHiddenNo()
    {
        if (!isNavigationHiddenInit)
        {
            try
            {
                configuration = getResources().getConfiguration();
                final Class<?> c = configuration.getClass();
                navigationHidden = c.getField("navigationHidden");
                NAVIGATIONHIDDEN_NO = c.getField("NAVIGATIONHIDDEN_NO")
                        .getInt(null);
            }
            catch (final Exception e)
            {
                configuration = null;
                navigationHidden = null;
            }
            // Set even when the lookup throws, so reflection is tried once. After a failure this
            // always returns false.
            isNavigationHiddenInit = true;
        }
        if (configuration != null && navigationHidden != null)
            try
            {
                if (navigationHidden.getInt(configuration) == NAVIGATIONHIDDEN_NO)
                    return true;
            }
            catch (final Exception ignored)
            {
            }
        return false;
    }
    
    //KEY CTRL
    //HARD
 	int myKey;
 	int exKey;
 	int nowKey;
 	
 	// HARD KEY CTRL
    @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event)
 	{
 		inpKeyCode(keyCode);
 		myKey = setKeyCode(nowKey);
 	    return super.onKeyDown(keyCode, event);
 	}

 	@Override
 	public boolean onKeyUp(int keyCode, KeyEvent event)
 	{
 		// Recomputed right away from the keys still held, so a second key held keeps myKey
 		// non-zero.
 		myKey = 0;
 		resKeyCode(keyCode);
 		myKey = setKeyCode(nowKey);
 		return super.onKeyUp(keyCode, event);
 	}

     // BACK and HOME are consumed here; the others are passed on
     @Override
     public boolean dispatchKeyEvent(KeyEvent e)
     {
         // BACK is consumed for both down and up, so onKeyDown and onKeyUp never see it. exKey
         // records only the down.
         if (e.getKeyCode() == KeyEvent.KEYCODE_BACK)
         {
             if (e.getAction() == KeyEvent.ACTION_DOWN) exKey = KeyEvent.KEYCODE_BACK;
             return true;
         }
         if (e.getKeyCode() == KeyEvent.KEYCODE_MENU && e.getAction() == KeyEvent.ACTION_DOWN)
         {
             exKey = KeyEvent.KEYCODE_MENU;
         }
         // HOME is consumed without setting exKey.
         if (e.getKeyCode() == KeyEvent.KEYCODE_HOME)
         {
             return true;
         }
         if (e.getKeyCode() == KeyEvent.KEYCODE_BUTTON_R1 && e.getAction() == KeyEvent.ACTION_DOWN)
         {
             exKey = KeyEvent.KEYCODE_BUTTON_R1;
         }
         if (e.getKeyCode() == KeyEvent.KEYCODE_BUTTON_L1 && e.getAction() == KeyEvent.ACTION_DOWN)
         {
             exKey = KeyEvent.KEYCODE_BUTTON_L1;
         }
         // MENU, R1 and L1 still reach onKeyDown, but have no bit there, so nowKey is unchanged.
         return super.dispatchKeyEvent(e);
     }

	/**
	 * Same bit mapping as inpKeyCode. Unmapped keys give 0.
	 */
	int convertKeyCode(int keyCode){
		int ret = 0;

		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) ret = 0x1000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ret = 0x8000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ret = 0x2000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ret = 0x4000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ret = 0x10000;
		if (keyCode == KeyEvent.KEYCODE_ENTER) ret = 0x10000;
		if (keyCode == KeyEvent.KEYCODE_SPACE) ret = 0x10000;

		if (keyCode == KeyEvent.KEYCODE_0) ret = 0x1;
		if (keyCode == KeyEvent.KEYCODE_1) ret = 0x2;
		if (keyCode == KeyEvent.KEYCODE_2) ret = 0x4;
		if (keyCode == KeyEvent.KEYCODE_3) ret = 0x8;
		if (keyCode == KeyEvent.KEYCODE_4) ret = 0x10;
		if (keyCode == KeyEvent.KEYCODE_5) ret = 0x20;
		if (keyCode == KeyEvent.KEYCODE_6) ret = 0x40;
		if (keyCode == KeyEvent.KEYCODE_7) ret = 0x80;
		if (keyCode == KeyEvent.KEYCODE_8) ret = 0x100;
		if (keyCode == KeyEvent.KEYCODE_9) ret = 0x200;
		if (keyCode == KeyEvent.KEYCODE_STAR) ret = 0x400;
		if (keyCode == KeyEvent.KEYCODE_POUND) ret = 0x800;
		
		return ret;
	}

	/**
	 * nowKey holds every held key as a bit. ENTER, SPACE and DPAD_CENTER share 0x10000, so
	 * releasing any one clears it while another is still held.
	 */
	void inpKeyCode(int keyCode){
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) nowKey |= 0x1000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) nowKey |= 0x8000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) nowKey |= 0x2000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) nowKey |= 0x4000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) nowKey |= 0x10000;
		if (keyCode == KeyEvent.KEYCODE_ENTER) nowKey |= 0x10000;
		if (keyCode == KeyEvent.KEYCODE_SPACE) nowKey |= 0x10000;

		if (keyCode == KeyEvent.KEYCODE_0) nowKey |= 0x1;
		if (keyCode == KeyEvent.KEYCODE_1) nowKey |= 0x2;
		if (keyCode == KeyEvent.KEYCODE_2) nowKey |= 0x4;
		if (keyCode == KeyEvent.KEYCODE_3) nowKey |= 0x8;
		if (keyCode == KeyEvent.KEYCODE_4) nowKey |= 0x10;
		if (keyCode == KeyEvent.KEYCODE_5) nowKey |= 0x20;
		if (keyCode == KeyEvent.KEYCODE_6) nowKey |= 0x40;
		if (keyCode == KeyEvent.KEYCODE_7) nowKey |= 0x80;
		if (keyCode == KeyEvent.KEYCODE_8) nowKey |= 0x100;
		if (keyCode == KeyEvent.KEYCODE_9) nowKey |= 0x200;
		if (keyCode == KeyEvent.KEYCODE_STAR) nowKey |= 0x400;
		if (keyCode == KeyEvent.KEYCODE_POUND) nowKey |= 0x800;
	}

	void resKeyCode(int keyCode){
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) nowKey &= ~0x1000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) nowKey &= ~0x8000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) nowKey &= ~0x2000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) nowKey &= ~0x4000;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) nowKey &= ~0x10000;
		if (keyCode == KeyEvent.KEYCODE_ENTER) nowKey &= ~0x10000;
		if (keyCode == KeyEvent.KEYCODE_SPACE) nowKey &= ~0x10000;

		if (keyCode == KeyEvent.KEYCODE_0) nowKey &= ~0x1;
		if (keyCode == KeyEvent.KEYCODE_1) nowKey &= ~0x2;
		if (keyCode == KeyEvent.KEYCODE_2) nowKey &= ~0x4;
		if (keyCode == KeyEvent.KEYCODE_3) nowKey &= ~0x8;
		if (keyCode == KeyEvent.KEYCODE_4) nowKey &= ~0x10;
		if (keyCode == KeyEvent.KEYCODE_5) nowKey &= ~0x20;
		if (keyCode == KeyEvent.KEYCODE_6) nowKey &= ~0x40;
		if (keyCode == KeyEvent.KEYCODE_7) nowKey &= ~0x80;
		if (keyCode == KeyEvent.KEYCODE_8) nowKey &= ~0x100;
		if (keyCode == KeyEvent.KEYCODE_9) nowKey &= ~0x200;
		if (keyCode == KeyEvent.KEYCODE_STAR) nowKey &= ~0x400;
		if (keyCode == KeyEvent.KEYCODE_POUND) nowKey &= ~0x800;
	}

	// picks a single key bit from the held-key mask (later checks win)
	int setKeyCode(int keyCode){
		int ret = 0;

		if((keyCode & 0x1000) != 0) ret = 0x1000;
		if((keyCode & 0x8000) != 0) ret = 0x8000;
		if((keyCode & 0x2000) != 0) ret = 0x2000;
		if((keyCode & 0x4000) != 0) ret = 0x4000;
		if((keyCode & 0x10000) != 0) ret = 0x10000;

		if((keyCode & 0x1) != 0) ret = 0x1;
		if((keyCode & 0x2) != 0) ret = 0x2;
		if((keyCode & 0x4) != 0) ret = 0x4;
		if((keyCode & 0x8) != 0) ret = 0x8;
		if((keyCode & 0x10) != 0) ret = 0x10;
		if((keyCode & 0x20) != 0) ret = 0x20;
		if((keyCode & 0x40) != 0) ret = 0x40;
		if((keyCode & 0x80) != 0) ret = 0x80;
		if((keyCode & 0x100) != 0) ret = 0x100;
		if((keyCode & 0x200) != 0) ret = 0x200;
		if((keyCode & 0x400) != 0) ret = 0x400;
		if((keyCode & 0x800) != 0) ret = 0x800;

		return ret;
	}
	
	//-------------------------------------------
	// SURFACE INIT
	//-------------------------------------------
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// SCREEN INIT (1st time)
		if (scrn_init == false)
		{
			// Set first so a recreated surface neither restarts the loop thread nor recomputes the
			// layout.
			scrn_init = true;
			initBlendMode();
			dispWidth = getWidth();
			dispHeight = getHeight();
			
			if (SCRN_ORIENTATION == 1)
			{
				COMMAND_W = 60;
				COMMAND_H = 30;
				COMMAND_L_X = 0;
				COMMAND_L_Y = -30 - COMMAND_H;
				COMMAND_R_X = SCRN_W - COMMAND_W;
				COMMAND_R_Y = COMMAND_L_Y;
				// Later matches overwrite earlier ones, so the order decides the result. A
				// 1000x640 view first takes 640 from the 960x640 rule, then drops to 600 from the
				// 1000x600 rule.
				if(dispWidth >= 480 && dispHeight >= 320){ SCRN_SCALE = 320; SCRN_W = 480; SCRN_H = 320; TXT_SIZE = 16; }		// x1.33
				if(dispWidth >= 700 && dispHeight >= 420){ SCRN_SCALE = 420; SCRN_W = 700; SCRN_H = 420; TXT_SIZE = 20; }		// x1.75
				if(dispWidth >= 800 && dispHeight >= 480){ SCRN_SCALE = 480; SCRN_W = 800; SCRN_H = 480; TXT_SIZE = 24; }		// x2.00
				if(PF.indexOf("107SH") >= 0){ SCRN_SCALE = 480; SCRN_W = 800; SCRN_H = 480; TXT_SIZE = 24; }			// x2.00
				if(dispWidth >= 866 && dispHeight >= 520){ SCRN_SCALE = 520; SCRN_W = 864; SCRN_H = 520; TXT_SIZE = 25; }		// x2.16
				if(dispWidth >= 880 && dispHeight >= 528){ SCRN_SCALE = 528; SCRN_W = 880; SCRN_H = 528; TXT_SIZE = 26; }		// x2.20
				if(dispWidth >= 960 && dispHeight >= 540){ SCRN_SCALE = 540; SCRN_W = 900; SCRN_H = 540; TXT_SIZE = 26; }		// x2.25
				if(dispWidth >= 960 && dispHeight >= 640){ SCRN_SCALE = 640; SCRN_W = 960; SCRN_H = 640; TXT_SIZE = 32; }		// x2.66
				if(dispWidth >= 1000 && dispHeight >= 600){ SCRN_SCALE = 600; SCRN_W = 1000; SCRN_H = 600; TXT_SIZE = 30; }		// x2.50
				if(PF.equals("Kindle Fire") || PF.equals("KFOT")){ TYPE_KindleFire = true; }
				// Setting dispHeight to 600 also feeds offsetY and the rules below, so the 720 and
				// 768 rules cannot match after this.
				if(TYPE_KindleFire){ SCRN_SCALE = 580; SCRN_W = 966; SCRN_H = 580; TXT_SIZE = 28; dispHeight = 600; }		// KINDLE FORCE
				if(dispWidth >= 1196 && dispHeight >= 720){ SCRN_SCALE = 720; SCRN_W = 1200; SCRN_H = 720; TXT_SIZE = 36; }		// x3.00
				if(dispWidth >= 1280 && dispHeight >= 768){ SCRN_SCALE = 768; SCRN_W = 1280; SCRN_H = 768; TXT_SIZE = 36; }		// x3.20
				
				// Worked example for 1920x1080: the scale is 1920*480/800 = 1152, which exceeds
				// 1080, so the height limits it to 1080, with width 1800 and text 54. Halving
				// gives 540, 900, 540 and 27, with HYBRID_SCALE 2.
				if(dispWidth >  1280 && dispHeight >  768)
				{
					SCRN_SCALE = dispWidth * 480 / 800;
					SCRN_W = dispWidth;
					SCRN_H = SCRN_SCALE;
					TXT_SIZE = SCRN_SCALE / 20;
					if(dispHeight < SCRN_H)
					{
						SCRN_SCALE = dispHeight;
						SCRN_W = dispHeight * 800 / 480;
						SCRN_H = SCRN_SCALE;
						TXT_SIZE = SCRN_SCALE / 20;
					}
					HYBRID_SCALE = 2;
					SCRN_SCALE /= HYBRID_SCALE;
					SCRN_W /= HYBRID_SCALE;
					SCRN_H /= HYBRID_SCALE;
					TXT_SIZE /= HYBRID_SCALE;
				}
				
				// Applied after the whole ladder so it trims the final size, e.g. 24*90/100 = 21.
				if(PF.indexOf("IS01") >= 0){ TXT_SIZE = TXT_SIZE * 90 / 100; }
				if(PF.indexOf("SH-10B") >= 0){ TXT_SIZE = TXT_SIZE * 90 / 100; }
				
				// Centres a SCRN_SCALE square for the 240-unit area. For 1920x1080 hybrid:
				// (1920-540)/2 = 690 and (1080-540)/2 = 270.
				offsetX = (dispWidth - SCRN_SCALE) / 2;
				offsetY = (dispHeight - SCRN_SCALE) / 2;
				COMMAND_H = 28;
				COMMAND_L_X = -COMMAND_W;
				COMMAND_L_Y = 0;
				COMMAND_R_X = 240;
				COMMAND_R_Y = 0;
				// Puts the cursor halfway into the left margin, in 240 units, but keeps its left
				// edge (40 units out) inside the margin. For 800x480: -160*240/480/2 = -40, and
				// -80 is not below -80, so it stays.
				CURSOR_OX = -offsetX * 240 / SCRN_SCALE / 2;	if(CURSOR_OX-(45-5) < -offsetX * 240 / SCRN_SCALE){ CURSOR_OX = -offsetX * 240 / SCRN_SCALE + (45-5); }
				CURSOR_OY = 200;
				CURSOR_OX += 10;
				CURSOR_OY -= 10;
				
				// Mirrors the cursor into the right margin: 160*240/480/2 + 240 = 280 for 800x480.
				ENTER_OX = offsetX * 240 / SCRN_SCALE / 2 + 240;
				ENTER_OY = 200;

				if(HYBRID_SCALE > 1)
				{
					CURSOR_OX = -30;
					ENTER_OX = 280;
				}
			}
			
			setTXTSize(TXT_SIZE);
			setStrokeW(2);
			
			// MAIN LOOP (START)
			th = new Thread(this);
			th.start();
    	}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	// APP END
	public void onDestroy() {
		// GAME END
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
