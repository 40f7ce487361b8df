/*
 * Hosts the Cocos2d-x game and implements InterfaceSDKCom, so SDKCom's handler drives login,
 * payment and exit through this activity. Login and payment each start a separate activity with
 * request code 100. onActivityResult tells them apart by the "type" extra. It keeps the login's
 * token and uid for getUserinfo and isLogined, and sends payment outcomes to Lua through the
 * callback and function id that pay stored. Lifecycle events and activity results also go to
 * CLPluginWrapper; request 9001 goes to the GPGService, and request 101 ends in a toast.
 */
package com.fy.fyrxqz.andriod.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.torbebex.common.ILuaCallback;
import com.torbebex.common.InitInfo;
import com.torbebex.common.InterfaceSDKCom;
import com.torbebex.common.SDKCom;
import com.torbebex.common.SDKTkData;
import com.facebook.AccessToken;
import com.belrodor.beluga.belugakeys.Keys;
import com.belrodor.beluga.gpg.GPGService;
import com.belrodor.beluga.loginpage.AuthClientActivity;
import com.belrodor.beluga.loginpage.FacebookInfoManager;
import com.belrodor.beluga.payment.google.GooglePaymentActivity;

import java.util.HashMap;

import org.chili.plugin.CLPluginWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;
import org.json.JSONException;
import org.json.JSONObject;

public class Wuxia extends Cocos2dxActivity implements InterfaceSDKCom {

	static {
		// Loads the native library named game when the class is first initialized, before any
		// instance exists or any native engine call is made.
		System.loadLibrary("game");
	}
	
