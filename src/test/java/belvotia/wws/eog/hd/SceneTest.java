package belvotia.wws.eog.hd;

import static belvotia.wws.eog.hd.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Scripted scenes, from a new game with keys. The scene maps are entered from world
 * 0, on a strip of land west of the island: (79,89) map 20 save hall, (79,87) map 21 gate hall,
 * (79,85) map 23 shrine, (79,83) map 54 final hall. Map slot 15 runs a script on entering, slot 16
 * on stepping on chip 76: map 20 slot 16 = 3 (save point), map 21 slot 16 = 8 (gate, flag 207),
 * map 22 slot 15 = 7 (sets flag 207), map 23 slot 15 = 4 (a member joins, boss 67, then script 5),
 * map 54 slot 15 = 71 (bosses 76/77, script 72, boss 78, script 73, the ending).
 */
public class SceneTest extends GamePlay {
	/**
	 * New game, out of the village onto world 0 (90,90), then over the island's quiet north-west
	 * quarter to the entrance at (79,y): the last step starts the map change.
	 */
	private void toEntrance(int y) throws Exception {
		game.newGame();
		game.walk(UP, 1);
		game.walk(RIGHT, 4);
		game.walk(UP, 2);
		game.step(UP);
		game.arrive();
		at(0, 90, 90);
		game.walk(LEFT, 1);
		game.walk(UP, 90 - y);
		game.walk(LEFT, 9);
		game.step(LEFT);
	}

	/** Where objects 0-3 (the leader and the three followers) stand. */
	private String places() {
		String s = "";
		for (int i = 0; i < 4; i++)
			s += (i > 0 ? " " : "") + v.obj_mx[i] + "," + v.obj_my[i];
		return s;
	}

	/** Waits for script no to run (state 16). */
	private void scene(int no) throws Exception {
		game.waitFor("script " + no, () -> v.idx == 16 && v.script_no == no);
	}

	/** Waits for text n and closes it. */
	private void text(int n) throws Exception {
		game.waitFor("text " + n, () -> v.txtF);
		assertEquals("text", n, v.txt_val);
		game.closeText();
	}

