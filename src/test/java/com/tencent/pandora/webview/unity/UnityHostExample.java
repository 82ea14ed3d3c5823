/*
 * Runs the bridge as a demo, not a check: ShadowLog is streamed to standard output, and step idles
 * the main looper before printing a marker, so each section's posted work and log lines appear
 * before the next heading. It walks in-process mode through show, message, hide, show, close and
 * uninitiated, then activity mode, where the test builds WebViewActivity from the game's started
 * intent and relays proxy events back as new intents.
 */
package com.tencent.pandora.webview.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.pandora.webview.WebViewActivity;
import com.tencent.pandora.webview.WebViewProxyActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: calls the bridge as a game's scripts would, in-process mode then activity
 * mode, and prints the log, where "I/Unity" lines are UnitySendMessage calls and "I/WebView" lines
 * are the scripts that the page gets. Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	static void step(String what) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("--- " + what);
	}

	@Test
	public void run() {
		// Set before any bridge call, so every log line is printed.
		ShadowLog.stream = System.out;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		WebViewUnityBridge.setGameObjectName("WebViewObject");
		WebViewUnityBridge.setInfo("{\"player\":\"demo\"}");

		step("in-process mode: initialize(false), showUrl");
		WebViewUnityBridge.initialize(false);
		WebViewUnityBridge.showUrl(800, 600, 40, 30, "http://page.example/", "#FFFFFF", true);
		step("writeMessage");
		WebViewUnityBridge.writeMessage("{\"score\":10}");
		// isShow is read while this string is built, before step idles.
		step("isShow " + WebViewUnityBridge.isShow() + "; hide");
		WebViewUnityBridge.hide();
		step("isShow " + WebViewUnityBridge.isShow() + "; show");
		WebViewUnityBridge.show();
		step("close");
		WebViewUnityBridge.close();
		step("uninitiated");
		WebViewUnityBridge.uninitiated();

		step("activity mode: initialize(true), showUrl");
		WebViewUnityBridge.initialize(true);
		WebViewUnityBridge.showUrl(800, 600, 40, 30, "http://page.example/", "#FFFFFF", true);
		// Android starts the activity that the bridge's intent names, and the proxies it starts.
		ActivityController<WebViewActivity> page =
				Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		step("page loaded in WebViewActivity");
		Intent event;
		// Each proxy's started intent goes straight back to the activity; unlike the test suite,
		// nothing is asserted here.
		while ((event = shadowOf(page.get()).getNextStartedActivity()) != null) {
			Activity proxy = Robolectric.buildActivity(WebViewProxyActivity.class, event).setup().get();
			page.newIntent(shadowOf(proxy).getNextStartedActivity());
		}
		step("close");
		WebViewUnityBridge.close();
		// The close reaches the running activity as the game's next started intent, delivered as a
		// new intent.
		page.newIntent(shadowOf(game).getNextStartedActivity());
		step("WebViewActivity finishing: " + page.get().isFinishing());
	}
}