	/**
	 * e must not be null: Log.e accepts a null throwable, but e.printStackTrace would then throw.
	 */
	protected static void LogE(String msg, Exception e) {
		final String TAG = "WuXia";
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	private static String _base64 = "YOUR_BASE64_PUBLIC_KEY";
	/**
	 * Set to 1 after a LOGIN result has been handled, and back to 0 by onLogout; SDKCom.login
	 * skips a new login while this is 1.
	 */
	private int _isLogin = 0;
	/**
	 * JSON with userId, token and an optional userName, built on login; it stays empty until then,
	 * and is reset to empty if building it fails.
	 */
	private String json_token = "";
	private String userID = "";
	private GPGService gpgService;
	/**
	 * Lua function id and callback of the pending payment, both set by pay. A second pay before
	 * the first result arrives overwrites them, so only the latest request is answered.
	 */
	private int luaFuncId;
	private ILuaCallback callback;

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * PSNetwork and PSNative are initialized before super.onCreate; SDKCom receives this activity
	 * only afterwards, and from then on SDKCom's calls are routed here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		PSNetwork.init(this);
		PSNative.init(this);
		super.onCreate(savedInstanceState);
		SDKCom.init(this);

		SDKTkData.init(this);

		gpgService = new GPGService(this);
	}
		
		
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		final Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
		// The plugin wrapper needs the surface view that the superclass creates, so it is set up
		// here rather than in onCreate.
		CLPluginWrapper.init(this);
		CLPluginWrapper.setGLSurfaceView(glSurfaceView);
		return glSurfaceView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The plugin wrapper gets the result first, and only unhandled results reach the
		// superclass; the branches below run either way.
		if (!CLPluginWrapper.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		Log.i("Main Demo", "onActivityResult start...");
		Log.i("Main Demo", "requestCode:" + requestCode);
		Log.i("Main Demo", "resultCode:" + resultCode);
		// Request 100 answers both StartAuthClient and startGooglePaymentButtonPress; the "type"
		// extra selects the branch.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			try {
				Bundle _b = data.getExtras();
				String type = _b.getString("type");
				Log.i("Main Demo", "type is " + type);

				// An exception anywhere in this branch, such as a missing uid or token, lands in
				// the outer catch and leaves _isLogin unchanged.
				if (type.equals("LOGIN")) {
					Log.i("Main Demo", "Is " + type + "do if condition...");
					String jsonData = _b.getString(Keys.JsonData.toString());
					JSONObject jobj = new JSONObject(jsonData);
					String uid = jobj.getString("uid");
					userID = uid;
					String token = jobj.getString("token");
					try {
						JSONObject jo = new JSONObject();
						jo.put("userId", uid);
						jo.put("token", token);
						// When both keys are present, lowercase "name" is written second and wins.
						if (!jobj.isNull("Name")) {
							jo.put("userName", jobj.getString("Name"));
						}
						if (!jobj.isNull("name")) {
							jo.put("userName", jobj.getString("name"));
						}
						json_token = jo.toString();
					} catch (JSONException e) {
						json_token = "";
					}

					Log.i("fb login ", "status :" + (AccessToken.getCurrentAccessToken() != null));
					// Friends are loaded only while a Facebook access token exists; other logins
					// skip this step.
					if (AccessToken.getCurrentAccessToken() != null) {

						FacebookInfoManager facebookInfoManager = new FacebookInfoManager(this, uid);
						facebookInfoManager.loadFriendsList();
					}
					_isLogin = 1;
				} else if (type.equals("PAYMENT")) {
					Log.i("Main Demo", "Is " + type + "do else if condition...");
					String _order = _b.getString("order");
					int response = _b.getInt("response");
					Log.i("IAP PAYMENT", _order);

					// Response 0 sends a JSON receipt, -1005 sends "2", and any other response
					// sends "1"; for example, response 7 hands the Lua function the string "1".
					if (response == 0) {
						String orderInfo;
						try {
							JSONObject jo = new JSONObject();
							jo.put("code", 0);
							jo.put("recipt", _order);
							jo.put("__p12key", "T");
							orderInfo = jo.toString();
						} catch (JSONException e) {
							orderInfo = "";
						}

						// The callback that SDKCom's handler passes to asynPay releases the Lua
						// function after calling it, so each stored id is answered once.
						this.callback.callback(this, this.luaFuncId, orderInfo);

					} else if (response == -1005) {
						this.callback.callback(this, this.luaFuncId, String.format("%d", 2));
					} else {
						this.callback.callback(this, this.luaFuncId, String.format("%d", 1));
					}
				} else if (type.equals("SHARE")) {
					String shareJsonData = _b.getString(Keys.JsonData.toString());

				} else if (type.equals("GAME_INVITE")) {
					String gameInviteJsonData = _b.getString(Keys.JsonData.toString());

				} else if (type.equals("APP_INVITE")) {
					String appInviteJsonData = _b.getString(Keys.JsonData.toString());

				} else if (type.equals("GPG")) {
					Log.i("Main Demo", "success...");
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		} else if (requestCode == 9001) {
			// add gpg
			gpgService.onResult(requestCode, resultCode, data);
			Log.d("Activity", "Success.");

		} else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			Bundle _b = data.getExtras();
			String result = _b.getString("result");
			try {
				JSONObject jobj = new JSONObject(result);
				// ReturnCode "1" shows the success toast and any other value shows the failure
				// toast; a missing key or malformed JSON only prints the stack trace.
				if (jobj.getString("ReturnCode").equals("1")) {
					Toast.makeText(this, "儲值成功，加 300 Game Point", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "儲值失敗...", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.i("Main Demo", "onActivityResult end...");
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		CLPluginWrapper.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CLPluginWrapper.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CLPluginWrapper.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CLPluginWrapper.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		CLPluginWrapper.onRestart();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CLPluginWrapper.onNewIntent(intent);
	}	

	@Override
	public void sdkInit(InitInfo info) {
	}

	/**
	 * Opens the login activity under request code 100; its result comes back to onActivityResult
	 * with type LOGIN.
	 */
	private void StartAuthClient() {
		String _appid = "YOUR_APP_ID";
		String _apikey = "YOUR_API_KEY";
		String _pid = getApplicationContext().getPackageName();
		Intent authClientIntent = new Intent(Wuxia.this, AuthClientActivity.class);
		authClientIntent.putExtra(Keys.AppID.toString(), _appid);
		authClientIntent.putExtra(Keys.ApiKey.toString(), _apikey);
		authClientIntent.putExtra(Keys.PackageID.toString(), _pid);
		startActivityForResult(authClientIntent, 100);
	}

	@Override
	public int isLogined() {
		return _isLogin;

	}

	private void initGame() {
	}

	@Override
	public HashMap<String, String> getUserinfo() {
		HashMap<String,String> userInfo = new HashMap<String,String>();
		// Before login, json_token is empty, so sessionId is just the prefix "bj__".
		userInfo.put("sessionId", "bj__"+json_token);
		userInfo.put("nickname", userID);
		return userInfo;
	}

	@Override
	public void userLogin(int loginid) {
		// loginid is not used, so every login opens the same activity.
		StartAuthClient();

	}

	@Override
	public void onLogout() {
		// The notice reaches the Lua function that initPlatform registered; if none was
		// registered, SDKCom drops it.
		_isLogin = 0;
		SDKCom.postNotice("SDKDOSDKCOM_LOGOUT");
	}

	@Override
	public void showToolBar() {

	}

	@Override
	public void hideToolBar() {

	}

	@Override
	public void userFeedback() {

	}

	@Override
	public void enterPlatform() {

	}

	@Override
	public void enterBBS() {

	}

	@Override
	public void onGamePause(int luaFunc) {

	}

	@Override
	public void onGameExit(int luaFunc) {
		tipDlg();
	}

	@Override
	public void asynPay(HashMap<String, String> orderInfo, int luaFuncId, ILuaCallback callback) {
		pay(orderInfo, luaFuncId, callback);
	}

	@Override
	public HashMap<String, String> parseOrder(HashMap<String, String> orderInfo) {
		// Returns the same map unchanged, so SDKCom.asynPay hands the caller back its own map.
		return orderInfo;

		
	}

	@Override
	public void submitExtData(HashMap<String, String> extraData) {
	}

	/**
	 * Answered in onActivityResult under request code 100 with type "PAYMENT".
	 */
	private void startGooglePaymentButtonPress(final String item_id) {
		Intent paymentIntent = new Intent(Wuxia.this, GooglePaymentActivity.class);
		paymentIntent.putExtra(Keys.ItemId.toString(), item_id);
		startActivityForResult(paymentIntent, 100);
	}

	private void pay(HashMap<String, String> orderInfo, int luaFuncId, ILuaCallback callback) {
		this.luaFuncId = luaFuncId;
		this.callback = callback;
		// The "iapId" entry becomes the item id sent to the payment activity; if it is missing,
		// null is sent.
		startGooglePaymentButtonPress(orderInfo.get("iapId"));
	}

	/**
	 * Exit needs confirmation: the positive button finishes the activity, and the negative button
	 * has no listener, so it only closes the dialog.
	 */
	private void tipDlg() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("確定要離開遊戲嗎？")
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("取消", null).show();
	}

	private void setSuspendWindowChangeAccountListener() {

	}

	private void setSessionInvalidListener() {

	}
	
	@Override
	public int getIcon() {
		// Resource id of the icon that SDKCom.addPushNotice puts into each alarm intent.
		return com.cyrerio.wx.R.drawable.icon;
	}
}
