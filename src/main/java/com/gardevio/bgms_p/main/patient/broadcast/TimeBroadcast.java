/*
 * Posts one fixed reminder notification each time the receiver fires, unless the
 * remind_text/isClicked preference is off. It reads that flag first and then builds an intent that
 * launches the app's own package. On API 26 and later it creates a high-importance channel before
 * building the notification, and it always posts under the same id.
 */
package com.gardevio.bgms_p.main.patient.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.PreferenceUtil;

/**
 * 血糖检测提醒：血糖检测方案设定的定时器到点时发出通知
 */
public class TimeBroadcast extends BroadcastReceiver {

	private static final String CHANNEL_ID = "bg_testing_reminder";
	/**
	 * Every firing uses this one id, so a new reminder replaces an earlier one that is still shown
	 * instead of stacking beside it.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 提醒开关(BGReminderActivity)关闭时不提醒
		if (!PreferenceUtil.getConfigBoolean("remind_text", "isClicked")) {
			return;
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 点击通知打开应用
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// With request code 0 and flags 0, later firings get back the same PendingIntent for this
		// launch intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// createNotificationChannel does nothing when a channel with this id already exists,
			// so repeating the call on every firing creates the channel only once.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "血糖检测提醒",
					NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("血糖检测提醒")
				.setContentText("到了血糖检测时间，请按检测方案测量血糖")
				.setContentIntent(contentIntent)
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true);
		// getNotification is the older name for build() and returns the same notification.
		// setAutoCancel(true) above removes the notification when it is tapped.
		manager.notify(NOTIFICATION_ID, builder.getNotification());
	}
}
