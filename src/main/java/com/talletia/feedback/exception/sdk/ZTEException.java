/*
 * Static entry point of the exception SDK: init fills GlobalInfo once with app id, device, carrier
 * and version details, and installs ExceptionModule's crash handler. onError, sendCollectionInfo
 * and clear give the rest of the package serialized access to storing, sending and resetting
 * records. Every entry point locks on the shared sync object. init must have run before a crash so
 * that the handler and its Context are in place.
 */
package com.talletia.feedback.exception.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.comm.PayloadManager;
import com.talletia.feedback.exception.sdk.db.DBHelper;
import com.talletia.feedback.exception.sdk.util.Constants;
import com.talletia.feedback.exception.sdk.util.Util;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class ZTEException
{
  private static Context appContext = null;
  /**
   * Lock object shared by all static entry points of this class.
   */
  protected static final Byte[] sync = new Byte[0];

  private ZTEException()
  {
  }

  protected static void clear()
  {
    synchronized (sync)
    {
      DBHelper dbHelper = DBHelper.getInstance();
      // Runs DBHelper's onUpgrade on the writable database with old and new version both 1, inside
      // the lock.
      dbHelper.onUpgrade(dbHelper.getWritableDatabase(), 1, 1);
      return;
    }
  }

  private static void init()
  {
    // The context is refreshed on every call, even when the rest of initialization is skipped.
    GlobalInfo.context = appContext;
    if (GlobalInfo.initialized)
    {
      com.talletia.feedback.exception.sdk.Log.v("Already initialized...", new Object[0]);
      return;
    }
    com.talletia.feedback.exception.sdk.Log.v("Initializing...", new Object[0]);
    // Calendar months are zero-based, and dividing by 1000 keeps criterion in whole seconds since
    // the epoch.
    GregorianCalendar calendar = new GregorianCalendar(2000, 1, 1, 0, 0, 0);
    calendar.setTimeZone(new SimpleTimeZone(0, "GMT"));
    GlobalInfo.criterion = (calendar.getTimeInMillis() / 1000L);
    String appId = null;
    try
    {
      ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 128);
      if ((applicationInfo != null) && (applicationInfo.metaData != null) && (applicationInfo.metaData.containsKey("appuid")))
        appId = applicationInfo.metaData.getString("appuid");
    }
    catch (Exception e)
    {
      com.talletia.feedback.exception.sdk.Log.e("Unexpected error while reading application info.", e, new Object[0]);
    }
    // A missing or empty appuid is only logged; initialization goes on with appid possibly null.
    if ((appId == null) || (appId.equals("")))
      com.talletia.feedback.exception.sdk.Log.e("No AcmeStatistics appid specified. Please make sure you have specified your appid in your AndroidManifest.xml", new Object[0]);
    // Any exception here, such as a SecurityException from getDeviceId without phone permission,
    // is logged at VERBOSE, which doLog drops, and leaves the fields after the failing line
    // unchanged.
    try
    {
      GlobalInfo.appid = appId;
      GlobalInfo.model = Build.MODEL;
      GlobalInfo.os_version = Build.VERSION.RELEASE;
      GlobalInfo.os_id = Build.DISPLAY;
      GlobalInfo.manufacturer = Build.MANUFACTURER;
      GlobalInfo.brand = Build.BRAND;
      GlobalInfo.device = Build.DEVICE;
      GlobalInfo.build = Build.VERSION.INCREMENTAL;
      TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
      GlobalInfo.currentCarrier = telephonyManager.getNetworkOperatorName();
      GlobalInfo.networkType = Constants.networkTypeAsString(telephonyManager.getNetworkType());
      System.out.println("init currentCarrier=" + telephonyManager.getNetworkOperatorName());
      System.out.println("init networkType=" + Constants.networkTypeAsString(telephonyManager.getNetworkType()));
      if (telephonyManager.getDeviceId() != null)
      {
        GlobalInfo.did = telephonyManager.getDeviceId();
      }
      else
      {
        com.talletia.feedback.exception.sdk.Log.e("NO IMEI", new Object[0]);
        GlobalInfo.did = ConstantDefine.defualtIMEI;
      }
    }
    catch (Exception e)
    {
      com.talletia.feedback.exception.sdk.Log.v(e.toString(), new Object[0]);
    }
    // Runs whether or not a device id was found, including when the block above failed before
    // setting did.
    GlobalInfo.did = Util.transferDid(GlobalInfo.did);
    try
    {
      PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
      GlobalInfo.versionName = packageInfo.versionName;
      GlobalInfo.versionCode = Integer.toString(packageInfo.versionCode);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      com.talletia.feedback.exception.sdk.Log.v(e.toString(), new Object[0]);
    }
    // Set even after partial failures, so later init calls never retry the lookups.
    GlobalInfo.initialized = true;
    com.talletia.feedback.exception.sdk.Log.v("Done initializing...", new Object[0]);
  }

  public static void init(Activity activity)
  {
    synchronized (sync)
    {
      // GlobalInfo gets the application context, while the Activity itself goes to ExceptionModule
      // so the progress dialog can be shown.
      appContext = activity.getApplicationContext();
      init();
      ExceptionModule.getInstance().setReportUncaughtExceptions(true, activity);
      return;
    }
  }

  public static void init(Context context, String urlBase)
  {
    synchronized (sync)
    {
      appContext = context.getApplicationContext();
      init();
      ExceptionModule.getInstance().setReportUncaughtExceptions(true, context);
      // URL_BASE is set after the crash handler is installed, within the same lock.
      GlobalInfo.URL_BASE = urlBase;
      return;
    }
  }

  protected static void onError(Throwable throwable)
  {
    synchronized (sync)
    {
      ExceptionModule.getInstance().onError(throwable);
      return;
    }
  }

  protected static void sendCollectionInfo(ExceptionSendResult result)
  {
    synchronized (sync)
    {
      // The callback passed by ExceptionModule exits the app once result is called.
      PayloadManager.getInstance().ensureRunning(result);
      return;
    }
  }
}
