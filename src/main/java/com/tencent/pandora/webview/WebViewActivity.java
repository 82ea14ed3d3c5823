/*
 * Hosts a web view in its own activity, driven by intents: the extras carry a command name under
 * FUN_KEY plus its arguments, parseIntent dispatches it to a WebViewHelper, and page events go
 * back out by starting WebViewProxyActivity with an event name, text and the Unity game object
 * name. onCreate builds the helper, installs the listener and info, and initializes before parsing
 * the first intent; later commands arrive through onNewIntent. The static isShow flag records
 * whether an instance is resumed.
 */
package com.tencent.pandora.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.pandora.webview.unity.WebViewUnityBridge;

import org.json.JSONException;
import org.json.JSONObject;

//this activity is used for Unity WebView
public class WebViewActivity extends Activity implements IWebView {

	/**
	 * Created in onCreate; the IWebView methods all forward to it, so they need onCreate to have
	 * run.
	 */
	WebViewHelper webviewHelper;

	public static final String FUN_KEY = "funkey";
	public static final String WIDTH_KEY = "width";
	public static final String HEIGHT_KEY = "height";
	public static final String LEFT_KEY = "left"; //offsetX
	public static final String TOP_KEY = "top"; // offsetY
	public static final String URL_KEY = "url";
	public static final String COLOR_KEY = "color";
	public static final String WAITFULLYLOADER_KEY = "waitFullyLoaded";
	public static final String INFO_KEY = "info";
	public static final String MSG_KEY = "message";
	public static final String Obj_KEY = "unityGameObject";
	
	/**
	 * Static, so it is shared by all instances: set in onResume, cleared in onPause and onDestroy.
	 */
	public static boolean isShow = false;
	/**
	 * Overwritten by each parsed intent and attached to every outgoing event, so events go to the
	 * most recently named object.
	 */
	public static String gameObjectName;
	public static final String WebviewIntentFliter = "com.tencent.pandora.webview";
	
	@Override
	public void initialize() {}
	
	@Override
	public void showUrl(int width, int height, int offsetX, int offsetY, String url,
			String color, boolean showUntilFullyLoaded) {
		webviewHelper.showUrl(width, height, offsetX, offsetY, url, color, showUntilFullyLoaded);
	}
	
	@Override
	public void setListener(WebViewEventListener listener) {
		webviewHelper.setListener(listener);
	}
	
