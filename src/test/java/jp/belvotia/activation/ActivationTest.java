/*
 * Exercises the activation library under Robolectric: the Google Play path, whose LicenseChecker
 * stub always refuses; the vendor path, with and without the local licence server; and the stored
 * activation preferences. setUp registers a callback that records onFailedDialog calls and gives
 * the package a signature. tearDown closes the container so no state reaches the next test.
 * Dialogs may be posted after the Activity's setup, so waitForDialog polls until a dialog with the
 * wanted title is the latest one.
 */
package jp.belvotia.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import licenceserver.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
	private Context app;
	private final StringBuilder calls = new StringBuilder();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		belvotiaContainer container = belvotiaContainer.getInstance();
		// The callback only appends to calls, so a test can assert exactly which failure hooks ran
		// and how many times.
		container.init(app, belvotiaContainer.Market.Auto, container.new belvotiaCallback() {
			@Override
			protected void onFailedDialog(Activity context) {
				calls.append("onFailedDialog ");
			}
		});
		// a signed package, as every installed app is
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082") };
	}

	@After
	public void tearDown() {
		belvotiaContainer.close();
	}

	private AlertDialog waitForDialog(String title) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper first, so
		// posted dialog work has run before the check.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null title into "null", so a dialog without a title never
			// matches.
			if (d != null && title.equals(String.valueOf(shadowOf(d).getTitle())))
				return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	private String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	// Google Play activation
	@Test
	public void googleActivationIsRefusedAndQuitRunsOnFailedDialog() throws Exception {
		Robolectric.buildActivity(GActivation.class).setup();
		AlertDialog d = waitForDialog("Activation failed");
		assertTrue(message(d), message(d).contains("not purchased"));
		assertFalse(GActivation.checkPreference(app));
		// Pressing the failure dialog's positive button is what invokes onFailedDialog, which the
		// next assertion checks ran exactly once.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onFailedDialog ", calls.toString());
	}

	// vendor activation
	@Test
	public void vendorActivationShowsThanksFirst() throws Exception {
		// The "GO" extra starts the vendor flow. The thanks dialog is already the latest right
		// after setup, with no polling.
		Intent it = new Intent(app, CActivation.class).putExtra("ACTIVATION", "GO");
		Robolectric.buildActivity(CActivation.class, it).setup();
		assertEquals("Thank you for your purchase", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	private AlertDialog callback() throws InterruptedException {
		// The callback URI's query carries cookie, phone, sdk and carrier values for the vendor
		// check.
		Intent it = new Intent(Intent.ACTION_VIEW,
				Uri.parse("belvotia-activation://callback?cookie=abc123&phone=Pixel&sdk=35&carrier=test"));
		Robolectric.buildActivity(CActivation.class, it).setup();
		return waitForDialog("Activation failed");
	}

	@Test
	public void vendorServerAnswersNotPurchased() throws Exception {
		// With the stub running, its "0" reply is reported as not purchased with code (0), and
		// nothing is stored as activated.
		HttpServer server = LicenceServer.start(LicenceServer.PORT);
		try {
			AlertDialog d = callback();
			assertTrue(message(d), message(d).contains("not purchased"));
			assertTrue(message(d), message(d).contains("(0)"));
			assertFalse(CActivation.checkPreference(app));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void vendorWithoutServerListsCode304() throws Exception {
		// No server listens on the port here, so the dialog lists code (304) instead.
		AlertDialog d = callback();
		assertTrue(message(d), message(d).contains("(304)"));
	}

	// the stored activation state
	@Test
	public void preferenceListsStoredStateAndErases() {
		SharedPreferences pref = app.getSharedPreferences("belvotiaPref", 0);
		// The Google values are stored through Utility.encode. The items shown later read TRUE and
		// the IMEI in clear, so showPreference must decode them.
		pref.edit().putString("GOOGLE_ACTIVATION_IS_OK", Utility.encode("TRUE"))
				.putString("GOOGLE_IMEI", Utility.encode("358240051111110"))
				.putBoolean("belvotia_ACTIVATION_IS_OK", true).putString("belvotia_ID", "abc123").commit();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog d = belvotiaContainer.showPreference(app, activity);
		// showPreference returns the dialog unshown. Showing it here is what lets its items and
		// buttons be read.
		d.show();
		String items = java.util.Arrays.toString(shadowOf(d).getItems());
		assertTrue(items, items.contains("Android:TRUE"));
		assertTrue(items, items.contains("belvotia:true"));
		assertTrue(items, items.contains("IMEI(Android):358240051111110"));
		assertTrue(items, items.contains("belvotiaID:abc123"));
		// The negative button erases every stored key, which leaves the preferences empty.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pref.getAll().toString(), pref.getAll().isEmpty());
	}
}
