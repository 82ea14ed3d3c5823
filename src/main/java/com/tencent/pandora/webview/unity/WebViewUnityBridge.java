/*
 * Bridges static calls from a Unity game to a web view, which runs either in this process through
 * a WebViewHelper kept in helper, or in a separate activity driven by intents that carry a
 * "funkey" command name when useActivityWebview is true. Commands post their work to the UI thread
 * of the captured activity, so Unity may call them from any thread. Only initialize and showUrl
 * refresh currentActivity from UnityPlayer, so the other commands do nothing until one of those
 * has run. Web view events come back through listener and are forwarded with UnitySendMessage to
 * the object named in gameObjectName. Screen size is measured lazily and cached in static fields.
 */
package com.tencent.pandora.webview.unity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.pandora.webview.IWebView;
import com.tencent.pandora.webview.Logger;
import com.tencent.pandora.webview.Utils;
import com.tencent.pandora.webview.WebViewActivity;
import com.tencent.pandora.webview.WebViewEventListener;
import com.tencent.pandora.webview.WebViewHelper;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class WebViewUnityBridge {
    /**
     * Method names called on the Unity game object through UnitySendMessage; the receiving script
     * needs methods with these exact names for the events to arrive.
     */
    public static final String ON_PAGE_LOADED = "OnPageLoaded";
    public static final String ON_PAGE_MESSAGE = "OnPageMessage";
    public static final String ON_LOW_MEMORY = "OnLowMemory";
    public static final String ON_BACK_PRESSED = "OnBackPress";
	/**
	 * -1 means not measured yet; the getters measure while the value is negative, so a measurement
	 * skipped for lack of an activity is retried on the next call.
	 */
	static int screenWidth=-1;
	static int screenHeight=-1;

    /**
     * Target of every event sent back to Unity; while it is null or empty, sendMessage drops
     * events.
     */
    public static String gameObjectName;

    /**
     * Built only by initialize in in-process mode; while it is null, helper-based commands are
     * ignored and queries return false.
     */
    static IWebView helper;
	/**
	 * Kept so that info set before initialize is handed to the helper once it is created.
	 */
	public static String cachedUserInfo;
	public static Activity currentActivity;
    /**
     * False selects the in-process helper, true the separate activity reached by intents.
     */
    public static boolean useActivityWebview=false;
    
    public static void setGameObjectName(String name) {
        gameObjectName = name;
    }

	public static void setVerbose(boolean verbose)
	{
		Log.d("Pandora WebView", verbose ? "Set Verbose" : "Set Quiet");
		// Logger.verbose is static, so this switch affects all logging that goes through Logger.
		Logger.verbose=verbose;		
	}

	public static  int  getScreenWidth() 
	{
		if(screenWidth<0)
			getScreenSize();
		return screenWidth;
	}

	public static  int  getScreenHeight()
	{
		if(screenHeight<0)
			getScreenSize();
		return screenHeight;
	}


	/**
	 * Reads the pixel size of the default display from Unity's current activity; with no activity
	 * it returns early and leaves the cached values unchanged, still -1 on a first call.
	 */
	static void getScreenSize()
	{
		if(UnityPlayer.currentActivity==null)
			return;
		
		DisplayMetrics dm = new DisplayMetrics();
		UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		screenWidth   = dm.widthPixels;
		screenHeight  = dm.heightPixels;
	}

	/**
	 * Reports true unconditionally.
	 */
	public static boolean  canUseWebView() {
        return true;
    }


    private static boolean getUseActivity() {
        return useActivityWebview;
    }

    public static void setUseActivity(boolean bUseActivity) {
        useActivityWebview = bUseActivity;
    }

    private static IWebView getHelper() {
        return helper;
    }

    /**
     * Reuses the last chosen mode, which is false unless setUseActivity(true) or initialize(true)
     * ran earlier.
     */
    public static void initialize() {
        initialize(useActivityWebview);
    }

	/**
	 * The mode is stored at once, but the helper is built later on the UI thread; commands posted
	 * afterwards from the same thread queue behind that work, so they see the helper.
	 */
	public static void initialize(boolean useActivity)
	{
		Logger.d("Pandora WebView", "Initialize");

		currentActivity = UnityPlayer.currentActivity;
		useActivityWebview = useActivity;

        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getUseActivity()) {
                        Logger.d("Pandora WebView", "Use Service");
                    } else {
                        // This guard keeps repeated initialize calls from building a second
                        // helper; switching the mode later does not discard an existing one.
                        if (helper == null) {
                            Logger.d("Pandora WebView","Use Current Process");
                            helper = new WebViewHelper(currentActivity, true);
							// Dimensions, listener and cached info are all handed over before
							// helper.initialize() runs.
							getScreenSize();
                            helper.setScreenDimension(screenWidth,screenHeight);
                            helper.setListener(listener);
                            helper.setInfo(cachedUserInfo);

                            helper.initialize();
                        }
                    }
                }
            });
        }
    }
 
  /**
   * In activity mode every argument travels in the intent extras under its parameter name, along
   * with funkey "showUrl" and the game object name; unlike the other commands this one is sent
   * without checking WebViewActivity.isShow, so it is the one that can open the activity.
   */
  public static void showUrl(final int width, final int height, final int left, final int top, final String url, final String color, final boolean waitFullyLoaded)
	{

		currentActivity = UnityPlayer.currentActivity;
        if(currentActivity != null)
        {
			Logger.d("Pandora WebView","Size: "+width+","+height);
		
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getUseActivity()) 
					{
                        // An implicit intent with an action string; SINGLE_TOP and
                        // REORDER_TO_FRONT let an existing activity instance receive it through
                        // onNewIntent instead of a new instance being stacked.
                        Intent intent = new Intent("com.tencent.pandora.webview");
                        Bundle b = new Bundle();
                        b.putString("funkey", "showUrl");
                        b.putInt("width", width);
                        b.putInt("height", height);
                        b.putInt("left", left);
                        b.putInt("top", top);
                        b.putString("url", url);
                        
                        b.putString("color", color);
                        b.putBoolean("waitFullyLoaded", waitFullyLoaded);
                        b.putString("unityGameObject", gameObjectName);
                        intent.putExtras(b);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        currentActivity.startActivity(intent);
                    }else{
                        // In in-process mode without a prior initialize, the request is silently
                        // ignored.
                        if(helper != null)
                            helper.showUrl(width,height,left,top,url,color,waitFullyLoaded);
                    }
 
                }
            });
        }

	}

        /**
         * Uses the cached currentActivity; in activity mode the close intent is sent only while
         * WebViewActivity.isShow is true.
         */
        public static void close()
        {
            if (currentActivity  != null)
            {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getUseActivity()) 
						{
                            if(WebViewActivity.isShow) 
                            {
						    	Intent intent = new Intent("com.tencent.pandora.webview");
                                Bundle b = new Bundle();
                                b.putString("funkey", "close");
                                b.putString("unityGameObject", gameObjectName);
                                intent.putExtras(b);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                currentActivity.startActivity(intent);
                            }
                        }else {
                            if(helper != null)
                                helper.close();
                        }

                     }
                });
            }
        }

      /**
       * Follows the same pattern as close, with funkey "goBack".
       */
      public static void goBack()
      {
          if (currentActivity  != null)
          {
              currentActivity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      if (getUseActivity()) 
                      {
						  if(WebViewActivity.isShow) 
						  {
							  Intent intent = new Intent("com.tencent.pandora.webview");
							  Bundle b = new Bundle();
							  b.putString("funkey", "goBack");
							  b.putString("unityGameObject", gameObjectName);
							  intent.putExtras(b);
							  intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							  currentActivity.startActivity(intent);
						  }
                      }else {
						   if(helper != null)
                            helper.goBack();
                      }
                  }
              });
          }
      }
 
 
    /**
     * Runs on the caller's thread rather than being posted, and returns false whenever no helper
     * was built.
     */
    public static boolean canGoBack() {
        if (getHelper() != null && currentActivity != null)
        {
          return helper.canGoBack();
        }
		
        return false;
    }

    /**
     * Same synchronous helper query as canGoBack, returning false without a helper or activity.
     */
    public static boolean isShow() {
        if (getHelper() != null && currentActivity != null)
        {
          return helper.isShow();
        }

        return false;
    }

    /**
     * Runs on the caller's thread, unlike the other commands; the value is cached first so that it
     * reaches a helper created later. In activity mode with isShow true, currentActivity must
     * already be set because it is dereferenced directly.
     */
    public static void setInfo(String info) {
        Logger.d("Pandora WebView", "Set User Info");
        cachedUserInfo = info;

        if (getUseActivity()) {
            if(WebViewActivity.isShow)
            {
                Intent intent = new Intent("com.tencent.pandora.webview");
                Bundle b = new Bundle();
                b.putString("funkey", "setInfo");
                b.putString("info", info);
                b.putString("unityGameObject", gameObjectName);
                intent.putExtras(b);
                // Only this app's activity may receive the user info.
                intent.setPackage(currentActivity.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                currentActivity.startActivity(intent);
            }

        } else
        {

            if (getHelper() != null) {
                Logger.d("Pandora WebView", "Info Value " + cachedUserInfo);
                helper.setInfo(cachedUserInfo);
            }
        }
    }

	/**
	 * Delivers text to the page either through the helper or as an intent extra under "message",
	 * only while the activity is showing.
	 */
	public static void writeMessage(final String message)
	{
		if (currentActivity  != null) 
		{
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getUseActivity()) 
					{
                        if(WebViewActivity.isShow) 
                        {
							Intent intent = new Intent("com.tencent.pandora.webview");
							Bundle b = new Bundle();
							b.putString("funkey", "writeMessage");
							b.putString("message", message);
							b.putString("unityGameObject", gameObjectName);
							intent.putExtras(b);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							currentActivity.startActivity(intent);
						}
					}else{
						if (getHelper() != null)
							helper.writeMessage(message);
					}
                }
				
            });
        }


	}

	/**
	 * Teardown command, routed the same way as close with funkey "uninitiated".
	 */
	public static void uninitiated()
	{
		if (currentActivity  != null)
		{
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (getUseActivity()) 
					{
						if(WebViewActivity.isShow) 
						{
							Intent intent = new Intent("com.tencent.pandora.webview");
							Bundle b = new Bundle();
							b.putString("funkey", "uninitiated");
							b.putString("unityGameObject", gameObjectName);
							intent.putExtras(b);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							currentActivity.startActivity(intent);
						}
					}else{
						if (getHelper() != null)
							helper.uninitiated();
					}
				}
				
			});
		}
	
	}

	/**
	 * show and hide act only in in-process mode; in activity mode they do nothing.
	 */
	public static void show() 
    {
        if (currentActivity  != null)
        {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!getUseActivity()) {
                        if (getHelper() != null)
                            helper.show();
                    }
                }
            });
        }
    }

	public static void hide()
    {
        if (currentActivity  != null)
        {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!getUseActivity()) {
                        if (getHelper() != null)
                            helper.hide();
                    }
                }
            });
        }
    }




    /**
     * Not read or written by any of the methods below.
     */
    private static boolean activityWebViewClose=false;


   /**
    * Passed to the helper by initialize; each callback maps to one Unity method name. For
    * onBackPress, isDown true sends payload "1" and false sends "0".
    */
   public static WebViewEventListener listener = new WebViewEventListener() {
        @Override
        public void onWebViewLoaded() {
            sendMessage(ON_PAGE_LOADED, "");
        }

        @Override
        public void onWebViewMessage(String message) {
            Logger.d("Pandora WebView", "On WebView Message " + message);
            sendMessage(ON_PAGE_MESSAGE, message);
        }

        @Override
        public void onLowMemory() {
            sendMessage(ON_LOW_MEMORY, "");
        }

        @Override
        public void onBackPress(boolean isDown) {
            sendMessage(ON_BACK_PRESSED, isDown ? "1" : "0");
        }
    };

    /**
     * Returns early when the game object name or function is empty, otherwise posts to the UI
     * thread before calling UnitySendMessage; it relies on currentActivity having been captured
     * already.
     */
    private static void sendMessage(final String function, final String payload) {
        if (Utils.isNullOrEmpty(gameObjectName) || Utils.isNullOrEmpty(function)) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(gameObjectName, function, payload);
            }
        });
    }
    
    /**
     * Reads a boolean from the application's manifest meta-data; a missing key, a missing package
     * or a value of another type all yield false.
     */
    private static boolean canUseEmbeddedWebView(){
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        if (pm != null) {
            try {  
                ApplicationInfo info = pm.getApplicationInfo( UnityPlayer.currentActivity.getPackageName(),   PackageManager.GET_META_DATA);  
                if (info.metaData != null)
                    return  info.metaData.getBoolean("unityplayer.ForwardNativeEventsToDalvik") == true;   
            } catch(PackageManager.NameNotFoundException e) {  

            }catch(ClassCastException e){

            }  	        

        }
        return false;
    }
    
    /**
     * Same meta-data lookup as canUseEmbeddedWebView, with a different key.
     */
    private static boolean isForceJellyBean(){
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        if (pm != null) {
            try {  
                ApplicationInfo info = pm.getApplicationInfo( UnityPlayer.currentActivity.getPackageName(),   PackageManager.GET_META_DATA);  
                if (info.metaData != null)
                    return  info.metaData.getBoolean("force_jelly_bean") == true;  
            } catch(PackageManager.NameNotFoundException e) {  

            }catch(ClassCastException e){

            }  	        

        }
        return false;
    }
	
	    
    /**
     * One manufacturer string gets its own path and every other device goes straight to checkOp;
     * the result is logged and returned.
     */
    private static boolean hasPermission() {
		boolean hasPermission = false;
		if ("Xiaomi".equals(Build.MANUFACTURER)) {
			hasPermission = isMiuiFloatWindowOpAllowed(currentActivity);
		} else {
			hasPermission = checkOp(currentActivity, 24);
		}

        Logger.d("Pandora WebView", hasPermission ? "Has Permission" : "Don't Have Permission");
        return hasPermission;
    }
	
	/**
	 * On KitKat and later this reduces to checkOp; on older releases it tests one bit of the
	 * application info flags instead.
	 */
	private static boolean isMiuiFloatWindowOpAllowed(Context context)
	{
		int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.KITKAT) {
			return checkOp(context, 24);
		}
		return ((context.getApplicationInfo().flags & 0x8000000) != 0);
	}

	// Queries AppOpsManager.checkOp through reflection; always checks op 24.
	private static  boolean checkOp(Context context, int op)
	{
		// Below KitKat it returns false without any query; reflection failures, including a
		// missing method, are swallowed and also give false.
		int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.KITKAT){
			AppOpsManager manager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
			try {
				Method method = manager.getClass().getMethod("checkOp", int.class, int.class, String.class);
				if (method != null) {
					// Binder.getCallingUid() returns the caller's uid only inside a binder call;
					// from ordinary app code it is this process's own uid.
					Object mode = method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
					// Unboxes the returned mode and compares it with MODE_ALLOWED; any other mode
					// counts as denied.
					return (Integer) mode == AppOpsManager.MODE_ALLOWED;
				}			
			} catch (Exception e) {
			}
		}

		return false;
	}
}
