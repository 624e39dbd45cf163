package belvotia.wws.eog.hd;

import static belvotia.wws.eog.hd.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;

/**
 * The field devices, from a new game with keys. The data: the phoenix (item 21)
 * in the chest at (41,1) of map 5; world 0's east isle (x 104-112, y 90-96) with the entrance to
 * map 8, the harbour, whose ship (event 5000) sails to world 1 (106,90); there the booster (item
 * 25) and the Warp Wing (item 8) are in chests. Map 7, the old cave under the cellar (stairs down
 * at (39,2) of map 6), holds a torch, a switch and its door, a barrier with its key (item 23) in a
 * chest, a hint sign, a recovery point and oopa 1.
 */
public class DeviceTest extends GamePlay {
	static final int PHOENIX = 21, BOOSTER = 25, WARP_WING = 8, SEAL_KEY = 23;
	static final int TXT_NO_LANDING = 6, TXT_BLOCKED = 40, TXT_SWITCH = 42;

	/** FIRE on the field: the vehicle takes off (idx 13) or lands (idx 14), back to the field. */
	private void fireToVehicleState(int state) throws Exception {
		game.key(FIRE);
		game.waitFor("state " + state, () -> v.idx == state);
		game.waitFor("the field", () -> v.idx == 10);
		game.frames(2);
	}

	/** FIRE while flying where landing is not allowed: text 6, and the party flies on. */
	private void landingRefused() throws Exception {
		game.key(FIRE);
		game.waitFor("the refusal", () -> v.txtF);
		assertEquals(TXT_NO_LANDING, v.txt_val);
		game.closeText();
		assertEquals("still flying", 2, v.vehicle_on);
		assertEquals(10, v.idx);
	}

	/** The whole party stands on the leader's tile (putPtyTog after landing). */
	private void together() {
		for (int k = 1; k < 5; k++) {
			assertEquals(v.obj_mx[0], v.obj_mx[k]);
			assertEquals(v.obj_my[0], v.obj_my[k]);
		}
	}

