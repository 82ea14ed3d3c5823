/*
 * Bridges page JavaScript and native code for an smtt WebView. Once load progress passes 25 it
 * injects a window.pandora object holding the initial info and a sendMessage function that calls
 * prompt with JSON text, and onJsPrompt catches those prompts and hands the text to the listener.
 * The other direction goes through writeMessage, which loads a script that calls pandora.onMessage
 * if the page set one.
 */
package com.tencent.pandora.webview;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class PandoraWebChromeClient extends WebChromeClient{

	/**
	 * The %s is inserted unquoted as a JavaScript expression, so info must already be valid
	 * JavaScript such as a JSON object or a quoted string.
	 */
	public static final String INITIAL_INJECT_STRING = "javascript:" +
            "(function(w) {" +
            "w.pandora = {"+
              "'info':%s," +
              "'sendMessage':function(m) {prompt(JSON.stringify(m));}," +
              "'onMessage':null" +
            "};" +
            "})(window);";
	
	//Template that passes a message to the page's onMessage callback in JS.
    public static final String ON_MESSAGE_INJECT_STRING = "javascript:" +
      "(function(w){" +
      "if(w.pandora.onMessage){" +
      "w.pandora.onMessage(JSON.parse('%s'));" +
      "}" +
      "})(window);";
    public static final String ON_FINISH_INJECT_STRING = "javascript:" +
            "(function(w){" +
            "if(typeof(PandoraInitialized)==='function'){" +
            "PandoraInitialized();" +
            "}"+
            "})(window)";
    
	/**
	 * Makes the injection run once per load: progress 10 clears it, 30 injects and sets it, and
	 * later 60 and 100 skip injection.
	 */
	boolean jsLoaded = false;
	
	public void setInitialInfo(String info) {
		this.initialInfo = info;
		return;
	}

	public void setListener(WebViewEventListener listener) {
		this.listener = listener;
		return;
	}
	
	String initialInfo = "\"\"";
	
	WebViewEventListener listener;
	
	public PandoraWebChromeClient(String info, WebViewEventListener listener) {
		super();
		this.initialInfo = info;
		this.listener = listener;
		Logger.d("Pandora WebView", "Initialize info(1)  " + this.initialInfo);
		Logger.d("Pandora WebView", "Initialize info(2) " + info);
	}
	
	public PandoraWebChromeClient() {
		super();
	}
	
	@Override
    public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress > 25 && !jsLoaded) {
			view.loadUrl(getInitialInjectString(initialInfo));
			Logger.d("Pandora WebView", "Pandora Injected: " + getInitialInjectString(initialInfo));
			jsLoaded = true;
		}
		else if(newProgress <= 25) {
			jsLoaded = false;
		}
		Logger.d("Pandora WebView", "On Progress Changed " + newProgress);
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		if(listener != null) {
			Logger.d("Pandora WebView", "On JS Prompt " + message);
			listener.onWebViewMessage(message);
		} else {
			Logger.d("Pandora WebView", "Listener is null, can't send message");
		}
		// Confirming with a fixed value and returning true tells the WebView the prompt was
		// handled; the page's prompt call receives "{}".
		result.confirm("{}");
		return true;
	}
	
	/**
	 * Lets the next load inject again even when progress never drops to 25 or below.
	 */
	public void reset(){
		 jsLoaded = false;
	}
	
	private String getInitialInjectString(String info) {
		return String.format(INITIAL_INJECT_STRING, info);
	}
	
	private static String getOnMessageString(String messagePack) {
		return String.format(ON_MESSAGE_INJECT_STRING, messagePack);
	}

	//Actual message writing method
	public static void writeMessage(WebView webView, String pack) {
		// pack lands inside a single-quoted JavaScript string given to JSON.parse, so it must be
		// JSON text with no unescaped single quotes or line breaks.
		Logger.d("Pandora WebView", "message: " + pack);
		if(null != webView) {
			webView.loadUrl(getOnMessageString(pack));
		}
	}
}
