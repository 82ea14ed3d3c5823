/*
 * Callbacks for page loaded, page messages, low memory and back key presses.
 */
package com.tencent.pandora.webview;

public interface WebViewEventListener {
	void onWebViewLoaded();
	void onWebViewMessage(String msg);
	void onLowMemory();
	void onBackPress(boolean isDown);
}
