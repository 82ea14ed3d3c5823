/*
 * Tests WebViewUnityBridge's static API as Unity calls it, mostly in in-process mode, where the
 * page's WebView is added straight into the game activity's window and found through Robolectric's
 * window manager shadow. The bridge keeps its helper, cached info, screen size and mode in static
 * fields, so setUp resets them, along with WebViewActivity.isShow and Logger.verbose, before
 * building a new game activity; no test then sees another's state. Most calls post work, so tests
 * idle the main looper before checking results.
 */
package com.tencent.pandora.webview.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.tencent.pandora.webview.Logger;
import com.tencent.pandora.webview.PageSide;
import com.tencent.pandora.webview.WebViewActivity;
import com.tencent.pandora.webview.WebViewHelper;
import com.tencent.smtt.sdk.WebView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The bridge as Unity calls it; in-process mode unless a test picks activity mode. */
@RunWith(RobolectricTestRunner.class)
public class WebViewUnityBridgeTest {
	static final String URL = "http://page.example/";
	Activity game;

	@Before
	public void setUp() {
		WebViewUnityBridge.helper = null;
		WebViewUnityBridge.cachedUserInfo = null;
		// Resets to -1, the value getScreenWidth and getScreenHeight give while no activity
		// exists.
		WebViewUnityBridge.screenWidth = WebViewUnityBridge.screenHeight = -1;
		WebViewActivity.isShow = false;
		Logger.verbose = false;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		WebViewUnityBridge.setGameObjectName("WebViewObject");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page's view that the game window holds, or null. */
	WebView pageInWindow() {
		// The page is added through the game's WindowManager rather than a layout, so the shadow's
		// view list is searched.
		ShadowWindowManagerImpl windowManager = Shadow.extract(game.getWindowManager());
		for (View view : windowManager.getViews()) {
			if (view instanceof WebView) {
				return (WebView) view;
			}
		}
		return null;
	}

	WebView showPage() {
		WebViewUnityBridge.initialize(false);
		WebViewUnityBridge.showUrl(300, 200, 10, 20, URL, "#FF0000", true);
		idle();
		return pageInWindow();
	}

	@Test
	public void inProcessShowUrlAddsThePageToTheGameWindowAndTellsUnity() {
		WebView webView = showPage();
		// In this mode the page uses WindowManager.LayoutParams, with the left and top offsets
		// stored as x and y.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) webView.getLayoutParams();
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		assertEquals(10, params.x);
		assertEquals(20, params.y);
		assertTrue(webView.isAttachedToWindow());
		// #FF0000 parses to Color.RED for the background.
		assertEquals(Color.RED, ((ColorDrawable) webView.getBackground()).getColor());
		assertTrue(PageSide.unityMessages().contains("WebViewObject.OnPageLoaded()"));
	}

	@Test
	public void noEventsReachUnityWhileTheGameObjectNameIsEmpty() {
		// Both an empty and a null name must block sending; the direct listener call checks the
		// null case without needing a page event.
		WebViewUnityBridge.setGameObjectName("");
		showPage();
		WebViewUnityBridge.setGameObjectName(null);
		WebViewUnityBridge.listener.onBackPress(true);
		idle();
		assertTrue(PageSide.unityMessages().isEmpty());
	}

	@Test
	public void loggerLogsOnlyWhileVerbose() {
		WebViewUnityBridge.setInfo("quiet");
		WebViewUnityBridge.setVerbose(true);
		WebViewUnityBridge.setInfo("loud");
		WebViewUnityBridge.setVerbose(false);
		WebViewUnityBridge.setInfo("quiet again");
		int setInfoLogs = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pandora WebView")) {
			if (item.type == Log.DEBUG && item.msg.equals("Set User Info")) {
				setInfoLogs++;
			}
		}
		// Only the setInfo made while verbose was true logs its debug line, so the count is one.
		assertEquals(1, setInfoLogs);
	}

