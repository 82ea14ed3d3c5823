/*
 * Acts as a client-side proxy that implements IWebView by sending each call as a Message to
 * WebViewService through a bound Messenger. It turns the service's negative-code replies into
 * WebViewEventListener callbacks. Binding is asynchronous, so anything routed through sendMessage
 * while unbound starts a bind and is queued. onServiceConnected then resends the cached user info,
 * drains the queue and performs any pending unbind. Most other commands return early while unbound
 * and are lost, and every outgoing message carries this connector's Messenger as replyTo so the
 * service can answer.
 */
package com.tencent.pandora.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class WebViewServiceConnector implements IWebView {

	/**
	 * Negative so they never overlap the service's positive command codes.
	 */
	static final int MSG_LOAD_FINISH = -1;
	static final int MSG_ON_MESSAGE = -2;
	static final int MSG_IS_SHOW = -3;
	static final int MSG_LOW_MEMORY = -4;
	static final int MSG_ON_BACK_PRESS = -5;

	Messenger mService;
	boolean mBound = false;
	Context currentContext;

	/**
	 * Replies are handled on the looper of the thread that constructs the connector.
	 */
	final Messenger mClient = new Messenger(new CommandHandler());

	WebViewEventListener listener = null;

	/**
	 * Messages waiting for the bind to finish, sent in first-in-first-out order from
	 * onServiceConnected.
	 */
	Queue<Message> messageQueue = new LinkedBlockingQueue<Message>();

	public boolean isBound() {
		return mBound;
	}

	class CommandHandler extends Handler {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
				case MSG_LOAD_FINISH:
					if (listener != null) {
						listener.onWebViewLoaded();
					}
					Logger.d("Pandora WebView", "Connector Got Page Loaded");
					break;
				case MSG_ON_MESSAGE:
					String message = data.getString("message");
					if (listener != null) {
						listener.onWebViewMessage(message);
					}
					Logger.d("Pandora WebView", "Connector Got Message " + message);
					break;
				case MSG_LOW_MEMORY:
					if (listener != null) {
						listener.onLowMemory();
					}
					break;
				case MSG_IS_SHOW:
					// Only updates the cached answer, so isShow callers see it on a later call.
					serviceIsShow = data.getBoolean("isShow");
					break;
				case MSG_ON_BACK_PRESS:
					boolean isDown = data.getBoolean("isDown");
					if (listener != null) {
						listener.onBackPress(isDown);
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}

	public WebViewServiceConnector(Context context) {
		currentContext = context;
	}

	void connectService() {
		// Only mBound is checked, and it turns true in onServiceConnected, so each call made while
		// a bind is still pending issues bindService again.
		if (!mBound) {
			Intent intent = new Intent(currentContext, WebViewService.class);
			currentContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		}
	}

	void disconnectService() {
		Logger.d("Pandora WebView", "Unbound Service");
		// mBound is cleared here because a deliberate unbind does not trigger
		// onServiceDisconnected.
		if (mBound) {
			currentContext.unbindService(mConnection);
			mBound = false;
		}
	}

	private Message getMessage(int type, Bundle data) {
		Message msg = Message.obtain(null, type);
		if (data != null) {
			msg.setData(data);
		}
		// Every outgoing command names this connector as the reply target, which the service
		// stores as its client.
		msg.replyTo = mClient;
		return msg;
	}

	/**
	 * Sends one message per call and recurses while still bound. With three queued messages it
	 * sends three, and the fourth poll finds nothing and logs "No Queued Message".
	 */
	private void sendQueuedMessage() {
		Message msg = messageQueue.poll();
		if (msg == null) {
			Logger.d("Pandora WebView", "No Queued Message");
		}
		else {
			Logger.d("Pandora WebView", "Has Queued Message, Sending Message: " + msg.toString());
			sendMessage(msg);
			if (mBound) {
				sendQueuedMessage();
			}
		}
	}

	private void sendMessage(Message msg) {
		if (msg == null) { return; }
		if (!mBound) {
			connectService();
			// contains compares the same Message objects, so two separate showUrl calls while
			// unbound still queue two open messages.
			if (!messageQueue.contains(msg)) {
				messageQueue.add(msg);
			}
		} else {
			try {
				Logger.d("Pandora WebView", "Connector Send Message " + msg.what);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initialize() {
		Logger.d("Pandora WebView", "Initialize");
		connectService();
	}

	 @Override
	 public void setListener(WebViewEventListener listener) {
		 this.listener = listener;
	 }

	 @Override
	 public void showUrl(int width, int height, int left, int top, 
			 String url, String color, boolean delayShow) {
		 if (!mBound) {
			 connectService();
		 }
		 // A new page cancels a pending unbind, so the service stays bound after the queue drains.
		 unbindWhenConnected = false;
		 Bundle data = new Bundle();
		 data.putInt("width", width);
		 data.putInt("height", height);
		 data.putInt("left", left);
		 data.putInt("top", top);
		 data.putString("url", url);
		 data.putString("color", color);
		 data.putBoolean("delayShow", delayShow);
		 sendMessage(getMessage(WebViewService.MSG_OPEN, data));
	 }

	 @Override
	 public void close() {
		 // Commands issued before the bind completes are dropped, not queued.
		 if (!mBound) { return; }
		 sendMessage(getMessage(WebViewService.MSG_CLOSE, null));
	 }

	 @Override
	 public void writeMessage(String message) {
		 if (!mBound) { return; }
		 Bundle data = new Bundle();
		 data.putString("message", message);
		 sendMessage(getMessage(WebViewService.MSG_WRITE_MESSAGE, data));
	 }

	 String userInfo;

	 /** Set by an uninitiated sent while unbound, and cleared by a later showUrl. */
	 boolean unbindWhenConnected = false;

	 @Override
	 public void setInfo(String info) {
		 // Cached even when unbound so onServiceConnected can send it once the bind completes.
		 userInfo = info;
		 if (!mBound) { return; }
		 Bundle data = new Bundle();
		 data.putString("info", info);
		 sendMessage(getMessage(WebViewService.MSG_SET_INFO, data));
	 }

	 @Override
	 public void goBack() {
		 if (!mBound) { return; }
		 sendMessage(getMessage(WebViewService.MSG_GO_BACK, null));
	 }

	 @Override
	 public boolean canGoBack() {
		 return false;
	 }

	 @Override
	 public void uninitiated() {
		 // If unbound, this queues the message and starts a bind. disconnectService then does
		 // nothing, because mBound is still false, so the unbind waits for the connection.
		 unbindWhenConnected = !mBound;
		 sendMessage(getMessage(WebViewService.MSG_UNINITIATE, null));
		 disconnectService();
	 }

	 @Override
	 public void show() {
		 if (!mBound) { return; }
		 sendMessage(getMessage(WebViewService.MSG_SHOW, null));
	 }

	 @Override
	 public void hide() {
		 if (!mBound) { return; }
		 sendMessage(getMessage(WebViewService.MSG_HIDE, null));
	 }

	 /** The service's last answer to MSG_IS_SHOW. */
	 boolean serviceIsShow = false;

	 /**
	  * Asks the service while bound; the answer arrives later, so this returns the last one.
	  */
	 @Override
	 public boolean isShow() {
		 if (mBound) {
			 sendMessage(getMessage(WebViewService.MSG_IS_SHOW, null));
		 }
		 return serviceIsShow;
	 }

	 @Override
	 public void setScreenDimension(int w, int h) {
		 if (!mBound) { return; }
		 Bundle data = new Bundle();
		 data.putInt("width", w);
		 data.putInt("height", h);
		 sendMessage(getMessage(WebViewService.MSG_SET_DIM, data));
	 }

	 private ServiceConnection mConnection = new ServiceConnection() {
		 public void onServiceConnected(ComponentName className,
				 IBinder service) {
			 mService = new Messenger(service);
			 mBound = true;

			 // resend the cached user info once the service is available
			 if (userInfo != null && !userInfo.isEmpty()) {
				 // mBound is already true here, so the info is sent at once, ahead of the queued
				 // messages.
				 setInfo(userInfo);
			 }

			 Logger.d("Pandora WebView", "Service Bound");

			 // The queue is drained before the pending unbind so a queued uninitiate reaches the
			 // service before disconnecting.
			 sendQueuedMessage();
			 if (unbindWhenConnected) {
				 unbindWhenConnected = false;
				 disconnectService();
			 }
		 }

		 public void onServiceDisconnected(ComponentName name) {
			 // After an unexpected disconnect, calls that go through sendMessage queue their
			 // message and bind again.
			 mService = null;
			 mBound = false;
			 Logger.d("Pandora WebView", "Service Unbound");
		 }
	 };
}
