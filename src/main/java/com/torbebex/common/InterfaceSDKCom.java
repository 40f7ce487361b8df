/*
 * Declares what a platform SDK implementation must supply: initialisation, login state and user
 * info, the platform's own screens, pause and exit handling, payment and extra data reporting.
 * Maps of strings carry orders and user data both ways, and a pay call is handed the ILuaCallback
 * that answers Lua when the payment finishes.
 */
package com.torbebex.common;

import android.app.Activity;

import java.util.HashMap;

/**
 * The SDK implementation that SDKCom forwards to; the game activity registers itself through
 * SDKCom.init.
 */
public interface InterfaceSDKCom {
	public Activity getActivity();

	public void sdkInit(InitInfo info);

	public int isLogined();

	public HashMap<String, String> getUserinfo();

	public void userLogin(int loginid);

	public void onLogout();

	public void showToolBar();

	public void hideToolBar();

	public void userFeedback();

	public void enterPlatform();

	public void enterBBS();

	public void onGamePause(int luaFunc);

	public void onGameExit(int luaFunc);

	public void asynPay(HashMap<String, String> orderInfo, int luaFuncId, ILuaCallback callback);

	public HashMap<String, String> parseOrder(HashMap<String, String> orderInfo);

	public void submitExtData(HashMap<String, String> extraData);

	public int getIcon();
}
