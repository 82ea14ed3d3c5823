// Stand-in for a type of the web view engine SDK, which the host game supplies; only the members
// this project calls.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebChromeClient {
	public void onProgressChanged(WebView view, int newProgress) {
	}

	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return false;
	}
}
