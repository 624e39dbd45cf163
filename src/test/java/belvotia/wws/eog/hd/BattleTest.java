package belvotia.wws.eog.hd;

import static belvotia.wws.eog.hd.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;

/**
 * Battles on world 0 and the party screens, from a new game, with keys.
 * The data: char.csv rows 20 (slime: poisons on its first turn), 21 (ogre: wins), 77 (the chaser's
 * boss); skills 1 Heal, 2 Fire Rain (shop 1), 3 Heal All (Heal customised with a red gem);
 * items 2 Ether, 3 Antidote, 43 Power Seed (shop 0), 62 Iron Sword, 92 Leather Armor, 116 Speed
 * Ring (chests on map 5 at (34,2), (31,2), (30,2)), 38 red gem (oopa 0, the person at (32,2)).
 */
public class BattleTest extends GamePlay {
	// battle commands (pcom) and menu rows (selmen, for Game.menu)
	static final int ATTACK = 0, SKILL = 1, ITEM = 2, ESCAPE = 3, GUARD = 4;
	static final int M_ITEMS = 0, M_SKILLS = 1, M_CUSTOM = 2, M_EQUIP = 3, M_LISTS = 5;
	static final int ETHER = 2, ANTIDOTE = 3, POWER_SEED = 43, RED_GEM = 38, WOODEN_SWORD = 61, IRON_SWORD = 62,
			CLOTH = 91, LEATHER = 92, SPEED_RING = 116;
	static final int HEAL = 1, FIRE_RAIN = 2, HEAL_ALL = 3;

	private int poisonTicks;

	/** From the shop list (state 55): buys n of the entry in slot. */
	private void buy(int slot, int n) throws Exception {
		game.waitFor("the shop list", () -> v.idx == 55 && v.tmr > 5);
		while (v.selshp != slot)
			game.key(DOWN);
		game.key(FIRE);
		game.waitFor("the quantity", () -> v.idx == 56);
		while (v.selnum != n)
			game.key(RIGHT);
		game.key(FIRE);
		game.closeText();
	}

	/** From the skill shop's list: member 0 learns the skill in slot into its first free slot. */
	private void learn(int slot) throws Exception {
		game.waitFor("the skill list", () -> v.idx == 55 && v.tmr > 5);
		while (v.selshp != slot)
			game.key(DOWN);
		game.key(FIRE);
		game.waitFor("who learns", () -> v.idx == 35);
		game.key(FIRE);
		game.closeText();
	}

	private void leaveShop() throws Exception {
		game.waitFor("the shop list", () -> v.idx == 55 && v.tmr > 5);
		game.softKey(SOFT_L, "the field", () -> v.idx == 10);
	}

	/** New game, then the gold chest at (35,2): the party stands at (35,3) with 100 gold. */
	private void newGameWithGold() throws Exception {
		game.newGame();
		game.walk(UP, 1);
		game.walk(LEFT, 1);
		game.search(UP);
		game.closeText();
		assertEquals(100, v.gold);
	}

	/** From (36,y) on map 5 (y 3..12): out through the edge at (40,0) onto world 0. */
	private void toWorld(int y) throws Exception {
		game.walk(UP, y - 3);
		game.walk(RIGHT, 4);
		game.walk(UP, 2);
		game.step(UP);
		game.arrive();
		at(0, 90, 90);
	}

	/** Steps in the given directions, in turn, until a battle starts. */
	private void walkToBattle(int... dirs) throws Exception {
		for (int i = 0; i < 12 && v.idx == 10; i++)
			game.step(dirs[i % dirs.length]);
		game.waitFor("a battle", () -> v.idx == 60);
	}

	/**
	 * Waits for member 0's command (state 64), or the end of the battle (68 won, 71 lost, 72
	 * escaped). Poison ticks on member 0 (state 63) are counted and must take HP.
	 */
	private void turn() throws Exception {
		for (long end = System.currentTimeMillis() + 30000;; Thread.sleep(1)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no turn (idx " + v.idx + ")");
			int idx = v.idx;
			if (idx == 64 || idx == 68 || idx == 71 || idx == 72 || idx == 10)
				break;
			if (idx == 63 && v.ac1 == 0 && v.tmr < 20) {
				int hp = v.sts[0][4];
				game.waitFor("the tick", () -> v.idx != 63);
				assertTrue("poison takes HP", v.sts[0][4] < hp);
				poisonTicks++;
			}
		}
		game.frames(2);
	}

