// Stand-in for the Unity engine's UnityPlayer, which the host game supplies; the engine is not
// rebuilt here. A message to Unity is logged as gameObject.method(message) under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	/**
	 * Stays null until assigned, whereas Unity's player sets it itself.
	 */
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
