package belvotia.wws.eog.hd;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable{

	static boolean KDDI_STB=false;
	int pause_flg =0;

	long sttime;
	int retime=0;
	final int N_IMG=378;

	int DPI=0;
	int WIDTH_ABC123=0;

	String PF =Build.MODEL;

	int SCRN_ORIENTATION=1,
			SCRN_SCALE=240,
			SCRN_W=400,
			SCRN_H=240;

	int HYBRID_SCALE =1;

	int dispWidth,dispHeight;
	int offsetX,offsetY;
	final int DISP_W=240;

	private SurfaceHolder holder;
	private Thread th;
	private Canvas offC;
	private Bitmap offB;
	int mainIdx=2;
	int cntr=0;
	int KDDI=0;
	int kes;

	int FRAMERATE =20;
	int WAITTIME=0;

	boolean TYPE_KindleFire=false;
	boolean DEBUG_HARDDATA=false;


	//////////////////////////////////////////////////////////////////////////
	//AUDIO
	//////////////////////////////////////////////////////////////////////////
	int sound;
	int snd_vol;
	int bgm_no,bgm_loop,bgm_flg;
	int se_no,se_flg,se_bkno;
	byte for_snd_stop;

	private MediaPlayer bgmPlayer=null;		//BGM用MediaPlayer
	private MediaPlayer	sePlayer =null;		//SE用MediaPlayer

	//////////////////////////////////////////////////////////////////////////

	int vibrate;		//バイブレーション

	private Bitmap[] resImages;

	int img_num=0;
	public int font_size, font_yofs;

	int CURSOR_OX,CURSOR_OY;
	int pen_x,pen_y;
	int pen_click=0;
	Bitmap img_for_load;

	private Vibrator vibrator;

	private Paint paint;

	String INIT_VEN;

	//////////////////////////////////////////////////////////////////////////
	//GAME
	//////////////////////////////////////////////////////////////////////////


	@Override
	public void run() {
		while (th != null) {

			if(pause_flg ==1){
				clrKey();
				clrPen();
				resSKey();
				// BGM is stopped only once per pause. The flag is cleared again when the loop
				// resumes.
				if(for_snd_stop ==0){
					for_snd_stop=1;
					stopSound();
				}
				// While paused, the loop polls once per second instead of at the frame rate.
				try{Thread.sleep(1000);}catch(Exception e){};
			}
			if(pause_flg ==0){
				for_snd_stop=0;

				try {
					sttime =System.currentTimeMillis();
					cntr++;
					Canvas g = holder.lockCanvas();
					// The offscreen buffer is created once, sized from the first locked canvas.
					// TYPE_KindleFire forces its height to 600.
					if(offB==null){
						int w = g.getWidth();
						int h = g.getHeight();
						if(TYPE_KindleFire){h=600;}
						offB = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						offC = new Canvas(offB);
						offC.setBitmap(offB);
					}



					switch (mainIdx) {
					case 0:

						// With KDDI still 0, after FRAMERATE*20 frames (400, about 20 s at 20 fps)
						// the failure screen is shown.
						if(KDDI==0){if(cntr > FRAMERATE *20){mainIdx=1;pen_click=0;}}

						if((KDDI==-1) || (KDDI==2)){mainIdx=1;pen_click=0;}
						if(KDDI==1){mainIdx=2;cntr=0;}

						setCol(offC,   0,   0,   0);fRect(offC, -80, 0, 400, 240);
						if(cntr >0){
							setCol(offC, 192, 192, 192);
							dRectR(offC, 20, 100, 200, 40, 5);
							setCol(offC, 255, 255, 255);
							drawStrC(offC,"認証中...", 120);
							g.drawBitmap(offB, 0, 0, null);
						}
						break;

					case 1:
						setCol(offC,   0,   0,   0);fRect(offC, -80, 0, 400, 240);
						setCol(offC, 192, 192, 192);
						dRectR(offC, -30, 60, 300, 120, 10);
						setCol(offC, 255, 255, 255);
						drawStrC(offC,"認証に失敗しました。", 80);
						drawStrC(offC,"本アプリはauスマートパス専用です。", 100);
						if(!KDDI_STB){
							drawStrC(offC,"画面をタップするとアプリを終了します。", 120);
						}else{
							drawStrC(offC,"決定キーを押すとアプリを終了します。", 120);
						}
						setCol(offC, 255, 255, 0);
						drawStrC(offC,"スマートパスにご登録頂いている場合、", 140);
						drawStrC(offC,"通信状態をご確認の上、アプリを再起動して下さい。", 160);
						g.drawBitmap(offB, 0, 0, null);
						if(pen_click>0){quit();}

						if(KDDI_STB){
							getKey();
							if(kes==65536){quit();}
						}

						break;

					case 2:

						initString();
						initProgram();
						drawProgBar(offC);
						// Copies the SCRN_W x SCRN_H area centred in the buffer, enlarged by
						// HYBRID_SCALE around the display centre: 400x240 at scale 2 becomes
						// 800x480. fillAll clears the borders first.
						if(HYBRID_SCALE >1){
							fillAll(g);
							g.drawBitmap(offB,
									new Rect(
											dispWidth /2- SCRN_W /2, dispHeight /2- SCRN_H /2,
											dispWidth /2+ SCRN_W /2, dispHeight /2+ SCRN_H /2),
									new Rect(
											dispWidth /2- SCRN_W * HYBRID_SCALE /2, dispHeight /2- SCRN_H * HYBRID_SCALE /2,
											dispWidth /2+ SCRN_W * HYBRID_SCALE /2, dispHeight /2+ SCRN_H * HYBRID_SCALE /2),
									null);
						}else{
							fillFra(offC);
							g.drawBitmap(offB, 0, 0, null);
						}
						break;

					case 3:

						onSKey();
						mainPrg();
						drawPrg(offC);

						if(HYBRID_SCALE >1){
							fillAll(g);
							g.drawBitmap(offB,
									new Rect(
											dispWidth /2- SCRN_W /2, dispHeight /2- SCRN_H /2,
											dispWidth /2+ SCRN_W /2, dispHeight /2+ SCRN_H /2),
									new Rect(
											dispWidth /2- SCRN_W * HYBRID_SCALE /2, dispHeight /2- SCRN_H * HYBRID_SCALE /2,
											dispWidth /2+ SCRN_W * HYBRID_SCALE /2, dispHeight /2+ SCRN_H * HYBRID_SCALE /2),
									null);
						}else{
							fillFra(offC);
							g.drawBitmap(offB, 0, 0, null);
						}

						drawSKey(g);
						drawTapEf(g);

						//KDDI STB
						if(KDDI_STB){
							stbDraw(g);
						}
						break;
					}

					if(DEBUG_HARDDATA){
						// Debug text colour toggles between black and yellow every 20 frames.
						setCol(g,0xffff00 *((cntr/20)%2));
						drawStrC2(g, "PF["+PF +"]", 40, 20);
						drawStrC2(g, "DPI["+DPI+"]", 40, 40);
						drawStrC2(g, "半角英数["+WIDTH_ABC123+"]", 40, 60);
						drawStrC2(g, "dispWidth ="+dispWidth, 40, 80);
						drawStrC2(g, "dispHeight="+dispHeight, 40, 100);
						drawStrC2(g, "offsetX="+offsetX+" / offsetY ="+offsetY, 40, 120);
						drawStrC2(g, "pen_x="+pen_x+" / pen_y="+pen_y, 40, 140);
						drawStrC2(g, "COX="+CURSOR_OX+" COY="+CURSOR_OY, 40, 160);
					}
					holder.unlockCanvasAndPost(g);

					//●こちらに記載すれば、次周期の描画前にサウンド再生できる
					if(bgm_flg >0){
						if(hasWindowFocus()){
							bgm_flg--;
							if(bgm_flg==1){stopSound();}
							if(bgm_flg==0){playSoundA();}
						}
					}else{
						// Sound effects wait until no BGM change is pending. se_flg=3 plays on the
						// first tick, then blocks further playSE calls for two more frames.
						if(se_flg >0){
							if(se_flg==3){playSEA();}
							se_flg--;
						}
					}

					// Frame pacing targets FRAMEINTERVAL=1000/FRAMERATE ms: at 20 fps a 13 ms
					// frame leaves 37 ms, rounded down to 30 ms of sleep. An overlong frame gives
					// a negative value and no sleep.
					WAITTIME=1000/ FRAMERATE;
					retime = (int) ((sttime + WAITTIME) - System.currentTimeMillis());
					if (retime > WAITTIME){retime = WAITTIME;}
					if (retime > WAITTIME){retime = WAITTIME;}
					retime = (retime/10)*10;
					if (retime > 0){Thread.sleep(retime);}

				} catch (Exception e) {}
			}

		}
	}

	//////////////////////////////////////////////////////////////////////////
	//ATTENTION
	//マニフェストに設定が必要
	//	 <uses-permission android:name="android.permission.VIBRATE"></uses-permission>
	//////////////////////////////////////////////////////////////////////////
	void onVibration(int t) {
		if (vibrator != null) {
			if (vibrate != 0) {
				vibrator.vibrate(t);
			}
		}
	}

	void offVibration() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	void playSound(int no,int loop){
		bgm_no = no;
		bgm_loop = loop;
		bgm_flg = 2;
	}

	void playSE(int no){
		if(se_flg==0){
			se_no =no;
			se_flg =3;
		}
	}

	void playSoundA(){
		if(sound != 0){

			if(bgmPlayer != null){
				try{if(bgmPlayer.isPlaying()){bgmPlayer.stop();}}catch(Exception e){};
				bgmPlayer.reset();
			}
			try {
				if(bgmPlayer==null){bgmPlayer = new MediaPlayer();}
				// Sound resources are addressed by offset from R.raw.bm0000, so their generated
				// ids must be consecutive in bgm_no order. The same holds for se_no.
				AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.bm0000 +bgm_no);
				bgmPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				bgmPlayer.prepare();
				fd.close();
			} catch (Exception e) {
				// A load failure re-arms the countdown at 3, so the track is stopped and retried
				// two frames later. Any queued sound effect is dropped.
				bgm_flg =3;se_flg=0;
			}

			// Start only when loading did not fail, because the catch above leaves bgm_flg at 3.
			if(bgm_flg<=0){
				try {
					if(bgm_loop==0){bgmPlayer.setLooping(true);}else{bgmPlayer.setLooping(false);}
					bgmPlayer.seekTo(0);
					setVol(snd_vol);
					bgmPlayer.start();
				} catch (Exception e) {
					bgm_flg =3;se_flg=0;
				}
			}
		}
	}

	void playSEA(){
		if(sound != 0){
			// When the same effect is requested again, the prepared player is rewound instead of
			// reloaded.
			if(se_bkno != se_no){
				se_bkno = se_no;
				if(sePlayer != null){
					try{if(sePlayer.isPlaying()){sePlayer.stop();}}catch(Exception e){};
					sePlayer.reset();
				}

				try {
					if(sePlayer==null){sePlayer = new MediaPlayer();}
					AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.bm0000 +se_no);
					sePlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					sePlayer.prepare();
					fd.close();
				} catch (Exception e) {}
				sePlayer.setLooping(false);
			}else{
				sePlayer.seekTo(0);
			}

			sePlayer.setVolume(snd_vol/100F, snd_vol/100F);
			sePlayer.start();
		}
	}

	void stopSound(){
		try{bgmPlayer.stop();}catch(Exception e){};
	}

	void setVol(int vol){
		snd_vol = vol;
		if(bgmPlayer != null){
			try {
				bgmPlayer.setVolume(vol/100F, vol/100F);
			} catch (Exception e) {}
		}
	}

	void resumeSound(){
		if(bgm_loop==0){
			bgm_flg=5;
		}
	}

	/**
	 * Loads at most 20 images per call, one call per frame, so the progress bar can redraw between
	 * batches. The array is allocated only when img_num is -1, and the index is pre-incremented
	 * before loading.
	 */
	void initProgram(){

		if(img_num== -1){
			resImages =new Bitmap[N_IMG];
		}
		int xlc=20;
		do{

			//イメージ設定
			img_num++;
			// Reaching N_IMG (378) ends loading and switches to the main loop with a reset
			// counter.
			if(img_num ==N_IMG){
				mainIdx =3;cntr=0;
				return;	//INITが完了したら、MAINへ
			}
			Resources res = getResources();
			if(SCRN_SCALE !=480){
				img_for_load = BitmapFactory.decodeResource(res, R.drawable.g0000_000 +img_num);
				// Sources are authored for scale 480: a 100 px image at SCRN_SCALE 240 becomes 50
				// px. Images up to 266, except 20, get one extra pixel unless the scale is 720.
				int w = img_for_load.getWidth() *SCRN_SCALE /480;
				int h = img_for_load.getHeight()*SCRN_SCALE /480;
				if(img_num <=266){if(img_num !=20){if(SCRN_SCALE !=720){w++;h++;}}}
				resImages[img_num] = Bitmap.createScaledBitmap(img_for_load, w, h, true);
				// The full-size source is released as soon as the scaled copy exists.
				img_for_load.recycle();
			}else{
				resImages[img_num] = BitmapFactory.decodeResource(res, R.drawable.g0000_000 +img_num);
			}

		}while(--xlc !=0);
	}

	void drawProgBar(Canvas g){

		//ローディングバー
		int bar = img_num *100/N_IMG;
		if(bar<0){bar=0;}
		if(bar >=98){bar=100;}
		setCol(g, 255, 255, 255);
		if(SCRN_ORIENTATION==0){fRect(g, 0, 0, 240, 240);}
		if(SCRN_ORIENTATION==1){fRect(g, -80, 0, 400, 240);}
		setCol(g, 64, 64, 64);

		String VEN=INIT_VEN;

		drawStrC(g,VEN,80);
		if(SCRN_ORIENTATION==0){
			setCol(g, 64, 64, 64); fRect(g, 20, 116, 200, 8);
			setCol(g, 64,192,128); fRect(g, 20, 116, bar*2, 8);
			setCol(g, 96,224,160); fRect(g, 20, 117, bar*2, 6);
			setCol(g,128,255,192); fRect(g, 20, 118, bar*2, 4);
		}

		if(SCRN_ORIENTATION==1){
			setCol(g, 64, 64, 64); fRect(g, -30, 116, 300, 8);
			setCol(g, 64,192,128); fRect(g, -30, 116, bar*3, 8);
			setCol(g, 96,224,160); fRect(g, -30, 117, bar*3, 6);
			setCol(g,128,255,192); fRect(g, -30, 118, bar*3, 4);
		}
	}

	void fillAll(Canvas g){
		setCol(g, 0, 0, 0);
		paint.setStyle(Paint.Style.FILL);
		g.drawRect(new Rect(0, 0, dispWidth, dispHeight), paint);
	}

	void fillFra(Canvas g){
		setCol(g, 0, 0, 0);
		paint.setStyle(Paint.Style.FILL);

		if(SCRN_ORIENTATION==0){
			g.drawRect(new Rect(0,0,dispWidth,offsetY), paint);
			// On an odd height, the bottom band takes one extra row so no unfilled line remains.
			if(dispHeight%2==0){
				g.drawRect(new Rect(0,dispHeight-offsetY,dispWidth,dispHeight), paint);
			}else{
				g.drawRect(new Rect(0,dispHeight-offsetY-1,dispWidth,dispHeight), paint);	//高さが奇数の場合の対応
			}
			g.drawRect(new Rect(0,offsetY,offsetX,dispHeight-offsetY), paint);
			g.drawRect(new Rect(dispWidth-offsetX,offsetY,dispWidth,dispHeight-offsetY), paint);
		}

		if(SCRN_ORIENTATION==1){
			// Landscape letterbox margins. Each band is drawn only when the display exceeds SCRN_W
			// or SCRN_H on that axis.
			int h = (dispHeight-SCRN_H)/2;
			int w = (dispWidth -SCRN_W)/2;
			if(h>0){
				g.drawRect(new Rect(0,0,dispWidth,h), paint);
				g.drawRect(new Rect(0,dispHeight-h,dispWidth,dispHeight), paint);
			}
			if(w>0){
				g.drawRect(new Rect(0,0,w,dispHeight), paint);
				g.drawRect(new Rect(dispWidth-w,0,dispWidth,dispHeight), paint);

				//左右の余白を画像20で描画
				if(mainIdx==3){
					if(TYPE_KindleFire){
						fRect(g, -104, 240, 448, 10);
						drawImg(g, 20, -104, 0);
						drawImg(g, 20, 240+ SCRN_ORIENTATION*79, 0);
					}
				}
			}
		}

	}

	///////////////////////////////////////////////////////////////////////////////
	//描画系
	///////////////////////////////////////////////////////////////////////////////

	void setTXTSize(int siz){
		font_size = siz;
		paint.setTextSize(font_size);
		// Offset added to a baseline so text is vertically centred on y: ascent -20 and descent 5
		// give 7.
		font_yofs = (int)((-paint.ascent() -paint.descent())/2);
	}

	void drawStr(Canvas g, String s, int x, int y){
		// Coordinates are in a 240-unit space scaled by SCRN_SCALE/DISP_W: x=100 at scale 480
		// draws at 200 px.
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		g.drawText(s,offsetX +sx,offsetY +sy,paint);
	}

	void drawStrC(Canvas g, String s, int y) {
		int sy=SCRN_SCALE *y /DISP_W;
		g.drawText(s,((dispWidth -((int)paint.measureText(s)))/2) ,offsetY +sy +font_yofs ,paint);}

	void drawStrC2(Canvas g, String s, int x, int y) {
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		g.drawText(s,offsetX +sx - ((int)paint.measureText(s))/2 ,offsetY +sy +font_yofs ,paint);}

	void drawStrC2S(Canvas g, String s, int x, int y,int col) {
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		setCol(g,0);
		// The shadow is drawn 1 px right and one scale unit down, then the text in col on top.
		g.drawText(s,offsetX +sx - ((int)paint.measureText(s))/2 +1 ,offsetY +sy +font_yofs +(SCRN_SCALE /DISP_W),paint);
		setCol(g,col);
		g.drawText(s,offsetX +sx - ((int)paint.measureText(s))/2 ,offsetY +sy +font_yofs ,paint);
		}

	void drawImg(Canvas g, int n, int x, int y) {
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		g.drawBitmap(resImages[n], offsetX +sx, offsetY +sy,null);
	}

	void drawImgA(Canvas g, int n, int x, int y) {
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		g.drawBitmap(resImages[n], offsetX +sx, offsetY +sy,paint);
	}

	void drawImgS(Canvas g, int n, int x, int y, int w, int h) {
		int sx=SCRN_SCALE *x /DISP_W;
		int sy=SCRN_SCALE *y /DISP_W;
		int sw=SCRN_SCALE *w /DISP_W;
		int sh=SCRN_SCALE *h /DISP_W;
		int iw=resImages[n].getWidth();
		int ih=resImages[n].getHeight();
		g.drawBitmap(resImages[n], new Rect(0,0,iw,ih),new Rect(offsetX +sx, offsetY +sy,offsetX +sx +sw,offsetY +sy +sh),null);
	}

	void drawImg2(Canvas g, int n, int x, int y, int px, int py, int pw, int ph) {
		int sx =SCRN_SCALE *x /DISP_W, sy =SCRN_SCALE *y /DISP_W;
		int spx=SCRN_SCALE *px/DISP_W, spy=SCRN_SCALE *py/DISP_W;
		int spw=SCRN_SCALE *pw/DISP_W, sph=SCRN_SCALE *ph/DISP_W;
		// The source rectangle is scaled too, because the images were already scaled when loaded.
		g.drawBitmap(resImages[n], new Rect(spx,spy,spx+spw,spy+sph), new Rect(offsetX +sx, offsetY +sy, offsetX +sx +spw, offsetY +sy +sph), null);
	}

	void drawImg2A(Canvas g, int n, int x, int y, int px, int py, int pw, int ph) {
		int sx =SCRN_SCALE *x /DISP_W, sy =SCRN_SCALE *y /DISP_W;
		int spx=SCRN_SCALE *px/DISP_W, spy=SCRN_SCALE *py/DISP_W;
		int spw=SCRN_SCALE *pw/DISP_W, sph=SCRN_SCALE *ph/DISP_W;
		g.drawBitmap(resImages[n], new Rect(spx,spy,spx+spw,spy+sph), new Rect(offsetX +sx, offsetY +sy, offsetX +sx +spw, offsetY +sy +sph), paint);
	}

	void drawImgLR(Canvas g, int n, int x, int y,int w,int h,int rev){
		if(rev ==0){
			drawImg(g, n, x, y);
		}else{
			drawRegion(g, n, x, y, 0, 0, w, h, 4);
		}
	}

	void drawImgUD(Canvas g, int n, int x, int y,int px,int py,int pw,int ph){
		drawRegion(g, n, x, y, px, py, pw, ph, 6);
	}

}
