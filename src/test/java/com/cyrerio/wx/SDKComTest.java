/*
 * Checks two SDKCom services after launching the game: the device info map, and daily push notices
 * scheduled with AlarmManager and posted by PushNoticeReceiver. Expected trigger times are worked
 * out from the current wall clock, the same clock the scheduling runs on.
 */
package com.cyrerio.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fy.fyrxqz.andriod.baidu.Wuxia;
import com.torbebex.common.SDKCom;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SDKComTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void deviceInfoHasItsKeysAndTheTotalMemoryInMegabytes() throws Exception {
		Host.launch();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		HashMap<String, String> info = SDKCom.getDeviceInfo();
		assertTrue(info.keySet().containsAll(List.of("deviceUUID", "deviceType", "deviceVersion", "DeviceId", "NetworkType")));
		assertEquals("35", info.get("sdkVersion"));
		try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// The first line of /proc/meminfo reads like MemTotal: 8046000 kB; splitting on
			// whitespace puts the kB figure at index 1, and 8046000 / 1024 gives 7857 as
			// totalMemory, so the test needs a host with /proc.
			long kb = Long.parseLong(meminfo.readLine().split("\\s+")[1]);
			assertEquals(String.valueOf(kb / 1024), info.get("totalMemory"));
		}
	}

	private static HashMap<String, String> notice(int id, int hour) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("id", String.valueOf(id));
		info.put("title", "Notice " + id);
		info.put("msg", "Boss at " + hour);
		// time carries the hour of day at which the notice rings.
		info.put("time", String.valueOf(hour));
		return info;
	}

	private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, int id) {
		// Alarms are told apart by the action of their saved intent, MY_ALERT_RECEIVER_ followed
		// by the notice id.
		return alarms.getScheduledAlarms().stream().filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getAction()
				.equals("android.intent.action.MY_ALERT_RECEIVER_" + id)).findFirst().get();
	}

	@Test
	public void noticesRingDailyAtTheirHourAndOpenTheGame() throws Exception {
		Host.launch();
		Application app = RuntimeEnvironment.getApplication();
		GregorianCalendar now = new GregorianCalendar();
		int hour = now.get(GregorianCalendar.HOUR_OF_DAY);
		// The start of the current hour: at 14:37 this is today 14:00, so notice 1 at hour 14 has
		// already passed and must ring tomorrow at 14:00, while notice 2 at hour 15 rings one hour
		// after thisHour.
		long thisHour = new GregorianCalendar(now.get(GregorianCalendar.YEAR), now.get(GregorianCalendar.MONTH),
				now.get(GregorianCalendar.DATE), hour, 0).getTimeInMillis();
		SDKCom.addPushNotice(notice(1, hour));
		// At 23h the hour to come is 24, which the calendar takes as midnight.
		SDKCom.addPushNotice(notice(2, hour + 1));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm passed = alarm(alarms, 1);
		ShadowAlarmManager.ScheduledAlarm toCome = alarm(alarms, 2);
		assertEquals(thisHour + DAY, passed.triggerAtTime);
		assertEquals(thisHour + 60 * 60 * 1000, toCome.triggerAtTime);
		// Each alarm wakes the device and repeats every 24 hours.
		assertEquals(AlarmManager.RTC_WAKEUP, passed.type);
		assertEquals(DAY, passed.interval);

		// Firing the pending intent runs PushNoticeReceiver; the notification is posted under the
		// notice id, 1, with the app icon, and tapping it opens Wuxia.
		passed.operation.send();
		Host.idle();
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Notice 1", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Boss at " + hour, posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(Wuxia.class.getName(), tap.getComponent().getClassName());
	}
}
