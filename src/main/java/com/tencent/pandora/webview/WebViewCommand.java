package com.tencent.pandora.webview;

/** A command queued by WebViewHelper: OpenUrlCommand or CloseCommand. */
public interface WebViewCommand {
}
