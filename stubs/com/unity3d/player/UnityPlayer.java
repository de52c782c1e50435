// Stand-in for the Unity engine's UnityPlayer, with only what the plug-ins use; Unity provides the
// real class at run time.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Nothing in this stub assigns currentActivity, so it stays null.
 */
public class UnityPlayer {
	/** The activity that runs the Unity player; Unity sets it when the activity starts. */
	public static Activity currentActivity;

	/** In Unity this calls methodName on the C# object gameObject; here the message is logged. */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.d("Unity", gameObject + "." + methodName + "(\"" + message + "\")");
	}
}
