/*
 * Writes to the Android log only once enabled is set, and it starts false. debug prefixes TAG to
 * the tag, so "Pay" logs as "payment.sdkPay"; error uses the tag unchanged.
 */
package cn.caldetra.sdk.util;

import android.util.Log;

public class LogUtil {
	public static String TAG = "payment.sdk";
	public static boolean enabled;

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(TAG + tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
