package com.cyrerio.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.fy.fyrxqz.andriod.baidu.Wuxia;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Robolectric as the game's host: launches the manifest's launcher and carries results between screens. */
public final class Host {

	private Host() {
	}

	/** Resolves the launcher activity from the manifest and starts it. */
	public static ActivityController<? extends Wuxia> launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher in the manifest", launcher);
		Class<? extends Wuxia> type = Class.forName(launcher.activityInfo.name).asSubclass(Wuxia.class);
		return Robolectric.buildActivity(type, main.setClassName(app, launcher.activityInfo.name)).setup();
	}

	/** Starts the screen that caller asked for with requestCode. */
	public static Activity open(Activity caller, int requestCode) throws ClassNotFoundException {
		idle();
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull("nothing was started", started);
		assertEquals(requestCode, started.requestCode);
		Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the finished callee's answer back to caller. */
	public static void reply(Activity caller, Activity callee) {
		assertTrue("the screen did not finish", callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until done holds, for background tasks; fails after five seconds. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
	}

	/** The messages logged under tag, in order. */
	public static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	/** What the engine's Lua bridge received, in order. */
	public static List<String> lua() {
		return log("Cocos2dxLuaJavaBridge");
	}
}
