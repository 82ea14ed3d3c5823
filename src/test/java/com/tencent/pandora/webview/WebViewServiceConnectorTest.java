/*
 * Tests service mode. Robolectric creates the real WebViewService, and its binder is registered
 * for bindService, so the connector's calls travel through Messengers to the service's
 * WebViewHelper and its events come back to the listener. Calls made before the bind completes are
 * handled by kind: as these tests show, info and showUrl are held and sent in order once bound,
 * while hide is dropped. Commands and replies arrive only after the main looper idles.
 */
package com.tencent.pandora.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Service mode: WebViewServiceConnector drives the bound WebViewService through Messengers. */
@RunWith(RobolectricTestRunner.class)
public class WebViewServiceConnectorTest {
	Application app;
	WebViewService service;
	WebViewServiceConnector connector;
	/**
	 * Records listener events as short strings in arrival order for the assertions to compare.
	 */
	final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(WebViewService.class).create().get();
		// Registering the binder under the service's component lets bindService connect to this
		// instance when the looper runs.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, WebViewService.class), service.onBind(new Intent()));
		connector = new WebViewServiceConnector(app);
		connector.setListener(new WebViewEventListener() {
			public void onWebViewLoaded() { heard.add("loaded"); }
			public void onWebViewMessage(String msg) { heard.add("message " + msg); }
			public void onLowMemory() { heard.add("low memory"); }
			public void onBackPress(boolean isDown) { heard.add("back " + isDown); }
		});
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	WebView openPage() {
		connector.setInfo("{\"user\":7}");
		connector.initialize();
		connector.showUrl(300, 200, 10, 20, "http://page.example/", "#0000FF", true);
		connector.hide();
		// All calls above were made before the connection exists; the idle below completes the
		// bind and sends what was held.
		assertFalse(connector.isBound());
		idle();
		return service.webViewHelper.webView;
	}

	@Test
	public void showUrlBeforeTheBindIsSentOnceBoundAfterTheInfo() {
		WebView page = openPage();
		assertTrue(connector.isBound());
		assertTrue(page.isAttachedToWindow());
		assertEquals("http://page.example/", page.getUrl());
		// The info reached the service before the open, so the page got it.
		assertTrue(PageSide.scripts().contains("'info':{\"user\":7}"));
		// hide was dropped while unbound: the page stays visible.
		assertTrue(service.isShow());
		assertEquals("[loaded]", heard.toString());
	}

	@Test
	public void commandsRunOnTheServicesWebView() {
		WebView page = openPage();
		connector.writeMessage("{\"n\":1}");
		connector.setInfo("{\"user\":8}");
		page.loadUrl("http://page.example/next");
		idle();
		connector.goBack();
		connector.hide();
		idle();
		assertTrue(PageSide.scripts().contains("onMessage(JSON.parse('{\"n\":1}'))"));
		// cachedInfo holds the latest info set through the connector.
		assertEquals("{\"user\":8}", service.cachedInfo);
		// goBack returned from the /next page to the first one.
		assertEquals("http://page.example/", page.getUrl());
		assertFalse(service.isShow());
		connector.show();
		idle();
		assertTrue(service.isShow());
		connector.close();
		idle();
		assertFalse(page.isAttachedToWindow());
		assertEquals("about:blank", page.getUrl());
	}

	@Test
	public void pageEventsReachTheConnectorsListener() {
		WebView page = openPage();
		PageSide.sendMessage(service.webViewHelper, "hi");
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		service.onLowMemory();
		idle();
		assertEquals("[loaded, message hi, back true, low memory]", heard.toString());
	}

	@Test
	public void isShowAnswersWithTheServicesLastReply() {
		openPage();
		// isShow answers from the connector's last cached reply, so this first call, made before
		// any reply, gives false and asks the service; after idle the reply makes it true.
		assertFalse(connector.isShow());
		idle();
		assertTrue(connector.isShow());
		connector.hide();
		idle();
		// This call requests a fresh answer; the hidden state is visible only after the next idle.
		connector.isShow();
		idle();
		assertFalse(connector.isShow());
	}

	@Test
	public void uninitiatedTearsDownAndUnbinds() {
		openPage();
		connector.uninitiated();
		idle();
		assertNull(service.webViewHelper.webView);
		assertFalse(connector.isBound());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
