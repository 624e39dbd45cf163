/*
 * Plays a new game on map 5, the home village, through the shared Game driver: it presses keys,
 * then polls the view's fields until the screen index or text state shows the expected step.
 * GamePlay's setup gives each test a fresh view. So each test starts with toTitle or newGame, and
 * the party starts at (36,4). takeGold and toCounter assume the party is at (35,3), which only the
 * walks before them reach. Assertions read the view's state directly and sample pixels in the
 * 240-unit square.
 */
package belvotia.wws.eog.hd;

import static belvotia.wws.eog.hd.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/** A new game on map 5, the home village, played with keys. */
public class FieldTest extends GamePlay {
	// a new game puts the party on map 5; after "to title" a second new game does too
	@Test
	public void newGameReachesMap5Twice() throws Exception {
		game.toTitle();
		game.key(FIRE);
		// tmr > 5 lets the mode choice draw before the cursor pixel is read.
		game.waitFor("the mode choice", () -> v.idx == 4 && v.tmr > 5);
		assertEquals("the mode choice's cursor", 0xffffff00, game.pixel(40, 60));
		game.key(FIRE);
		// Uses the same page moment narration() waits for, so the picture is fully shown;
		// narration() then takes over from this page.
		game.waitFor("a narration page", () -> v.idx == 19 && v.tmr % 200 == 29);
		assertEquals("the narration's picture", 0xff4e342e, game.pixel(0, 10));
		game.screenshot("narration");
		game.narration();
		at(5, 36, 4);
		assertEquals(0, v.obj_di[0]);
		assertEquals(110, v.getChip(100, 100));
		assertEquals("the floor left of the party", 0xffa15b37, game.pixel(102, 112));
		game.screenshot("map5");
		// The cursor starts on row 0, so two UPs wrap past row 8 (Save) to row 7, "to title";
		// answer(0) picks Yes.
		game.softKey(SOFT_L, "the menu", () -> v.idx == 22);
		game.key(UP);
		game.key(UP);
		game.key(FIRE);
		game.answer(0);
		game.waitFor("the title", () -> v.idx == 2);
		// A second new game must again land on (36,4) after leaving through the title.
		game.newGame();
		at(5, 36, 4);
	}

	// walls block; stairs down and up; out to world 0 and in again; banner, map view, quick save
	@Test
	public void walkStairsWorldAndMapView() throws Exception {
		game.newGame();
		game.walk(UP, 1);
		game.search(UP);
		game.closeText();
		assertEquals("the world map from the chest", 1, v.itm[16]);
		// The world-map chest sits at (36,2); six steps right from (36,3) reach (42,3), below the
		// stairs.
		game.walk(RIGHT, 6);
		at(5, 42, 3);
		// qsave is read before the map change so the test can prove the change adds exactly one
		// quick save.
		int q = v.qsave;
		game.step(UP);
		game.arrive();
		at(6, 42, 2);
		assertEquals("Village Cellar", v.PLACE_NAME[v.map_no]);
		assertTrue("the banner shows", v.place_name > 0);
		assertEquals("the banner's frame", 0xff90a0b0, game.pixel(120, 27));
		game.screenshot("cellar");
		assertEquals("quick save", q + 1, v.qsave);
		// Slot 4's record starts at 4 * SAVE_DAT_SIZ; offset SAVE_DAT_TOP + 6 holds its map
		// number, as SaveTest reads for slot 0.
		assertEquals("the quick save holds map 6", 6, v.save_array[4 * wwsMainA.SAVE_DAT_SIZ + wwsMainA.SAVE_DAT_TOP + 6]);
		// From (42,2) four steps reach (42,6); the fifth is refused.
		game.walk(DOWN, 4);
		assertFalse("the cellar wall blocks", game.step(DOWN));
		// Back to (42,3); one more UP takes the stairs back to map 5.
		game.walk(UP, 3);
		game.step(UP);
		game.arrive();
		at(5, 42, 2);
		// (42,2) to (40,1), then UP leaves the village onto world 0 at (90,90).
		game.walk(LEFT, 2);
		game.walk(UP, 1);
		game.step(UP);
		game.arrive();
		at(0, 90, 90);
		// The world row is 180 tiles wide, so index 91 + 90 * 180 is the tile at (91,90), compared
		// against the map file.
		assertEquals(Files.readAllBytes(Paths.get("assets/mapW0.sav"))[91 + 90 * 180], v.map[91 + 90 * 180]);
		game.walk(RIGHT, 1);
		assertFalse("the mountain blocks", game.step(RIGHT));
		game.softKey(SOFT_R, "the map view", () -> v.idx == 17 && v.tmr > 2);
		assertEquals("world map 0's picture", 0xff2e7d32, game.pixel(10, 10));
		game.screenshot("map_view");
		game.frames(6);
		game.key(FIRE);
		game.waitFor("the field", () -> v.idx == 10);
		// Stepping back onto (90,90) re-enters map 5, at (40,1).
		game.step(LEFT);
		game.arrive();
		at(5, 40, 1);
	}

