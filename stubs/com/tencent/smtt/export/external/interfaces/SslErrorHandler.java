// Stand-in for a type of the web view engine SDK, which the host game supplies; only the members
// this project calls.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
	void cancel();
}