	/** Member 0's command c (state 64). */
	private void command(int c) throws Exception {
		assertEquals(64, v.idx);
		assertEquals(0, v.ac1);
		while (v.pcom[0] != c)
			game.key(DOWN);
		game.key(FIRE);
	}

	private boolean won() {
		return v.idx == 68;
	}

	private int enemies() {
		int n = 0;
		for (int i = 8; i < 12; i++)
			if (v.sts[i][4] > 0)
				n++;
		return n;
	}

	private void back(int idx) throws Exception {
		game.softKey(SOFT_L, "state " + idx, () -> v.idx == idx);
	}

	/** From the menu: closes it. */
	private void closeMenu() throws Exception {
		back(10);
	}

	/** In the item list (state 25): uses item i on member 0. */
	private void useItem(int i) throws Exception {
		game.waitFor("the item list", () -> v.idx == 25);
		while (v.itm_cate_top[v.selitc] > i || v.itm_cate_top[v.selitc] + v.itm_cate_num[v.selitc] <= i)
			game.key(RIGHT);
		while (v.itm_cate_top[v.selitc] + v.selitm != i)
			game.key(DOWN);
		game.screenshot("items_" + i);
		game.key(FIRE);
		game.waitFor("who", () -> v.idx == 26);
		int n = v.itm[i];
		for (int t = 0; t < 3 && v.idx == 26 && v.itm[i] == n; t++) {
			game.key(FIRE);
			for (int f = 0; f < 8 && v.idx == 26 && v.itm[i] == n; f++)
				game.frames(1);
		}
	}

	private void skillRow(int row) throws Exception {
		while (v.selskl[0] != row)
			game.key(DOWN);
	}

