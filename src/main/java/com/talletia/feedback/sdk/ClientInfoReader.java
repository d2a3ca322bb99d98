/*
 * Collects device, SIM, network and app-package details and turns them into one JSON string. The
 * constructor reads telephony data and package data in two separate try blocks, so a failure in
 * one leaves its own fields null (or 0) while the other still fills. Build values, the handset
 * software version and the IP address are read only when their accessors are called. toJSONString
 * joins the instance fields with the static account and uid, which setAccount and setUid share
 * across every instance.
 */
package com.talletia.feedback.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * read client device informations
 */

public class ClientInfoReader {
	/**
	 * These four stay null if the telephony read in the constructor throws, for example when the
	 * service or a permission is unavailable.
	 */
	private String deviceId = null;// IMEI
	private String SubscriberId = null;// IMSI
	private String operater = null;// operater
	private String networkType = null;// network type
	private String appUid = null;
	private int appVersionCode = 0;
	private String appVersionName = null;
	private String ip = null;

	/**
	 * Static, so a value set once shows up in the JSON of every reader, including ones built
	 * earlier.
	 */
	private static String account = null;
	private static String uid = null;

	private static final String JS_DEVICEID = "deviceId";
	private static final String JS_APPUID = "appUid";
	private static final String JS_APPVERCODE = "appVerCode";
	private static final String JS_APPVERNAME = "appVerName";
	private static final String JS_SUBSCRIBERID = "sId";
	private static final String JS_OPERATOR = "operator";
	private static final String JS_NETWORKTYPE = "netType";
	private static final String JS_MODEL = "model";
	private static final String JS_BRAND = "brand";
	private static final String JS_OSVERSION = "osVer";
	private static final String JS_MOBILE_SW_VER = "mobileSWVer";
	private static final String JS_ACCOUNT = "account";
	private static final String JS_UID = "uid";

	public ClientInfoReader(Context con) {

		// read phone state
		try {
			TelephonyManager tm = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			SubscriberId = tm.getSubscriberId();
			operater = tm.getNetworkOperatorName();
			int netType = tm.getNetworkType();
			// The raw network code is stored only as the label from getNetWorkType, not as the
			// number.
			networkType = getNetWorkType(netType);
		} catch (Exception e) {
			LogHelper.i("read phone state failed! exception:" + e);
		}

		// read appuid
		try {
			PackageManager pm = con.getPackageManager();
			String packageName = con.getPackageName();
			// GET_META_DATA is what makes info.metaData filled in; without it the appuid lookup
			// below would always see null.
			ApplicationInfo info = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			// If the manifest declares no meta-data, appUid stays null rather than failing.
			if (info.metaData != null) {
				appUid = info.metaData.getString("appuid");
			}
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			appVersionName = packageInfo.versionName;
			// A failure here leaves appVersionCode at 0 and appVersionName null, which then go
			// into the JSON as is.
			appVersionCode = packageInfo.versionCode;
		} catch (Exception e) {
			LogHelper.i("read appuid failed! exception:" + e);
		}

	}

	/**
	 * Any code not listed here, such as the unknown-network code or newer radio types, maps to
	 * "unknown".
	 */
	public static String getNetWorkType(int code)
	{
		switch(code)
		{
		case TelephonyManager.NETWORK_TYPE_1xRTT:return "1xRTT";
		case TelephonyManager.NETWORK_TYPE_CDMA:return "CDMA";
		case TelephonyManager.NETWORK_TYPE_EDGE:return "EDGE";
		case TelephonyManager.NETWORK_TYPE_EHRPD:return "eHRPD";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:return "EVDO revision 0";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:return "EVDO revision A";
		case TelephonyManager.NETWORK_TYPE_EVDO_B:return "EVDO revision B";
		case TelephonyManager.NETWORK_TYPE_GPRS:return "GPRS";
		case TelephonyManager.NETWORK_TYPE_HSDPA:return "HSDPA";
		case TelephonyManager.NETWORK_TYPE_HSPA:return "HSPA";
		case TelephonyManager.NETWORK_TYPE_HSUPA:return "HSUPA";
		case TelephonyManager.NETWORK_TYPE_IDEN:return "iDen";
		case TelephonyManager.NETWORK_TYPE_LTE:return "LTE";
		case TelephonyManager.NETWORK_TYPE_UMTS:return "UMTS";
		default:return "unknown";
		}
		
	}
	
	public static void setAccount(String acc) {
		account = acc;
	}
	
	public static void setUid(String u) {
		uid = u;
	}

	/**
	 * 获取操作系统版本
	 * 
	 * @return 操作系统版本
	 */
	public String readAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String readAppId() {
		return appUid;
	}

	public String readAppVersionName(){
		return appVersionName;
	}
	/**
	 * Get device Brand.
	 * 
	 * @return the device brand.
	 */
	public String readDeviceBrand() {
		return android.os.Build.BRAND;
	}

	public String readDeviceId() {
		return deviceId;
	}

	public String readDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Get handset software version
	 * 
	 * @return
	 */
	public String readHandsetSWVersion() {
		// Both start as "unknown" so that a failed reflection call still yields a usable answer.
		String apps_setting_production_relase = "unknown";
		String ro_build_display_id = "unknown";
		try {
			// SystemProperties is not part of the public SDK, so it is reached by reflection; any
			// of the caught failures keeps the defaults.
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// prefer apps.setting.product.release, fall back to ro.build.display.id
			apps_setting_production_relase = (String) get.invoke(c,
					"apps.setting.product.release", "unknown");
			// The method is static, so the receiver passed to invoke is ignored.
			ro_build_display_id = (String) get.invoke(c, "ro.build.display.id",
					"unknown");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Example: if the first property is unset it returns "unknown", so the display id is used;
		// if both reads fail the result is "unknown".
		return apps_setting_production_relase.equals("unknown") ? ro_build_display_id
				: apps_setting_production_relase;
	}

	/**
	 * The result is cached in ip, so later calls skip the scan; if no non-loopback address turns
	 * up, ip stays null and the scan runs again next time.
	 */
	public String readIpAddress() {
		if (ip == null) {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()
								&& (ip == null || (inetAddress instanceof Inet4Address && ip
										.indexOf(':') >= 0))) {
							ip = inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (SocketException ex) {
				ex.printStackTrace();
			}

		}
		return ip;
	}

	public String readSubscriberId() {
		return SubscriberId;
	}

	/**
	 * 将设备信息转化为json格式的字符串
	 * 
	 * @return json格式的字符串
	 */
	public String toJSONString() {
		// Stays null if any put throws, so callers can get null back.
		String js = null;
		JSONObject jo = new JSONObject();

		try {
			// org.json drops a key when its value is null, so unread fields such as deviceId,
			// account or uid are left out rather than written as null.
			jo.put(JS_DEVICEID, deviceId);
			jo.put(JS_APPUID, appUid);
			jo.put(JS_APPVERCODE, appVersionCode);
			jo.put(JS_APPVERNAME, appVersionName);
			jo.put(JS_SUBSCRIBERID, SubscriberId);
			jo.put(JS_OPERATOR, operater);
			jo.put(JS_NETWORKTYPE, networkType);
			jo.put(JS_MODEL, readDeviceModel());
			jo.put(JS_BRAND, readDeviceBrand());
			jo.put(JS_OSVERSION, readAndroidVersion());
			jo.put(JS_MOBILE_SW_VER, readHandsetSWVersion());
			jo.put(JS_ACCOUNT, account);
			jo.put(JS_UID, uid);
			js = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return js;

	}
}
