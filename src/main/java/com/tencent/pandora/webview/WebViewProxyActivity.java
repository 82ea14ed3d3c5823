/*
 * Relays an incoming intent: its funkey and message extras go to a Unity game object, then the
 * same extras are passed on in an intent for the com.tencent.pandora.webview action and this
 * activity finishes. The single-top and reorder-to-front flags bring an existing instance of the
 * target forward instead of stacking a new one.
 */
package com.tencent.pandora.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.pandora.webview.unity.WebViewUnityBridge;
import com.unity3d.player.UnityPlayer;

public class WebViewProxyActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
        try
        {
        	// Nothing is relayed when the activity is already finishing.
        	if(isFinishing())
        	{
        		return;
        	}
        	
        	Intent intent = getIntent();
        	if(intent != null)
        	{
        		Bundle bundle = intent.getExtras();
        		parseIntent(bundle);
        		Intent newIntent = new Intent("com.tencent.pandora.webview");
        		newIntent.putExtras(bundle);
        		newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.startActivity(newIntent);
                this.finish();
        	}
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

    }  
	
	private void parseIntent(Bundle bundle) {
		
		if( bundle != null){
			Log.d("WebViewProxyActivity", "on parseIntent !");
			String funkey = bundle.getString("funkey");
			String msg = bundle.getString("message");
			
			// Sends only when a target game object is registered and a method name was given.
			if(!Utils.isNullOrEmpty(WebViewUnityBridge.gameObjectName) && !Utils.isNullOrEmpty(funkey)) {
				UnityPlayer.UnitySendMessage(WebViewUnityBridge.gameObjectName, funkey, msg);
			
			}
			
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this activity at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			WebViewProxyActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
