/*
 * Builds the notifications shown for patch downloads: a bare one, a progress one and two finished
 * ones. Each starts from createBuilder, which sets the channel, the app name as title and the app
 * icon as large icon. The progress and finished variants then add text, a system download icon
 * and, when the launcher activity resolves, a tap action that reopens it with a bundle describing
 * the push. The app name is read once in the constructor and reused for every notification.
 */
package com.callalin.pub.bar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {
	/**
	 * Attached only on Android O and later; the channel is not created in this class, so it has to
	 * exist for these notifications to show on those versions.
	 */
	private final String channelId = "patch_notification_channel";
	private final String clickExtraKey = "nxpatcher_local_push_click_event_extra";
	/**
	 * Used as the PendingIntent request code, so every tap intent built here maps to the same
	 * PendingIntent and FLAG_UPDATE_CURRENT overwrites the extras of the previous one.
	 */
	private final int notificationId = 18324;
	private final String appName;

	public NotificationHelper(Context context)
	{
		// A null context leaves the title empty instead of failing here.
		this.appName = context != null? AppUtils.getAppName(context) : "";
	}


	private NotificationCompat.Builder createBuilder(Context context)
	{
		// The empty channel id is replaced below on O and later; earlier versions have no
		// channels.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "");

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			builder.setChannelId(channelId);
		}

		builder.setContentTitle(this.appName);
		builder.setLargeIcon(this.loadLargeIcon(context));

		return builder;
	}

	private PendingIntent createContentIntent(Context context, String contentText)
	{
		Intent intent = this.createLaunchIntent(context);

		if (intent != null) {
			Bundle extraBundle = new Bundle();
			extraBundle.putString("pushsourcetype", "nxpatcher");
			extraBundle.putString("body", contentText);
			extraBundle.putString("subject", this.appName);

			// The whole bundle travels under one key, so the launched activity reads the body and
			// subject from that single extra.
			intent.putExtra(clickExtraKey, extraBundle);

			// FLAG_IMMUTABLE is added from API 31, where a PendingIntent has to declare its
			// mutability.
			return PendingIntent.getActivity(context, notificationId, intent, android.os.Build.VERSION.SDK_INT >= 31? PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
		}

		return null;
	}

	private Intent createLaunchIntent(Context context)
	{
		try {
			// Resolves the launcher activity's class name and targets it explicitly; a class that
			// cannot be loaded yields null, and callers then leave out the tap action.
			ComponentName componentName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
			return new Intent(context, Class.forName(componentName.getClassName()));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private Bitmap loadLargeIcon(Context context)
	{
		Drawable iconDrawable = context.getResources().getDrawable(context.getApplicationInfo().icon);

		if (iconDrawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) iconDrawable).getBitmap();
		}

		// Drawables that are not bitmaps, such as vector or adaptive icons, are drawn onto a new
		// ARGB canvas at their intrinsic size.
		Bitmap bitmap = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			iconDrawable.draw(canvas);
		}

		return bitmap;
	}

	public Notification buildDefaultNotification(Context context) {
		NotificationCompat.Builder notification = createBuilder(context);
		return notification.build();
	}

	public Notification buildDoneNotification(Context context, String contentText) {
		NotificationCompat.Builder notification = createBuilder(context);

		if (!TextUtils.isEmpty(contentText)) {
			notification.setContentText(contentText);
		}

		notification.setAutoCancel(true);
		notification.setSmallIcon(android.R.drawable.stat_sys_download_done);
		notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		PendingIntent intent = this.createContentIntent(context, contentText);
		if (intent != null) {
			notification.setContentIntent(intent);
		}

		return notification.build();
	}

	/**
	 * progress and max drive a determinate bar, e.g. 30 of 120; clickBody, not contentText,
	 * becomes the body extra delivered on tap.
	 */
	public Notification buildProgressNotification(Context context, String contentText, String clickBody, int progress, int max) {
		NotificationCompat.Builder notification = createBuilder(context);

		if (!TextUtils.isEmpty(contentText)) {
			notification.setContentText(contentText);
		}

		notification.setSmallIcon(android.R.drawable.stat_sys_download);
		notification.setProgress(max, progress, false);

		PendingIntent intent = this.createContentIntent(context, clickBody);
		if (intent != null) {
			notification.setContentIntent(intent);
		}

		return notification.build();
	}

	public Notification buildCompletedNotification(Context context, String contentText) {
		NotificationCompat.Builder notification = createBuilder(context);

		if (!TextUtils.isEmpty(contentText)) {
			notification.setContentText(contentText);
		}

		notification.setAutoCancel(true);
		notification.setSmallIcon(android.R.drawable.stat_sys_download_done);
		notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		PendingIntent intent = this.createContentIntent(context, contentText);
		if (intent != null) {
			notification.setContentIntent(intent);
		}

		return notification.build();
	}
}
