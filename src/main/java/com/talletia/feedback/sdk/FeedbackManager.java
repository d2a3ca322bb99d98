/*
 * Opens a feedback channel for the host activity: a request first binds a remote account service
 * if not already bound, waits for it to connect so the user's account and uid are copied into
 * ClientInfoReader, then builds an encrypted client-info string and hands it to a web page, an
 * installed client app, or a bundled client APK offered for install. Binding is asynchronous, so
 * feedback() reposts itself on a Handler and getMyNewReplyCount() sleeps in a loop until
 * isConnected turns true; both unbind afterwards so the next call binds again. The activity is
 * held only weakly, and destroy() releases the binding and any pending retry.
 */
package com.talletia.feedback.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.db.ExceptDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zx.AuthComp.IMyService;

public class FeedbackManager {

	private static final String SDK_VERSION = "2.1.3";
	private static final String KEY_SDK_VERSION = "sdkVer";
	private static final int MAX_RETRY_TIME = 3;
	/**
	 * Key passed with the client-info JSON to DESCodec.encrypt in getClientinfo.
	 */
	private static final String KEY = "feedback-key-placeholder";
	/**
	 * Default base URL; getMyNewReplyCount appends "do?action=..." directly, so a custom
	 * feedbackURL needs the same trailing slash to form that path.
	 */
	private final String PORTAL_URL = "https://fb.example/feedback/";
	/**
	 * Weak so the manager does not keep the activity alive; every method dereferences get(), so
	 * calls must happen while the activity still exists.
	 */
	private WeakReference wfActivity = null;
	IMyService myService = null;
	private ServiceConnection serviceConnection = null;
	/**
	 * Volatile because it is written by the service callbacks and read by the polling loop in
	 * getMyNewReplyCount, which may run on another thread.
	 */
	volatile boolean isConnected = false;
	/**
	 * Holds bindService's return value, not the connection state: true means a connection is
	 * pending or live.
	 */
	private boolean isbinded = false;
	private String openurl = null;
	/**
	 * Counts one-second waits in getMyNewReplyCount and is reset to 0 after each wait.
	 */
	private int retryTime = 0;
	private Handler handler = null;
	private Runnable runnable = null;
	/**
	 * Raw string from feedback(String); it stays set for all later requests and is merged into
	 * client info by addExtraData.
	 */
	private String extraData = null;
	/**
	 * When true, feedback(boolean) goes to launchWebFeedback before checking for the client app or
	 * the bundled APK.
	 */
	private boolean onlySupportWeb = true;
	/**
	 * Carries the dialog flag across the deferred retry posted by delayFeedback.
	 */
	private boolean delayShowConfirmDialog = true;

	public FeedbackManager(Activity activity) {
		this(activity, null);
	}

	public FeedbackManager(Activity activity, String feedbackURL) {
		wfActivity = new WeakReference(activity);
		if (feedbackURL == null) {
			openurl = PORTAL_URL;
		} else {
			openurl = feedbackURL;
		}
	}