	// a random encounter on world 0 with guard, a skill on all enemies, an item and attacks,
	// poison ticks, a win with exp, gold and a level; the field: a skill, a recovery item and a
	// cure; then an escape.
	@Test
	public void encounterWinFieldCareAndEscape() throws Exception {
		newGameWithGold();
		// item shop (30,12): 3 Ethers, 2 Antidotes; skill shop (36,12): Heal, Fire Rain
		game.walk(DOWN, 9);
		game.walk(LEFT, 5);
		game.search(DOWN);
		game.answer(0);
		buy(2, 3);
		buy(3, 2);
		leaveShop();
		assertEquals(3, v.itm[ETHER]);
		assertEquals(2, v.itm[ANTIDOTE]);
		game.walk(RIGHT, 6);
		game.search(DOWN);
		game.closeText();
		learn(0);
		learn(1);
		leaveShop();
		assertEquals(HEAL, v.magic[0][0]);
		assertEquals(FIRE_RAIN, v.magic[0][1]);
		assertEquals(100 - 30 - 20 - 40, v.gold);
		toWorld(12);

		// slimes south-west of the entrance (WORLD_EMY_DATA, map 0 slot 6 = 204: sure by step 4)
		walkToBattle(LEFT);
		assertEquals(0, v.boss_flg);
		int n = enemies();
		assertTrue(n >= 1 && n <= 2);
		for (int i = 8; i < 8 + n; i++)
			assertEquals("a slime", 20, v.sts[i][0]);
		game.screenshot("battle_start");

		turn();
		assertEquals("the backdrop", 0xff2f5f3f, game.pixel(310, 160));
		assertEquals("the command boxes", 0xffe8f8ff, game.pixel(250, 40));
		command(GUARD);
		game.waitFor("guarding", () -> v.idx == 66 && v.tmr > 2);
		assertEquals(20, v.sts[0][33]);
		assertEquals(v.skl_name[171], v.btl_msg);

		turn();
		command(SKILL);
		game.waitFor("the skill list", () -> v.idx == 30);
		skillRow(1);
		game.screenshot("battle_skills");
		int[] hp = new int[12];
		for (int i = 8; i < 12; i++)
			hp[i] = v.sts[i][4];
		int sp = v.sts[0][6];
		game.key(FIRE);
		game.waitFor("Fire Rain", () -> v.idx == 66 && v.tmr > 1);
		assertEquals(v.skl_name[FIRE_RAIN], v.btl_msg);
		game.screenshot("battle_fire_rain");
		game.waitFor("every slime hit", () -> {
			for (int i = 8; i < 8 + n; i++)
				if (v.sts[i][4] >= hp[i])
					return false;
			return true;
		});
		for (int i = 8; i < 8 + n; i++)
			assertTrue("no slime falls to Fire Rain", v.sts[i][4] > 0);
		assertEquals("Fire Rain costs 3 SP", sp - 3, v.sts[0][6]);

		turn();
		command(ITEM);
		useItem(ETHER);
		game.waitFor("the item's turn", () -> v.idx == 66);
		assertEquals(50, v.sts[0][33]);
		assertEquals(2, v.itm[ETHER]);
		assertEquals(v.sts[0][5], v.sts[0][6]);

		while (true) {
			turn();
			if (won())
				break;
			int e = v.convFCNum(v.emyn + 4), before = v.sts[e][4];
			command(ATTACK);
			game.waitFor("the attack to hurt", () -> v.sts[e][4] < before);
		}
		assertTrue("poison ticked", poisonTicks > 0);
		assertTrue("still poisoned", v.chkCon(0, 1));
		game.waitFor("the spoils", () -> v.tmr > 11);
		game.screenshot("battle_won");
		assertEquals(10 * n, v.get_exp);
		assertEquals(5 * n, v.get_gld);
		assertEquals(10 * n, v.sts[0][2]);
		assertEquals(10 + 5 * n, v.gold);
		int maxHp = v.sts[0][3];
		game.key(FIRE);
		game.waitFor("the level-up", () -> v.idx == 70 && v.tmr > 11);
		assertEquals(2, v.sts[0][1]);
		assertTrue("max HP grows", v.sts[0][3] >= maxHp + 3);
		game.screenshot("battle_level_up");
		game.key(FIRE);
		game.waitFor("the field", () -> v.idx == 10);
		assertTrue("hurt", v.sts[0][4] < v.sts[0][3]);

		// the field: Heal (skill), an Ether (SP back), an Antidote (poison)
		int hp0 = v.sts[0][4], sp0 = v.sts[0][6];
		game.menu(M_SKILLS);
		game.waitFor("the skills", () -> v.idx == 30);
		while (v.selskl[0] != 0)
			game.key(UP);
		game.key(FIRE);
		game.waitFor("who", () -> v.idx == 31);
		game.key(FIRE);
		game.frames(3);
		assertEquals(Math.min(v.sts[0][3], hp0 + 20), v.sts[0][4]);
		assertEquals(sp0 - 3, v.sts[0][6]);
		back(30);
		back(22);
		game.menu(M_ITEMS);
		useItem(ETHER);
		game.waitFor("the ether used", () -> v.itm[ETHER] == 1);
		assertEquals(v.sts[0][5], v.sts[0][6]);
		back(25);
		useItem(ANTIDOTE);
		game.waitFor("the antidote used", () -> v.itm[ANTIDOTE] == 1);
		assertFalse("cured", v.chkCon(0, 1));
		back(25);
		back(22);
		closeMenu();

		// another encounter: escape (skill 176, r < 500 or r even: tried until it works)
		int exp = v.sts[0][2];
		walkToBattle(LEFT, RIGHT);
		while (true) {
			turn();
			if (v.idx != 64)
				break;
			command(ESCAPE);
			game.waitFor("the escape", () -> v.idx != 66 || v.ac1 != 0);
		}
		game.waitFor("the field", () -> v.idx == 10);
		assertEquals(1, v.rec_btlesc);
		assertEquals(exp, v.sts[0][2]);
		assertEquals(0, v.map_no);
	}

