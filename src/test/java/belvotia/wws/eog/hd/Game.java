package belvotia.wws.eog.hd;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import jp.belvotia.activation.belvotiaContainer;

/**
 * The game view in the launcher Activity, which has asked for the licence and has no game of its
 * own: the test creates the view, Screen stands in for the display, and the view's own thread runs
 * its frames. Keys and taps go in as a player's do.
 */
class Game {
	final wwsMain activity;
	final wwsMainA view;
	final Screen screen;
	private final Thread thread;

	Game() throws Exception {
		activity = Robolectric.buildActivity(wwsMain.class).setup().get();
		view = new wwsMainA(activity);
		activity.setContentView(view);
		view.layout(0, 0, Screen.W, Screen.H);
		screen = Shadow.extract(view);
		view.surfaceCreated(view.getHolder());
		thread = (Thread) th().get(view);
	}

	private static Field th() throws NoSuchFieldException {
		Field f = wwsMainA.class.getDeclaredField("th");
		f.setAccessible(true);
		return f;
	}

	void stop() throws Exception {
		th().set(view, null);
		thread.join(5000);
		belvotiaContainer.close();
	}

	void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + " (idx " + view.idx + ")");
		}
	}

	void frames(int n) throws InterruptedException {
		int end = screen.frames + n;
		waitFor(n + " frames", () -> screen.frames >= end);
	}

	/** Presses and releases a key, holding it for three frames. */
	void key(int keyCode) throws InterruptedException {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frames(3);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(2);
	}

	/** Taps the screen at (x, y) of the game's 240-unit square. */
	void tap(int x, int y) throws InterruptedException {
		float px = view.offsetX + x * view.SCRN_SCALE / 240f, py = view.offsetY + y * view.SCRN_SCALE / 240f;
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		frames(2);
		view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, px, py, 0));
		frames(1);
	}

	/** Boots to the title, skipping the logo with a key as a player may. */
	void toTitle() throws InterruptedException {
		waitFor("the logo", () -> view.mainIdx == 3 && view.idx == 0 && view.tmr > 3);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the title", () -> view.idx == 2 && view.tmr > 5);
	}

	/** The colour at (x, y) of the game's 240-unit square. */
	int pixel(int x, int y) {
		return screen.bitmap.getPixel(view.offsetX + x * view.SCRN_SCALE / 240, view.offsetY + y * view.SCRN_SCALE / 240);
	}

	/** Saves what the screen shows to target/screenshots/name.png. */
	void screenshot(String name) throws Exception {
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			screen.bitmap.copy(Bitmap.Config.ARGB_8888, false).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
