package org.chili.plugin;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;

/**
 * Stand-in for the plug-in wrapper: there are no plug-ins here, so each call is logged, and no
 * plug-in takes an activity result.
 */
public class CLPluginWrapper {

	static final String TAG = "CLPluginWrapper";

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getClass().getName());
	}

	public static void setGLSurfaceView(GLSurfaceView view) {
		Log.i(TAG, "setGLSurfaceView " + view.getClass().getName());
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode);
		return false;
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}

	public static void onRestart() {
		Log.i(TAG, "onRestart");
	}

	public static void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public static void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
	}
}