	@Test
	public void screenSizeIsMinusOneUntilAnActivityExists() {
		// With no current activity there is nothing to measure, so both sizes are -1.
		UnityPlayer.currentActivity = null;
		assertEquals(-1, WebViewUnityBridge.getScreenWidth());
		assertEquals(-1, WebViewUnityBridge.getScreenHeight());
		UnityPlayer.currentActivity = game;
		DisplayMetrics dm = new DisplayMetrics();
		game.getWindowManager().getDefaultDisplay().getMetrics(dm);
		assertEquals(dm.widthPixels, WebViewUnityBridge.getScreenWidth());
		assertEquals(dm.heightPixels, WebViewUnityBridge.getScreenHeight());
		assertTrue(WebViewUnityBridge.canUseWebView());
	}

	@Test
	public void initializeBuildsOneHelperOnlyInProcessMode() {
		// Activity mode leaves helper null; in-process mode builds one.
		WebViewUnityBridge.setUseActivity(true);
		WebViewUnityBridge.initialize();
		assertNull(WebViewUnityBridge.helper);
		WebViewUnityBridge.setUseActivity(false);
		WebViewUnityBridge.initialize();
		assertTrue(WebViewUnityBridge.helper instanceof WebViewHelper);
		Object first = WebViewUnityBridge.helper;
		// A second in-process initialize keeps the existing helper instead of making a new one.
		WebViewUnityBridge.initialize(false);
		assertEquals(first, WebViewUnityBridge.helper);
	}

	@Test
	public void showsAtOnceOrOnlyWhenFullyLoadedAndABadColourIsWhite() {
		WebViewUnityBridge.initialize(false);
		// true waits for the full load, so nothing is in the window until the looper idles.
		WebViewUnityBridge.showUrl(300, 200, 0, 0, URL, "#0000FF", true);
		assertNull(pageInWindow());
		idle();
		assertNotNull(pageInWindow());
		WebViewUnityBridge.close();
		idle();
		// false shows the page at once, before idling, and an unparseable colour falls back to
		// white.
		WebViewUnityBridge.showUrl(300, 200, 0, 0, URL, "no colour", false);
		WebView webView = pageInWindow();
		assertNotNull(webView);
		assertEquals(Color.WHITE, ((ColorDrawable) webView.getBackground()).getColor());
	}

