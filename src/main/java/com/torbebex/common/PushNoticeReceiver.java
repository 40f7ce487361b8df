package com.torbebex.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm that SDKCom.addPushNotice sets and posts its notice; a tap opens the
 * activity named in the "class" extra.
 */
public class PushNoticeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", 0);
		Intent open = new Intent();
		open.setClassName(context, intent.getStringExtra("class"));
		PendingIntent pi = PendingIntent.getActivity(context, id, open, 0);
		Notification notice = new Notification.Builder(context)
				.setSmallIcon(intent.getIntExtra("icon", 0))
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("msg"))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notice);
	}
}
