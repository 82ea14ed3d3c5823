/*
 * Operations a web view host exposes: initialize and uninitiated, showing a URL in a sized and
 * offset region, passing info and messages to the page, visibility and back navigation.
 * WebViewActivity implements it by forwarding each call to a WebViewHelper.
 */
package com.tencent.pandora.webview;

public interface IWebView {

	public abstract void initialize();

	public abstract void showUrl(int width, int height, int offsetX,
			int offsetY, String url, String color, boolean showUntilFullyLoaded);

	public abstract void setListener(WebViewEventListener listener);

	public abstract void close();

	public abstract void setInfo(String info);

	public abstract void writeMessage(String message);

	public abstract void uninitiated();

	public abstract void hide();

	public abstract void show();

	public abstract void setScreenDimension(int width, int height);

	public abstract void goBack();

	public abstract boolean canGoBack();

	public abstract boolean isShow();

}
