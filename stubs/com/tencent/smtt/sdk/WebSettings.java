// Stand-in for the web view engine SDK's WebSettings: keeps what is set; the user agent starts
// from the framework's default.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Each setter only stores its value in a field of this object, whereas the SDK's WebSettings uses
 * the value to configure its web engine.
 */
public class WebSettings {
	public static final int LOAD_DEFAULT = -1;

	String userAgent;
	boolean javaScriptEnabled, domStorageEnabled, allowFileAccess, appCacheEnabled, databaseEnabled,
			allowUniversalAccessFromFileURLs;
	String appCachePath, databasePath, defaultTextEncodingName;
	int cacheMode = LOAD_DEFAULT;

	WebSettings(Context context) {
		userAgent = android.webkit.WebSettings.getDefaultUserAgent(context);
	}

	public String getUserAgentString() {
		return userAgent;
	}

	public void setUserAgentString(String ua) {
		userAgent = ua;
	}

	public void setJavaScriptEnabled(boolean flag) {
		javaScriptEnabled = flag;
	}

	public void setDomStorageEnabled(boolean flag) {
		domStorageEnabled = flag;
	}

	public void setAppCachePath(String path) {
		appCachePath = path;
	}

	public void setAllowFileAccess(boolean allow) {
		allowFileAccess = allow;
	}

	public void setAppCacheEnabled(boolean flag) {
		appCacheEnabled = flag;
	}

	public void setCacheMode(int mode) {
		cacheMode = mode;
	}

	public void setDatabaseEnabled(boolean flag) {
		databaseEnabled = flag;
	}

	public void setDatabasePath(String path) {
		databasePath = path;
	}

	public void setDefaultTextEncodingName(String encoding) {
		defaultTextEncodingName = encoding;
	}

	public void setAllowUniversalAccessFromFileURLs(boolean flag) {
		allowUniversalAccessFromFileURLs = flag;
	}
}
