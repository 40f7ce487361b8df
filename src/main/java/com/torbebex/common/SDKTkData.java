package com.torbebex.common;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Game data reporting; keeps the activity that SDKCom.init and the game register.
 */
public class SDKTkData {

	protected static Cocos2dxActivity mActivity = null;

	private SDKTkData() {

	}

	public static void init(Cocos2dxActivity activity) {
		mActivity = activity;
	}
}