	// the chaser's boss: no escape, auto, a sure drop and a level; then the ogres: defeat and
	// the title.
	@Test
	public void bossRefusesEscapeDropsThenDefeat() throws Exception {
		game.newGame();
		game.walk(UP, 1);
		toWorld(3);
		game.walk(DOWN, 3);
		game.step(RIGHT);
		at(0, 91, 93);
		game.waitFor("the chaser", () -> v.idx == 60);
		assertEquals(77, v.boss_flg);

		turn();
		command(ESCAPE);
		game.frames(3);
		assertEquals("no escape from a boss", 64, v.idx);
		assertEquals(v.BTLMSG[1], v.btl_msg);
		game.key(SOFT_L);
		assertEquals(1, v.btl_auto);
		game.waitFor("the end", () -> v.idx == 68 || v.idx == 71);
		assertTrue("won", won());
		game.waitFor("the spoils", () -> v.tmr > 11);
		assertEquals(POWER_SEED, v.get_itm[0]);
		assertEquals(1, v.itm[POWER_SEED]);
		assertEquals(30, v.sts[0][2]);
		assertEquals(50, v.gold);
		game.key(FIRE);
		game.waitFor("the level-up", () -> v.idx == 70 && v.tmr > 11);
		assertEquals(2, v.sts[0][1]);
		game.key(FIRE);
		game.waitFor("the field", () -> v.idx == 10);
		assertEquals("the chaser is gone", -1, v.getObjNo(96, 96));

		// north of the entrance's row: ogres
		game.walk(UP, 3);
		walkToBattle(UP, DOWN);
		assertEquals(21, v.sts[8][0]);
		while (v.idx != 71) {
			turn();
			if (v.idx == 64)
				command(GUARD);
		}
		game.waitFor("the scene to darken", () -> v.idx != 71 || v.tmr > 150);
		assertTrue("the defeat darkens the backdrop", Color.green(game.pixel(310, 160)) < 0x5f / 2);
		game.screenshot("battle_defeat");
		game.waitFor("the title", () -> v.idx == 2);
	}