	// a person talks with a name; a question answered both ways
	@Test
	public void talkAndAnswer() throws Exception {
		game.newGame();
		game.walk(RIGHT, 1);
		game.search(RIGHT);
		game.waitFor("the villager", () -> v.txtF && v.txt_pro >= 2);
		assertEquals(100, v.txt_val);
		assertEquals("Villager", v.txtN);
		game.screenshot("talk");
		game.closeText();
		game.walk(DOWN, 2);
		game.search(RIGHT);
		// txt_pro 9 is the question state that answer() waits for.
		game.waitFor("the question", () -> v.txtF && v.txt_pro == 9);
		game.screenshot("question");
		game.answer(1);
		// After No, the field stays up; FIRE faces the same person and asks again.
		assertEquals("no: nothing happens", 10, v.idx);
		game.key(FIRE);
		game.answer(0);
		game.waitFor("yes: the rest", () -> v.idx == 12);
	}

	/** From (35,3): the chest with 100 gold at (35,2). */
	private void takeGold() throws Exception {
		game.search(UP);
		game.closeText();
		assertEquals(100, v.gold);
	}

	// a chest gives its item once and shows open; a chest of gold
	@Test
	public void chestsOpenOnce() throws Exception {
		game.newGame();
		game.walk(UP, 1);
		game.search(UP);
		game.closeText();
		assertEquals(1, v.itm[16]);
		// (36,2) is the chest just opened.
		int chest = v.getObjNo(36, 2);
		assertEquals("shown open", wwsMainA.IMG_TBOX + 1, v.obj_pi[chest]);
		// A second FIRE on the open chest must open no text within 5 frames.
		game.key(FIRE);
		game.frames(5);
		assertFalse("opened once", v.txtF);
		assertEquals(1, v.itm[16]);
		game.walk(LEFT, 1);
		game.search(UP);
		game.closeText();
		assertEquals(100, v.gold);
	}

	/** Walks from (35,3) to the counter of the shop at (x,14) and asks. */
	private void toCounter(int x) throws Exception {
		game.walk(DOWN, 9);
		game.walk(x < 35 ? LEFT : RIGHT, Math.abs(x - 35));
		game.search(DOWN);
	}

	// buy two, refused without gold; sell one for a third; learn a skill
	@Test
	public void shopBuySellAndLearn() throws Exception {
		game.newGame();
		game.walk(DOWN, 8);
		game.walk(LEFT, 6);
		game.search(DOWN);
		game.answer(0);
		game.waitFor("the shop list", () -> v.idx == 55 && v.tmr > 5);
		game.key(FIRE);
		game.waitFor("the quantity", () -> v.idx == 56);
		// With 0 gold the purchase is refused with text 14, the same text the inn uses.
		game.key(FIRE);
		game.waitFor("no gold", () -> v.txtF);
		assertEquals(14, v.txt_val);
		game.closeText();
		assertEquals(0, v.itm[0]);
		// The first back is a plain key; softKey retries the second until the field returns.
		game.key(SOFT_L);
		game.softKey(SOFT_L, "the field", () -> v.idx == 10);
		game.walk(UP, 9);
		game.walk(RIGHT, 5);
		takeGold();

		toCounter(30);
		game.answer(0);
		game.waitFor("the shop list", () -> v.idx == 55 && v.tmr > 5);
		game.key(FIRE);
		game.waitFor("the quantity", () -> v.idx == 56);
		game.key(RIGHT);
		assertEquals(2, v.selnum);
		assertEquals("the buy list's frame", 0xffe0f0ff, game.pixel(20, 100));
		game.screenshot("shop_buy");
		game.key(FIRE);
		game.closeText();
		assertEquals(2, v.itm[0]);
		// Two at 30 each: 100 - 60 = 40 left.
		assertEquals(100 - 2 * 30, v.gold);
		game.softKey(SOFT_R, "the sell list", () -> v.idx == 57 && v.tmr > 5);
		game.key(FIRE);
		game.waitFor("the sell quantity", () -> v.idx == 58);
		game.screenshot("shop_sell");
		game.key(FIRE);
		game.closeText();
		assertEquals(1, v.itm[0]);
		// Selling one returns a third of 30: 40 + 10 = 50.
		assertEquals(40 + 30 / 3, v.gold);
		game.softKey(SOFT_L, "the field", () -> v.idx == 10);

		// From the shop counter at (30,12), six steps right reach (36,12), the skill counter.
		game.walk(RIGHT, 6);
		game.search(DOWN);
		game.closeText();
		game.waitFor("the skill list", () -> v.idx == 55 && v.tmr > 5);
		game.key(FIRE);
		game.waitFor("who learns", () -> v.idx == 35);
		game.key(FIRE);
		game.closeText();
		assertEquals(1, v.magic[0][0]);
		assertEquals(50 - 20, v.gold);
	}

	// the inn refuses without gold, then takes its price and restores HP and SP
	@Test
	public void innPaysAndRestores() throws Exception {
		game.newGame();
		game.walk(DOWN, 8);
		game.walk(RIGHT, 6);
		game.search(DOWN);
		game.answer(0);
		assertEquals("no gold", 14, v.txt_val);
		game.closeText();
		game.walk(UP, 9);
		game.walk(LEFT, 7);
		takeGold();
		toCounter(42);
		// HP and SP are lowered below their maxima, sts[0][3] and sts[0][5], so the inn's restore
		// shows in the checks below.
		v.sts[0][4] = 5;
		v.sts[0][6] = 1;
		game.answer(0);
		game.waitFor("the night at the inn", () -> v.idx == 12);
		game.closeText();
		game.waitFor("the field", () -> v.idx == 10);
		assertEquals(v.sts[0][3], v.sts[0][4]);
		assertEquals(v.sts[0][5], v.sts[0][6]);
		assertEquals(100 - 10, v.gold);
	}
}
