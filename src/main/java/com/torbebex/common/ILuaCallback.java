package com.torbebex.common;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Answers a Lua function with a string, as SDKCom's pay handler does.
 */
public interface ILuaCallback {
	public void callback(Cocos2dxActivity activity, int luaFunc, String params);
}
