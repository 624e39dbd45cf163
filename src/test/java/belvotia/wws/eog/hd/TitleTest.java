/*
 * Drives the app from boot to its title screen and checks what the title accepts: the boot stages
 * and loaded name tables, volume stepping, the quit prompt and the web-page link. Each test reads
 * the game's state fields and samples pixels of the drawn frame. It waits on conditions rather
 * than fixed delays, so the game's own thread keeps its pace.
 */
package belvotia.wws.eog.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;

public class TitleTest extends GamePlay {

	// loading bar, logo, data load, title
	@Test
	public void bootsThroughLogoAndDataToTitle() throws Exception {
		// mainIdx 2 with a nonzero image count marks the loading stage. The logo check waits until
		// tmr passes 2 in state 0 before sampling the pixel.
		game.waitFor("the loading bar", () -> v.mainIdx == 2 && v.img_num > 0);
		game.waitFor("the logo", () -> v.mainIdx == 3 && v.idx == 0 && v.tmr > 2);
		assertEquals("the logo shows", 0xff1565c0, game.pixel(120, 120));
		game.toTitle();
		assertEquals("the title shows", 0xffb71c1c, game.pixel(0, 10));
		// Base resource id plus index relies on the strings being laid out consecutively from cha,
		// cct and skl, so each loaded table entry must equal its resource.
		assertEquals(game.activity.getString(R.string.cha + 21), v.itm_name[21]);
		assertEquals(game.activity.getString(R.string.cct + 1), v.chr_name[1]);
		assertEquals(game.activity.getString(R.string.skl + 1), v.skl_name[1]);
		assertEquals(134, v.itm_max);
		assertEquals(84, v.csd_max);
		assertEquals(211, v.skl_max);
		game.screenshot("title");
	}

	// up and down change the volume
	@Test
	public void upAndDownChangeTheVolume() throws Exception {
		game.toTitle();
		// flg[0] starts at 2. Up gives 3 (snd_vol 100), up again wraps to 0, and down from 0 wraps
		// back to 3, so the steps run 0 to 3.
		assertEquals(2, v.flg[0]);
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(3, v.flg[0]);
		assertEquals(100, v.snd_vol);
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("wraps to mute", 0, v.flg[0]);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(3, v.flg[0]);
	}

	// A asks to quit; "no" stays, "yes" quits
	@Test
	public void quitPromptAnswers() throws Exception {
		game.toTitle();
		game.key(KeyEvent.KEYCODE_BUTTON_L1);
		// Waiting for txt_wait to reach 0 means the prompt is fully shown before a key is sent.
		game.waitFor("the quit prompt", () -> v.txtF && v.txt_pro == 9 && v.txt_wait == 0);
		assertEquals("the text box", 0xff90a0b0, game.pixel(120, 239));
		game.screenshot("quit_prompt");
		// Centre on the default choice answers no: the text closes and the game stays in state 2.
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("the prompt to close", () -> !v.txtF);
		assertFalse(game.activity.isFinishing());
		assertEquals(2, v.idx);

		game.key(KeyEvent.KEYCODE_BUTTON_L1);
		game.waitFor("the quit prompt", () -> v.txtF && v.txt_pro == 9 && v.txt_wait == 0);
		// Up moves the choice to yes before centre confirms it.
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("the app to close", () -> game.activity.isFinishing());
	}

	// B opens the web page screen, and B there opens the browser
	@Test
	public void webPageOpensTheBrowser() throws Exception {
		game.toTitle();
		game.key(KeyEvent.KEYCODE_BUTTON_R1);
		game.waitFor("the web page screen", () -> v.idx == 3 && v.tmr > 3);
		game.screenshot("web_page");
		game.key(KeyEvent.KEYCODE_BUTTON_R1);
		// A one-slot array lets the lambda keep the intent it pops, since getNextStartedActivity
		// removes it from the queue.
		Intent[] it = new Intent[1];
		game.waitFor("the browser", () -> (it[0] = shadowOf(game.activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, it[0].getAction());
		assertTrue(it[0].getDataString(), it[0].getDataString().endsWith("site.php?app=AD00190000"));
	}
}
