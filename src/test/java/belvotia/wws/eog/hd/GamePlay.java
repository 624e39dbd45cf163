package belvotia.wws.eog.hd;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tests that play the game view: each test gets a new Game, stopped after it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screen.class)
public abstract class GamePlay {
	Game game;
	wwsMainA v;

	@Before
	public void setUp() throws Exception {
		game = new Game();
		v = game.view;
	}

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	/** The party's leader stands on map at (x, y). */
	void at(int map, int x, int y) {
		assertEquals("map", map, v.map_no);
		assertEquals("x", x, v.obj_mx[0]);
		assertEquals("y", y, v.obj_my[0]);
	}
}
