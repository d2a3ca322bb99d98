package com.talletia.feedback.exception.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public class Util {

	/**
	 * Count the specified character string occurrences in a specified string
	 * 
	 * @param name
	 *            the specified string
	 * @param su
	 *            the specified character string
	 * @return
	 */
	public static int containSubs(String name, String su) {
		int count = 0;
		for (int i = 0; i < name.length(); i++) {
			if (name.subSequence(i, i + 1).equals(su))
				count++;
		}
		return count;
	}

	/**
	 * Gets the current network type
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentNetType(Context context) {
		NetworkInfo info;
        String type = "Not";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED)) {
            type = "Wifi";
            return type;
        }

        info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED)) {
            type = "DataConnection";
            return type;
        }
		return type;
	}

	/**
	 * Get the screen resolution
	 * 
	 * @param context
	 * @return
	 */
	public static String getDisplayResolution(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int sw = dm.widthPixels;
		int sh = dm.heightPixels;
		String resolution = new StringBuilder().append(sw).append("x")
				.append(sh).toString();
		return resolution;

	}

	/**
	 * Method for parse http response if compressed.
	 * 
	 * @param response
	 * @return the ungzipped response body as a string, or null if there is no
	 *         response or reading fails.
	 */
	public static String getIfCompressed(HttpResponse response) {
		String returnAs = null;
		if (response != null) {

			try {
				returnAs = streamToString(AndroidHttpClient
						.getUngzippedContent(response.getEntity()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return returnAs;
	}

	/**
	 * Get the run Activity name
	 * 
	 * @param context
	 * @return
	 */
	public static String getRunningActivityName(Context context) {
		String contextString = context.toString();
		String superActivityName = "";
		try {
			superActivityName = contextString.substring(
					contextString.lastIndexOf(".") + 1,
					contextString.indexOf("@"));

		} catch (Exception e) {
			Log.i("getRunningActivityName error " + e.toString());
		}
		return superActivityName;

	}

	/**
	 * Get WiFi information
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifiInfo(Context context) {
		WifiManager wifimanage = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wifimanage.startScan();
		WifiInfo wifiinfo = wifimanage.getConnectionInfo();
		String info = "";
		if (wifiinfo.getBSSID() != null) {
			info = wifiinfo.getBSSID();
		}
		return info;

	}

	/**
	 * Get the MAC address
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifiMac(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();

	}

	/**
	 * Detect the current application or on the foreground
	 * 
	 * @param context
	 * @return is on the foreground
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);

		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNetworkConnectionPresent(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null
				&& connectivityManager.getActiveNetworkInfo() != null) {
			return true;
		}

		return false;
	}

	/**
	 * Return the offset time which is generated from the current time less an
	 * initial time.
	 * 
	 * @return the offset time.
	 */

	public static String offsetTime() {
		return String
				.valueOf(((new Date().getTime()) / 1000) - GlobalInfo.criterion);
	}

	public static void setCompressedEntity(Context context, String payload,
			HttpPost method) {
		byte[] postData;
		try {

			postData = payload.getBytes("UTF-8");
			if (postData.length >= AndroidHttpClient.getMinGzipSize(context
					.getContentResolver())) {
				method.setHeader("Content-Encoding", "gzip");
			}
			method.setEntity(AndroidHttpClient.getCompressedEntity(postData,
					context.getContentResolver()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Change the inputStream to String
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String streamToString(InputStream is) throws IOException {
		byte[] byteArray = new byte[1024];
		int bytesRead = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while ((bytesRead = is.read(byteArray)) != -1) {
				baos.write(byteArray, 0, bytesRead);
			}
		} finally {
			is.close();
		}

		return new String(baos.toByteArray());
	}

	/**
	 * Transfer IMEI to DeviceId
	 * 
	 * @param did
	 * @return
	 */
	public static String transferDid(String did) {
		String Did = null;
		try {
			char first = did.charAt(0);
			if ((first >= 'A' && first <= 'F') || (first >= 'a' && first <= 'f')) {
				String tempI = did;
				if (tempI.length() >= 15) {
					tempI = tempI.substring(0, 14);
				}
				Did = Long.toHexString(2000000000000000000L
						+ Long.parseLong(tempI, 16));

			} else {
				String tempI = did;
				if (tempI.length() >= 16) {
					tempI = tempI.substring(0, 15);
				}
				Did = Long.toHexString(1000000000000000000L
						+ Long.parseLong(tempI));
			}

		} catch (Exception e) {
			Did = Long
					.toHexString(1000000000000000000L
							+ Long.parseLong(ConstantDefine.defualtIMEI));
		}
		return Did;

	}
}
