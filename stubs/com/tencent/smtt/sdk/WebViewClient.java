// Stand-in for a type of the web view engine SDK, which the host game supplies; only the members
// this project calls.
package com.tencent.smtt.sdk;

import android.os.Message;

public class WebViewClient {
	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
	}
}
