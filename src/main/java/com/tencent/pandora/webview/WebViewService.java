/*
 * Runs the web view inside an Android bound service that is driven by Message commands arriving
 * over a Messenger. CommandHandler unpacks each command's Bundle and calls the matching IWebView
 * method. Each of those methods forwards to the WebViewHelper built in onCreate and does nothing
 * while that helper is absent. The last replyTo Messenger seen is kept as the client, and the
 * load, page-message, back-press, low-memory and isShow events go back to it using the connector's
 * negative codes.
 */
package com.tencent.pandora.webview;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class WebViewService extends Service implements IWebView
{
	/**
	 * Command codes carried in Message.what that must match the connector's senders; replies use
	 * the connector's negative codes, so the two ranges never collide.
	 */
	static final int MSG_OPEN = 1;
	static final int MSG_CLOSE = 2;
	static final int MSG_WRITE_MESSAGE = 3;
	static final int MSG_SET_INFO = 4;
	static final int MSG_UNINITIATE = 5;
	static final int MSG_GO_BACK = 6;
	static final int MSG_IS_SHOW = 7;
	static final int MSG_SHOW = 8;
	static final int MSG_HIDE = 9;
	static final int MSG_SET_DIM = 10;

	WebViewHelper webViewHelper;

	/**
	 * onBind hands this binder to every client, and CommandHandler runs on the looper of the
	 * thread that constructs the service.
	 */
	final Messenger mMessenger = new Messenger(new CommandHandler());

	/**
	 * Reply target, replaced by each incoming message that sets replyTo and never cleared, so
	 * events go to the most recent sender.
	 */
	Messenger mClient = null;

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/**
	 * Holds the last value given to setInfo, null included, even when no helper exists.
	 */
	public String cachedInfo = null;

	class CommandHandler extends Handler {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			Messenger client = msg.replyTo;
			// A message without replyTo keeps the earlier client instead of clearing it.
			if (client != null) {
				mClient = client;
			}
			Logger.d("Pandora WebView", "Service Got Message " + msg.what);
			switch (msg.what) {
				case MSG_SHOW:
					show();
					break;
				case MSG_HIDE:
					hide();
					break;
				case MSG_UNINITIATE:
					uninitiated();
					break;
				case MSG_OPEN:
					// Absent keys read as Bundle defaults, so a bundle without "left" opens at
					// left 0 and a missing url arrives as null.
					int width = data.getInt("width");
					int height = data.getInt("height");
					int left = data.getInt("left");
					int top = data.getInt("top");
					String url = data.getString("url");
					String color = data.getString("color");
					boolean delayShow = data.getBoolean("delayShow");
					showUrl(width, height, left, top, url, color, delayShow);
					break;
				case MSG_WRITE_MESSAGE:
					String message = data.getString("message");
					writeMessage(message);
					break;
				case MSG_CLOSE:
					close();
					break;
				case MSG_SET_DIM:
					// MSG_SET_DIM reuses the "width" and "height" keys that MSG_OPEN uses for the
					// view size.
					int screenWidth = data.getInt("width");
					int screenHeight = data.getInt("height");
					setScreenDimension(screenWidth, screenHeight);
					break;
				case MSG_IS_SHOW:
					boolean isShow = isShow();
					Bundle retData = new Bundle();
					retData.putBoolean("isShow", isShow);
					// The answer is an asynchronous message to the client, sent only if a client
					// is known. Qualified: inside the Handler, a bare sendMessage is Handler's own.
					WebViewService.this.sendMessage(getMessage(WebViewServiceConnector.MSG_IS_SHOW, retData));
					break;
				case MSG_SET_INFO:
					String info = data.getString("info");
					setInfo(info);
					break;
				case MSG_GO_BACK:
					goBack();
					break;
				// Unknown codes fall through to Handler's default, which does nothing with them.
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}

	/**
	 * Replies carry no replyTo, and data is attached only when a bundle is given.
	 */
	private Message getMessage(int type, Bundle data) {
		Message msg = Message.obtain(null, type);
		if (data != null) {
			msg.setData(data);
		}
		return msg;
	}

	private void sendMessage(Message msg) 
	{
		// Until a message with replyTo has arrived, events are dropped rather than queued, and a
		// failed send is only logged.
		if (msg == null || mClient == null) { return; }
		try {
			mClient.send(msg);
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The helper is created once per service instance, and the listener is attached right away
		// so helper events can be relayed to the client.
		webViewHelper = new WebViewHelper(this, true);
		webViewHelper.setListener(webViewEventListener);
		Logger.d("Pandora WebView", "Service Setup...");
	}

	@Override
	public void onDestroy() {
		// Tears the web view down when the system destroys the service, for example after the last
		// client unbinds.
		uninitiated();
		Logger.d("Pandora WebView", "Destroyed");
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		Logger.d("Pandora WebView", "On Low Memory...");
		// Passed on to the client as MSG_LOW_MEMORY instead of being handled here.
		sendMessage(getMessage(WebViewServiceConnector.MSG_LOW_MEMORY, null));
		super.onLowMemory();
	}

	/**
	 * Left empty because the helper is built in onCreate and its listener is fixed there.
	 */
	@Override
	public void initialize() 
	{

	}

	@Override
	public void setListener(WebViewEventListener listener) 
	{

	}

	WebViewEventListener webViewEventListener = new WebViewEventListener() {

		public void onWebViewLoaded() {
			if (mClient != null) {
				sendMessage(getMessage(WebViewServiceConnector.MSG_LOAD_FINISH, null));
			}
		}

		public void onWebViewMessage(String message) 
		{
			Logger.d("Pandora WebView", "On Web View Message " + message);
			if (mClient != null) {
				Bundle data = new Bundle();
				data.putString("message", message);
				Logger.d("Pandora WebView", "Client Will Send Message " + message);
				sendMessage(getMessage(WebViewServiceConnector.MSG_ON_MESSAGE, data));
			}
		}

		// Helper low-memory events are only logged, and the client hears of low memory through the
		// service's own onLowMemory.
		public void onLowMemory() {
			Logger.d("Pandora WebView", "Low memory notice sent from WebView");
		}

		public void onBackPress(boolean isDown) {
			if (mClient != null) {
				Bundle data = new Bundle();
				data.putBoolean("isDown", isDown);
				sendMessage(getMessage(WebViewServiceConnector.MSG_ON_BACK_PRESS, data));
			}
		}
	};

	@Override
	public void showUrl(int width, int height, int left, int top, 
			String url, String color, boolean delayShow) 
	{
		if (webViewHelper == null) {
			return;
		}
		webViewHelper.showUrl(width, height, left, top, url, color, delayShow);
	}

	@Override
	public void close() 
	{
		if (webViewHelper != null) {
			webViewHelper.close();
		}
	}

	@Override
	public void writeMessage(String message) 
	{
		// A null message stops here and never reaches the helper.
		if (message == null) {
			return;
		}
		if (webViewHelper != null) {
			webViewHelper.writeMessage(message);
		}
	}

	@Override
	public void setInfo(String info) 
	{
		Logger.d("Pandora WebView", "Service Set Info " + info);
		cachedInfo = info;
		// A null info is cached but not forwarded to the helper.
		if (info != null && webViewHelper != null)
		{
			webViewHelper.setInfo(info);
		}
	}

	@Override
	public void goBack() 
	{
		if (webViewHelper != null) {
			webViewHelper.goBack();
		}
	}

	@Override
	public boolean canGoBack() 
	{
		return false;
	}

	@Override
	public void uninitiated() 
	{
		if (webViewHelper != null) {
			webViewHelper.uninitiated();
		}	
	}

	@Override
	public void show() 
	{
		Logger.d("Pandora WebView", "Should Show");
		if (webViewHelper != null) {
			webViewHelper.show();
		}
	}

	@Override
	public void hide() 
	{
		Logger.d("Pandora WebView", "Should Hide");
		if (webViewHelper != null) {
			webViewHelper.hide();
		}
	}

	@Override
	public boolean isShow() 
	{
		// Without a helper the view counts as not shown.
		if (webViewHelper != null) {
			return webViewHelper.isShow();
		}
		return false;
	}

	@Override
	public void setScreenDimension(int w, int h) {
		if (webViewHelper != null) {
			webViewHelper.setScreenDimension(w, h);
		}
	}
}
