/*
 * Asks Google Play's licence service when the activity opens and reports the outcome through the
 * container's shared callback. LicenseChecker answers with allow, dontAllow or applicationError.
 * allow saves a week-long activation record before signalling success. Both failure paths add an
 * ActivationError to the container's list and go through failed, which builds its dialog from that
 * list. checkPreference accepts a saved record without a new check, and removePreference deletes
 * it.
 */
package jp.belvotia.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Google Play activation: asks the Play licence service and keeps its answer in "belvotiaPref"
 * under the GOOGLE_* keys.
 */
public final class GActivation extends Activity implements LicenseCheckerCallback {
	/**
	 * 604,800,000 ms, added to the current time when the record is saved.
	 */
	private static final long VALIDITY = 7L * 24 * 60 * 60 * 1000; // 認証の有効期間(1週間)
	private LicenseChecker checker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		belvotiaContainer.opened = true;
		checker = new LicenseChecker(this);
		checker.checkAccess(this);
	}

	public void allow(int reason) {
		// Saving first means a checkPreference call made from onSuccess already finds this record.
		savePreference(this);
		belvotiaContainer.opened = false;
		belvotiaContainer.belvotiaCallback.onSuccess(this);
		new AlertDialog.Builder(this).setTitle(getString(R.string.ka_success)).setCancelable(false)
				.setMessage(getString(R.string.ka_success_dialog))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						belvotiaContainer.belvotiaCallback.onSuccessDialog(GActivation.this);
					}
				}).show();
	}

	public void dontAllow(int reason) {
		belvotiaContainer.addError(new ActivationError().setCode(reason).setName("未購入")
				.setInfo(getString(R.string.ka_not_purchased)).setVisible(true));
		failed();
	}

	public void applicationError(int errorCode) {
		belvotiaContainer.addError(new ActivationError().setCode(errorCode)
				.setName("アプリケーションエラー").setVisible(false));
		failed();
	}

	private void failed() {
		belvotiaContainer.opened = false;
		belvotiaContainer.belvotiaCallback.onFailed(this);
		String message = getString(R.string.ka_failed_message);
		// Only visible errors add their text, but the next loop adds every code, so a dontAllow
		// followed by an applicationError shows one text and two codes.
		for (ActivationError e : belvotiaContainer.getError()) {
			if (e.visible)
				message += "\n" + getString(R.string.ka_bracket_d) + e.info + getString(R.string.ka_bracket_c);
		}
		message += getString(R.string.ka_failed_message2);
		for (ActivationError e : belvotiaContainer.getError()) {
			message += getString(R.string.ka_bracket_o) + e.code + getString(R.string.ka_bracket_c);
		}
		new AlertDialog.Builder(this).setTitle(getString(R.string.ka_failed)).setCancelable(false)
				.setMessage(message)
				.setPositiveButton(getString(R.string.ka_quit_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clearing only once the quit button is pressed keeps the entries until
						// the dialog has shown them.
						belvotiaContainer.clearError();
						belvotiaContainer.belvotiaCallback.onFailedDialog(GActivation.this); // 終了
					}
				}).show();
	}

	private void savePreference(Context context) {
		SharedPreferences.Editor e = context.getSharedPreferences("belvotiaPref", Context.MODE_PRIVATE).edit();
		e.putString("GOOGLE_ACTIVATION_IS_OK", Utility.encode("TRUE"));
		e.putString("GOOGLE_EXPIRES", Utility.encode(String.valueOf(System.currentTimeMillis() + VALIDITY)));
		e.putString("GOOGLE_IMEI", Utility.encode(String.valueOf(Utility.getIMEI(context))));
		e.putString("GOOGLE_IMSI", Utility.encode(String.valueOf(Utility.getIMSI(context))));
		e.commit();
	}

	// 保存された認証が有効で、この端末のものかどうか
	public static boolean checkPreference(Context context) {
		try {
			SharedPreferences pref = context.getSharedPreferences("belvotiaPref", Context.MODE_PRIVATE);
			// A missing expiry falls back to encoded "0" and so fails the time test; malformed
			// stored text makes decoding or parseLong throw, which the catch turns into false.
			long expires = Long.parseLong(Utility.decode(pref.getString("GOOGLE_EXPIRES", Utility.encode("0"))));
			// A missing flag decodes to null and fails equals. The IMEI went through
			// String.valueOf when saved, so a device that reports none matches "null"; the stored
			// IMSI is never compared.
			return "TRUE".equals(Utility.decode(pref.getString("GOOGLE_ACTIVATION_IS_OK", null)))
					&& String.valueOf(Utility.getIMEI(context)).equals(Utility.decode(pref.getString("GOOGLE_IMEI", null)))
					&& System.currentTimeMillis() < expires;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public synchronized static void removePreference(Context savedata) {
		savedata.getSharedPreferences("belvotiaPref", Context.MODE_PRIVATE).edit()
				.remove("GOOGLE_ACTIVATION_IS_OK").remove("GOOGLE_EXPIRES")
				.remove("GOOGLE_IMEI").remove("GOOGLE_IMSI").commit();
	}

	@Override
	protected void onDestroy() {
		checker.onDestroy();
		super.onDestroy();
	}
}
