package org.cocos2dx.utils;

import android.content.Context;

/**
 * Stand-in for the engine's network helpers: keeps the context that the game hands it.
 */
public class PSNetwork {

	static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}
}
