package com.belrodor.beluga.gpg;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Google Play Games sign-in service: it logs whether the sign-in succeeded.
 */
public class GPGService {

	static final String TAG = "GPGService";

	public GPGService(Activity activity) {
	}

	public void onResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "sign-in " + (resultCode == Activity.RESULT_OK ? "succeeded" : "failed") + " (request " + requestCode + ")");
	}
}
