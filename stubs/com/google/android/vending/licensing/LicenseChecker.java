/*
 * Stand-in for the Google Play licence service (the Play Store's License Verification Library).
 * There is no Play Store here: every check is refused, as for an app that was not bought.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
