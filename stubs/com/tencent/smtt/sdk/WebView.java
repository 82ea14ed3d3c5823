// Stand-in for the web view engine SDK's WebView, which the host game supplies; no renderer and no
// JavaScript engine are here. A javascript: URL is only logged (tag "WebView"), so a run shows
// what the page would get. Any other URL becomes the current one, joins the back history, and is
// then reported, posted on the main looper, to the clients as progress 100 and page finished.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.LinkedList;

public class WebView extends FrameLayout {

	/** The engine's extension; none is present here, so getX5WebViewExtension gives null. */
	public interface X5WebViewExtension {
		void trimMemory(int level);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<String> history = new LinkedList<String>();
	private final WebSettings settings;
	private WebViewClient webViewClient;
	private WebChromeClient webChromeClient;
	private Runnable pendingLoad;

	public WebView(Context context) {
		super(context);
		settings = new WebSettings(context);
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void setWebViewClient(WebViewClient client) {
		webViewClient = client;
	}

	public void setWebChromeClient(WebChromeClient client) {
		webChromeClient = client;
	}

	public void loadUrl(final String url) {
		if (url.startsWith("javascript:")) {
			Log.i("WebView", url);
			return;
		}
		stopLoading();
		history.add(url);
		pendingLoad = new Runnable() {
			@Override
			public void run() {
				pendingLoad = null;
				if (webChromeClient != null) {
					webChromeClient.onProgressChanged(WebView.this, 100);
				}
				if (webViewClient != null) {
					webViewClient.onPageFinished(WebView.this, url);
				}
			}
		};
		mainHandler.post(pendingLoad);
	}

	public void stopLoading() {
		if (pendingLoad != null) {
			mainHandler.removeCallbacks(pendingLoad);
			pendingLoad = null;
		}
	}

	public String getUrl() {
		return history.peekLast();
	}

	public boolean canGoBack() {
		return history.size() > 1;
	}

	public void goBack() {
		if (canGoBack()) {
			history.removeLast();
			loadUrl(history.removeLast());
		}
	}

	/** Keeps only the current entry, so there is nothing to go back to. */
	public void clearHistory() {
		while (history.size() > 1) {
			history.removeFirst();
		}
	}

	public X5WebViewExtension getX5WebViewExtension() {
		return null;
	}

	/**
	 * Nothing is cleared in this stub, while the SDK's clearCache empties the view's cache, and
	 * its disk files too when the flag is true.
	 */
	public void clearCache(boolean includeDiskFiles) {
	}

	public void pauseTimers() {
	}

	public void resumeTimers() {
	}

	public void freeMemory() {
	}

	/**
	 * Does nothing in this stub, whereas the SDK's destroy releases the view's internal state,
	 * after which the view is not to be used.
	 */
	public void destroy() {
	}
}