	private static int light(int c) {
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	// the phoenix on world 0 (refused on an object's tile, takes off, flies over the
	// mountain, refused there, lands on the east isle); the harbour's ship to world 1; the
	// booster on world 1 (a chest in front is searched, not boarded; refused over water; lands);
	// the Warp Wing from world 1 to the home village
	@Test
	public void phoenixShipBoosterAndWarp() throws Exception {
		game.newGame();
		game.walk(UP, 1);
		game.walk(RIGHT, 5);
		game.walk(UP, 1);
		game.search(UP);
		game.closeText();
		assertEquals("the phoenix from the chest at (41,1)", 1, v.itm[PHOENIX]);
		game.walk(LEFT, 1);
		game.walk(UP, 1);
		game.step(UP);
		game.arrive();
		at(0, 90, 90);

		// on the entrance's tile (an object) FIRE does not take off
		game.key(FIRE);
		game.frames(25);
		assertEquals(10, v.idx);
		assertEquals(0, v.vehicle_on);
		// phoenix: takes off from the grass
		game.walk(RIGHT, 1);
		fireToVehicleState(13);
		assertEquals("flying", 2, v.vehicle_on);
		// the mountain that blocks on foot is flown over; landing there is refused
		assertTrue(game.step(RIGHT));
		at(0, 92, 90);
		assertEquals(201, v.getChip(92, 90));
		game.key(FIRE);
		game.waitFor("the refusal", () -> v.txtF && v.txt_pro == 5);
		game.screenshot("phoenix_refused");
		assertEquals(TXT_NO_LANDING, v.txt_val);
		game.closeText();
		assertEquals("still flying", 2, v.vehicle_on);
		// over the water to the east isle, and down
		game.walk(RIGHT, 12);
		at(0, 104, 90);
		fireToVehicleState(14);
		assertEquals("landed", 0, v.vehicle_on);
		at(0, 104, 90);
		together();
		assertFalse("on foot the water blocks", game.step(LEFT));

		// the harbour: the ship asks (text 1009, the destination's name) and sails to world 1
		game.walk(RIGHT, 2);
		game.walk(DOWN, 1);
		game.step(DOWN);
		game.arrive();
		at(8, 22, 1);
		assertEquals("Harbour", v.PLACE_NAME[8]);
		game.walk(DOWN, 4);
		game.search(DOWN);
		int ship = v.obj_num;
		game.waitFor("the question", () -> v.txtF && v.txt_pro == 9);
		assertEquals(1009, v.txt_val);
		assertEquals(wwsMainA.IMG_SHIP, v.obj_pi[ship]);
		assertTrue("names the destination", v.txtS.contains(v.PLACE_NAME[1]));
		game.screenshot("ship_question");
		game.answer(1);
		assertEquals("No: the party stays", 10, v.idx);
		game.key(FIRE);
		game.answer(0);
		game.waitFor("boarding", () -> v.idx == 15);
		game.waitFor("the ship sails", () -> v.obj_ac[ship] == 5);
		game.screenshot("ship");
		game.arrive();
		at(1, 106, 90);
		assertEquals("facing down", 0, v.obj_di[0]);
		assertEquals(0, v.vehicle_on);
		together();

		// world 1: the booster's chest, then the Warp Wing's; facing a chest, FIRE opens it
		// rather than boarding
		game.search(DOWN);
		game.closeText();
		assertEquals(1, v.itm[BOOSTER]);
		game.search(RIGHT);
		game.closeText();
		assertEquals(1, v.itm[WARP_WING]);
		assertEquals(0, v.vehicle_on);
		game.walk(UP, 1);
		fireToVehicleState(13);
		assertEquals("the booster flies", 2, v.vehicle_on);
		game.walk(RIGHT, 7);
		at(1, 113, 89);
		assertEquals("water", 203, v.getChip(113, 89));
		landingRefused();
		game.walk(LEFT, 1);
		fireToVehicleState(14);
		assertEquals(0, v.vehicle_on);
		at(1, 112, 89);
		together();

		// the Warp Wing: Items, row 8 of category 0; the places visited with entrances
		game.menu(0);
		game.waitFor("the items", () -> v.idx == 25);
		while (v.selitm != WARP_WING)
			game.key(DOWN);
		assertEquals(WARP_WING, v.itm_cate_top[v.selitc] + v.selitm);
		game.key(FIRE);
		game.waitFor("the warp list", () -> v.idx == 43);
		assertEquals(5, v.WARP_POINT[0]);
		assertEquals(8, v.WARP_POINT[1]);
		assertTrue("the village was visited", v.flg[20 + 5] > 0);
		assertTrue("the harbour was visited", v.flg[20 + 8] > 0);
		assertEquals(0, v.selwrp);
		game.frames(2);
		game.screenshot("warp_list");
		game.key(FIRE);
		game.waitFor("the warp", () -> v.idx == 44);
		assertEquals("used up", 0, v.itm[WARP_WING]);
		game.waitFor("the field", () -> v.idx == 10);
		game.frames(2);
		at(0, 90, 91);
		together();
		// one step up is the village's entrance
		game.step(UP);
		game.arrive();
		at(5, 40, 1);
	}

	// in the old cave (map 7, dark): a torch lights it; the switch (No, then Yes) moves the
	// door; the barrier refuses without its key, the key's chest, the barrier goes; the hint
	// picture; the recovery point; oopa 1 found, then found again
	@Test
	public void caveTorchSwitchBarrierHintRecoveryOopa() throws Exception {
		game.newGame();
		game.walk(UP, 1);
		game.walk(RIGHT, 6);
		game.step(UP);
		game.arrive();
		at(6, 42, 2);
		game.walk(LEFT, 2);
		game.step(LEFT);
		game.arrive();
		at(7, 39, 2);
		assertEquals("Old Cave", v.PLACE_NAME[7]);
		assertEquals("dark", 1, v.getMapAtr(103));

		// torch: lit once, the light reaches further
		game.frames(30);
		int dark = light(game.pixel(120, 88));
		game.screenshot("cave_dark");
		game.search(UP);
		int torch = v.getObjNo(39, 1);
		assertEquals("lit", wwsMainA.IMG_TORCH + 1, v.obj_pi[torch]);
		assertEquals(1, v.dun_light);
		game.key(FIRE);
		assertEquals("lit once", 1, v.dun_light);
		game.frames(2);
		int lit = light(game.pixel(120, 88));
		assertTrue("brighter: " + dark + " -> " + lit, lit > dark + 30);
		game.screenshot("cave_lit");

		// switch and door: No leaves it, Yes moves the door (the entry after the switch) up
		game.walk(LEFT, 2);
		int door = v.getObjNo(36, 2);
		assertTrue(door > 0);
		assertFalse("the door blocks", game.step(LEFT));
		game.search(UP);
		int sw = v.obj_num;
		assertEquals(door - 1, sw);
		game.waitFor("the question", () -> v.txtF && v.txt_pro == 9);
		assertEquals(TXT_SWITCH, v.txt_val);
		game.answer(1);
		assertEquals(0, v.flg[300 + v.obj_fn[sw]]);
		assertEquals(36, v.obj_mx[door]);
		assertEquals(2, v.obj_my[door]);
		game.key(FIRE);
		game.answer(0);
		assertEquals("the switch's flag", 1, v.flg[300 + v.obj_fn[sw]]);
		game.waitFor("the door slides up", () -> v.getObjNo(36, 1) == door);
		game.key(FIRE);
		assertFalse("pressed once", v.txtF);
		game.screenshot("switch");
		game.walk(LEFT, 3);
		at(7, 34, 2);

		// barrier: refused without its item, the key's chest, then it goes
		game.search(LEFT);
		game.waitFor("the refusal", () -> v.txtF);
		assertEquals(TXT_BLOCKED, v.txt_val);
		game.closeText();
		assertTrue(v.getObjNo(33, 2) > 0);
		game.search(DOWN);
		game.closeText();
		assertEquals("the seal key", 1, v.itm[SEAL_KEY]);
		game.search(LEFT);
		game.frames(2);
		assertEquals("the barrier is gone", -1, v.getObjNo(33, 2));
		assertFalse(v.txtF);
		assertEquals("the key is kept", 1, v.itm[SEAL_KEY]);
		game.walk(LEFT, 2);

		// hint picture (hint00 in slot 377), any key back to the field
		game.search(UP);
		game.waitFor("the hint", () -> v.idx == 18 && v.tmr > 5);
		game.frames(2);
		assertEquals("hint00", 0xff6d4c41, game.pixel(120, 120));
		game.screenshot("hint");
		game.key(FIRE);
		game.waitFor("the field", () -> v.idx == 10);

		// recovery point: stepping on it runs script 99
		v.sts[0][4] = 5;
		v.sts[0][6] = 0;
		assertTrue(game.step(LEFT));
		game.waitFor("script 99", () -> v.idx == 16);
		game.waitFor("the field", () -> v.idx == 10);
		at(7, 31, 2);
		assertEquals("HP", v.sts[0][3], v.sts[0][4]);
		assertEquals("SP", v.sts[0][5], v.sts[0][6]);

		// oopa 1, found from the field; a second time it says so
		game.search(LEFT);
		game.waitFor("the oopa's text", () -> v.txtF);
		assertEquals(1020, v.txt_val);
		game.closeText();
		assertEquals("oopa 1 found", 1, v.flg[wwsMainA.FLG_OOPA + 1]);
		game.key(FIRE);
		game.waitFor("the oopa's text", () -> v.txtF);
		assertEquals(1021, v.txt_val);
		game.closeText();
		assertEquals(1, v.flg[wwsMainA.FLG_OOPA + 1]);
	}
}
