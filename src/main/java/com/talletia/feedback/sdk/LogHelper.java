/*
 * Logs SDK messages under the "FeedbackSDK" tag; the two-argument i() writes at error level and
 * appends the exception and its message.
 */
package com.talletia.feedback.sdk;

public class LogHelper {
	private static final String TAG = "FeedbackSDK";

	public static void e(final String infoString) {
		android.util.Log.e("FeedbackSDK", infoString);
	}

	public static void i(final String infoString) {
		android.util.Log.i("FeedbackSDK", infoString);
	}

	public static void i(final String errString, final Exception e) {
		android.util.Log.e("FeedbackSDK", errString + ", " + e + ", "
				+ e.getMessage());
	}
}