	@Override
	public void close() {
		// Exceptions from the helper are swallowed; if the helper's close throws, finish is
		// skipped and the activity stays open.
		try {
			webviewHelper.close();
			finish();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void setInfo(String infoString) {
		webviewHelper.setInfo(infoString);
	}
	
	@Override
	public void writeMessage(String msg) {
		webviewHelper.writeMessage(msg);
	}
	
	@Override
	public void uninitiated() {
		try {
			webviewHelper.uninitiated();
			// The activity is finished only when the helper reports the page as shown.
			if(isShow()) {
				finish();
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void hide() {}
	
	@Override
	public void show() {}
	
	@Override
 	public void setScreenDimension(int width, int height) {
		webviewHelper.setScreenDimension(width, height);
	}
	
	@Override
	public void goBack() {
		webviewHelper.goBack();
	}
	
	@Override
	public boolean canGoBack() {
		return webviewHelper.canGoBack();
	}
	
	@Override
	public boolean isShow() {
		return webviewHelper.isShow();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("WebViewActivity", "on created ...................... !");
		// If another instance is already resumed this one asks to finish, but finish only
		// schedules teardown, so the setup below still runs.
		if(isShow){
			finish();
		}
		super.onCreate(savedInstanceState);
		Log.d("WebViewActivity", "on created1 !");
		webviewHelper = new WebViewHelper(this, false);
		webviewHelper.setScreenDimension(WebViewUnityBridge.getScreenWidth(), WebViewUnityBridge.getScreenHeight());
		setListener(new WebViewEventListener() {
			@Override
			public void onWebViewLoaded() {
				sendMessage("OnPageLoaded", "");
			}
			// A message whose msgContent has a "close" type and a "webview" content closes the page
			@Override
			public void onWebViewMessage(String message) {
				// Every page message is forwarded to Unity before being inspected. contains
				// matches substrings, so a type such as "closeAll" also closes; a missing
				// msgContent, type or content, or a msgContent that is not an object, throws and
				// is printed below.
				Logger.d("Pandora WebView", "On WebView Message " + message);
				sendMessage("OnPageMessage", message);
				JSONObject jo = null;
				try {
					jo = new JSONObject(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					if(jo != null){
						JSONObject msgJSONObj = (JSONObject)jo.get("msgContent");
						if(msgJSONObj != null){
							String type = msgJSONObj.getString("type");
							String content = msgJSONObj.getString("content");
							if(type != null && content != null && type.contains("close") && content.contains("webview")){
								close();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onLowMemory() {
				sendMessage("OnLowMemory", "");
			}
			@Override
			public void onBackPress(boolean isDown) {
				sendMessage("OnBackPress", isDown ? "1" : "0");
			}
		});
		
		// Initial info comes from the info cached on the Unity bridge and is set before the helper
		// is initialized.
		setInfo(WebViewUnityBridge.cachedUserInfo);
		webviewHelper.initialize();
		Log.d("WebViewActivity", "on created2 !");
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			parseIntent(b);
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
	}
	
	protected void onPause(){
		super.onPause();
		isShow = false;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the latest command rather than the one that created the
		// activity.
		setIntent(intent);
		if (intent != null) {
			Bundle b = intent.getExtras();
			parseIntent(b);
		}
	}

	@Override
	protected void onDestroy() {
		isShow = false;
		setListener(null);
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Both are checked because low memory can be reported before onCreate builds the helper or
		// after onDestroy has cleared the listener.
		if (webviewHelper != null && webviewHelper.listener != null) {
			webviewHelper.listener.onLowMemory();
		}
	}
	
	// WebViewProxyActivity hands the event to Unity, then the extras back to this activity.
	private void sendMessage(String notifytype, String msg){
		Intent intent = new Intent(this, WebViewProxyActivity.class);
		intent.putExtra(FUN_KEY, notifytype);
		intent.putExtra(MSG_KEY, msg);
		intent.putExtra(Obj_KEY, gameObjectName);
		startActivity(intent);
	}
	
	/**
	 * A missing FUN_KEY makes equalsIgnoreCase throw, and the catch then finishes the activity; an
	 * unknown command does nothing. Missing int and boolean extras read as 0 and false, e.g. an
	 * intent without WIDTH_KEY shows the URL with width 0.
	 */
	private void parseIntent(Bundle b){
		try{
			if(b == null){
				return;
			}
			if (webviewHelper != null) {
				Log.d("WebViewActivity", "on parseIntent !");
				String funkey = b.getString(FUN_KEY);
				gameObjectName = b.getString(Obj_KEY);
				Log.d("WebViewActivity","parseIntent: " + funkey);
				if(funkey.equalsIgnoreCase("showUrl")){
					width = b.getInt(WIDTH_KEY);
					height = b.getInt(HEIGHT_KEY);
					left = b.getInt(LEFT_KEY);
					top = b.getInt(TOP_KEY);	
					url = b.getString(URL_KEY);
					color = b.getString(COLOR_KEY);
					waitFullyLoaded = b.getBoolean(WAITFULLYLOADER_KEY);
					Log.d("WebViewActivity","show url " + url);
					showUrl(width, height, left, top, url, color, waitFullyLoaded);
				}else if(funkey.equalsIgnoreCase("close")){
					close();
				}else if(funkey.equalsIgnoreCase("goBack")){
					goBack();
				}else if(funkey.equalsIgnoreCase("setInfo")){
					String info = b.getString(INFO_KEY);
					setInfo(info);
				}else if(funkey.equalsIgnoreCase("writeMessage")){
					String msg = b.getString(MSG_KEY);
					writeMessage(msg);
				}else if(funkey.equalsIgnoreCase("uninitiated")){
					uninitiated();
				}else if(funkey.equalsIgnoreCase("show")){
				}else if(funkey.equalsIgnoreCase("hide")){
					// hide closes the activity instead of hiding it; show is accepted and does
					// nothing.
					close();
				}
				
				String msg = b.getString(MSG_KEY);
				if(funkey.equalsIgnoreCase("OnBackPress")){
				}else if(funkey.equalsIgnoreCase("OnLowMemory")){
				}else if(funkey.equalsIgnoreCase("OnPageLoaded")){
				}else if(funkey.equalsIgnoreCase("OnPageMessage")){
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * Arguments of the last showUrl command parsed from an intent.
	 */
	int width, height, left, top;
	String url, color;
	boolean waitFullyLoaded;
}
