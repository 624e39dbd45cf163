/*
 * Launches the app the way the launcher would and reports what it showed: one "started:" line per
 * Activity, in order, then a "dialog:" title and message if a dialog is still up. launch follows
 * each Activity's next started intent until the app starts no more, with the local stub licence
 * server running for the whole walk. The server and the activation container are released in the
 * finally block, even when a launch throws.
 */
package belvotia.wws.eog.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.belvotia.activation.belvotiaContainer;
import licenceserver.LicenceServer;

/**
 * The app's start (README): Android's launcher intent starts the app under Robolectric, with the
 * licence server stand-in running; each Activity that starts and the dialog that shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println(launch());
	}

	static String launch() throws Exception {
		HttpServer server = LicenceServer.start(LicenceServer.PORT);
		StringBuilder shown = new StringBuilder();
		try {
			Application app = RuntimeEnvironment.getApplication();
			// This is the MAIN/LAUNCHER intent from the manifest. If there is none, it is null,
			// nothing is started and only the dialog check runs.
			Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			while (next != null) {
				// The component's class must be an Activity, or asSubclass throws
				// ClassCastException.
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				Robolectric.buildActivity(cls, next).setup();
				// Idling runs the main looper's posted work. Dialogs and startActivity calls made
				// from lifecycle callbacks have then happened before the next intent is read.
				shadowOf(app.getMainLooper()).idle();
				shown.append("started: ").append(cls.getName()).append('\n');
				// Pops the intents the app asked to start, in order. For example, wwsMain starts
				// GActivation, which starts nothing, so the loop ends after two lines.
				next = shadowOf(app).getNextStartedActivity();
			}
			// Only the latest dialog is looked at, and only if it is still showing.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing())
				shown.append("dialog: ").append(shadowOf(dialog).getTitle()).append('\n')
						.append(shadowOf(dialog).getMessage()).append('\n');
		} finally {
			server.stop(0);
			belvotiaContainer.close();
		}
		return shown.toString();
	}
}
