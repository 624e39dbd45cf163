package belvotia.wws.eog.hd;

import static belvotia.wws.eog.hd.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

/** The menu's options, how to play, "to title", and the lists, from a new game with keys and taps. */
public class MenuTest extends GamePlay {
	/** Presses the menu key on the field and counts the frames until the menu top (idx 22) is up. */
	private int framesToOpenMenu() throws Exception {
		v.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, SOFT_L));
		game.waitFor("the menu to start", () -> v.idx != 10);
		int f = game.screen.frames;
		game.waitFor("the menu", () -> v.idx == 22);
		int n = game.screen.frames - f;
		v.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, SOFT_L));
		game.frames(2);
		return n;
	}

	/** Holds direction k until the leader has walked n tiles; returns the step speed it walked at. */
	private int holdWalk(int k, int n) throws Exception {
		int y = v.obj_my[0], x = v.obj_mx[0];
		v.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, k));
		game.waitFor(n + " tiles", () -> Math.abs(v.obj_mx[0] - x) + Math.abs(v.obj_my[0] - y) >= n);
		int spd = v.vehicle_spd;
		v.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, k));
		game.waitFor("the step to end", () -> v.obj_gx[0] == v.obj_mx[0] * 16 && v.obj_gy[0] == v.obj_my[0] * 16);
		game.frames(3);
		return spd;
	}

	/** Options row selopt: RIGHT once, which must give value want. */
	private void right(int want) throws Exception {
		game.key(RIGHT);
		assertEquals("option " + v.selopt, want, v.flg[v.selopt]);
	}

	// each of the eleven options changes its setting, and the settings hold; how to play
	// turns its pages; "to title" asks, No stays, Yes returns to the title
	@Test
	public void optionsHowToAndTitle() throws Exception {
		ShadowVibrator vib = Shadows.shadowOf((Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE));
		game.newGame();
		assertEquals("Walk speed: Walk", 3, holdWalk(DOWN, 3));
		assertTrue("Menu: Normal opens after 5 frames", framesToOpenMenu() >= 3);
		game.menu(4);
		game.waitFor("the options", () -> v.idx == 40 && v.tmr > 5);
		assertEquals("defaults", "[2, 0, 1, 0, 0, 1, 0, 0, 2, 4, 6]", Arrays.toString(Arrays.copyOf(v.flg, 11)));
		assertEquals("the row cursor", 0xffffff00, game.pixel(0, 4));
		assertEquals("the red slider's fill", 0xffff0000, game.pixel(98, 206));

		// row 0, sound: setSoundVol sets the volume, 0 stops the sound
		right(3);
		assertEquals(100, v.snd_vol);
		right(0);
		assertEquals(0, v.snd_vol);
		assertEquals("sound off", 0, v.sound);
		right(1);
		assertEquals(33, v.snd_vol);
		assertEquals("sound on again", 1, v.sound);
		// row 1, vibration: off in a new game; on vibrates once through onVibration
		game.key(DOWN);
		assertEquals(0, v.vibrate);
		assertEquals("no vibration", 0, vib.getMilliseconds());
		right(1);
		assertEquals(1, v.vibrate);
		assertEquals("onVibration(200)", 200, vib.getMilliseconds());
		right(0);
		assertEquals(0, v.vibrate);
		// rows 2-7: text speed, walk speed, battle speed, option 5 (battle effects), cursor, menu
		game.key(DOWN);
		right(2);
		game.key(DOWN);
		right(1);
		game.key(DOWN);
		right(1);
		game.key(DOWN);
		right(0);
		game.key(DOWN);
		right(1);
		game.key(DOWN);
		right(1);
		// a tap on a value of rows 0-7 sets it: text speed Slow, then Fast
		game.tap(92 + 18, 4 + 24 * 2 + 12);
		assertEquals(2, v.selopt);
		assertEquals("text speed by tap", 0, v.flg[2]);
		game.tap(92 + 36 * 2 + 18, 4 + 24 * 2 + 12);
		assertEquals("text speed by tap", 2, v.flg[2]);
		// rows 8-10, the window colours: keys step and wrap, a tap sets a value; the window follows
		int red = Color.red(game.pixel(230, 28));
		game.key(UP);
		game.key(UP);
		game.key(UP);
		assertEquals("up from row 2 wraps to row 10", 10, v.selopt);
		right(7);
		game.key(UP);
		right(5);
		game.key(UP);
		right(3);
		game.key(LEFT);
		game.key(LEFT);
		game.key(LEFT);
		game.key(LEFT);
		assertEquals("red wraps below 0", 12, v.flg[8]);
		game.tap(96 + 12 * 6 + 6, 206);
		assertEquals("red by tap", 6, v.flg[8]);
		game.frames(2);
		assertTrue("the window is redder", Color.red(game.pixel(230, 28)) > red);
		game.screenshot("options");
		byte[] set = Arrays.copyOf(v.flg, 11);
		assertEquals("[1, 0, 2, 1, 1, 0, 1, 1, 6, 5, 7]", Arrays.toString(set));

		// the settings hold: out of the options and the menu, and back
		game.softKey(SOFT_L, "the menu top", () -> v.idx == 22);
		assertEquals(4, v.selmen);
		game.softKey(SOFT_L, "Menu: Quick closes at once", () -> v.idx == 10);
		assertEquals(set[0], v.flg[0]);
		assertEquals("Walk speed: Dash", 2, holdWalk(DOWN, 3));
		assertEquals("Battle speed: Fast halves the battle waits", 20, v.btlSPD(40));
		assertTrue("Menu: Quick opens after 1 frame", framesToOpenMenu() <= 2);
		assertEquals("Cursor: Reset", 0, v.selmen);
		game.menu(4);
		game.waitFor("the options", () -> v.idx == 40 && v.tmr > 5);
		assertEquals("Cursor: Reset", 0, v.selopt);
		assertEquals(Arrays.toString(set), Arrays.toString(Arrays.copyOf(v.flg, 11)));
		assertEquals(33, v.snd_vol);
		game.key(FIRE);
		game.waitFor("the menu top", () -> v.idx == 22);

		// how to play: the arrows (keys or taps) turn the 8 pages, wrapping
		game.menu(6);
		game.waitFor("how to play", () -> v.idx == 41);
		assertEquals(0, v.selhow);
		assertEquals("the page turner's left arrow", 0xffffffff, game.pixel(174, 10));
		game.key(RIGHT);
		assertEquals(1, v.selhow);
		game.key(LEFT);
		game.key(LEFT);
		assertEquals("wraps to the last page", 7, v.selhow);
		game.tap(220, 10);
		assertEquals("the right arrow's tap wraps to the first page", 0, v.selhow);
		game.tap(180, 10);
		assertEquals(7, v.selhow);
		game.screenshot("how_to_play");
		game.softKey(SOFT_L, "the menu top", () -> v.idx == 22);

		// to title: the question runs at the chosen text speed; No stays, Yes goes to the title
		game.menu(7);
		game.waitFor("the question", () -> v.txtF);
		assertEquals(1, v.txt_val);
		assertEquals("Text speed: Fast", v.TXT_SPD[2], v.txt_loops);
		game.answer(1);
		assertEquals("No: the menu stays", 22, v.idx);
		game.key(FIRE);
		game.answer(0);
		game.waitFor("the title", () -> v.idx == 2 && v.tmr > 5);
	}

	// records: an oopa found on the map and its reward, the illustrations, the item list,
	// the records, the skill book and the monster book open, page and close
	@Test
	public void listsOpenPageAndClose() throws Exception {
		game.newGame();
		game.walk(UP, 1);
		game.walk(LEFT, 3);
		game.search(UP);
		game.closeText();
		assertEquals("the old portrait from the chest", 1, v.itm[27]);
		assertEquals("the chest's flag", 1, v.flg[300 + v.obj_fn[v.getObjNo(33, 2)]]);
		game.walk(LEFT, 1);
		game.search(UP);
		game.waitFor("the oopa's text", () -> v.txtF);
		assertEquals(1020, v.txt_val);
		game.closeText();
		assertEquals("oopa 0 found", 1, v.flg[wwsMainA.FLG_OOPA]);

		// the item list: rows scroll, LEFT/RIGHT turn the categories
		game.menu(0);
		game.waitFor("the items", () -> v.idx == 25);
		for (int i = 0; i < 9; i++)
			game.key(DOWN);
		assertEquals(9, v.selitm);
		assertEquals("scrolled", 2, v.scrltop);
		assertEquals("the list cursor", 0xffffff00, game.pixel(40, 20 + 22 * 7));
		game.key(RIGHT);
		assertEquals(1, v.selitc);
		assertEquals(0, v.selitm);
		game.key(DOWN);
		assertEquals("the world map is the category's second item", 16, v.itm_cate_top[1] + v.selitm);
		game.screenshot("items");
		game.key(LEFT);
		game.key(LEFT);
		assertEquals("wraps to the last category", v.itm_cate_max - 1, v.selitc);
		game.softKey(SOFT_L, "the menu top", () -> v.idx == 22);

		// oopa: the found oopa opens its reward by itself; A takes it
		game.menu(5);
		game.waitFor("the lists", () -> v.idx == 45);
		game.key(FIRE);
		game.waitFor("the reward", () -> v.idx == 47 && v.tmr > 2);
		assertEquals(0, v.tmp);
		game.screenshot("oopa_reward");
		int gem = 38 + v.OOPA_MASEKI[0] / 10, n = v.OOPA_MASEKI[0] % 10;
		game.key(FIRE);
		game.waitFor("the reward's text", () -> v.txtF);
		assertEquals(1022, v.txt_val);
		game.closeText();
		game.waitFor("the oopa list", () -> v.idx == 46 && v.tmr > 3);
		assertEquals("the reward", n, v.itm[gem]);
		assertEquals("reward taken", 2, v.flg[wwsMainA.FLG_OOPA]);
		assertEquals("the gem's icon under the note", 0xffe23636, game.pixel(62, 219));
		game.screenshot("oopa_list");
		game.key(RIGHT);
		assertEquals(1, v.seloopa);
		game.key(DOWN);
		assertEquals(3, v.seloopa);
		game.key(UP);
		game.key(UP);
		assertEquals("wraps to the bottom row", 15, v.seloopa);
		game.softKey(SOFT_L, "the lists", () -> v.idx == 45);
		assertEquals("the reward is given once", n, v.itm[gem]);

		// illustrations: one per member plus the old portrait
		game.key(DOWN);
		game.key(FIRE);
		game.waitFor("the illustrations", () -> v.idx == 48 && v.tmr > 10);
		assertEquals("il0", 0xff7e57c2, game.pixel(120, 120));
		game.key(RIGHT);
		assertEquals(1, v.tmp);
		game.waitFor("the page", () -> v.tmr > 10);
		assertEquals("il1", 0xff26a69a, game.pixel(120, 120));
		game.screenshot("illustration");
		game.key(RIGHT);
		assertEquals("two pages: wraps", 0, v.tmp);
		game.tap(215, 15);
		assertEquals("the right arrow's tap", 1, v.tmp);
		game.softKey(SOFT_L, "the lists", () -> v.idx == 45);

		// records
		game.key(DOWN);
		game.key(FIRE);
		game.waitFor("the records", () -> v.idx == 49);
		assertEquals(5, v.rec_steps);
		assertEquals(1, v.rec_tbox);
		assertEquals("the box frame", 0xffc0d0e0, game.pixel(20, 215));
		game.screenshot("records");
		game.softKey(SOFT_L, "the lists", () -> v.idx == 45);

		// skill book: the skills sold in shops
		int sold = 0;
		for (int s = 0; s < 212; s++)
			if (v.sklPara(s, 8) > 0)
				sold++;
		assertTrue("skills are sold", sold > 1);
		game.key(DOWN);
		game.key(FIRE);
		game.waitFor("the skill book", () -> v.idx == 50 && v.tmr > 5);
		assertEquals(sold, v.tmp);
		assertEquals("the cursor", 0xffffff00, game.pixel(0, 0));
		assertEquals("an unlearned skill", 0xff404040, game.pixel(15 + 6, 6));
		game.key(RIGHT);
		assertEquals(1, v.selrsk);
		game.key(LEFT);
		game.key(LEFT);
		assertEquals("wraps to the last", sold - 1, v.selrsk);
		game.screenshot("skill_book");
		game.softKey(SOFT_L, "the lists", () -> v.idx == 45);

		// monster book: 64 enemies, none met without a battle
		game.key(DOWN);
		game.key(FIRE);
		game.waitFor("the monster book", () -> v.idx == 51 && v.tmr > 5);
		assertEquals(64, v.tmp);
		assertEquals("enemy 0 in sts[8]", v.chr_para[20][3], v.sts[8][3]);
		assertEquals("not met", 0xff404040, game.pixel(15 + 6, 6));
		game.key(RIGHT);
		game.key(DOWN);
		assertEquals(17, v.selrch);
		assertEquals("enemy 17 in sts[8]", v.chr_para[37][3], v.sts[8][3]);
		game.key(UP);
		game.key(UP);
		assertEquals("wraps to the last", 63, v.selrch);
		game.screenshot("monster_book");
		game.softKey(SOFT_L, "the lists", () -> v.idx == 45);
		game.softKey(SOFT_L, "the menu top", () -> v.idx == 22);
		game.softKey(SOFT_L, "the field", () -> v.idx == 10);
	}
}
