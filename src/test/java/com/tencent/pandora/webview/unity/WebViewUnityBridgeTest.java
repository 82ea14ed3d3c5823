package com.tencent.pandora.webview.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewUnityBridgeTest {
	Activity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		WebViewUnityBridge.helper = null;
		WebViewUnityBridge.setGameObjectName("WebViewObject");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The page's view that the game window holds, or null. */
	WebView pageInWindow() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(game.getWindowManager());
		for (View view : windowManager.getViews()) {
			if (view instanceof WebView) {
				return (WebView) view;
			}
		}
		return null;
	}

	@Test
	public void inProcessShowUrlAddsThePageToTheGameWindowAndTellsUnity() {
		WebViewUnityBridge.initialize(false);
		WebViewUnityBridge.showUrl(300, 200, 10, 20, "http://page.example/", "#FF0000", true);
		idle();

		WebView webView = pageInWindow();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) webView.getLayoutParams();
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		assertEquals(10, params.x);
		assertEquals(20, params.y);
		assertTrue(webView.isAttachedToWindow());
		assertTrue(unityMessages().contains("WebViewObject.OnPageLoaded()"));
	}
}
