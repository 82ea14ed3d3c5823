/*
 * Shows web pages in a WebView placed either as a window through the WindowManager or inside a
 * full-screen FrameLayout added to an Activity, driven by a queue of open and close commands.
 * showUrl and close only enqueue; at most one command runs at a time in executingCommand. The
 * WebViewClient's onPageFinished ends it, taking about:blank as a finished close and any other URL
 * as a finished open, and then starts the next queued command. An open either attaches the view at
 * once or waits until its page has finished loading.
 */
package com.tencent.pandora.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;
import java.util.LinkedList;

public class WebViewHelper implements IWebView {

	/**
	 * Pending commands, run front first; enqueueCommand replaces or cancels a trailing open
	 * instead of stacking it.
	 */
	LinkedList<WebViewCommand> commandQueue = new LinkedList<WebViewCommand>();
	/**
	 * The command that was started and not yet ended by a matching page-finished event; null lets
	 * the next enqueue or completion start one.
	 */
	private WebViewCommand executingCommand = null;
	WebViewEventListener listener;
	/**
	 * Set by each open so the first page finish afterwards wipes back history, keeping goBack from
	 * returning to the previous page.
	 */
	boolean shouldClearHistory = true;
	WebView webView;
	Context currentContext;
	WindowManager windowManager;
	int screenWidth;
	int screenHeight;
	FrameLayout layout = null;
	/**
	 * True places the view through windowManager; false places it in layout inside the Activity
	 * context.
	 */
	boolean useWindowManger = true;
	PandoraWebChromeClient chromeClient = new PandoraWebChromeClient();

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView theView, String url) {

			if(shouldClearHistory) {
				webView.clearHistory();
				shouldClearHistory = false;
			}

			Logger.d("Pandora WebView", "Track Loaded: " + url);
			// showBlank loads about:blank on close, so a finished blank page counts as a finished
			// close in processCommands.
			boolean isBlankPage = "about:blank".compareToIgnoreCase(url) == 0;

			if(!isBlankPage) {
				Logger.d("Pandora WebView", "On Page Finish Inject javascript:(function(w){if(typeof(PandoraInitialized)==='function'){" +
						"PandoraInitialized();" +
						"}})(window)"
								);
				// Calls the page's PandoraInitialized function, if it defines one, each time a
				// non-blank page finishes.
				webView.loadUrl("javascript:" +
						"(function(w){if(typeof(PandoraInitialized)==='function'){" +
						"PandoraInitialized();" +
						"}})(window)");

				if(executingCommand instanceof OpenUrlCommand)
				{
					OpenUrlCommand openCommand = (OpenUrlCommand)executingCommand;
					
					Logger.d("Pandora WebView", openCommand.showUntilFullyLoaded ? "Delay Show" : "No Delay Show");
					
					// A delayed open is attached only now that its page has loaded; an immediate
					// one was already attached by openUrl.
					if(openCommand.showUntilFullyLoaded) {
						addOrUpdateWebView(openCommand.width, openCommand.height, openCommand.offsetX, openCommand.offsetY);
					}
				}

			} else {
				if(executingCommand instanceof OpenUrlCommand)
				{
					OpenUrlCommand openCommand = (OpenUrlCommand)executingCommand;
					
					Logger.d("Pandora WebView", openCommand.showUntilFullyLoaded ? "Blank Page Delay Show" : "Blank Page No Delay Show");
					
					// When the opened page is itself blank, an immediate open re-applies its size
					// and position here.
					if(!openCommand.showUntilFullyLoaded) {
						addOrUpdateWebView(openCommand.width, openCommand.height, openCommand.offsetX, openCommand.offsetY);
					}
				}
			}
			// Ends the running command and starts the next queued one, unless the URL does not
			// match the command type.
			processCommands(url);
			super.onPageFinished(webView, url);
		}

		public void onReceivedHttpError(WebView arg0, WebResourceRequest arg1, WebResourceResponse arg2) {
			Logger.d("Pandora WebView", "onReceivedHttpError");
		}

		@Override
		public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {
			super.onReceivedError(arg0, arg1, arg2, arg3);
			Logger.d("Pandora WebView", "onReceivedError");
		}

		public void onReceivedSslError(WebView arg0, SslErrorHandler arg1, SslError arg2) {
			Logger.d("Pandora WebView", "onReceivedSslError");
			// Cancelling stops the load of the page that raised the certificate error.
			arg1.cancel();
		}

		@Override
		public void onTooManyRedirects(WebView arg0, Message arg1, Message arg2) {
			super.onTooManyRedirects(arg0, arg1, arg2);
			Logger.d("Pandora WebView", "onTooManyRedirects");
		}

		public void onDetectedBlankScreen(String arg0, int arg1) {
			Logger.d("Pandora WebView", "onDetectedBlankScreen");
		}
	};

	/**
	 * A failure getting the window service is swallowed and leaves windowManager null, so
	 * window-mode placement then does nothing.
	 */
	public WebViewHelper(Context context, boolean isUseWindowManager) {
		currentContext = context;
		try {
			this.useWindowManger = isUseWindowManager;
			if(this.useWindowManger) {
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			}
		} catch(Exception e) {
		}
	}

	public WindowManager.LayoutParams createLayoutParams(int width, int height, int x, int y) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		// Top-left gravity makes x and y offsets from the screen's top-left corner; e.g. x=100,
		// y=50 puts the view 100 px right and 50 px down.
		params.gravity = Gravity.TOP | Gravity.LEFT;

		params.flags |= WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
		// Touches outside the view's bounds go on to the windows behind it.
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		params.width = width;
		params.height = height;

		params.x = x;
		params.y = y;

		params.format = PixelFormat.TRANSLUCENT;
		params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;

		// An Activity context gets an application window; any other context needs a system alert
		// window, which Android allows only with the SYSTEM_ALERT_WINDOW permission.
		if(currentContext instanceof Activity) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}

		params.token = null;

		return params;
	}

	@Override
	public void setListener(WebViewEventListener l) {
		listener = l;
	}

	/**
	 * Returns with webView still null when there is no context, which openUrl checks; otherwise
	 * the view lives until uninitiated clears it.
	 */
	private void createWebView() {
		if(currentContext == null) {
			return;
		}
		// The subclass reports back-key events to the listener and to a key listener kept in its
		// own field, then still lets the view handle them.
		webView = new WebView(currentContext) {
			View.OnKeyListener onKeyListener = null;
			
			@Override
			public boolean dispatchKeyEvent(KeyEvent event)
			{
				Logger.d("Pandora WebView", "On Key Pressed");
				// The listener gets true on press and false on release.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if(listener != null) {
						switch(event.getAction())
						{
						case KeyEvent.ACTION_DOWN:
							listener.onBackPress(true);
							break;
						case KeyEvent.ACTION_UP:
							listener.onBackPress(false);
							break;
						}
					}
					if(onKeyListener != null) {
						onKeyListener.onKey(this, KeyEvent.KEYCODE_BACK, event);
					}
				}
				
				return super.dispatchKeyEvent(event);
			}
			
			// Keeps the listener locally instead of passing it to the base view, so it is called
			// only for the back key from dispatchKeyEvent.
			public void setOnKeyListener(View.OnKeyListener onKeyListener1) {
				onKeyListener = onKeyListener1;
			}
			
			@Override 
			protected void onAttachedToWindow() {
				super.onAttachedToWindow();
				Logger.d("Pandora WebView", "On Web View Attached " + this.getUrl() );
				// Fires on attach to a window: for a delayed open that is after the page finished,
				// otherwise right after loadUrl was issued.
				if(listener != null) {
					listener.onWebViewLoaded();
				}
			}

			@Override 
			protected void onDetachedFromWindow() { 
				Logger.d("Pandora WebView", "On Web View Detached" );
				super.onDetachedFromWindow();
			}
		};

		chromeClient.setListener(listener);

		try {
			String ua = webView.getSettings().getUserAgentString();
			// A marker token at the end of the user agent lets pages tell that they run in this
			// view.
			ua += " PandoraWebview_1.0";
			Logger.d("Pandora WebView", "UserAgent:" + ua);
			webView.getSettings().setUserAgentString(ua);
			
			webView.getSettings().setJavaScriptEnabled(true);

			// The inner try keeps a cookie or storage setup failure from skipping the encoding,
			// layer, focus and client setup that follows.
			try {
				CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
				CookieManager.getInstance().setAcceptCookie(true);

				webView.getSettings().setDomStorageEnabled(true);

				String appCachePath = currentContext.getCacheDir().getAbsolutePath();
				webView.getSettings().setAppCachePath(appCachePath);

				webView.getSettings().setAllowFileAccess(true);
				webView.getSettings().setAppCacheEnabled(true);
				webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

				webView.getSettings().setDatabaseEnabled(true);

				String dbPath = currentContext.getDir("database",
						Context.MODE_PRIVATE).getPath();
				webView.getSettings().setDatabasePath(dbPath);

				CookieSyncManager.createInstance(currentContext);
				CookieSyncManager.getInstance().startSync();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webView
				.getSettings()
				.setAllowUniversalAccessFromFileURLs(
						false);
			}
			// Hardware layer on KitKat and later, software layer from Honeycomb up to KitKat, no
			// change before Honeycomb.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

			webView.setFocusable(true);
			webView.setFocusableInTouchMode(true);
			webView.requestFocus(View.FOCUS_DOWN);

			// Both clients are fields of this helper, so page events reach its command state.
			webView.setWebViewClient(this.webViewClient);
			webView.setWebChromeClient(this.chromeClient);
			// Timers are paused for the whole process by uninitiated.
			webView.resumeTimers();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void initialize() {
	}

	/**
	 * Null when the context is not an Activity, which stops activity-mode placement and activity
	 * finishing.
	 */
	private Activity getWebViewActivity()
	{
		Activity activity = null;

		if(currentContext != null && (currentContext instanceof Activity))
		{
			activity = (Activity)currentContext;
		}

		return activity;
	}

	/**
	 * Attaches or moves the view; does nothing until openUrl has created it.
	 */
	public void addOrUpdateWebView(int width, int height, int x, int y) {
		try
		{
			if(webView == null) {
				return;
			}
			if(useWindowManger) {
				addOrUpdateViewFromWindowManager(width, height, x, y);
			}
			else {
				addOrUpdateViewFromActivity(width, height, x, y);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void addOrUpdateViewFromWindowManager(int width, int height, int x,
			int y) {
		if(webView == null) {
			return;
		}
		try {
			if(windowManager != null) {
				// addView throws IllegalStateException when the view is already in the window
				// manager, so later calls fall through to updateViewLayout and only move and
				// resize it.
				windowManager.addView(webView, createLayoutParams(width, height, x, y));
			}
		} catch(IllegalStateException sException) {
			if(windowManager != null) {
				windowManager.updateViewLayout(webView, createLayoutParams(width, height,  x, y));
			}
		} catch(IllegalArgumentException sException) {
		} catch(Exception sException) {
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void addOrUpdateViewFromActivity(int width, int height, int x,
			int y) {
		Activity activity = getWebViewActivity();

		if(activity == null)
		{
			return;
		}
		// The container is made once and reused; it is sized from setScreenDimension, so those
		// values must be set before the first open in this mode or it is 0 by 0.
		if(layout == null)
		{
			layout = new FrameLayout(activity);
			activity.addContentView(layout, new ViewGroup.LayoutParams(screenWidth, screenHeight));
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

		// A view still attached from an earlier open is only moved and resized.
		if(webView.getParent() != layout) {
			layout.addView(webView, new FrameLayout.LayoutParams(width, height, Gravity.NO_GRAVITY));
		}
		// Margins place the view inside the container: leftMargin is x and topMargin is y.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)webView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		layout.updateViewLayout(webView, layoutParams);
	}

	public void setWebViewVisibility(int visibility) {
		if(webView == null) {
			return;
		}
		if(webView.getVisibility() != visibility) {
			webView.setVisibility(visibility);
		}
	}

	@Override
	public void showUrl(int width, int height, int x, int y, String url, String color, boolean showUntilFullyLoaded) {
		// Only queues the request; the page loads once no other command is running.
		enqueueCommand(new OpenUrlCommand(width, height, x, y, url, color, showUntilFullyLoaded));
	}

	/**
	 * Looks only at the tail, so the two helpers below see just the most recent command.
	 */
	private WebViewCommand getLastElement() {
		if(this.commandQueue.size() > 0) {
			return this.commandQueue.getLast();
		}
		return null;
	}

	private OpenUrlCommand getLastOpenCommand()
	{
		WebViewCommand command = getLastElement();
		if(command instanceof OpenUrlCommand)
		{
			return (OpenUrlCommand)command;
		}

		return null;
	}

	private CloseCommand getLastCloseCommand()
	{
		WebViewCommand command = getLastElement();
		if(command instanceof CloseCommand)
		{
			return (CloseCommand)command;
		}

		return null;

	}

	/**
	 * A null cmd only starts the next command if nothing is running, which is how processCommands
	 * resumes the queue.
	 */
	private void enqueueCommand(WebViewCommand cmd)
	{
		if(cmd != null)
		{
			if(cmd instanceof CloseCommand)
			{
				// Close right after a still-queued open cancels both, so the page is never loaded;
				// the close is kept only while an open runs ahead of it, so that page goes too.
				OpenUrlCommand lastCommand = getLastOpenCommand();

				if(lastCommand != null) {
					Logger.d("Pandora WebView", "Discard the commands(Open & Close)");
					//Remove the last open command.
					commandQueue.remove(lastCommand);
					// E.g. open A running, open B queued, then close: B is dropped, the queue is
					// empty and A runs, so the close is queued to remove A.
					if(commandQueue.isEmpty() && executingCommand instanceof OpenUrlCommand) {
						this.commandQueue.addLast(cmd);
					}
				}
				else
				{
					// With no open at the tail, e.g. an empty queue while an open runs, the close
					// is appended; a trailing close gets another one after it.
					Logger.d("Pandora WebView", "Add Close Command");
					this.commandQueue.addLast(cmd);
				}
			}
			else {
				// A newer open replaces an open waiting at the tail; e.g. showUrl A (starts at
				// once), then B, then C leaves only C queued behind A.
				OpenUrlCommand lastCommnad = getLastOpenCommand();

				if(lastCommnad != null)
				{
					Logger.d("Pandora WebView", "Discard Last Open Command");
					this.commandQueue.remove(lastCommnad);
				}

				Logger.d("Pandora WebView", "Add Open Command");
				this.commandQueue.addLast(cmd);
			}
		}

		// Starts at most one command per call; the rest wait for the next page-finished event.
		if((executingCommand == null) && this.commandQueue.size() > 0)
		{
			executingCommand = this.commandQueue.removeFirst();
			if(executingCommand instanceof CloseCommand)
			{
				closeUrl((CloseCommand)executingCommand);
				Logger.d("Pandora WebView", "Execute Close Command");
			}
			else if(executingCommand instanceof OpenUrlCommand)
			{
				openUrl((OpenUrlCommand)(executingCommand));
				Logger.d("Pandora WebView", "Execute Open Command");
			}
		}
	}

	/**
	 * A finished about:blank must pair with a running close, any other URL with a running open or
	 * none; e.g. a real page finishing during a close logs a warning and leaves the close running.
	 */
	private void processCommands(String eventUrl) {
		boolean isCloseDone = "about:blank".compareToIgnoreCase(eventUrl) == 0;
		boolean isCurrentClose = (executingCommand instanceof CloseCommand);
		if(isCloseDone ^ isCurrentClose)
		{
			Log.e("Pandora WebView", "Warning! command and event can not match");
			return;
		}

		if(isCurrentClose)
		{
			Logger.d("Pandora WebView", "Execute Close Done");
		}
		else
		{
			Logger.d("Pandora WebView", "Execute Open Done");
		}

		// Clearing first lets the null enqueue below start the next queued command.
		executingCommand = null;

		enqueueCommand(null);
	}

	/**
	 * Loads about:blank and detaches the view; the close ends later, when that blank page
	 * finishes.
	 */
	private void closeUrl(CloseCommand command) {
		WebView theWebView = this.getWebView();

		if(theWebView != null)
		{
			Logger.d("Pandora WebView", "Close, Should Remove View");
			theWebView.stopLoading();
			showBlank();
			try {
				if(useWindowManger) {
					windowManager.removeView(webView);
				} else {
					if(layout != null) {
						layout.removeAllViews();
					}
				}
			} catch(IllegalStateException sException) {
			} catch(IllegalArgumentException sException) {
			}
		}
		else
		{
			// With no view no page event can end the close, so it is cleared here.
			executingCommand = null;
		}
	}

	/**
	 * Reuses an existing view, resetting the chrome client and marking history for clearing before
	 * each load.
	 */
	private void openUrl(OpenUrlCommand command) {
		if(currentContext == null) {
			return;
		}
		if(webView == null) {
			createWebView();
			if(webView == null) {
				return;
			}
		}
		chromeClient.reset();
		chromeClient.setListener(listener);
		shouldClearHistory = true;

		syncCookies();

		Logger.d("Pandora WebView", "Track Load: " + command.url);
		Logger.d("Pandora WebView", "Color code " + command.color);
		Logger.d("Pandora WebView", command.showUntilFullyLoaded ? "Delay Show" : "No Delay Show");

		webView.setBackgroundColor(command.color);
		webView.loadUrl(command.url);

		// An immediate open is attached now, while the page loads; a delayed one waits for
		// onPageFinished.
		if(!command.showUntilFullyLoaded)
		{
			addOrUpdateWebView(command.width, command.height, command.offsetX, command.offsetY);
		}
	}

	private void syncCookies() {
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			// One cookie per call: the marker alone, the others in the store stay as they are.
			String cookies = "GTS_PANDORA=1";
			long cur = System.currentTimeMillis();
			// 30 days is 30*24*60*60*1000 = 2,592,000,000 ms, above the int maximum 2,147,483,647,
			// so the 30L keeps the product in long arithmetic.
			long expriteTime = cur + 30L*24*60*60*1000;
			cookies += (";expires=" + (new Date(expriteTime)).toGMTString());
			cookies += ";domain=.qq.com";
			cookies += ";path=/";
			cookieManager.setCookie(".qq.com", cookies);
			CookieSyncManager.getInstance().sync();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void goBack() {
		// Back navigation happens only while the view exists and is visible.
		if(this.isShow() && this.getWebView() != null) {
			this.getWebView().goBack();
		}
	}

	@Override
	public boolean isShow() {
		if(this.webView != null) {
			if(webView.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean canGoBack() {
		WebView theWebView = this.getWebView();
		if(theWebView != null) {
			return theWebView.canGoBack();
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void cleanUp() {
		WebView theWebView = this.getWebView();
		if(theWebView != null) {
			theWebView.clearHistory();
			theWebView.clearCache(false);
		}
	}

	/**
	 * Used by close, where the blank page's finish ends the command, and by uninitiated after the
	 * clients are removed.
	 */
	void showBlank()
	{
		if(webView != null) {
			Logger.d("Pandora WebView", "Track Load about:blank");
			webView.loadUrl("about:blank");
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void close() {
		enqueueCommand(new CloseCommand());
	}

	@Override
	@SuppressWarnings("deprecation")
	public void uninitiated() {
		try {
			cleanUp();
			WebView theWebView = this.getWebView();
			if(theWebView == null) {
				return;
			}
			try {
				Logger.d("Pandora WebView", "Uninitialize, Should Remove View");
				this.setWebViewVisibility(View.GONE);
				if(useWindowManger) {
					windowManager.removeView(webView);
				}
				else {
					if(layout != null) {
						layout.removeAllViews();
					}
				}
			} catch(IllegalStateException sException) {
			} catch(IllegalArgumentException sException) {
			}
			// With both clients removed, the blank page loaded below no longer reaches
			// onPageFinished or the command queue.
			theWebView.setWebChromeClient(null);
			theWebView.setWebViewClient(null);
			// No page event will finish what was running or waiting, so those commands end here.
			commandQueue.clear();
			executingCommand = null;

			showBlank();

			theWebView.pauseTimers();
			theWebView.freeMemory();
			theWebView.removeAllViews();
			theWebView.setTag(null);
			theWebView.clearHistory();
			theWebView.clearCache(false);

			if(theWebView.getX5WebViewExtension() != null)
			{
				theWebView.getX5WebViewExtension().trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
			}
			// A destroyed view cannot be reused; clearing webView below makes the next openUrl
			// build a new one.
			theWebView.destroy();
			
			System.gc();

			// In activity mode the hosting Activity is finished too.
			if(this.useWindowManger == false) {
				Activity activity = getWebViewActivity();

				if(activity == null)
				{
					return;
				}

				activity.finish();
			}
			System.gc();
			webView = null;
		} catch(Exception sException) {
		}
	}

	@Override
	public void writeMessage(String message) {
		if(this.getWebView() != null) {
			PandoraWebChromeClient.writeMessage(this.getWebView(), message);
		}
	}

	@Override
	public void hide() {
		setWebViewVisibility(View.GONE);
	}

	@Override
	public void show() {
		setWebViewVisibility(View.VISIBLE);
	}
	
	@Override
	public void setInfo(String info) {
		this.chromeClient.setInitialInfo(info);
	}
	
	@Override
	public void setScreenDimension(int width, int height)
	{
		// Used only to size the activity-mode container, and only when it is first created.
		this.screenWidth = width;
		this.screenHeight = height;
	}
	

	private WebView getWebView() {
		return this.webView;
	}

}
