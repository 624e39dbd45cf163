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
 * its frames, as fast as the machine draws them. Keys and taps go in as a player's do.
 */
class Game {
	final wwsMain activity;
	final wwsMainA view;
	final Screen screen;
	private final Thread thread;

	Game() throws Exception {
		activity = Robolectric.buildActivity(wwsMain.class).setup().get();
		view = new wwsMainA(activity);
		view.FRAMERATE = 50;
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
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(2)) {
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

	/** Presses a soft key, again if the screen stays (a press can be lost), then waits for done. */
	void softKey(int k, String what, BooleanSupplier done) throws InterruptedException {
		int idx = view.idx;
		for (int i = 0; i < 3 && view.idx == idx; i++) {
			key(k);
			for (int f = 0; f < 8 && view.idx == idx; f++)
				frames(1);
		}
		waitFor(what, done);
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
		waitFor("the logo", () -> view.mainIdx == 3 && (view.idx != 0 || view.tmr > 3));
		if (view.idx == 0)
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the title", () -> view.idx == 2 && view.tmr > 5);
	}

	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			FIRE = KeyEvent.KEYCODE_DPAD_CENTER, SOFT_L = KeyEvent.KEYCODE_BUTTON_L1,
			SOFT_R = KeyEvent.KEYCODE_BUTTON_R1;

	/** From the title: New Game, the first mode, the six narration pages, script 0's texts. */
	void newGame() throws InterruptedException {
		toTitle();
		key(FIRE);
		waitFor("the mode choice", () -> view.idx == 4 && view.tmr > 5);
		key(FIRE);
		narration();
	}

	/** The narration pages and script 0's texts, to the field. */
	void narration() throws InterruptedException {
		waitFor("the narration", () -> view.idx == 19);
		while (view.idx == 19) {
			waitFor("a narration page", () -> view.idx != 19 || view.tmr % 200 == 29);
			if (view.idx == 19)
				key(FIRE);
		}
		while (view.idx != 10) {
			if (view.txtF)
				closeText();
			frames(1);
		}
		frames(2);
	}

	/** Presses FIRE until the text box closes (not for questions). */
	void closeText() throws InterruptedException {
		waitFor("a text", () -> view.txtF);
		while (view.txtF)
			key(FIRE);
		frames(2);
	}

	/** Waits for the question box, picks answer a (0 = the first) and confirms it. */
	void answer(int a) throws InterruptedException {
		waitFor("a text", () -> view.txtF);
		while (view.txt_pro != 9 || view.txt_wait > 0) {
			if (view.txt_pro == 2 || view.txt_pro == 3 || view.txt_pro == 5)
				key(FIRE);
			else
				frames(1);
		}
		while (view.txt_ans != a)
			key(DOWN);
		int q = view.txt_val;
		key(FIRE);
		waitFor("the question to close", () -> !view.txtF || view.txt_val != q);
		frames(2);
	}

	/** One step: holds the direction until the leader moves (or 6 frames), then lets go. */
	boolean step(int k) throws InterruptedException {
		int x = view.obj_mx[0], y = view.obj_my[0], m = view.map_no, end = screen.frames + 6;
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
		waitFor("a step", () -> view.obj_mx[0] != x || view.obj_my[0] != y || view.map_no != m || screen.frames >= end);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
		waitFor("the step to end", () -> view.idx != 10 || (view.obj_gx[0] == view.obj_mx[0] * 16 && view.obj_gy[0] == view.obj_my[0] * 16));
		frames(3);
		return view.obj_mx[0] != x || view.obj_my[0] != y;
	}

	void walk(int k, int n) throws InterruptedException {
		for (int i = 0; i < n; i++)
			if (!step(k))
				throw new AssertionError("blocked at " + view.obj_mx[0] + "," + view.obj_my[0] + " on map " + view.map_no);
	}

	/** Faces what is in direction k (a step that is blocked) and presses FIRE. */
	void search(int k) throws InterruptedException {
		if (step(k))
			throw new AssertionError("nothing stands in the way at " + view.obj_mx[0] + "," + view.obj_my[0]);
		key(FIRE);
	}

	/** From the field or the menu top: opens the menu, moves to row (0 Items .. 8 Save) and picks it. */
	void menu(int row) throws InterruptedException {
		if (view.idx != 22) {
			softKey(SOFT_L, "the menu", () -> view.idx == 22);
		}
		while (view.selmen != row)
			key(view.selmen < row ? DOWN : UP);
		key(FIRE);
	}

	/** Waits for a map change to end on the field. */
	void arrive() throws InterruptedException {
		waitFor("the map change", () -> view.idx == 11);
		waitFor("the field", () -> view.idx == 10);
		frames(2);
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
