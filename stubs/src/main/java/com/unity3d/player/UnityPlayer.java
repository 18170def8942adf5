package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer, not Unity itself: the game sets currentActivity, and each
 * message to a game object is logged as "object.method(message)" under the tag "Unity".
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		// No game object gets the call, unlike Unity.
		Log.i("Unity", object + "." + method + "(" + message + ")");
	}
}
