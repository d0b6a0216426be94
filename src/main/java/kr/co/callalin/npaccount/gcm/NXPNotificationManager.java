/*
 * Keeps one shared instance through which push notifications are posted, cancelled and given
 * channels. notify posts a notification under the caller's id and then may post or refresh a group
 * summary under a fixed id. getChannelId creates a channel the first time it is asked for and
 * afterwards returns the same id. From API 26 a notification must name a channel that already
 * exists to be shown, so a channel id has to come from getChannelId before the notification is
 * built and posted.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

/**
 * Posts and removes push notifications. From API 26 each sound has its own channel (a channel's
 * sound can't change once made). When more than one push notification is shown, a summary groups
 * them, with the host's summary text.
 */
public class NXPNotificationManager {
    private static final String DEFAULT_CHANNEL_ID = "nxp_push_default";
    private static final String SOUND_CHANNEL_PREFIX = "nxp_push_sound_";
    /**
     * The id counter in NXPNotificationSharedPreferenceUtils wraps to 1 when it reaches
     * Integer.MAX_VALUE, so it never hands out this id, and the summary cannot replace a message's
     * notification.
     */
    private static final int SUMMARY_ID = Integer.MAX_VALUE;

    /**
     * Created eagerly and holds no fields of its own; everything posted is kept by the system
     * NotificationManager.
     */
    private static final NXPNotificationManager instance = new NXPNotificationManager();

    public static NXPNotificationManager getInstance() {
        return instance;
    }

    public void notify(Context context, Notification notification, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already showing replaces that notification.
        manager.notify(id, notification);

        String group = notification.getGroup();
        // Only notifications grouped under the package name (as
        // NXBaseGcmIntentService.sendNotification sets) get a summary, and only once NPFcmUtil,
        // given the summary id, reports more than one.
        if (group != null && group.equals(context.getPackageName())
                && new NPFcmUtil().getValidNotificationCount(context, manager, SUMMARY_ID) > 1) {
            // The summary uses the posted notification's channel, or the default id when it has
            // none, which is the case below API 26.
            Notification summary = new NotificationCompat.Builder(context, NotificationCompat.getChannelId(notification) == null ? DEFAULT_CHANNEL_ID : NotificationCompat.getChannelId(notification))
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setStyle(new NotificationCompat.InboxStyle().setSummaryText(NXToyApplicationInfoUtil.getNotificationGroupSummary(context)))
                    .setGroup(group)
                    .setGroupSummary(true)
                    .setAutoCancel(true)
                    .build();
            // The same fixed id each time, so later pushes update one summary instead of adding
            // another.
            manager.notify(SUMMARY_ID, summary);
        }
    }

    public void cancel(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the given id; any group summary stays.
        manager.cancel(id);
    }

    /** The channel for the sound (a raw resource name), made the first time; the default channel without one. */
    public String getChannelId(Context context, String sound) {
        // Channels don't exist below API 26, so the default id is returned and nothing is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return DEFAULT_CHANNEL_ID;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // For sound "bell" this looks up the raw resource bell. A name with no such resource gives
        // 0, and the default channel is used instead of "nxp_push_sound_bell".
        int soundId = NXStringUtil.isNotEmpty(sound) ? context.getResources().getIdentifier(sound, "raw", context.getPackageName()) : 0;
        String channelId = soundId != 0 ? SOUND_CHANNEL_PREFIX + sound : DEFAULT_CHANNEL_ID;
        if (manager.getNotificationChannel(channelId) == null) {
            // The channel is named with the host's summary text, or with the app's label when that
            // text is empty.
            NotificationChannel channel = new NotificationChannel(channelId, NXToyApplicationInfoUtil.getNotificationGroupSummary(context).isEmpty()
                    ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()
                    : NXToyApplicationInfoUtil.getNotificationGroupSummary(context), NotificationManager.IMPORTANCE_HIGH);
            if (soundId != 0) {
                // The sound is the raw resource, addressed by its name in this package.
                channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound),
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            manager.createNotificationChannel(channel);
        }
        return channelId;
    }
}
