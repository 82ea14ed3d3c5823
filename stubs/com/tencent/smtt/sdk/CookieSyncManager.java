// Stand-in for the web view engine SDK's CookieSyncManager; hands on to the framework's
// android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {
	private static CookieSyncManager instance;
	private final android.webkit.CookieSyncManager framework;

	private CookieSyncManager(android.webkit.CookieSyncManager framework) {
		this.framework = framework;
	}

	public static synchronized CookieSyncManager createInstance(Context context) {
		if (instance == null) {
			instance = new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
		}
		return instance;
	}

	public static synchronized CookieSyncManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("CookieSyncManager.createInstance() needs to be called first");
		}
		return instance;
	}

	public void startSync() {
		framework.startSync();
	}

	public void sync() {
		framework.sync();
	}
}
