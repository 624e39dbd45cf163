/*
 * Runs a license activation flow as an Android activity. A fresh launch shows a thanks dialog
 * whose proceed button calls licensing, while a relaunch with ACTION_VIEW (the browser handing
 * back the cookie-get result in the data URI) calls licensing directly. licensing reads the app
 * key and URLs from manifest meta-data, parses cookie, phone, sdk and carrier values from the URI,
 * and queries the certify server on an AsyncTask whose result goes to serverResponce.
 * serverResponce either stores the activation in the "belvotiaPref" shared preferences, which
 * checkPreference later matches against the device, or records ActivationError entries in
 * belvotiaContainer and calls returnFalse, which shows a failure dialog built from those errors.
 */
package jp.belvotia.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class CActivation extends Activity{
	private static final String TAG = "vendor Activation Container";
	private static final int DIALOG_THANKS = 1; // ありがとうございました画面
	private static final int DIALOG_SUCCESS = 2; // 認証成功ダイアログ
	private static final int DIALOG_FAILURE = 0; // 認証失敗ダイアログ
	private static final int DIALOG_3G= 3; // 3Gアクセスダイアログ
	private static final int DIALOG_MAIL= 4; // メール確認ダイアログ
	/**
	 * Defaults used when manifest meta-data has no browserURL, accessURL or contactURL; the app
	 * key is appended directly, so each ends with its key parameter's "=".
	 */
	private static final String defaultBrowserURL = "http://android.vendor-mobile.example/link/cookieget.php?app_code=";
	private static final String defaultAccessURL = "http://android.vendor-mobile.example/link/certify.php?app_code=";
	private static final String defalutContactURL = "http://android.vendor-mobile.example/link/site.php?toi=1&app=";
	/**
	 * Static, so every instance and the static helpers share it; 0 means no CRC yet. It is set
	 * from debugCRC meta-data, from the server reply, or from stored preferences by
	 * checkPreference.
	 */
	private static long serverCRC = 0;
	/**
	 * Assigned from meta-data in licensing, falling back to defaultBrowserURL, and read by
	 * launchBrowser.
	 */
	static String browserURL = "";
	
	private String debug;
	/**
	 * Set on every onResume and used as the context for the callbacks and the fallback error
	 * dialog, so it is null until the first resume.
	 */
	private CActivation myInstance; // 自分自身
	private String accessURL;
	private String appKey;
	/**
	 * Sentinel meaning the "debug" meta-data was absent or not an integer.
	 */
	private final int debugErrorNumber = -1320923751; 
	/**
	 * Taken from the first URI parameter in licensing, with "NO DATA" normalized to "NODATA", and
	 * saved as belvotia_ID on success.
	 */
	private String cookieID = "";
	
	public CActivation()
	{
		super();
		accessURL = "";
	}

	@Override
	public void onResume() {
		super.onResume();
		myInstance = this;
		// ACTION_VIEWで起動されたかどうか判定
		if(!Intent.ACTION_VIEW.equals(getIntent().getAction())){ // 新規に立ち上がった場合
			// opened marks the activation UI as active. The thanks dialog's proceed button calls
			// licensing.
			showDialog(DIALOG_THANKS);
			belvotiaContainer.opened = true;
		}
		else // cookieget によって呼び出しされた場合
		{
			belvotiaContainer.opened = false;
			licensing();
		}
		// The startup toast is skipped only when the market type is Both.
		if(belvotiaContainer.getMarketType() != belvotiaContainer.Market.Both){
        	Toast.makeText(this, "起動しています・・・", Toast.LENGTH_SHORT).show();
        }
		/*
		 * 署名チェック
		 */
		boolean checkResult = Utility.checkSignature(this);
		// A signature mismatch is tolerated when Utility.isDebug reports a debug build.
		if(!checkResult && !Utility.isDebug(getApplicationContext())){
			// 署名が間違っていたらデバッグモードでなければ起動させない
			Log.w(TAG, "署名が間違っています！！！！");
			belvotiaContainer.addError(new ActivationError().Builder().setCode(111).setInfo("署名エラー"));
			returnFalse();
		}
		else{
			String str = "";
			if(Utility.isDebug(getApplicationContext())) str = "デバッグモードで起動中。";
			Log.v(TAG, "署名は問題ないです。" + str);
		}
	}
	
	/**
	 * Loads configuration and then branches. Intents that are not VIEW and have no integer "debug"
	 * meta-data are treated as direct launches. Everything else parses the data URI and contacts
	 * the server.
	 */
	private final void licensing()
	{
		try{
			// Android Manifestからの変数読込(アプリキー, アクセスURL)
			if(Utility.check3G(getApplicationContext()) == false){
				belvotiaContainer.addError(new ActivationError().setCode(305).setName("3Gアクセス").setInfo(getString(R.string.ka_access_3g)).setVisible(true));
				showDialog(DIALOG_3G);
				return;
			}
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			appKey = appInfo.metaData.getString("appID");
			accessURL = appInfo.metaData.getString("accessURL");
			browserURL = appInfo.metaData.getString("browserURL");
			debug = appInfo.metaData.getString("debug");
			try {
				// Long.decode accepts decimal, "0x" hex or "#" values. A parse failure leaves
				// serverCRC at its previous value.
				if (appInfo.metaData.getString("debugCRC") != null) {
					serverCRC = Long.decode(appInfo.metaData
							.getString("debugCRC"));
				}
			} catch (Exception e) {

			}
		}catch (NumberFormatException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// This runs in finally, so the URLs fall back to the defaults even when reading
			// meta-data threw, for example when metaData is null.
			if(browserURL == null){
				browserURL = defaultBrowserURL;
			}
			else if(browserURL.equals("")){
				browserURL = defaultBrowserURL;
			}
			
			// アクセスURL
			if(accessURL == null){
				accessURL = defaultAccessURL;
			}
			else if(accessURL.equals("")){
				accessURL = defaultAccessURL;
			}
			
		}

	
		Intent intent = this.getIntent();
		final String action = intent.getAction();
		
		String activation = intent.getStringExtra("ACTIVATION");
		// debugNum keeps the sentinel unless "debug" parses as an int. Any integer there sends
		// non-VIEW launches into the URI branch below.
		int debugNum = debugErrorNumber;
		try{
			debugNum = Integer.parseInt(debug);
		}catch(NumberFormatException e){

		}

		/* ブラウザ起動してない場合(デバッグ等) */
		if ((!Intent.ACTION_VIEW.equals(action)) && debugNum == debugErrorNumber) {

			// メインアクションから起動の場合は、正しくデスクトップから呼ばれていないか、
			// 呼び出すActivityの変更等の間違いが考えられる。
			if (Intent.ACTION_MAIN.equals(action)) {
				new AlertDialog.Builder(this).setTitle("起動方法が正しくありません")
						.setMessage("エラーコード：なし").show();
				returnFalse();
			} else if (activation != null) { // アプリケーションから直接起動の場合は、同一IDより呼び出しがあった場合とみなし認証済みの場合のみ成功。
				// If IMSI or IMEI is unavailable, this returns with no dialog and no callback.
				if (Utility.getIMSI(this) == null || Utility.getIMEI(this) == null) {
					return;
				} else {
					// When the stored activation doesn't match this device, the cookie-get page is
					// opened in the browser, which is expected to relaunch this activity with
					// ACTION_VIEW.
					if (!checkPreference(this))
						launchBrowser();
					else {
						new AlertDialog.Builder(this)
								.setTitle("認証済みです")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											
											public void onClick(DialogInterface arg0,
													int arg1) {
												// Already activated, so OK reports success through
												// returnTo without contacting the server.
												returnTo();
											}
										}).setMessage("認証の必要はありません")
								.show();
						return;
					}
				}
			} else {
				// 上記以外の場合は認証失敗。
				Log.e(TAG,
						"認証で不明なエラーで落ちました。");
				returnFalse();
			}
		} /* ここまでブラウザ起動してない場合(デバッグ等) */
		else { /* ブラウザを経由して起動された場合 */
			try {
				// If the intent has no data URI, uri.toString throws and the outer catch only logs
				// it.
				Uri uri = intent.getData();
				String phone = "";
				String sdk = "";
				String carrier = "";
				String[] spl = uri.toString().split("&");
				try {
					// cookie
					cookieID = spl[0].split("=")[1];
					phone = spl[1].split("=")[1];
					sdk = spl[2].split("=")[1];
					carrier = spl[3].split("=")[1];
					// A missing cookie records visible error 301, but the server is still queried
					// with "NODATA".
					if (cookieID.equals("NO DATA")) {
						cookieID = "NODATA";
						if(belvotiaContainer.isInitialized())
						belvotiaContainer.addError(new ActivationError().setCode(301)
								.setName("クッキーがありません").setInfo(getString(R.string.ka_invalid_cookie)).setVisible(true));
					}
				} catch (Exception e) { // 上記の部分でエラーが発生した場合は例外処理へ飛ぶ。
					if(belvotiaContainer.isInitialized())
					belvotiaContainer.addError(new ActivationError().setCode(302)
							.setName("フォーマットエラー").setVisible(false));
				}
				// アドレスを取得
				final String url = accessURL + appKey + "&u_id=" + cookieID
						+ "&si=" + Utility.getIMSI(this) + "&ei="
						+ Utility.getIMEI(this) + "&device_name=" + phone + "&os_version="
						+ sdk + "&carrier=" + carrier;

				/* サーバにアクセスし、クッキーの有効性を検証させる */
				AsyncTask<Integer, Integer, String> task = new AsyncTask<Integer, Integer, String>() {

					// Runs on a background thread so the blocking HTTP call in getData stays off
					// the UI thread.
					protected String doInBackground(
							Integer... params) {

						return getData(url);

					}

					// Runs back on the UI thread, where serverResponce can show dialogs. A null
					// html means getData failed.
					protected void onPostExecute(String html) {
						serverResponce(html);
					}
				};

				task.execute();

			} catch (Exception e) {
				Log.e("デバッグ実行、もしくは致命的なエラー", e.toString());
			}
		} /* ここまでブラウザを経由して起動された場合 */
	}
	
	/**
	 * Expects a reply of the form "code:hexCRC". For "1:1a2b", htNum is 1 and serverCRC is 0x1a2b
	 * = 6699. Every outcome except a successful case 1 ends in returnFalse, and case 1 without an
	 * initialized container returns with nothing shown.
	 */
	void serverResponce(String html) // サーバーからの応答を確認
	{
		boolean success = false;
		int htNum = 0;
		if (html == null) {
			// htNum stays 0 here, so the switch also adds the "not purchased" error alongside 304.
			if(belvotiaContainer.isInitialized())
			belvotiaContainer.addError(new ActivationError().setCode(304)
					.setName("サーバー応答しない").setInfo(getString(R.string.ka_server_failure)).setVisible(true));
		}
		else {
			String[] htc = html.split(":");

			String ht = htc[0];
			// With no colon the CRC is "0", so serverCRC becomes 0 and savePreferences later
			// replaces it with Long.MAX_VALUE.
			String htCRC = "0";
			if (htc.length > 1) {
				htCRC = htc[1];
			}

			try {
				htNum = Integer.parseInt(ht);
				// Both parses share one try block, so a valid code followed by a bad CRC is still
				// turned into -1. An empty body (status 400 or higher) also fails parseInt and
				// becomes -1.
				serverCRC = Long.decode("0x" + htCRC);
			} catch (NumberFormatException e) {
				htNum = -1;
				if(belvotiaContainer.isInitialized())
				belvotiaContainer.addError(new ActivationError().setCode(303)
						.setName("不正な返り値").setVisible(false));
			}
		}

		switch (htNum) {
		case 0:
			if(belvotiaContainer.isInitialized())
			belvotiaContainer.addError(new ActivationError().setCode(0)
					.setName("未購入").setInfo(getString(R.string.ka_not_purchased)).setVisible(true));
			break;
		case 1:
			if(belvotiaContainer.isInitialized()){
				// Preferences are saved before the success dialog so checkPreference passes on any
				// later launch.
				savePreferences(this);
				showDialog(DIALOG_SUCCESS);
				success = true;
				belvotiaContainer.opened = false;
			}
			else return ;
			break;
		case 500:
			// Clears the stored activation. success stays false, so the failure path still runs
			// after this dialog.
			CActivation.removePreference(this);
			new AlertDialog.Builder(this).setTitle("消去")
			.setMessage("認証情報を端末から消去(デバッグ用)").show();
			break;
		case 2:
			if(belvotiaContainer.isInitialized())
			belvotiaContainer.addError(new ActivationError().setCode(2)
					.setName("違う端末").setInfo(getString(R.string.ka_different_device)).setVisible(false));
			break;
		case 3:
			if(belvotiaContainer.isInitialized())
			belvotiaContainer.addError(new ActivationError().setCode(3)
					.setName("非対応").setInfo(getString(R.string.ka_invalid_device)).setVisible(false));
			break;
		case 999:
			if(belvotiaContainer.isInitialized())
			belvotiaContainer.addError(new ActivationError().setCode(999)
					.setName("不明なエラー").setInfo("サーバーが不明なエラーと返してきました").setVisible(false));
			break;
		default:
			// Any unlisted code, including the -1 from a parse failure, records the raw code plus
			// error 303.
			if(belvotiaContainer.isInitialized()){
				belvotiaContainer.addError(new ActivationError().setCode(htNum)
						.setName("不明なエラー").setInfo("不正な入力").setVisible(false));
				belvotiaContainer.addError(new ActivationError().setCode(303)
						.setName("不明なエラー").setInfo("不正な入力").setVisible(false));
			}
			break;
		}
		if (!success) {
			returnFalse();
		}
	}

	/**
	 * Success exit. Clearing opened first means the callback sees the activation UI as closed.
	 */
	private void returnTo(){ // 呼び出し元に戻る(成功時)
		belvotiaContainer.opened = false;
		belvotiaContainer.belvotiaCallback.onSuccessDialog(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		try {
			if (id == DIALOG_FAILURE) {
				String message = getString(R.string.ka_failed_message);
				boolean flag = false;
				// Visible errors add their info text. If none are visible, a generic message lists
				// only the codes. An empty error list overrides both.
				for(ActivationError e : belvotiaContainer.getError()){
					if(e.visible == true){
						message += "\n" + getString(R.string.ka_bracket_d) + e.info + getString(R.string.ka_bracket_c);
						flag = true;
					}
				}
				if(flag == false){
					message = getString(R.string.ka_failed_message3);
					for(ActivationError e : belvotiaContainer.getError()){
						message += getString(R.string.ka_bracket_o) + e.code + getString(R.string.ka_bracket_c);
					}
				}
				if(flag == true){
					message += getString(R.string.ka_failed_message2);
					for(ActivationError e : belvotiaContainer.getError()){
						message += getString(R.string.ka_bracket_o) + e.code + getString(R.string.ka_bracket_c);
					}
				}
				if(belvotiaContainer.getError().isEmpty()){
					message = getString(R.string.ka_empty_error);
				}
				final AlertDialog myDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.ka_failed)).setCancelable(false)
					.setMessage(message)
					.setPositiveButton(
						getString(R.string.ka_quit_button),
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								// Errors are cleared before the callback. finish is the fallback
								// when the container was never initialized.
								belvotiaContainer.clearError();
								if(belvotiaContainer.isInitialized()){
									belvotiaContainer.belvotiaCallback.onFailedDialog(myInstance); // 終了
								}
								else{
									finish();
								}
							}
						}).setNegativeButton(getString(R.string.ka_belvotia_web), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								// Android Manifestからの変数読込(アプリキー, 問い合わせURL)
								ApplicationInfo appInfo = null;
								try {
									appInfo = CActivation.this.getPackageManager().getApplicationInfo(
											getPackageName(), PackageManager.GET_META_DATA);
								} catch (PackageManager.NameNotFoundException e1) {
									e1.printStackTrace();
								}
								String appKey = appInfo.metaData.getString("appID");
								String contactURL = null;
								try{
									contactURL = appInfo.metaData.getString("contactURL");
								} catch (Exception e){}
								// Only a null contactURL falls back to the default. An empty
								// string is used as-is.
								if(contactURL == null){
									contactURL = defalutContactURL;
								}
								Intent bi = new Intent(Intent.ACTION_VIEW, Uri.parse( contactURL + appKey ));
								// NO_HISTORY keeps the browser activity out of the back stack once
								// the user leaves it.
								bi.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								startActivity(bi);
								belvotiaContainer.clearError();
								
							}
						}).create();
				AlertDialog dialog = myDialog;
	
				// ここのメソッドで認証失敗のモーダルダイアログを使う
				return dialog;
			} else if (id == DIALOG_THANKS) {

				return new AlertDialog.Builder(this).setTitle(getString(R.string.ka_thanks_title)).setCancelable(false)
						.setMessage(getString(R.string.ka_thanks_purchase))
						.setPositiveButton(getString(R.string.ka_proceed),
								new DialogInterface.OnClickListener() {
									
									public void onClick(
											DialogInterface dialog, int which) {
										// The proceed button starts the same licensing path a VIEW
										// relaunch uses.
										licensing();
									}
								}).setNegativeButton(R.string.ka_cancel,
								new DialogInterface.OnClickListener() {
									
									public void onClick(
											DialogInterface dialog, int which) {
										// Cancel notifies the callback only when one is
										// registered.
										if(belvotiaContainer.belvotiaCallback != null)
											belvotiaContainer.belvotiaCallback.onFailedDialog(myInstance);
										belvotiaContainer.opened = false;
									}
								}).create();
			} else if (id == DIALOG_SUCCESS) {

				return new AlertDialog.Builder(this).setTitle(getString(R.string.ka_success)).setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									
									public void onClick(
											DialogInterface arg0, int arg1) {
										returnTo();
									}
								}).setMessage(getString(R.string.ka_success_dialog)).create();

			} else if (id == DIALOG_3G) {

				return new AlertDialog.Builder(this).setMessage(R.string.ka_access_3g).setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									
									public void onClick(
											DialogInterface dialog, int which) {
										returnFalse();
									}
								}).create();

			} else if (id == DIALOG_MAIL) {

				return new AlertDialog.Builder(this).setMessage(R.string.ka_mailconfirm).setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									
									public void onClick(
											DialogInterface arg0, int arg1) {
										// OK hands off to belvotiaContainer.sendMail. Cancel ends
										// through onFailedDialog.
										belvotiaContainer.sendMail();							}
								}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int which) {
										belvotiaContainer.belvotiaCallback.onFailedDialog(myInstance); // 終了
									}
								}).create();

			}
			
			return super.onCreateDialog(id);
		} catch (Exception e) {
			e.printStackTrace();
			
			/* ダイアログのエラーを防止 */
			AlertDialog errorDialog = new AlertDialog.Builder(myInstance).create();
			return errorDialog;
		}
	}

	/**
	 * The failure callback runs before the failure dialog is shown, so callers learn of the
	 * failure even if the dialog is later dismissed.
	 */
	private void returnFalse()
	{
		if(belvotiaContainer.belvotiaCallback != null)
			belvotiaContainer.belvotiaCallback.onFailed(myInstance);
		belvotiaContainer.opened = false;
		showDialog(DIALOG_FAILURE);
		
	}
	
	/**
	 * Static synchronized, so it can be called without an instance and the method body runs one
	 * call at a time. It removes every key in "belvotiaPref" and commits only when there was at
	 * least one key.
	 */
	public synchronized static void removePreference(Context savedata) {
		SharedPreferences shPreference = savedata.getSharedPreferences(
				"belvotiaPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shPreference.edit();

		Map<String, ?> keys = shPreference.getAll();

		if (keys.size() > 0) {

			Iterator<String> it = keys.keySet().iterator();
			while (it.hasNext()) {
				edit.remove(it.next());
			}

			edit.commit();
		}
	}

	private void savePreferences(Context context) {
		SharedPreferences preferences = getSharedPreferences("belvotiaPref",
				Context.MODE_PRIVATE);
		// Replaces 0 so that checkPreference's serverCRC > 0 test passes for an activation saved
		// without a CRC.
		if (serverCRC == 0)
			serverCRC = 0x7FFFFFFFFFFFFFFFL;
		SharedPreferences.Editor e = preferences.edit();
		String imei = Utility.getIMEI(context);
		String imsi = Utility.getIMSI(context);
		// Utility.encode output, not the raw IMEI and IMSI, is stored and later compared.
		String imeiEnc = Utility.encode(imei);
		String imsiEnc = Utility.encode(imsi);
		// With a null IMEI only belvotia_ID is written, and with the activation flag absent
		// checkPreference returns false.
		if (imei != null) {
			e.putBoolean("belvotia_ACTIVATION_IS_OK", true);
			e.putString("belvotia_IMEI", imeiEnc);
			e.putString("belvotia_IMSI", imsiEnc);
			e.putLong("belvotia_CRC", serverCRC);
		}
		e.putString("belvotia_ID", cookieID);
		e.commit();

	}

	/**
	 * Returns the stored cookie ID, or "" before any successful activation.
	 */
	public static String getkemco_hhID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"belvotiaPref", Context.MODE_PRIVATE);
		return preferences.getString("belvotia_ID", "");
	}

	/**
	 * Returns true only when the stored encoded identifiers match this device, the stored CRC is
	 * positive and the activation flag is set. As a side effect it loads the stored CRC into
	 * serverCRC. Any exception yields false.
	 */
	public static boolean checkPreference(Context context) {
		boolean checked = false;
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"belvotiaPref", Context.MODE_PRIVATE);
			// When check3G is true, both IMEI and IMSI must match; otherwise only the IMEI is
			// compared.
			if(Utility.check3G(context)){
				if (Utility.encode(Utility.getIMEI(context)).equals(preferences.getString("belvotia_IMEI",""))
						&& Utility.encode(Utility.getIMSI(context)).equals(preferences.getString("belvotia_IMSI",""))) {
					serverCRC = preferences.getLong("belvotia_CRC", 0);
					if (serverCRC > 0)
						checked = preferences.getBoolean(
								"belvotia_ACTIVATION_IS_OK", false);
				}
			}
			else{
				if (Utility.encode(Utility.getIMEI(context)).equals(preferences.getString("belvotia_IMEI",""))) {
					serverCRC = preferences.getLong("belvotia_CRC", 0);
					if (serverCRC > 0)
						checked = preferences.getBoolean(
								"belvotia_ACTIVATION_IS_OK", false);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "check preference" + e.toString());
		}
		return checked;
	}

	private final void launchBrowser()
	{
		// Appends the current time in milliseconds as stime, which makes each request URL
		// distinct.
		Intent bi = new Intent(Intent.ACTION_VIEW, Uri.parse( browserURL + appKey + "&stime=" + System.currentTimeMillis() ));
		bi.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(bi);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Key code 4 is KEYCODE_BACK. On press the task moves to the background instead of
		// finishing the activity, and the release is consumed.
		if(e.getKeyCode() == 4){
			if(e.getAction() == KeyEvent.ACTION_DOWN){
				moveTaskToBack(true);
				return false;
			}
			
			return true;
		}
		
		return super.dispatchKeyEvent(e);
	}

	/**
	 * Exposes the CRC from the last server reply, stored preferences or debug meta-data; 0 if none
	 * was loaded.
	 */
	public static long getServerCRC() {
		return serverCRC;
	}

	/**
	 * Blocking HTTP GET with 10-second connect and read timeouts, routed through the system
	 * default proxy when one is set. Returns the body with line breaks removed for status codes
	 * below 400, "" for 400 and above, and null on any exception.
	 */
	private final static String getData(String sUrl)
	{
		//	送信処理
		HttpClient objHttp = new DefaultHttpClient();
		
		HttpParams params = objHttp.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		if(Proxy.getDefaultHost() != null){
			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
        	objHttp.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
        //	戻り値用の宣言
        String sReturn = "";
      	try
      	{
      		//	接続用HttpGetインスタンス生成＆設定
      		HttpGet objGet = new HttpGet(sUrl);
      		//	リクエスト実行
      		HttpResponse objResponse = objHttp.execute(objGet);
      		//	通信ステータスの確認
      		if( objResponse.getStatusLine().getStatusCode() < 400 )
          	{
      			//	コンテンツをStream形式で取得
      			InputStream objStream = objResponse.getEntity().getContent();
      			//	コンテンツをInputStreamReaderで変換してBufferedReaderに
      			InputStreamReader objReader = new InputStreamReader( objStream );
  				BufferedReader objBuf = new BufferedReader( objReader );
  				//	蓄積用StringBuilder生成
  				StringBuilder objJson = new StringBuilder();
  				//	リーダーから取得した1行を一時格納用Stringに
  				String sLine = "";
  				//	最終行まで繰り返す
  				while( sLine != null )
  				{
  					//	行を追加
  					objJson.append( sLine );
  					//	次行取得
  					sLine = objBuf.readLine();
  				}
  				//	戻り値用文字列に取得内容を格納
  				sReturn = objJson.toString();
  				//	コンテント閉
            	objStream.close();		
  			}
            return sReturn;
		}
      	catch(IOException e){
      		Log.d(TAG, "IOException occured in getData.");
      		return null;
		}
      	catch(Exception e)
      	{
      		Log.d(TAG, "FatalException occured in getData.");
      		return null;
      	}

	}
	
	@Override
	protected void onDestroy() {
		// Calls finish before super.onDestroy.
		finish();
		super.onDestroy();
	}
	
}
