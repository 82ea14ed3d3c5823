/*
 * Tests WebViewHelper directly on a plain Robolectric activity. showUrl and close enqueue commands
 * that run as the main looper idles, so the tests can inspect the queue between calls. Scripts the
 * page received are counted from the log items tagged WebView, and each test builds a fresh
 * helper.
 */
package com.tencent.pandora.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.tencent.smtt.sdk.CookieManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the bridge rests on: WebViewHelper's command queue, the page injection, Utils. */
@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {
	WebViewHelper helper;

	@Before
	public void setUp() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		helper = new WebViewHelper(game, true);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void open(String url) {
		helper.showUrl(300, 200, 0, 0, url, "#FFFFFF", true);
	}

	/**
	 * Counts matching log entries, so each repeated injection of the same script is counted again.
	 */
	static int scriptsContaining(String part) {
		int count = 0;
		for (String script : PageSide.logs("WebView")) {
			if (script.contains(part)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void aNewerOpenReplacesAQueuedOneAndACloseCancelsAQueuedOpen() {
		open("http://a.example/");
		open("http://b.example/");
		open("http://c.example/");
		// a started at once and left the queue, and c replaced b, so exactly one open waits.
		assertEquals(1, helper.commandQueue.size());
		assertEquals("http://c.example/", ((OpenUrlCommand) helper.commandQueue.getFirst()).url);
		idle();
		assertEquals("http://c.example/", helper.webView.getUrl());
		// a and c finished; b never loaded.
		assertEquals(2, scriptsContaining("PandoraInitialized()"));

		// A close while d still loads and e waits cancels e and still closes d.
		open("http://d.example/");
		open("http://e.example/");
		helper.close();
		// The close is at the head because it dropped e; d is still running, and the close runs
		// once d finishes.
		assertTrue(helper.commandQueue.getFirst() instanceof CloseCommand);
		idle();
		// A close leaves the view on about:blank and detached from its window.
		assertEquals("about:blank", helper.webView.getUrl());
		assertFalse(helper.webView.isAttachedToWindow());
	}

	@Test
	public void aFinishedPageThatDoesNotMatchTheRunningCommandLeavesItRunning() {
		open("http://a.example/");
		open("http://b.example/");
		// about:blank matches neither a, which is running, nor b, so b stays queued; only after
		// idle, when a really finishes, does b load and the queue empty.
		helper.webViewClient.onPageFinished(helper.webView, "about:blank");
		assertEquals(1, helper.commandQueue.size());
		idle();
		assertEquals("http://b.example/", helper.webView.getUrl());
		assertTrue(helper.commandQueue.isEmpty());
	}

	@Test
	public void anOpenSetsTheMarkerCookieBesideTheOthers() {
		CookieManager cookies = CookieManager.getInstance();
		open("http://a.example/");
		// The marker cookie is set by the open itself, before any load completes.
		assertEquals("GTS_PANDORA=1", cookies.getCookie("qq.com"));
		cookies.setCookie(".qq.com", "session=abc");
		idle();
		open("http://b.example/");
		// Cookie order is not fixed, so either order passes; the second open must add its marker
		// without dropping the other qq.com cookie.
		assertTrue(cookies.getCookie("qq.com").matches("session=abc; GTS_PANDORA=1|GTS_PANDORA=1; session=abc"));
	}

	@Test
	public void aCertificateErrorCancelsTheLoad() {
		open("http://a.example/");
		final boolean[] cancelled = new boolean[1];
		// The error argument is null here; the handler lambda only records whether cancel was
		// called.
		helper.webViewClient.onReceivedSslError(helper.webView, () -> cancelled[0] = true, null);
		assertTrue(cancelled[0]);
	}

	@Test
	public void infoIsInjectedOncePerTrackPastTwentyFivePercent() {
		open("http://a.example/");
		PandoraWebChromeClient chrome = helper.chromeClient;
		// 25 does not pass the threshold, so nothing is injected; 30 then injects once, and 80 in
		// the same track does not.
		chrome.onProgressChanged(helper.webView, 25);
		assertEquals(0, scriptsContaining("w.pandora = "));
		chrome.onProgressChanged(helper.webView, 30);
		chrome.onProgressChanged(helper.webView, 80);
		assertEquals(1, scriptsContaining("w.pandora = "));
		// After 80, progress 10 then 50 counts as a new track and injects a second time.
		chrome.onProgressChanged(helper.webView, 10);
		chrome.onProgressChanged(helper.webView, 50);
		assertEquals(2, scriptsContaining("w.pandora = "));
		// A new track starts over: its load injects again.
		idle();
		open("http://b.example/");
		idle();
		assertEquals(3, scriptsContaining("w.pandora = "));
	}

	@Test
	public void utilsFindsIdsByNameInTheContextsPackage() {
		// Overriding getPackageName makes Utils look names up in the framework package, where
		// string ok exists.
		Context system = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "android";
			}
		};
		assertEquals(android.R.string.ok, Utils.getStringId(system, "ok"));
		// An unknown name gives 0 rather than throwing.
		assertEquals(0, Utils.getLayoutId(system, "no_such_layout"));
		assertTrue(Utils.isNullOrEmpty(null));
		assertTrue(Utils.isNullOrEmpty(""));
		assertEquals(false, Utils.isNullOrEmpty("x"));
	}
}