	/** Like Game.waitFor, with a longer limit (for the ending's long states). */
	private void waitLong(String what, BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 120000; !done.getAsBoolean(); Thread.sleep(2))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + " (idx " + v.idx + ", tmr " + v.tmr + ")");
	}

	/**
	 * A boss battle from its start: auto on member 0's first command (state 64 waits for it), then
	 * the win, the spoils and any level-ups, until the battle states (60-72) are left. The states
	 * after the last blow are waited for as "past 67", since 68 and 69 end by themselves.
	 */
	private void winBoss(int boss) throws Exception {
		game.waitFor("battle " + boss, () -> 60 <= v.idx && v.idx <= 72);
		assertEquals(boss, v.boss_flg);
		int lost = v.rec_btllst;
		waitLong("a command", () -> v.idx == 64 || v.idx < 60 || v.idx > 67);
		if (v.idx == 64) {
			game.key(SOFT_L);
			assertEquals(1, v.btl_auto);
		}
		waitLong("the end of battle " + boss, () -> v.idx < 60 || v.idx > 67);
		assertEquals("not lost", lost, v.rec_btllst);
		while (60 <= v.idx && v.idx <= 72) {
			if ((v.idx == 68 || v.idx == 70) && v.tmr > 11)
				game.key(FIRE);
			else
				game.frames(1);
		}
		assertEquals("not lost", lost, v.rec_btllst);
		assertTrue("exp", v.get_exp > 0);
	}

	// a save point: chip 76 on map 20 runs script 3: text 45, the file list (state 42 over the
	// scene), a save to slot 0, and back to the scene, which ends on the field
	@Test
	public void savePoint() throws Exception {
		toEntrance(89);
		game.arrive();
		at(20, 22, 43);
		game.walk(UP, 2);
		game.step(UP);
		scene(3);
		at(20, 22, 40);
		game.waitFor("text 45", () -> v.txtF);
		game.screenshot("scene_save_point");
		text(45);
		game.waitFor("the file list", () -> v.idx == 42 && v.tmr > 45);
		assertEquals("the scene's file list", 16, v.idB);
		while (v.selfil != 0)
			game.key(DOWN);
		game.key(FIRE);
		game.answer(0);
		assertEquals("saved", 4, v.txt_val);
		game.closeText();
		File file = game.activity.getFileStreamPath(wwsMainA.DOC_NAME);
		assertTrue(file.exists());
		assertEquals("slot 0 holds map 20", 20, v.save_array[106]);
		game.softKey(SOFT_L, "the field", () -> v.idx == 10);
		at(20, 22, 40);
	}

	// a gate: chip 76 on map 21 runs script 8, whose text 221 turns the party back while flag 207
	// is 0; script 7 (map 22, down the stairs) sets it, and the gate lets the party through
	@Test
	public void gateTurnsBackUntilItsFlag() throws Exception {
		toEntrance(87);
		game.arrive();
		at(21, 22, 43);
		game.walk(UP, 4);
		game.step(UP);
		text(221);
		game.waitFor("the step back", () -> v.obj_gy[0] == v.obj_my[0] * 16);
		at(21, 22, 39);
		assertEquals("facing down", 0, v.obj_di[0]);
		assertEquals(0, v.flg[208]);

		game.walk(RIGHT, 3);
		game.step(DOWN);
		scene(7);
		at(22, 25, 40);
		text(285);
		text(286);
		game.waitFor("the field", () -> v.idx == 10);
		assertEquals(1, v.flg[207]);
		game.walk(DOWN, 1);
		game.step(UP);
		game.arrive();
		at(21, 25, 40);

		game.walk(UP, 1);
		game.walk(LEFT, 3);
		game.walk(UP, 3);
		at(21, 22, 36);
		assertFalse(v.txtF);
		assertEquals(1, v.flg[208]);
	}

	// a member joins (joinPty in script 4), boss 67, and its win runs script 5 (chkWinBoss 'C'),
	// which takes the party to map 3
	@Test
	public void memberJoinsThenBossAndFollowUp() throws Exception {
		toEntrance(85);
		scene(4);
		assertEquals(23, v.map_no);
		assertEquals("no member 1 yet", 0, v.sts[1][3]);
		text(260);
		text(262);
		game.frames(25);
		game.screenshot("scene_shrine");
		winBoss(67);
		assertEquals("member 1 joined", 1, v.sts[1][0]);
		assertTrue(v.sts[1][3] > 0);
		assertEquals("its sprite", 1, v.obj_ki[1]);
		assertEquals(2, v.ptyNum());
		assertEquals("the leader's place", "21,16", v.obj_mx[0] + "," + v.obj_my[0]);
		assertEquals("member 1's place", "23,16", v.obj_mx[1] + "," + v.obj_my[1]);
		scene(5);
		assertEquals(1, v.flg[205]);
		text(264);
		game.waitFor("the field", () -> v.idx == 10);
		at(3, 22, 32);
		assertEquals(3, v.obj_di[0]);
	}

	// the ending: script 71, bosses 76/77, script 72, boss 78, script 73 (to map 55), the ending
	// states 6 and 7, then 8: the clear item 26, the save offer, and the app closes
	@Test
	public void ending() throws Exception {
		toEntrance(83);
		scene(71);
		at(54, 22, 20);
		// frames as fast as the machine draws them: every wait from here counts frames or waits
		// on a state that stays until a key
		v.FRAMERATE = 1000;
		game.waitFor("text 530", () -> v.txtF);
		game.screenshot("scene_final_hall");
		assertEquals("where script 71 walks the party", "22,11 21,12 22,12 23,12", places());
		text(530);
		winBoss(76);
		scene(72);
		assertEquals(1, v.flg[272]);
		text(534);
		text(535);
		winBoss(78);
		scene(73);
		assertFalse(v.chkItem(26));
		text(494);
		game.waitFor("map 55", () -> v.map_no == 55);
		text(495);
		game.waitFor("text 496", () -> v.txtF);
		assertEquals("where script 73 walks the party", "22,19 21,20 22,21 23,20", places());
		text(496);
		// states 6 and 7: 2400 and 2160 frames, which no key shortens
		int f = game.screen.frames;
		waitLong("the ending", () -> v.idx == 6 || v.idx == 7 || v.idx == 8);
		if (v.idx == 6) {
			v.FRAMERATE = 50;
			game.waitFor("a page of the ending", () -> v.idx != 6 || v.tmr % 200 > 60 && v.tmr % 200 < 140);
			boolean text = false;
			for (int x = 60; x < 180; x++)
				text |= game.pixel(x, 120) == 0xffffffff || game.pixel(x, 110) == 0xffffffff || game.pixel(x, 130) == 0xffffffff;
			assertTrue("the ending's page shows", text);
			game.screenshot("ending_6");
			v.FRAMERATE = 1000;
			game.key(FIRE);
			game.key(SOFT_L);
		}
		waitLong("the end", () -> v.idx == 8 && v.txtF);
		v.FRAMERATE = 50;
		assertTrue("the ending's length", game.screen.frames - f >= 2400 + 2160);
		text(80);
		assertTrue("the clear item", v.chkItem(26));
		game.waitFor("the save offer", () -> v.idx == 42 && v.tmr > 25);
		assertEquals(8, v.idB);
		while (v.selfil != 0)
			game.key(DOWN);
		game.key(FIRE);
		game.answer(0);
		assertEquals("saved", 4, v.txt_val);
		game.closeText();
		assertEquals("slot 0: cleared", 1, v.save_array[104]);
		assertEquals("slot 0: map 55", 55, v.save_array[106]);
		game.key(SOFT_L);
		text(82);
		game.waitFor("the app to close", () -> game.activity.isFinishing());
	}
}
