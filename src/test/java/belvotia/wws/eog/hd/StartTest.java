/*
 * Checks that a launch with no stored activation goes from wwsMain straight to GActivation and
 * ends on the refusal dialog, using the report built by Start.launch.
 */
package belvotia.wws.eog.hd;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	// a clean start ends in the licence refusal, not the game
	@Test
	public void startEndsInLicenceRefusal() throws Exception {
		String shown = Start.launch();
		// The newline between the two lines requires this exact order, with nothing started
		// between them.
		assertTrue(shown, shown.contains("started: belvotia.wws.eog.hd.wwsMain\nstarted: jp.belvotia.activation.GActivation"));
		assertTrue(shown, shown.contains("dialog: Activation failed"));
		assertTrue(shown, shown.contains("not purchased"));
	}
}
