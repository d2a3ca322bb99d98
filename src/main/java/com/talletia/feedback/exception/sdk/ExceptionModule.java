/*
 * Installs a process-wide uncaught-exception handler that turns each crash into a JSON record and
 * stores it. It then starts a Looper thread that asks ZTEException to send the collected info, and
 * exits the app from the send callback. The single shared instance keeps the Context given to
 * setReportUncaughtExceptions. That call must run before a crash so that goToBackground and the
 * progress dialog have a Context to use.
 */
package com.talletia.feedback.exception.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.talletia.feedback.exception.sdk.db.ExceptDao;
import com.talletia.feedback.exception.sdk.db.ProviderDao;
import com.talletia.feedback.exception.sdk.jsonstr.ExceptionPayload;
import com.talletia.feedback.sdk.GeneralUtils;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Map;

public class ExceptionModule {

	static String dialogmess = "应用出现异常，是否上报?(建议wifi环境下上报)";
	private static String dialogtitle = "应用异常信息";
	static String dialogbtnok = "上报异常";
	static String dialogbtncancel = "取消";

	private static ExceptionModule INSTANCE = new ExceptionModule();

	/**
	 * Captured once when the class loads, before any CrashHandler is installed, so
	 * setReportUncaughtExceptions(false, ...) restores the handler that was in place then.
	 */
	final static UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	Context mContext;

	private ExceptionModule() {

	}

	/**
	 * Sends the user to the home screen, then kills this process; System.exit runs only if the
	 * kill has not already ended it.
	 */
	final void exitApp() {
		goToBackground();
		Process.killProcess(Process.myPid());
		System.exit(1);
	}

	protected static synchronized ExceptionModule getInstance() {
		return INSTANCE;
	}

	final void goToBackground() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// NEW_TASK is needed because mContext may be an application context rather than an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		mContext.startActivity(intent);
	}

	final boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// Runs the upload on a fresh thread that prepares a Looper, since the dialog and callbacks
		// need one; Looper.loop does not return, so the thread lives until exitApp ends the
		// process.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				sendExToServer();
				Looper.loop();
			}
		}.start();
		return true;
	}

	final void sendExToServer() {
		// The progress dialog is shown only for an Activity context, as a dialog needs an activity
		// window; otherwise dialog stays null and is skipped in the callback.
		final ProgressDialog dialog = mContext instanceof Activity
				? ProgressDialog.show(mContext, null, "正在上报，请稍等...", true, false) : null;
		ZTEException.sendCollectionInfo(new ExceptionSendResult() {

			@Override
			@SuppressWarnings("rawtypes")
			public void result(Map map) {
				System.out.println("send successfully!");
				exitApp();
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
	}

	protected void onError(Throwable e) {
		// Needs at least one stack frame. Example record: [java.lang.IllegalStateException:
		// x]:Foo.java[42](run) { frame1 frame2}, saved with type "0".
		StackTraceElement ste = e.getStackTrace()[0];
		StringBuffer stackTrace = printStackTrace(e);

		String exception = String.format("[%s]:%s[%s](%s) {%s}", e.toString(), ste.getFileName(), ste.getLineNumber(),
				ste.getMethodName(), stackTrace);
		ExceptionPayload excepPayload = new ExceptionPayload("0", exception);
		String jsonStr = excepPayload.getAsJSON();
		// When the package check succeeds the JSON goes through ProviderDao, otherwise into the
		// local ExceptDao.
		if (GeneralUtils.isInstallByread("com.talletia.feedback")) {
			ProviderDao providerDao = new ProviderDao();
			providerDao.insertExcept(jsonStr);
		} else {
			ExceptDao exceptDao = new ExceptDao();
			exceptDao.insertExcept(jsonStr);
		}

	}

	protected StringBuffer printStackTrace(Throwable e) {
		StackTraceElement[] stackArray = e.getStackTrace();

		StringBuffer stackTrace = new StringBuffer();
		for (StackTraceElement ste1 : stackArray) {
			// Each frame is prefixed by one space, so two frames a and b give " a b".
			stackTrace.append(" ").append(ste1);
		}
		return stackTrace;
	}

	protected void setReportUncaughtExceptions(boolean b, Context context) {
		mContext = context;
		if (b) {
			CrashHandler crashHandler = new CrashHandler();
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		} else {
			// Restore default.
			Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
		}
	}

	class CrashHandler implements UncaughtExceptionHandler {
		public void uncaughtException(Thread thread, Throwable ex) {
			StackTraceElement ste = ex.getStackTrace()[0];
			StringBuffer stackTrace = printStackTrace(ex);

			String exception = String.format("[%s]:%s[%s](%s) {%s}", ex.toString(), ste.getFileName(),
					ste.getLineNumber(), ste.getMethodName(), stackTrace);
			// Same record format as onError but typed "1", and stored before the upload starts.
			ExceptionPayload excepPayload = new ExceptionPayload("1", exception);
			String jsonStr = excepPayload.getAsJSON();
			System.out.println("crash data=" + jsonStr);
			if (GeneralUtils.isInstallByread("com.talletia.feedback")) {
				ProviderDao providerDao = new ProviderDao();
				providerDao.insertExcept(jsonStr);
			} else {
				ExceptDao exceptDao = new ExceptDao();
				exceptDao.insertExcept(jsonStr);
			}
			boolean isok = handleException(ex);
			// The saved default handler runs only when handleException returns false.
			if (!isok && mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}
		}
	}

}