	// equip, remove and auto-equip; a seed; an oopa's gem; reorder, customise and erase
	@Test
	public void equipSeedAndSkills() throws Exception {
		newGameWithGold();
		// row 2 from x 34 down to 30: Iron Sword, (the old portrait), oopa 0, Leather Armor, Speed Ring
		game.walk(LEFT, 1);
		game.search(UP);
		game.closeText();
		game.walk(LEFT, 2);
		game.search(UP);
		game.closeText();
		assertEquals("oopa 0 found", 1, v.flg[wwsMainA.FLG_OOPA]);
		game.walk(LEFT, 1);
		game.search(UP);
		game.closeText();
		game.walk(LEFT, 1);
		game.search(UP);
		game.closeText();
		assertEquals(1, v.itm[IRON_SWORD]);
		assertEquals(1, v.itm[LEATHER]);
		assertEquals(1, v.itm[SPEED_RING]);
		// item shop (30,12): 2 Power Seeds; skill shop (36,12): Heal
		game.walk(DOWN, 9);
		game.search(DOWN);
		game.answer(0);
		buy(4, 2);
		leaveShop();
		assertEquals(2, v.itm[POWER_SEED]);
		game.walk(RIGHT, 6);
		game.search(DOWN);
		game.closeText();
		learn(0);
		leaveShop();
		assertEquals(100 - 60 - 20, v.gold);

		// equipment: the Wooden Sword and Cloth from char.csv column 25
		assertEquals(WOODEN_SWORD, v.equip[0][0]);
		assertEquals(CLOTH, v.equip[0][1]);
		assertEquals(6 + 2, v.retStsNow(0, 7));
		game.menu(M_EQUIP);
		game.waitFor("whose equipment", () -> v.idx == 23);
		game.key(FIRE);
		game.waitFor("the slots", () -> v.idx == 24);
		game.key(FIRE);
		game.waitFor("the weapons", () -> v.idx == 27);
		while (v.itm_cate_top[v.selitc] + v.selitm != IRON_SWORD)
			game.key(DOWN);
		game.screenshot("menu_weapons");
		game.key(FIRE);
		game.closeText();
		assertEquals(IRON_SWORD, v.equip[0][0]);
		assertEquals(1, v.itm[WOODEN_SWORD]);
		assertEquals(6 + 6, v.retStsNow(0, 7));
		back(24);
		game.key(SOFT_R);
		game.frames(2);
		assertEquals("removed", v.itm_max, v.equip[0][0]);
		assertEquals(1, v.itm[IRON_SWORD]);
		assertEquals(6, v.retStsNow(0, 7));
		while (v.selequ != 3)
			game.key(DOWN);
		game.key(FIRE);
		game.frames(2);
		assertEquals("auto: the best weapon", IRON_SWORD, v.equip[0][0]);
		assertEquals("auto: the best armour", LEATHER, v.equip[0][1]);
		assertEquals(1, v.itm[WOODEN_SWORD]);
		assertEquals(1, v.itm[CLOTH]);
		assertEquals(6 + 6, v.retStsNow(0, 7));
		assertEquals(5 + 4, v.retStsNow(0, 8));
		game.screenshot("menu_auto_equip");
		game.key(UP);
		assertEquals(2, v.selequ);
		game.key(FIRE);
		game.waitFor("the accessories", () -> v.idx == 27);
		while (v.itm_cate_top[v.selitc] + v.selitm != SPEED_RING)
			game.key(DOWN);
		game.key(FIRE);
		game.closeText();
		assertEquals(SPEED_RING, v.equip[0][2]);
		assertEquals(5 + 5, v.retStsNow(0, 11));
		back(24);
		back(23);
		back(22);

		// a Power Seed: ST +3
		game.menu(M_ITEMS);
		useItem(POWER_SEED);
		game.frames(3);
		assertEquals(6 + 3, v.sts[0][7]);
		assertEquals(1, v.itm[POWER_SEED]);
		back(25);
		back(22);

		// the oopa's reward (OOPA_MASEKI[0] = 1: one red gem)
		game.menu(M_LISTS);
		game.waitFor("the lists", () -> v.idx == 45);
		game.key(FIRE);
		game.waitFor("the reward", () -> v.idx == 47);
		game.frames(3);
		game.screenshot("menu_oopa_reward");
		game.key(FIRE);
		game.closeText();
		assertEquals(1, v.itm[RED_GEM]);
		assertEquals(2, v.flg[wwsMainA.FLG_OOPA]);
		game.waitFor("the oopa list", () -> v.idx == 46 && v.tmr > 4);
		back(45);
		back(22);

		// reorder: Heal from slot 0 to slot 1
		game.menu(M_SKILLS);
		game.waitFor("the skills", () -> v.idx == 30);
		assertEquals(HEAL, v.magic[0][v.selskl[0]]);
		game.softKey(SOFT_R, "reorder", () -> v.idx == 32);
		game.key(DOWN);
		assertEquals(v.skl_max, v.magic[0][0]);
		assertEquals(HEAL, v.magic[0][1]);
		game.key(FIRE);
		game.waitFor("the skills", () -> v.idx == 30);
		back(22);

		// customise Heal with a red gem (skill param 13 = 31): Heal All
		game.menu(M_CUSTOM);
		game.waitFor("custom", () -> v.idx == 33 && v.tmr > 2);
		assertEquals(1, v.selskl[0]);
		game.key(FIRE);
		game.waitFor("the materials", () -> v.idx == 34 && v.tmr > 5);
		game.screenshot("menu_custom");
		assertEquals(0, v.selcus);
		game.key(FIRE);
		game.answer(0);
		game.closeText();
		assertEquals(HEAL_ALL, v.magic[0][1]);
		assertEquals(0, v.itm[RED_GEM]);

		// erase it (param 18)
		game.waitFor("custom", () -> v.idx == 33);
		game.frames(3);
		game.key(SOFT_R);
		game.answer(0);
		game.closeText();
		assertEquals(v.skl_max, v.magic[0][1]);
		back(22);
		closeMenu();
	}
}