	@Test
	public void activityModeSendsTheIntentThatOpensWebViewActivity() {
		WebViewUnityBridge.initialize(true);
		WebViewUnityBridge.showUrl(300, 200, 10, 20, URL, "#FF0000", true);
		Intent intent = shadowOf(game).getNextStartedActivity();
		// Resolving through the package manager checks that the intent names WebViewActivity in
		// this app.
		assertEquals(WebViewActivity.class.getName(),
				game.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Bundle extras = intent.getExtras();
		assertEquals("showUrl", extras.getString(WebViewActivity.FUN_KEY));
		assertEquals(300, extras.getInt(WebViewActivity.WIDTH_KEY));
		assertEquals(200, extras.getInt(WebViewActivity.HEIGHT_KEY));
		assertEquals(10, extras.getInt(WebViewActivity.LEFT_KEY));
		assertEquals(20, extras.getInt(WebViewActivity.TOP_KEY));
		assertEquals(URL, extras.getString(WebViewActivity.URL_KEY));
		assertEquals("#FF0000", extras.getString(WebViewActivity.COLOR_KEY));
		assertTrue(extras.getBoolean(WebViewActivity.WAITFULLYLOADER_KEY));
		assertEquals("WebViewObject", extras.getString(WebViewActivity.Obj_KEY));

		// Android starts it; a later close reaches it as a new intent and finishes it.
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		idle();
		WebViewUnityBridge.close();
		Intent close = shadowOf(game).getNextStartedActivity();
		assertEquals("close", close.getStringExtra(WebViewActivity.FUN_KEY));
		// Info goes only to this app's own activity.
		WebViewUnityBridge.setInfo("{\"player\":1}");
		assertEquals(game.getPackageName(), shadowOf(game).getNextStartedActivity().getPackage());
		// Delivering the close as a new intent finishes the running activity.
		page.newIntent(close);
		assertTrue(page.get().isFinishing());
	}

	@Test
	public void closeTakesThePageAway() {
		WebView webView = showPage();
		WebViewUnityBridge.close();
		idle();
		assertNull(pageInWindow());
		assertFalse(webView.isAttachedToWindow());
		// Close detaches the view and leaves it on about:blank, so the same WebView object can
		// still be inspected.
		assertEquals("about:blank", webView.getUrl());
	}

	@Test
	public void goBackReturnsToThePreviousPage() {
		WebView webView = showPage();
		// A fresh page has no history; one more load adds a back entry, and going back consumes
		// it.
		assertFalse(WebViewUnityBridge.canGoBack());
		webView.loadUrl(URL + "next");
		idle();
		assertTrue(WebViewUnityBridge.canGoBack());
		WebViewUnityBridge.goBack();
		idle();
		assertEquals(URL, webView.getUrl());
		assertFalse(WebViewUnityBridge.canGoBack());
	}

	@Test
	public void isShowOnlyOnceAPageIsShown() {
		// isShow gives false while no helper exists.
		assertFalse(WebViewUnityBridge.isShow());
		showPage();
		assertTrue(WebViewUnityBridge.isShow());
	}

	@Test
	public void hideAndShowToggleThePage() {
		WebView webView = showPage();
		WebViewUnityBridge.hide();
		// hide sets GONE and show sets VISIBLE at once, without idling, and isShow follows each
		// change.
		assertEquals(View.GONE, webView.getVisibility());
		assertFalse(WebViewUnityBridge.isShow());
		WebViewUnityBridge.show();
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertTrue(WebViewUnityBridge.isShow());
	}

	@Test
	public void infoReachesThePageAlsoWhenSetBeforeInitialize() {
		// Info set before initialize is cached and handed to the page on its first load; a later
		// setInfo is used by the next load.
		WebViewUnityBridge.setInfo("{\"early\":1}");
		showPage();
		assertTrue(PageSide.scripts().contains("'info':{\"early\":1}"));
		WebViewUnityBridge.setInfo("{\"late\":2}");
		WebViewUnityBridge.showUrl(300, 200, 10, 20, URL + "other", "#FF0000", true);
		idle();
		assertTrue(PageSide.scripts().contains("'info':{\"late\":2}"));
	}

	@Test
	public void writeMessageReachesThePagesOnMessage() {
		showPage();
		WebViewUnityBridge.writeMessage("{\"score\":3}");
		// The script passes the message text inside a single-quoted JSON.parse call, so the page's
		// onMessage receives a parsed object.
		assertTrue(PageSide.scripts().contains("w.pandora.onMessage(JSON.parse('{\"score\":3}'))"));
	}

	@Test
	public void aPagePromptGivesUnityOnPageMessage() {
		showPage();
		// The prompt is answered with {} at once, while the message reaches Unity only after idle.
		assertEquals("{}", PageSide.sendMessage(WebViewUnityBridge.helper, "{\"from\":\"page\"}"));
		idle();
		assertTrue(PageSide.unityMessages().contains("WebViewObject.OnPageMessage({\"from\":\"page\"})"));
	}

	@Test
	public void backKeyGivesUnityOnBackPressDownThenUp() {
		WebView webView = showPage();
		webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		List<String> messages = PageSide.unityMessages();
		// Down is sent as 1 and up as 0; only the last two messages are compared, since
		// OnPageLoaded comes first.
		assertEquals("[WebViewObject.OnBackPress(1), WebViewObject.OnBackPress(0)]",
				messages.subList(messages.size() - 2, messages.size()).toString());
	}

	@Test
	public void uninitiatedTearsDownAndALaterShowUrlBuildsANewPage() {
		WebView first = showPage();
		// uninitiated drops the helper, so the next showUrl builds a new WebView without a fresh
		// initialize.
		WebViewUnityBridge.uninitiated();
		idle();
		assertNull(pageInWindow());
		WebViewUnityBridge.showUrl(300, 200, 10, 20, URL, "#FF0000", true);
		idle();
		WebView second = pageInWindow();
		assertNotNull(second);
		assertNotSame(first, second);
		assertTrue(second.isAttachedToWindow());

		// An uninitiated while a page still loads leaves no command running.
		WebViewUnityBridge.showUrl(300, 200, 10, 20, URL + "next", "#FF0000", true);
		WebViewUnityBridge.uninitiated();
		// Had a command from the earlier load stayed running, this open would remain queued and no
		// page would appear.
		WebViewUnityBridge.showUrl(300, 200, 10, 20, URL, "#FF0000", true);
		idle();
		assertNotNull(pageInWindow());
	}
}
