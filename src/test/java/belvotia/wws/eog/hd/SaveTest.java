package belvotia.wws.eog.hd;

import static belvotia.wws.eog.hd.Game.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Saving from the menu, the quick save on a map change, and continuing from the title. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screen.class)
public class SaveTest {
	private Game game;
	private wwsMainA v;

	@After
	public void tearDown() throws Exception {
		if (game != null)
			game.stop();
	}

	/** What a save must bring back: map, position, party, items, gold and flags. */
	private static class State {
		final int map, x, y, di, gold;
		final int[] party = new int[8 * 28];
		final byte[] itm, flg;

		State(wwsMainA v) {
			map = v.map_no;
			x = v.obj_mx[0];
			y = v.obj_my[0];
			di = v.obj_di[0];
			gold = v.gold;
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 15; j++)
					party[i * 28 + j] = v.sts[i][j];
				for (int j = 0; j < 3; j++)
					party[i * 28 + 15 + j] = v.equip[i][j];
				for (int j = 0; j < 10; j++)
					party[i * 28 + 18 + j] = v.magic[i][j];
			}
			itm = v.itm.clone();
			flg = v.flg.clone();
			flg[0] = 0; // the sound setting is the machine's: continuing keeps the current one
		}

		void check(wwsMainA v) {
			State now = new State(v);
			assertEquals("map", map, now.map);
			assertEquals("x", x, now.x);
			assertEquals("y", y, now.y);
			assertEquals("direction", di, now.di);
			assertEquals("gold", gold, now.gold);
			assertArrayEquals("party: sts 0-14, equipment, skills", party, now.party);
			assertArrayEquals("items", itm, now.itm);
			assertArrayEquals("flags", flg, now.flg);
		}
	}

	/** From the menu: "to title", Yes. */
	private void toTitle() throws Exception {
		game.menu(7);
		game.answer(0);
		game.waitFor("the title", () -> v.idx == 2 && v.tmr > 5);
	}

	/** From the title: Continue (preselected once a save exists), slot, A, to the field. */
	private void continueFrom(int slot) throws Exception {
		assertEquals("Continue is preselected", 1, v.selttl);
		game.key(FIRE);
		game.waitFor("the file slots", () -> v.idx == 42 && v.tmr > 5);
		assertEquals("the title's file list", 2, v.idB);
		while (v.selfil != slot)
			game.key(DOWN);
		game.key(FIRE);
		game.waitFor("the load (idx 5) to reach the field", () -> v.idx == 10);
		game.frames(2);
	}

	// slot 4 is refused from the menu; slot 1 saves; a map change quick-saves to slot 4;
	// both come back from the title, in the same view and in a new one
	@Test
	public void saveQuickSaveAndContinue() throws Exception {
		game = new Game();
		v = game.view;
		game.newGame();
		File file = game.activity.getFileStreamPath(wwsMainA.DOC_NAME);
		assertFalse("no save file yet", file.exists());
		game.walk(UP, 1);
		game.search(UP);
		game.closeText();
		game.walk(LEFT, 1);
		game.search(UP);
		game.closeText();
		assertEquals(1, v.itm[16]);
		assertEquals(100, v.gold);

		// the menu's Save: slot 4 (the auto-save) is refused, slot 0 asks and saves
		game.menu(8);
		game.waitFor("the file slots", () -> v.idx == 42 && v.tmr > 5);
		assertEquals("the menu's file list", 10, v.idB);
		game.key(UP);
		assertEquals(4, v.selfil);
		game.key(FIRE);
		game.waitFor("the refusal", () -> v.txtF);
		assertEquals(5, v.txt_val);
		game.closeText();
		assertFalse("nothing saved", file.exists());
		game.key(DOWN);
		assertEquals(0, v.selfil);
		game.key(FIRE);
		game.waitFor("the question", () -> v.txtF && v.txt_pro == 9);
		assertEquals(3, v.txt_val);
		assertEquals("an empty slot asks with Yes first", 0, v.txt_ans);
		State s0 = new State(v);
		game.answer(0);
		assertEquals("saved", 4, v.txt_val);
		game.closeText();
		assertTrue("the save file", file.exists());
		assertEquals(wwsMainA.SAVE_DAT_MAX, file.length());
		assertEquals("the last slot written", 1, v.getComData(0));
		game.frames(2);
		assertEquals("the file list stays", 42, v.idx);
		game.screenshot("save_slots");
		game.softKey(SOFT_L, "back to the menu top", () -> v.idx == 22);
		game.softKey(SOFT_L, "the field", () -> v.idx == 10);

		// the quick save: down the stairs to the cellar
		game.walk(RIGHT, 7);
		int q = v.qsave;
		game.step(UP);
		game.arrive();
		assertEquals(6, v.map_no);
		assertEquals("one quick save", q + 1, v.qsave);
		assertEquals("the last slot written is the auto-save", 5, v.getComData(0));
		State s4 = new State(v);
		game.walk(DOWN, 2); // a change after the saves, not kept

		// continue slot 0 in the same view
		toTitle();
		continueFrom(0);
		s0.check(v);
		assertEquals("the chest stays open", wwsMainA.IMG_TBOX + 1, v.obj_pi[v.getObjNo(36, 2)]);
		game.step(DOWN);
		assertEquals("the party walks on", 4, v.obj_my[0]);
		game.stop();

		// a new view: the save file is all that is left
		game = new Game();
		v = game.view;
		game.toTitle();
		game.screenshot("continue_title");
		continueFrom(4);
		s4.check(v);
		game.screenshot("continued_cellar");
		game.walk(DOWN, 1);
		toTitle();
		continueFrom(0);
		s0.check(v);
		game.menu(8);
		game.waitFor("the file slots", () -> v.idx == 42 && v.tmr > 5);
		assertEquals("slot 0's header: map 5", 5, v.save_array[wwsMainA.SAVE_DAT_TOP + 6]);
		game.screenshot("save_slots_continued");
	}
}