	/**
	 * An object string such as {"a":"aa"} has each key copied to the top level, so json gains
	 * "a":"aa"; any other string, such as "aaaa=bbbb", fails to parse and is stored whole. The
	 * finally block runs in both cases, so the raw string also ends up under "extraData".
	 */
	private void addExtraData(JSONObject json) {
		try {
			//its a json string. ex {"a":"aa","b":"bb"}
			JSONObject extraJSON = new JSONObject(extraData);
			Iterator<?> keys = extraJSON.keys();
			while (keys.hasNext()) {
				String jsonKey = (String) keys.next();
				json.put(jsonKey, extraJSON.get(jsonKey));
			}
		} catch (Exception e) {
			//its not json format. ex, "aaaa=bbbb"
			try {
				json.put("extraData", extraData);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} finally {
			try {
				json.put("extraData", extraData);
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if needed. The return value
	 * only says whether binding was accepted; myService arrives later through onServiceConnected.
	 */
	private void bindAccountService() {
		this.initServiceConnection();
		Intent intent = new Intent("org.zx.AuthComp.IMyService");
		intent.setPackage("org.zx.AuthComp");
		this.isbinded = ((Activity) wfActivity.get()).bindService(intent, this.serviceConnection, 1);
		LogHelper.i("bindAccountService success? " + isbinded);
	}

	/**
	 * Also called from inside the runnable, so the handler fields are cleared before feedback runs
	 * again and possibly posts a new retry.
	 */
	final void cancelHandler() {
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
			runnable = null;
		}
	}

	/**
	 * Returns whatever was added before a JSONException, which is an empty list if the whole
	 * string fails to parse.
	 */
	private ArrayList decodeErrorJson(String errorlogStr) {
		ArrayList errLogList = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(errorlogStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				errLogList.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errLogList;
	}

	/**
	 * Posts to the Looper of the calling thread, which must have one. Because feedback defers
	 * again while still unconnected, this repeats every 500 ms until the service connects;
	 * cancelHandler first keeps only one retry pending.
	 */
	private void delayFeedback() {
		cancelHandler();
		handler = new Handler();
		runnable = new Runnable() {
			public void run() {
				cancelHandler();
				feedback(delayShowConfirmDialog);
			}
		};
		this.handler.postDelayed(runnable, 500);
	}

	/**
	 * Shows the Chinese message when the default locale's language is "zh" and the English one
	 * otherwise.
	 */
	private void displayToast() {
		String language = Locale.getDefault().getLanguage();
		String text = "Sorry,feedback failed,please installed or enabled browser app and try again!";
		if ("zh".equals(language)) {
			text = "对不起，意见反馈失败，请安装或启用浏览器后重试。";
		}

		Toast toast = Toast.makeText((Context) wfActivity.get(), text, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Each element must be a CharSequence; a null list yields null rather than "[]".
	 */
	private String encodeToJson(ArrayList list) {
		if (list != null) {
			JSONArray jsonArray = new JSONArray();
			for (Object item : list) {
				jsonArray.put((CharSequence) item);
			}

			return jsonArray.toString();
		} else {
			return null;
		}
	}

	/**
	 * 128 is PackageManager.GET_META_DATA; any failure, including absent meta-data, is logged and
	 * gives null.
	 */
	private String getAppid() {
		Context mContext = (Context) wfActivity.get();
		String value = null;

		try {
			value = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 128).metaData.getString("appuid");
		} catch (Exception e) {
			LogHelper.i("read appuid failed! exception:" + e);
		}

		return value;
	}

	private String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = ((Activity) wfActivity.get()).getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(((Activity) wfActivity.get()).getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	/**
	 * Prefers records from ExceptDao, deleting each right after reading it, so every log is handed
	 * out only once. Otherwise it falls back to the "errorlog" entry that saveInfoToLocal stored,
	 * deleting that file after decoding. Returns null when neither source has data.
	 */
	private ArrayList getErrorLog() {
		GlobalInfo.context = (Context) wfActivity.get();
		ExceptDao ec = new ExceptDao();
		ArrayList errInfoList = ec.getExceptionCount();

		ArrayList errLogList = null;
		if (errInfoList.size() != 0) {
			errLogList = new ArrayList();
			for (Object item : errInfoList) {
				Integer index = (Integer) item;
				errLogList.add(ec.getJsonString(index));
				ec.deleteRecord(index);
			}

		} else {
			ExStorageManager exStorage = new ExStorageManager();
			String errorlogStr = (String) exStorage.getData("errorlog");
			if (errorlogStr != null) {
				errLogList = decodeErrorJson(errorlogStr);
				exStorage.deleteFile();
			}
		}
		return errLogList;
	}

	/**
	 * Reads the body as UTF-8 and joins lines without separators, so "5\n" becomes "5". Returns
	 * null for an empty body or when reading fails.
	 */
	private String getInput(HttpURLConnection conn) {
		String entity = null;
		InputStream instream = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		StringBuffer sb = null;
		try {
			instream = conn.getInputStream();

			isr = new InputStreamReader(instream, "UTF-8");

			br = new BufferedReader(isr);

			sb = new StringBuffer(512);
			String rl = null;
			while ((rl = br.readLine()) != null)
				sb.append(rl);
			instream.close();
			isr.close();
			br.close();
		} catch (Exception e) {
			LogHelper.i("getInput() exception:" + e);
			try {
				instream.close();
				isr.close();
				br.close();
			} catch (Exception e2) {

			}
		}
		if ((sb != null) && (sb.length() > 0)) entity = sb.toString();
		return entity;
	}

	/**
	 * In onServiceConnected, setAccount runs before isConnected is set, so code waiting on
	 * isConnected sees the account already copied.
	 */
	private void initServiceConnection() {
		this.serviceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				LogHelper.i("account onServiceConnected ");
				myService = IMyService.Stub.asInterface(service);
				setAccount();
				isConnected = true;
			}

			public void onServiceDisconnected(ComponentName name) {
				LogHelper.i("account onServiceDisconnected ");
				myService = null;
				isConnected = false;
			}
		};
	}

	/**
	 * Detects the bundled client by opening it from assets; a missing asset makes open throw
	 * IOException and the result stay false.
	 */
	private boolean isBindApk() {
		boolean flag = false;
		InputStream is = null;
		try {
			is = ((Activity) wfActivity.get()).getAssets().open("FeedbackClient.apk");
			if (is != null) flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Stores the values launchApk would otherwise pass as extras, plus an "afterinstall" marker,
	 * so they are available once the bundled client is installed. Reading the error log here
	 * consumes it, because getErrorLog deletes its sources.
	 */
	private void saveInfoToLocal() {
		ExStorageManager exStorage = new ExStorageManager();
		exStorage.putData("clientinfo", getClientinfo());
		exStorage.putData("appname", getApplicationName());
		exStorage.putData("appid", getAppid());
		exStorage.putData("afterinstall", "yes");
		ArrayList errorLog = getErrorLog();
		if (errorLog != null) {
			String errorlogJsonStr = encodeToJson(errorLog);
			exStorage.putData("errorlog", errorlogJsonStr);
		}
	}

	/**
	 * Phone is preferred over email: {"email":"a@b","uid":"7"} sets account "a@b" and uid "7". A
	 * null user sets account "" and leaves uid untouched; text that is not JSON sets neither.
	 */
	final void setAccount() {
		try {
			String account = null;
			String userName = this.myService.getUser();
			String phone = null;
			String mail = null;
			String uid = null;
			if (userName == null) {
				ClientInfoReader.setAccount("");
			} else {
				try {
					JSONObject json = new JSONObject(userName);
					if (json.has("mobile")) {
						phone = json.getString("mobile");
					}
					if (json.has("email")) {
						mail = json.getString("email");
					}
					if (json.has("uid")) {
						uid = json.getString("uid");
					}
					if (phone != null) {
						account = phone;
					} else {
						account = mail;
					}
					ClientInfoReader.setAccount(account);
					ClientInfoReader.setUid(uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void startOthersBrowser(Uri uri) {
		Intent it = new Intent();
		it.setAction("android.intent.action.VIEW");
		it.setData(uri);
		((Activity) wfActivity.get()).startActivity(it);
	}

	/**
	 * Targets one browser package; if it is not installed, startActivity throws
	 * ActivityNotFoundException, which launchWebFeedback catches before trying any browser.
	 */
	private void startUmbBrowser(Uri uri) {
		Intent it = new Intent();

		it.setPackage("com.ume.browser");
		it.setAction("android.intent.action.VIEW");
		it.setData(uri);
		((Activity) wfActivity.get()).startActivity(it);
	}

	/**
	 * Guarded by serviceConnection, so a second call does nothing; it resets every binding field
	 * so the next request binds afresh.
	 */
	private void unBindAccountService() {
		if (this.serviceConnection != null) {
			LogHelper.i("unBindAccountService");
			try {
				((Activity) wfActivity.get()).unbindService(this.serviceConnection);
			} catch (Exception e) {
				LogHelper.i("unBindAccountService exception:" + e);
			}
			this.serviceConnection = null;
			this.myService = null;
			this.isConnected = false;
			this.isbinded = false;
		}
	}

	/**
	 * Call when the host activity finishes, so the binding and any pending 500 ms retry do not
	 * outlive it.
	 */
	public void destroy() {
		unBindAccountService();
		cancelHandler();
	}

	public void feedback() {
		feedback(true);
	}

	public void feedback(String extaData) {
		this.extraData = extaData;
		feedback();
	}

	/**
	 * Bound but not yet connected means onServiceConnected has not arrived, so the call is retried
	 * later with the same dialog flag. If bindService returned false, the flow goes straight on
	 * without account data.
	 */
	public void feedback(boolean isShowConfirmDialog) {
		if (!this.isbinded) {
			bindAccountService();
		}

		if ((this.isbinded) && (!this.isConnected)) {
			LogHelper.i("feedback() account service isn't connected! 2");
			this.delayShowConfirmDialog = isShowConfirmDialog;
			delayFeedback();
		} else {
			// Fallback order: web page, installed client app, bundled APK (copied to files dir and
			// offered for install), then web page again.
			if (this.onlySupportWeb) {
				launchWebFeedback(isShowConfirmDialog);
			} else if (GeneralUtils.isInstallByread("com.talletia.feedback")) {
				launchApk();
			} else if (isBindApk()) {
				saveInfoToLocal();
				File installFileDir = ((Activity) wfActivity.get()).getFilesDir();
				String path = installFileDir.getAbsolutePath() + "/" + "FeedbackClient.apk";
				GeneralUtils.retrieveApkFromAssets((Context) wfActivity.get(), "FeedbackClient.apk", path);
				GeneralUtils.showInstallConfirmDialog((Context) wfActivity.get(), path, this);
			} else {
				launchWebFeedback(isShowConfirmDialog);
			}
			// Runs only on the non-deferred path, after the launch has used the account data.
			unBindAccountService();
		}
	}

	/**
	 * Adds sdkVer and the extra data to the reader's JSON and encrypts the result with KEY.
	 * Returns null if any step throws, and callers then append the text "null" to their URL.
	 */
	public String getClientinfo() {
		String str = null;
		try {
			String clientinfoStr = new ClientInfoReader((Context) wfActivity.get()).toJSONString();
			JSONObject json = new JSONObject(clientinfoStr);
			json.put(KEY_SDK_VERSION, SDK_VERSION);
			addExtraData(json);
			clientinfoStr = json.toString();
			LogHelper.i("before encrypt str = " + clientinfoStr);
			str = DESCodec.encrypt(clientinfoStr, KEY);
		} catch (Exception e) {
			LogHelper.i("clientinfo==null exception:" + e);
		}
		return str;
	}

	public String getFeedbackUrl() {
		String actualUrl = openurl + "?clientinfo=" + getClientinfo();
		LogHelper.i("fullUrl:" + actualUrl);
		return actualUrl;
	}

	/**
	 * Blocks for up to three one-second sleeps and does network I/O, so run it off the main
	 * thread; onServiceConnected is delivered on the main thread and could not arrive while that
	 * thread sleeps. Returns -1 unless the server answers 200 with an integer body.
	 */
	public int getMyNewReplyCount() {
		int count = -1;
		if (!isbinded) {
			bindAccountService();
		}

		while ((isbinded) && (!isConnected) && (retryTime < MAX_RETRY_TIME)) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			} finally {
				retryTime = (retryTime + 1);
			}
		}
		retryTime = 0;

		// With the default base this becomes PORTAL_URL +
		// "do?action=getMyNewReplyCount&clientinfo=" + the encrypted string.
		String actionUrl = openurl + "do?action=getMyNewReplyCount&clientinfo=" + getClientinfo();
		LogHelper.i("getNewMessageCount() actualUrl:" + actionUrl);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");

			conn.setRequestMethod("GET");
			conn.connect();

			int repCode = conn.getResponseCode();
			LogHelper.i("getNewMessageCount() repCode" + repCode);
			if (repCode == 200) {
				String entity = getInput(conn);
				LogHelper.i("getNewMessageCount() Entity:" + entity);
				// A null or non-numeric body throws NumberFormatException, which the catch turns
				// into the -1 result.
				count = Integer.valueOf(entity).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.i("getNewMessageCount() exception:" + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		unBindAccountService();
		return count;
	}

	public String getVersion() {
		return SDK_VERSION;
	}

	/**
	 * Passes client info, app name, app id and any pending error log as extras to the client's
	 * main tab activity; the error log is consumed even if the launch fails.
	 */
	protected void launchApk() {
		ComponentName componentname = new ComponentName("com.talletia.feedback", "com.talletia.feedback.MainTabActivity");
		Intent intent = new Intent();
		intent.putExtra("clientinfo", getClientinfo());
		intent.putExtra("appname", getApplicationName());
		intent.putExtra("appid", getAppid());
		intent.setComponent(componentname);
		ArrayList errorLog = getErrorLog();
		if (errorLog != null) {
			intent.putCharSequenceArrayListExtra("errorlog", errorLog);
		}
		((Activity) wfActivity.get()).startActivity(intent);
	}

	/**
	 * With the dialog flag set, it tries the specific browser first, then any browser; without it,
	 * it goes straight to any browser. A toast appears only when every attempt throws.
	 */
	protected void launchWebFeedback(boolean isShowConfirmDialog) {
		String actualUrl = openurl + "?clientinfo=" + getClientinfo();
		LogHelper.i("fullUrl:" + actualUrl);
		Uri uri = Uri.parse(actualUrl);

		if (isShowConfirmDialog) {
			try {
				startUmbBrowser(uri);
			} catch (Exception e1) {
				LogHelper.i("start ume browser to view the web page failed.", e1);
				try {
					startOthersBrowser(uri);
				} catch (Exception e2) {
					LogHelper.i("start any browser to view the web page failed.", e2);
					displayToast();
				}
			}
		} else {
			try {
				startOthersBrowser(uri);
			} catch (Exception e3) {
				LogHelper.i("start any browser to view the web page failed.", e3);
				displayToast();
			}
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		private MyReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				// strip the "package:" prefix from the data string
				String packageName = intent.getDataString().substring(8);
				if (packageName.equals("com.talletia.feedback")) {
					launchApk();
				}
				Log.e(intent.getDataString() + "====", packageName);
			}
		}
	}
}
