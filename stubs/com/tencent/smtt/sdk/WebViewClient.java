// Stand-in for a type of the web view engine SDK, which the host game supplies; only the members
// this project calls.
package com.tencent.smtt.sdk;

import android.net.http.SslError;
import android.os.Message;

import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {
	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	/**
	 * Leaves the handler untouched here, while the SDK's default cancels the load.
	 */
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	}

	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
	}
}
