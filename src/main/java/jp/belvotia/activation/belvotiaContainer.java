/*
 * Coordinates license activation for the app through shared static state that one lazily created
 * instance fronts. init must run first, on the main thread. It stores the context, market choice
 * and callback and creates a fresh error list. authorize then starts either the CActivation or the
 * GActivation screen, picked by market type, package name and the androidCheck toggle.
 * isAuthorized reads the stored result that those screens leave in preferences. A signed debug
 * companion package can override both methods, errors gathered through addError can be mailed from
 * sendMail, and close resets everything so init can run again.
 */
package jp.belvotia.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * All state except debugLicensed is static, so every reference from getInstance sees the same
 * values until close clears them.
 */
public class belvotiaContainer {
    /**
     * addError notifies this callback. init installs a default instance when it is null, and close
     * sets it back to null.
     */
    public static belvotiaCallback belvotiaCallback = null;
    private static belvotiaContainer instance;
    private static boolean initialized;
    /**
     * True when the last authorize call launched GActivation. In Both mode it alternates: with
     * androidCheck false, authorize launches GActivation and sets it true, and the next call
     * launches CActivation and sets it false.
     */
    private static boolean androidCheck;
    private static ArrayList<ActivationError> errors;
    /**
     * target supplies the package name, preferences and the context for starting activities.
     * returnTo is the screen whose class onSuccessDialog relaunches, and it starts as the init
     * context.
     */
    private static Context target, returnTo;
    public static boolean opened = false;
    private static Market marketType;
    private static Handler handler;
    /**
     * Keeps the debug-companion toast to a single showing until onSuccessDialog, onFailedDialog or
     * close resets it.
     */
    private static boolean showDebugCheck = false;
    static long lastContactTime;
    /**
     * Set by checkDebugApp from the companion's flags. Because it belongs to the instance, close
     * drops it along with the instance.
     */
    boolean debugLicensed = false;

    /**
     * Keys in the companion's preferences. Both default to true, which keeps normal authentication
     * enabled.
     */
    private static final String belvotia_AUTH_ENABLED = "belvotia_AUTH_ENABLED";
    private static final String GOOGLE_AUTH_ENABLED = "GOOGLE_AUTH_ENABLED";
    private static final String TAG = "belvotiaContainer";

    /**
     * Auto resolves to belvotia or Android by package name. Both alternates between the two paths,
     * and Disabled makes authorize do nothing and isAuthorized return true.
     */
    public enum Market {
        Android, belvotia, Auto, Disabled, Both
    }

    private belvotiaContainer() {
    }

    /**
     * A null callback here leads init to install a default one, but only on the first
     * initialization.
     */
    public synchronized belvotiaContainer init(Context cont, Market market,
                                               belvotiaCallback callback) {

        belvotiaCallback = callback;
        return init(cont, market);
    }

    public synchronized belvotiaContainer init(Context cont, Market market) {

        // A second init returns the existing instance and ignores the new context and market. The
        // overload with a callback has already replaced belvotiaCallback before reaching this
        // check.
        if (initialized)
            return instance;
        // The Handler created below binds to the calling thread's looper. Requiring the main
        // thread means the debug toast is always posted to the UI thread.
        if (!Thread.currentThread().equals(cont.getMainLooper().getThread()))
            throw new RuntimeException(
                    "initメソッドはUIThreadからしか呼べません！onCreateなどUIのスレッドから呼ぶようにして、AsyncTaskやOpenGLのスレッドからは呼ばないでください！called from wrong thread exception.");
        target = cont;
        returnTo = cont;
        initialized = true;
        marketType = market;
        errors = new ArrayList<ActivationError>();
        androidCheck = false;
        opened = false;
        if (belvotiaCallback == null)
            belvotiaCallback = new belvotiaCallback();
        // checkDebugApp posts its toast through this handler.
        handler = new Handler();
        instance = getInstance();
        return instance;
    }

    /**
     * Lazily creates the single instance. After close has cleared it, the next call makes a new,
     * uninitialized one.
     */
    public static synchronized belvotiaContainer getInstance() {

        if (instance == null)
            instance = new belvotiaContainer();
        return instance;
    }

