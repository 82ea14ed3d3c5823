/*
 * Tests activity mode end to end under Robolectric. The bridge's showUrl starts an intent from the
 * game activity, and the test builds WebViewActivity from that intent. Each event the activity
 * sends goes out as a WebViewProxyActivity start, and the proxy's own started intent is handed
 * back to the activity through newIntent. setUp must keep its order: reset isShow, set the current
 * Unity activity and the game object name, initialize in activity mode, then show, idling the main
 * looper so posted work runs.
 */
package com.tencent.pandora.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.tencent.pandora.webview.unity.WebViewUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Activity mode: the bridge's intent opens WebViewActivity, whose events reach Unity through WebViewProxyActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	ActivityController<WebViewActivity> controller;
	WebViewActivity activity;

	@Before
	public void openPage() {
		// isShow is static, so it is reset here; otherwise a page shown in one test would leak
		// into the next.
		WebViewActivity.isShow = false;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		WebViewUnityBridge.setGameObjectName("WebViewObject");
		WebViewUnityBridge.initialize(true);
		WebViewUnityBridge.showUrl(300, 200, 10, 20, "http://page.example/", "#00FF00", false);
		idle();
		// Android would start the activity that the bridge's intent names.
		controller = Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		activity = controller.get();
		idle();
		// Delivers the OnPageLoaded event from the first load, so every test starts with it
		// already at Unity.
		relayEvents();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs each proxy that the activity started, and hands the proxy's intent back as Android would. */
	void relayEvents() {
		Intent event;
		// getNextStartedActivity consumes each intent, so the loop ends once every event the
		// activity started has been relayed.
		while ((event = shadowOf(activity).getNextStartedActivity()) != null) {
			assertEquals(WebViewProxyActivity.class.getName(), event.getComponent().getClassName());
			Activity proxy = Robolectric.buildActivity(WebViewProxyActivity.class, event).setup().get();
			Intent back = shadowOf(proxy).getNextStartedActivity();
			assertEquals("com.tencent.pandora.webview", back.getAction());
			// The proxy's intent carries the package's action, and handing it over as a new intent
			// mimics Android routing it back to the running activity.
			controller.newIntent(back);
			idle();
		}
	}

	void pageSends(String message) {
		PageSide.sendMessage(activity.webviewHelper, message);
		relayEvents();
	}

	@Test
	public void theBridgesIntentShowsThePageAndUnityHearsItLoaded() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.webviewHelper.webView.getLayoutParams();
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertTrue(activity.webviewHelper.webView.isAttachedToWindow());
		assertEquals("[WebViewObject.OnPageLoaded()]", PageSide.unityMessages().toString());
		// The event handed back by the proxy is passed over: the page stays.
		assertFalse(activity.isFinishing());
		assertTrue(activity.isShow());

		// A second open, with no close between, moves and resizes the page.
		WebViewUnityBridge.showUrl(400, 100, 30, 40, "http://other.example/", "#00FF00", false);
		// The second showUrl intent goes to the running activity as a new intent instead of
		// building a second activity.
		controller.newIntent(shadowOf(UnityPlayer.currentActivity).getNextStartedActivity());
		idle();
		params = (FrameLayout.LayoutParams) activity.webviewHelper.webView.getLayoutParams();
		assertEquals(400, params.width);
		assertEquals(100, params.height);
		assertEquals(30, params.leftMargin);
		assertEquals(40, params.topMargin);
	}

	@Test
	public void pageMessagesReachUnityAndACloseMessageClosesThePage() {
		pageSends("hello");
		assertTrue(PageSide.unityMessages().contains("WebViewObject.OnPageMessage(hello)"));
		assertFalse(activity.isFinishing());

		// A JSON message whose msgContent has type close and content webview is the close request;
		// it still reaches Unity before the activity finishes.
		String close = "{\"msgContent\":{\"type\":\"close\",\"content\":\"webview\"}}";
		pageSends(close);
		assertTrue(PageSide.unityMessages().contains("WebViewObject.OnPageMessage(" + close + ")"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyAndLowMemoryReachUnity() {
		activity.webviewHelper.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		relayEvents();
		activity.webviewHelper.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		relayEvents();
		activity.onLowMemory();
		relayEvents();
		// Index 0 is the OnPageLoaded from setUp, so entries 1 to 3 are the back key down (1), the
		// back key up (0) and low memory.
		List<String> messages = PageSide.unityMessages();
		assertEquals("[WebViewObject.OnBackPress(1), WebViewObject.OnBackPress(0), WebViewObject.OnLowMemory()]",
				messages.subList(1, 4).toString());
	}
}
