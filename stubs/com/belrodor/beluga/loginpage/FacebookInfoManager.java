package com.belrodor.beluga.loginpage;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the sign-in service's Facebook friends loader: there is no Facebook here, so the
 * request is logged.
 */
public class FacebookInfoManager {

	private final String uid;

	public FacebookInfoManager(Activity activity, String uid) {
		this.uid = uid;
	}

	public void loadFriendsList() {
		Log.i("FacebookInfoManager", "loadFriendsList " + uid);
	}
}
