package org.cocos2dx.utils;

import android.content.Context;

/**
 * Stand-in for the engine's native helpers: keeps the context that the game hands it.
 */
public class PSNative {

	static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}
}
