/*
 * Static helpers for the activation classes: a debug-flag check, checks for su binaries, a
 * signature comparison against the app given to the container, network and telephony lookups that
 * return null rather than throw, and Base64 wrapping of stored values.
 */
package jp.belvotia.activation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Device, signature and network checks of the activation library, and the encoding of the values
 * it stores in its preferences.
 */
public class Utility {

	// デバッグビルドかどうか
	public static boolean isDebug(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	// 署名がinitしたアプリと同じかどうか
	public static boolean checkSignature(Context context) {
		try {
			Context app = belvotiaContainer.getTarget();
			Signature[] own = getSignatures(app, app.getPackageName());
			Signature[] sig = getSignatures(context, context.getPackageName());
			// Arrays.equals compares the arrays element by element; the non-empty test stops two
			// null or empty arrays counting as a match, and any lookup failure gives false.
			return sig != null && sig.length > 0 && Arrays.equals(own, sig);
		} catch (Exception e) {
			return false;
		}
	}

	private static Signature[] getSignatures(Context context, String packageName)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(packageName,
				PackageManager.GET_SIGNATURES).signatures;
	}

	// 携帯網(3G)が使えるかどうか
	public static boolean check3G(Context context) {
		NetworkInfo info = getNetwork(context, ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isAvailable();
	}

	public static String get3G(Context context) {
		// String.valueOf turns a missing NetworkInfo into "null" rather than throwing.
		return String.valueOf(getNetwork(context, ConnectivityManager.TYPE_MOBILE));
	}

	public static String getWifi(Context context) {
		return String.valueOf(getNetwork(context, ConnectivityManager.TYPE_WIFI));
	}

	private static NetworkInfo getNetwork(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when the connectivity service is unavailable, which check3G treats as no
		// network.
		return cm == null ? null : cm.getNetworkInfo(type);
	}

	// 端末が読ませない場合はnull
	public static String getIMEI(Context context) {
		try {
			// A missing TelephonyManager makes this call throw NullPointerException, and a refused
			// permission throws SecurityException; both are RuntimeExceptions and yield null.
			return getTelephony(context).getDeviceId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String getIMSI(Context context) {
		try {
			return getTelephony(context).getSubscriberId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String encode(String s) {
		if (s == null)
			return null;
		// NO_WRAP keeps the result on one line; getBytes here and new String in decode use the
		// platform charset, so values round-trip on the same device.
		return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}

	public static String decode(String s) {
		if (s == null)
			return null;
		return new String(Base64.decode(s, Base64.NO_WRAP));
	}

	public static String timeToString(Context context, long time) {
		DateFormat f = DateFormat.getDateTimeInstance();
		return f.format(new Date(time));
	}

	public static boolean hasSuperUser(Context context) {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}
}
