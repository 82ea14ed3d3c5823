/*
 * Reads test observations out of Robolectric's ShadowLog, collecting each item's message under a
 * tag in log order, and plays a page prompt by calling the helper's chrome client directly with
 * the web view's current URL.
 */
package com.tencent.pandora.webview;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Test helper: what a page does, reached as the web view engine reaches it, and what it and Unity get. */
public class PageSide {
	/** The scripts that the page got, as the web view stand-in logs them. */
	public static String scripts() {
		return logs("WebView").toString();
	}

	/** The messages that Unity got, as gameObject.method(message). */
	public static List<String> unityMessages() {
		return logs("Unity");
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * The page calls pandora.sendMessage(message): the engine hands the prompt to the helper's
	 * chrome client. Returns the prompt's answer.
	 */
	public static String sendMessage(IWebView helper, String message) {
		WebViewHelper webViewHelper = (WebViewHelper) helper;
		// The one-element array lets the lambda pass the confirmed answer out; it stays null if
		// onJsPrompt never confirms the result.
		final String[] answer = new String[1];
		webViewHelper.chromeClient.onJsPrompt(webViewHelper.webView, webViewHelper.webView.getUrl(), message, "",
				result -> answer[0] = result);
		return answer[0];
	}
}
