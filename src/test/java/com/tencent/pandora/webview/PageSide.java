package com.tencent.pandora.webview;

/** Test helper: what a page does, reached as the web view engine reaches it. */
public class PageSide {
	/**
	 * The page calls pandora.sendMessage(message): the engine hands the prompt to the helper's
	 * chrome client. Returns the prompt's answer.
	 */
	public static String sendMessage(IWebView helper, String message) {
		WebViewHelper webViewHelper = (WebViewHelper) helper;
		final String[] answer = new String[1];
		webViewHelper.chromeClient.onJsPrompt(webViewHelper.webView, webViewHelper.webView.getUrl(), message, "",
				result -> answer[0] = result);
		return answer[0];
	}
}
