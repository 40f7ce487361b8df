/*
 * Three final fields, set only by the constructor, so an instance keeps the values it was built
 * with.
 */
package com.torbebex.common;

/**
 * What SDKCom.initPlatform hands to InterfaceSDKCom.sdkInit.
 */
public class InitInfo {
	public final String appId;
	public final String appKey;
	public final int luaFunc;

	public InitInfo(String appId, String appKey, int luaFunc) {
		this.appId = appId;
		this.appKey = appKey;
		this.luaFunc = luaFunc;
	}
}
