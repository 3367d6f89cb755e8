/*
 * Posts a status-bar notification that starts Main3Activity when tapped, then passes the same
 * title and text to T.showLong. The two-argument show supplies the title "签到". show and show2
 * build the notification the same way and choose the builder path by API level. They differ only
 * in the notification ID they post under, and in show2 returning the NotificationManager it used.
 */
package com.fenvato.xcheckin.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvato.app.xlibrary.T;
import com.fenvato.xcheckin.Activity.Main3Activity;
import com.fenvato.xcheckin.R;

public class NotificationHelper {

	/**
	 * show posts under this ID every time, so each call updates the previous show notification
	 * instead of adding a second one.
	 */
	public static final int MY_NOTIFICATION_ID = 1001;

	public static void show(Context mContext, String Text) {
		show(mContext, Text, "签到");
	}

	public static void show(Context mContext, String Text, String Title) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice;
		Intent mIntent = new Intent(mContext, Main3Activity.class);
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, mIntent,
				Intent.FLAG_ACTIVITY_NEW_TASK);

		// Below API 16 the builder has no build() or setPriority, so getNotification is used and
		// DEFAULT_ALL supplies sound, vibration and lights. From 16 on, only sound comes from the
		// defaults, and vibration and the LED are set by hand below.
		if (Build.VERSION.SDK_INT < 16) {
			Notification.Builder notificationBuilderS = new Notification.Builder(
					mContext).setContentTitle(Title).setContentText(Text)
					.setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pIntent)
					.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
			notice = notificationBuilderS.getNotification();
		} else {
			Notification.Builder notificationBuilder = new Notification.Builder(
					mContext).setContentTitle(Title).setContentText(Text)
					.setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pIntent)
					.setAutoCancel(true).setPriority(Notification.PRIORITY_DEFAULT)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setWhen(System.currentTimeMillis());
			notice = notificationBuilder.build();
			// The pattern alternates off and on times in milliseconds: start at once, vibrate 500
			// ms, pause 1000 ms, then vibrate 2000 ms.
			notice.vibrate = new long[] { 0, 500, 1000, 2000 };
			// Opaque green in ARGB, blinking 300 ms on and 1000 ms off; the FLAG_SHOW_LIGHTS bit
			// is what makes these LED fields apply.
			notice.ledARGB = 0xff00ff00;
			notice.ledOnMS = 300;
			notice.ledOffMS = 1000;
			notice.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
		// 发送该通知
		notificationManager.notify(MY_NOTIFICATION_ID, notice);
		// Title and text are joined with a full-width colon, e.g. "签到：OK".
		T.showLong(mContext, Title + "：" + Text);
	}

	public static NotificationManager show2(Context mContext, String Text,
			String Title) {
		NotificationManager n = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notice;
		@SuppressWarnings("deprecation")
		Notification.Builder notificationBuilderS;
		Intent mIntent = new Intent(mContext, Main3Activity.class);
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, mIntent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification.Builder notificationBuilder;
		// This local shadows the class constant, so show2 posts under ID 1 and its notification
		// sits beside one posted by show under 1001 instead of replacing it.
		int MY_NOTIFICATION_ID = 1;
		if (Build.VERSION.SDK_INT < 16) {
			notificationBuilderS = new Notification.Builder(mContext)
					.setContentTitle(Title).setContentText(Text)
					.setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pIntent)
					.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
			notice = notificationBuilderS.getNotification();
		} else {
			notificationBuilder = new Notification.Builder(mContext)
					.setContentTitle(Title).setContentText(Text)
					.setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pIntent)
					.setAutoCancel(true).setPriority(Notification.PRIORITY_DEFAULT)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setWhen(System.currentTimeMillis());
			notice = notificationBuilder.build();
			notice.vibrate = new long[] { 0, 500, 1000, 2000 };
			notice.ledARGB = 0xff00ff00;
			notice.ledOnMS = 300;
			notice.ledOffMS = 1000;
			notice.flags |= Notification.FLAG_SHOW_LIGHTS;
		}

		// 发送该通知
		n.notify(MY_NOTIFICATION_ID, notice);

		T.showLong(mContext, Title + "：" + Text);

		// The caller gets back the manager that posted ID 1, e.g. to cancel that notification
		// later.
		return n;
	}

}