    /**
     * The debug check runs first, so a licensed companion stops any activity from launching.
     * Disabled returns before the initialization check.
     */
    public void authorize() {
        if (checkDebugApp())
            return;
        if (marketType == Market.Disabled)
            return;
        if (!initialized)
            throw new IllegalStateException(
                    "Initialize this class with init method.");
        String packageName = target.getPackageName();
        // && binds tighter than ||, so each condition is three alternatives. For example, Auto
        // with a package lacking the marker skips this branch and takes the GActivation branch.
        if (marketType == Market.belvotia || marketType == Market.Auto
                && packageName.contains("teikoku")
                || marketType == Market.Both && androidCheck) {
            // Errors from an earlier attempt are dropped before each new launch.
            clearError();
            androidCheck = false;
            Intent it = new Intent(target, CActivation.class);
            // Only the CActivation launch carries this extra.
            it.putExtra("ACTIVATION", "GO");
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            target.startActivity(it);
        } else if (marketType == Market.Android || marketType == Market.Auto
                && !packageName.contains("teikoku")
                || marketType == Market.Both && !androidCheck) {
            clearError();
            androidCheck = true;
            Intent it = new Intent(target, GActivation.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            target.startActivity(it);

        }

    }

    /**
     * Before init, target is null and getPackageName throws. The catch then logs the exception and
     * the method returns false.
     */
    public boolean isAuthorized() {
        try {
            String packageName = target.getPackageName();
            if (marketType == Market.Disabled)
                return true;
            if (checkDebugApp())
                return true;
            else {
                // ライセンスチェックが通ってる事を確認
                if (marketType == Market.Android || marketType == Market.Auto
                        && !packageName.contains("teikoku")) {
                    // androidCheck is false right after init. Until authorize has launched
                    // GActivation, this path reports false even if a stored result exists.
                    if (androidCheck)
                        return GActivation.checkPreference(target);
                    else
                        return false;
                } else if (marketType == Market.belvotia
                        || marketType == Market.Auto
                        && packageName.contains("teikoku"))
                    return CActivation.checkPreference(target);
                else if (marketType == Market.Both) {
                    boolean ret = false;
                    // In Both mode the Android result counts only while androidCheck is set,
                    // meaning the last authorize() call launched GActivation. The belvotia result
                    // counts regardless.
                    ret |= GActivation.checkPreference(target) && androidCheck;
                    ret |= CActivation.checkPreference(target);
                    return ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when the companion package is absent or its signature fails
     * Utility.checkSignature. Otherwise it returns debugLicensed after updating it from the
     * companion's flags.
     */
    private boolean checkDebugApp() {
        if (target == null) {
            Log.d(TAG,
                    "デバッグアプリのチェック中targetがnullです");
            return false;
        }
        Context pkContext;
        try {
            // CONTEXT_IGNORE_SECURITY allows a context for another package, so its preferences can
            // be read below.
            pkContext = target.createPackageContext(
                    "jp.belvotia.activation.debug",
                    Context.CONTEXT_IGNORE_SECURITY);

        } catch (PackageManager.NameNotFoundException e) {
            if (Utility.isDebug(target))
                Log.d(TAG,
                        "デバッグ用アプリがインストールされていません");
            return false;
        }
        if (!Utility.checkSignature(pkContext)) {
            if (Utility.isDebug(target))
                Log.d("belvotiaContiner",
                        "デバッグアプリの署名が違います");
            return false;
        } else {
            if (Utility.isDebug(target))
                Log.d("belvotiaContiner",
                        "デバッグアプリの署名は正しいです");
        }
        SharedPreferences pref = pkContext.getSharedPreferences("belvotiaDebug",
                Context.MODE_WORLD_READABLE);
        boolean belvotia = pref.getBoolean(belvotia_AUTH_ENABLED, true);
        boolean google = pref.getBoolean(GOOGLE_AUTH_ENABLED, true);
        // アクティヴェーション状態にする(debugLicensedフラグを切り替え）
        if (checkMarket() == Market.Android)
            debugLicensed = !google;
        else if (checkMarket() == Market.belvotia)
            debugLicensed = !belvotia;
        // 両方の場合は両方の認証が無効なときだけライセンス扱いにする
        else if (checkMarket() == Market.Both)
            debugLicensed = !(google | belvotia);
        // ユーザーに通知
        handler.post(new Runnable() {

            @Override
            public void run() {
                String s;
                if (debugLicensed)
                    s = "LISENCED";
                else
                    s = "normal";
                if (!showDebugCheck)
                    Toast.makeText(
                            target,
                            "デバッグ用アプリに接続します("
                                    + checkMarket().toString() + ":" + s + ")",
                            Toast.LENGTH_SHORT).show();
                showDebugCheck = true;

            }
        });
        return debugLicensed;
    }

    // 設定とパッケージ名から実際の認証先を決める
    private Market checkMarket() {
        // Needs target non-null. Its only caller, checkDebugApp, has already returned false when
        // target is null.
        String packageName = target.getPackageName();
        // Auto resolves by package name. Example: Auto with a package containing "teikoku" gives
        // belvotia, and any other package gives Android. Any unmatched value falls through to
        // Disabled.
        return marketType == Market.Android
                || marketType == Market.Auto && !packageName.contains("teikoku") ? Market.Android
                : marketType == Market.belvotia || marketType == Market.Auto
                && packageName.contains("teikoku") ? Market.belvotia
                : marketType == Market.Disabled ? Market.Disabled
                : marketType == Market.Both ? Market.Both : Market.Disabled;

    }

    /**
     * Builds a support mail body from the resource text, app, device, time, network details and
     * each collected error as code:"info". Any exception during this, such as a null errors list
     * after close, appends its text to the body instead of stopping the send.
     */
    protected static void sendMail() {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(target.getString(R.string.ka_mailbody));
            if (target != null) {

                sb.append("App:" + target.getPackageName() + "\n");

            }
            sb.append("Brand:" + Build.BRAND + "\n");
            sb.append("Device:" + Build.MODEL + "\n");
            sb.append("OS:" + Build.VERSION.RELEASE + "\n");
            sb.append("Time:" + Utility.timeToString(target, System.currentTimeMillis())
                    + "\n");
            sb.append("Language:" + Locale.getDefault() + "\n");
            if (target != null) {
                PackageManager pm = target.getPackageManager();
                // Limits the installer-package query to API level 5 and later.
                if (Build.VERSION.SDK_INT >= 5)
                    sb.append("Market:"
                            + pm.getInstallerPackageName(target
                            .getPackageName()) + "\n");
                if (Utility.hasSuperUser(target))
                    sb.append("SuperUser:" + "Unknown" + "\n");
                if (Utility.checkSignature(target))
                    sb.append("Signature:" + "Unknown" + "\n");

            }
            sb.append("\n");
            sb.append("3G:" + Utility.get3G(target) + "\n");
            sb.append("wifi:" + Utility.getWifi(target) + "\n");

            for (ActivationError e : errors) {
                sb.append(e.code + ":\"" + e.info + "\"\n");
            }
        } catch (Exception e) {
            sb.append(e.toString());
        }

        Intent it = new Intent();
        it.setAction(Intent.ACTION_SENDTO);
        it.setData(Uri.parse("mailto:support@mail.example"));
        it.putExtra(Intent.EXTRA_SUBJECT, target.getString(R.string.ka_mailtitle));
        it.putExtra(Intent.EXTRA_TEXT, sb.toString());

        // getTarget returns the application context, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getTarget().startActivity(it);

    }

    /**
     * Reads saved activation values from savedata's belvotiaPref preferences and builds the dialog
     * on the given Activity. Returns null when a RuntimeException occurs, for example when a
     * stored expiry fails to parse as a long.
     */
    public static AlertDialog showPreference(final Context savedata,
                                             Activity dialog) {
        if (!isInitialized())
            throw new IllegalStateException("initialize belvotiaContainer first.");
        try {

            SharedPreferences pref = savedata.getSharedPreferences(
                    "belvotiaPref", 0);
            ArrayList<String> item = new ArrayList<String>();
            // The default is encoded the same way as stored values, so an absent key decodes and
            // parses to Long.MAX_VALUE.
            long time = Long.parseLong(Utility.decode(pref.getString(
                    "GOOGLE_EXPIRES",
                    Utility.encode(String.valueOf(Long.MAX_VALUE)))));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            DateFormat dateFormat = android.text.format.DateFormat
                    .getDateFormat(savedata);
            dateFormat.setCalendar(calendar);
            item.add("Android:"
                    + Utility.decode(pref.getString(
                    "GOOGLE_ACTIVATION_IS_OK", Utility.encode("FALSE"))));

            // This flag is read as a plain boolean and belvotia_ID as a plain string, while the
            // other values go through Utility.decode.
            item.add("belvotia:"
                    + pref.getBoolean("belvotia_ACTIVATION_IS_OK", false));
            item.add("IMEI(Android):"
                    + Utility.decode(pref.getString("GOOGLE_IMEI",
                    Utility.encode("--------"))));
            item.add("IMSI(Android):"
                    + Utility.decode(pref.getString("GOOGLE_IMSI",
                    Utility.encode("--------"))));
            item.add("IMEI(au/docomo):"
                    + Utility.decode(pref.getString("belvotia_IMEI",
                    Utility.encode("--------"))));
            item.add("IMSI(au/docomo):"
                    + Utility.decode(pref.getString("belvotia_IMSI",
                    Utility.encode("--------"))));

            item.add("belvotiaID:"
                    + pref.getString("belvotia_ID", "---------"));
            // OK finishes target when it is an Activity. The neutral button clears stored results
            // and runs authorize again. The negative button only clears the stored results.
            return new AlertDialog.Builder(dialog)
                    .setTitle("Validation Complete!!")
                    .setItems(item.toArray(new String[] {}),
                            new DialogInterface.OnClickListener() {
                                // Tapping a row only dismisses the dialog.
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            })
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (target instanceof Activity)
                                        ((Activity) target).finish();
                                }
                            })
                    .setNeutralButton("再認証",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int which) {
                                    // Both stored results are removed and the toggles reset before
                                    // authorize. In Both mode the next attempt therefore starts
                                    // with GActivation.
                                    GActivation.removePreference(savedata);
                                    CActivation.removePreference(savedata);
                                    errors = new ArrayList<ActivationError>();
                                    androidCheck = false;
                                    opened = false;
                                    if (isInitialized())
                                        belvotiaContainer.getInstance()
                                                .authorize();

                                }
                            })
                    .setNegativeButton("消去",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int which) {
                                    GActivation.removePreference(savedata);
                                    CActivation.removePreference(savedata);

                                }
                            }).create();
        } catch (RuntimeException e) {
            Log.e("show pref", e.toString());
            return null;
        }

    }

    /**
     * The callback hears about the error before it is appended. The list exists only between init
     * and close.
     */
    public static void addError(ActivationError e) {
        if (belvotiaCallback != null)
            belvotiaCallback.onError(e);
        errors.add(e);
    }

    /**
     * Returns the live list, not a copy. It returns a new empty list when none exists, as before
     * init or after close.
     */
    public static final ArrayList<ActivationError> getError() {

        return errors == null ? new ArrayList<ActivationError>() : errors;
    }

    /**
     * Replaces the list rather than emptying it, so a list obtained earlier from getError keeps
     * its entries.
     */
    public static void clearError() {
        errors = new ArrayList<ActivationError>();
    }

    public static String getkemco_hhID() {
        return CActivation.getkemco_hhID(target);
    }

    public long getLastContactTime() {
        return lastContactTime;
    }

    /**
     * Clears every static field so the next getInstance and init start fresh.
     */
    public static synchronized void close() {
        instance = null;
        target = null;
        returnTo = null;
        initialized = false;
        androidCheck = false;
        errors = null;
        opened = false;
        belvotiaCallback = null;
        handler = null;
        showDebugCheck = false;
        lastContactTime = 0;
    }

    /**
     * Returns the application context of the context passed to init.
     */
    public static Context getTarget() {
        // Throws NullPointerException when called before init or after close.
        return target.getApplicationContext();
    }

    /**
     * Changes which Activity class the default onSuccessDialog relaunches.
     */
    public static void setReturnTo(Activity ret) {

        returnTo = ret;
    }

    private static Context getReturnTo() {
        return returnTo;
    }

    public static Market getMarketType() {
        return marketType;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing belvotiaContainer. Methods
     * without dialogs do nothing by default; subclass it and pass it to init to react to results.
     */
    public class belvotiaCallback {
        protected void onSuccess(Activity context) {

        }

        // 既定では呼び出し元のActivityに戻る
        protected void onSuccessDialog(Activity context) {
            showDebugCheck = false;
            if (isInitialized()) {
                // Starts a new instance of returnTo's class rather than resuming the existing one.
                // The else branch covers the case where close has already run.
                Intent it = new Intent(context, belvotiaContainer
                        .getReturnTo().getClass());
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            } else {
                Log.e(TAG,
                        "呼び出し元のクラスに戻れません。Activityスタックが空になっていないか、またinitされているか確認してください。");
                context.moveTaskToBack(true);
            }
        }

        protected void onFailed(Activity context) {
        }

        /**
         * Sends the task to the background rather than finishing the activity.
         */
        protected void onFailedDialog(Activity context) {
            showDebugCheck = false;
            context.moveTaskToBack(true);
        }

        protected void onError(ActivationError e) {
        }

        /**
         * An error dialog ends the same way as success and returns to the caller's screen.
         */
        protected void onErrorDialog(Activity context) {
            onSuccessDialog(context);
        }

        protected void onFatal(Exception e) {

        }

    }

}
