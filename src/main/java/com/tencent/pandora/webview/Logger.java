/*
 * Forwards debug messages to android.util.Log only while the static verbose flag is true.
 */
package com.tencent.pandora.webview;

import android.util.Log;

public class Logger {
	/** Debug logging is off until WebViewUnityBridge.setVerbose(true). */
	public static boolean verbose = false;

	public static void d(String tag, String msg) {
		if (verbose) {
			Log.d(tag, msg);
		}
	}
}
