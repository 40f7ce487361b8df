/*
 * Tests the game activity launched from the manifest: its engine view, the plug-in wrapper's
 * lifecycle calls, and the SDKCom entry points for init, notices, exit, login and logout. Login
 * goes through the AuthClientActivity stub on request 100. Answers to Lua are read from the bridge
 * log after idling the main looper.
 */
package com.cyrerio.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.belrodor.beluga.belugakeys.Keys;
import com.belrodor.beluga.loginpage.AuthClientActivity;
import com.fy.fyrxqz.andriod.baidu.Wuxia;
import com.torbebex.common.SDKCom;

import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WuxiaTest {

	@Test
	public void startsFromTheLauncherAndJoinsEngineWrapperAndSDKCom() throws Exception {
		ActivityController<? extends Wuxia> game = Host.launch();
		Wuxia wuxia = game.get();
		// The engine stub makes its GL view the content, so that view is the first child of the
		// content frame.
		assertTrue(((android.view.ViewGroup) wuxia.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals("com.cyrerio.wx", SDKCom.getPackageName());
		assertEquals(1, SDKCom.isInit());
		assertEquals(0, SDKCom.isLogined());

		// The lifecycle steps run in a fixed order; the wrapper must log init and setGLSurfaceView
		// from launch, then each later step once, in the same order.
		game.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
		assertEquals(Arrays.asList("init " + Wuxia.class.getName(), "setGLSurfaceView " + Cocos2dxGLSurfaceView.class.getName(), "onResume",
				"onPause", "onStop", "onRestart", "onResume", "onNewIntent", "onPause", "onStop", "onDestroy"), Host.log("CLPluginWrapper"));
	}

	@Test
	public void initPlatformReachesTheGameAndKeepsTheLuaFunctionForNotices() throws Exception {
		Host.launch();
		SDKCom.initPlatform("app", "key", 7);
		Host.idle();
		assertEquals(1, SDKCom.isInit());
		SDKCom.postNotice("hello");
		// The notice must reach function 7, the one given to initPlatform, within half a second of
		// main-looper time.
		Host.idleFor(500);
		assertEquals(Arrays.asList("callLuaFunctionWithString 7 hello"), Host.lua());
	}

	@Test
	public void exitAsksFirstThenConfirmFinishesAndCancelDoesNot() throws Exception {
		Wuxia wuxia = Host.launch().get();
		SDKCom.back(3);
		Host.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("確定要離開遊戲嗎？", shadowOf(dialog).getMessage().toString());
		// Cancel must close the dialog and leave the game running; a second back then confirms and
		// finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(dialog.isShowing());
		assertFalse(wuxia.isFinishing());

		SDKCom.back(3);
		Host.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(wuxia.isFinishing());
	}

	private static HashMap<String, String> login(Wuxia wuxia, String account) throws Exception {
		SDKCom.login(1);
		Activity auth = Host.open(wuxia, 100);
		assertTrue(auth instanceof AuthClientActivity);
		// The login screen gets the app id, API key and package name as extras; the first two are
		// still the YOUR_ values.
		assertEquals("YOUR_APP_ID", auth.getIntent().getStringExtra(Keys.AppID.toString()));
		assertEquals("YOUR_API_KEY", auth.getIntent().getStringExtra(Keys.ApiKey.toString()));
		assertEquals("com.cyrerio.wx", auth.getIntent().getStringExtra(Keys.PackageID.toString()));
		((EditText) auth.findViewById(android.R.id.edit)).setText(account);
		auth.findViewById(android.R.id.button1).performClick();
		// The stub answers with uid, token and name made from the typed account, and reply hands
		// that result to the game.
		Host.reply(wuxia, auth);
		return SDKCom.getUserinfo();
	}

	@Test
	public void loginGivesTheSessionOfTheAccountSignedIn() throws Exception {
		Wuxia wuxia = Host.launch().get();
		HashMap<String, String> alice = login(wuxia, "alice");
		assertEquals(1, SDKCom.isLogined());
		assertEquals("alice", alice.get("nickname"));
		// sessionId is bj__ followed by JSON built from the stub's answer: uid becomes userId,
		// name becomes userName, and the token must be non-empty.
		assertTrue(alice.get("sessionId").startsWith("bj__"));
		JSONObject session = new JSONObject(alice.get("sessionId").substring(4));
		assertEquals("alice", session.getString("userId"));
		assertEquals("alice", session.getString("userName"));
		assertFalse(session.getString("token").isEmpty());

		// While logged in, a login call must not start the login screen again.
		SDKCom.login(2);
		Host.idle();
		assertNull("logged in, login starts nothing", shadowOf(wuxia).getNextStartedActivityForResult());

		SDKCom.onLogout();
		HashMap<String, String> bob = login(wuxia, "bob");
		assertEquals("bob", bob.get("nickname"));
		assertNotEquals(alice.get("sessionId"), bob.get("sessionId"));
	}

	@Test
	public void logoutClearsTheLoginAndTellsLuaHalfASecondLater() throws Exception {
		Wuxia wuxia = Host.launch().get();
		SDKCom.initPlatform("app", "key", 9);
		login(wuxia, "alice");
		SDKCom.onLogout();
		assertEquals(0, SDKCom.isLogined());
		// Logout clears the state at once but tells Lua function 9 only after 500 ms: nothing at
		// 499, the message at 500.
		Host.idleFor(499);
		assertTrue(Host.lua().isEmpty());
		Host.idleFor(1);
		assertEquals(Arrays.asList("callLuaFunctionWithString 9 SDKDOSDKCOM_LOGOUT"), Host.lua());
	}

	@Test
	public void anAnswerWithoutItsExtrasLeavesTheLoginAsItWas() throws Exception {
		Wuxia wuxia = Host.launch().get();
		HashMap<String, String> before = login(wuxia, "alice");
		// A request-100 result with no extras must change neither the login flag nor the user
		// info.
		shadowOf(wuxia).callOnActivityResult(100, Activity.RESULT_OK, new Intent());
		assertEquals(1, SDKCom.isLogined());
		assertEquals(before, SDKCom.getUserinfo());
	}

	@Test
	public void googlePlayGamesResultReachesTheService() throws Exception {
		Wuxia wuxia = Host.launch().get();
		shadowOf(wuxia).callOnActivityResult(9001, Activity.RESULT_OK, new Intent());
		// Request 9001 reaches the GPGService stub, and the activity logs resultCode:-1, which is
		// RESULT_OK.
		assertEquals("sign-in succeeded (request 9001)", Host.log("GPGService").get(0));
		assertTrue(Host.log("Main Demo").contains("resultCode:-1"));
	}
}
