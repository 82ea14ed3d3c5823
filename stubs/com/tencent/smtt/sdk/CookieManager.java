// Stand-in for the web view engine SDK's CookieManager; hands on to the framework's
// android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
	private static final CookieManager instance = new CookieManager();
	/** Kept here: the framework's setting takes a framework WebView, which this engine's is not. */
	boolean acceptThirdPartyCookies;

	public static CookieManager getInstance() {
		return instance;
	}

	/**
	 * Only records the flag and ignores the web view argument, whereas the SDK applies the setting
	 * to that view.
	 */
	public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
		acceptThirdPartyCookies = accept;
	}

	public void setAcceptCookie(boolean accept) {
		android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
	}

	public String getCookie(String url) {
		return android.webkit.CookieManager.getInstance().getCookie(url);
	}

	public void setCookie(String url, String value) {
		android.webkit.CookieManager.getInstance().setCookie(url, value);
	}
}
