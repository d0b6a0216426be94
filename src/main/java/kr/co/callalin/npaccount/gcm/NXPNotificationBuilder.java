/*
 * Turns an NXPNotificationMessage into a platform Notification through one
 * NotificationCompat.Builder held per instance. build sets text, icon and color, attaches a
 * content intent that opens the app with the message, and then picks an expanded layout by style
 * type. Along the way it downloads banner, picture, thumbnail or large-icon images synchronously
 * on the calling thread. It then adds up to three action buttons and sets sound and priority
 * before API 26, or a channel from 26 on. Because the builder is shared state, setGroup and
 * getCompatBuilder change the same object build finishes.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationStyleInfo;

public class NXPNotificationBuilder {

    /**
     * The click bundle is stored under the local key for local pushes and under the other key for
     * remote ones, so the app can tell the two apart.
     */
    public static final String TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA = "toy_local_push_click_event_extra";
    public static final String TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra";

    /**
     * Caps how many entries of buttonInfoList are turned into actions.
     */
    private final int MAX_ACTION_SIZE = 3;
    /**
     * Milliseconds, used for both the connect and the read timeout of every image download.
     */
    private final int CONNECTION_TIMEOUT_SIZE = 3000;

    NotificationCompat.Builder builder;

    /**
     * Starts with an empty channel id; on API 26 and later build replaces it with the channel
     * NXPNotificationManager picks for the message's sound.
     */
    public NXPNotificationBuilder(Context context) {
        builder = new NotificationCompat.Builder(context, "");
    }

    public NotificationCompat.Builder getCompatBuilder() {
        return builder;
    }

    /**
     * isRemotePush only selects the key the click bundle is stored under; notificationId is passed
     * on to each action button.
     */
    public Notification build(Context context, NXPNotificationMessage message, boolean isRemotePush, int notificationId) {

        builder.setContentText(fromHtml(message.body));
        builder.setContentTitle(fromHtml(message.subject));

        builder.setSmallIcon(message.iconResource);
        builder.setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                    .setColor(message.color);
        }

        Intent launchingIntent = NXPNotificationIntentBuilder.getLaunchingIntent(context);

        if (launchingIntent != null) {
            launchingIntent.putExtra("NOTIFICATION_MESSAGE", message);

            Bundle bundle = getClickInformationBundle(message);

            if (isRemotePush) {
                launchingIntent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, bundle);
            } else {
                launchingIntent.putExtra(TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA, bundle);
            }
            // The same value serves as the PendingIntent request code and, as a string, as the
            // intent action. If either differs, the system keeps a separate PendingIntent; if both
            // match, the existing one is reused and FLAG_UPDATE_CURRENT replaces its extras.
            int requestCode = NXPNotificationSharedPreferenceUtils.getCurrentRequestCode(context);
            launchingIntent.setAction(String.valueOf(requestCode));

            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, launchingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        // styleInfo must be non-null, and the Banner, Image and Video cases read
        // bigPictureImageInfo.imgUrl without a null check.
        NXPNotificationStyleInfo.StyleType styleType = message.styleInfo.styleType;

        switch (styleType) {
            case Banner:
                // Banner images are stretched to exactly these dimensions by resizeBitmapImage,
                // whatever the source aspect ratio, and shown as the collapsed custom view.
                int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_banner_view_image_max_width);
                int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_banner_view_image_max_height);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // Versions older than api level 24 use a separate max banner height.
                    maxHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_banner_view_image_max_height_in_older_version);
                }

                RemoteViews bannerImageExpandedView = new RemoteViews(context.getPackageName(), R.layout.nxp_notification_banner_image_view);

                Bitmap imageBitmap = downloadImage(message.bigPictureImageInfo.imgUrl);
                imageBitmap = resizeBitmapImage(imageBitmap, maxWidth, maxHeight);

                // The break sits inside this check. When the download failed or a max dimension
                // was not positive, imageBitmap is null and control drops into the GIF and Normal
                // case.
                if (imageBitmap != null) {
                    bannerImageExpandedView.setImageViewBitmap(R.id.banner_image_view, imageBitmap);
                    builder.setCustomContentView(bannerImageExpandedView);
                    break;
                }
                // Without a banner image, fall back to the text style.
            case GIF:
            case Normal:
                // GIF has no layout of its own and is shown exactly like Normal.
                builder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                        .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message))));
                // A large icon is added only when iconUrl is non-empty and the download decodes.
                Bitmap largeIconBitmap = getLargeIconBitmap(message.iconUrl);

                if (largeIconBitmap != null) {
                    builder.setLargeIcon(largeIconBitmap);
                }

                break;
            case Image:
                int imageViewMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width);
                int imageViewMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height);
                Bitmap bigPictureImageBitmap = downloadImage(message.bigPictureImageInfo.imgUrl);
                // Pictures are shrunk by a whole-number factor to fit the limits, keeping roughly
                // the source aspect ratio instead of stretching.
                bigPictureImageBitmap = samplingBitmapImage(bigPictureImageBitmap, imageViewMaxWidth, imageViewMaxHeight);

                if (bigPictureImageBitmap != null) {

                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bigPictureImageBitmap)
                            .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                            .setSummaryText(fromHtml(getAvailableBodyInExpandedNotification(message))));
                } else {

                    // Without a picture, the Image style shows the same big-text layout as Normal.
                    builder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                            .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message))));
                }

                Bitmap imageLargeIconBitmap = getLargeIconBitmap(message.iconUrl);

                if (imageLargeIconBitmap != null) {
                    builder.setLargeIcon(imageLargeIconBitmap);
                }

                break;
            case Video:
                // The decorated custom style keeps the system frame around the custom expanded
                // view, which holds the title, body, thumbnail and play button.
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

                RemoteViews videoExpandedView = new RemoteViews(context.getPackageName(), R.layout.nxp_notification_video_expanded_view);
                videoExpandedView.setTextViewText(R.id.nxp_notification_video_expanded_title, fromHtml(getAvailableTitleInExpandedNotification(message)));
                videoExpandedView.setTextViewText(R.id.nxp_notification_video_expanded_body, fromHtml(getAvailableBodyInExpandedNotification(message)));

                int thumbnailImageMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width);
                int thumbnailImageMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height);

                Bitmap videoThumbnailBitmap = downloadImage(message.bigPictureImageInfo.imgUrl);
                videoThumbnailBitmap = samplingBitmapImage(videoThumbnailBitmap, thumbnailImageMaxWidth, thumbnailImageMaxHeight);

                // A missing thumbnail or an empty video URL both show the offline message and hide
                // the video layout, so the play button is wired only when both are present.
                if (videoThumbnailBitmap == null || !NXStringUtil.isNotEmpty(message.url)) {
                    videoExpandedView.setTextViewText(R.id.nxp_notification_video_expanded_network_error_msg, "The Internet connection appears to be offline.");
                    videoExpandedView.setViewVisibility(R.id.nxp_notification_video_layout, View.GONE);
                } else {
                    videoExpandedView.setImageViewBitmap(R.id.nxp_notification_thumbnail_image_view, videoThumbnailBitmap);

                    // The play button opens message.url according to videoUrlType through its own
                    // PendingIntent.
                    Intent intent = NXPNotificationIntentBuilder.getVideoIntent(context, message.url, message.videoUrlType);

                    int requestCode = NXPNotificationSharedPreferenceUtils.getCurrentRequestCode(context);
                    PendingIntent videoPendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    videoExpandedView.setOnClickPendingIntent(R.id.nxp_notification_play_button, videoPendingIntent);

                    // On success the error layout is hidden instead, so exactly one of the two
                    // layouts stays visible.
                    videoExpandedView.setViewVisibility(R.id.nxp_notification_network_error_layout, View.GONE);
                }

                builder.setCustomBigContentView(videoExpandedView);

                break;
            default:
                break;
        }

        // Banner notifications get no buttons. Only the first MAX_ACTION_SIZE entries are
        // examined, and a skipped NotDefined entry does not let a later one take its place: with
        // four buttons where the second is NotDefined, indexes 0 and 2 become actions, giving two.
        if (styleType != NXPNotificationStyleInfo.StyleType.Banner
                && message.buttonInfoList != null && message.buttonInfoList.size() > 0) {
            for (int index = 0; index < Math.min(message.buttonInfoList.size(), MAX_ACTION_SIZE); index++) {
                NXPNotificationButtonInfo buttonInfo = message.buttonInfoList.get(index);
                if (buttonInfo.actionInfo.action == NXPNotificationActionInfo.Action.NotDefined) {
                    continue;
                }

                // Each action gets the same notificationId and a request code fetched separately
                // for that button.
                NotificationCompat.Action action = NXPNotificationActionBuilder.build(context, buttonInfo, message, notificationId,
                        NXPNotificationSharedPreferenceUtils.getCurrentRequestCode(context));
                builder.addAction(action);
            }
        }

        // Before API 26, priority and sound are set on the notification itself; from 26 they
        // belong to the channel, so only its id is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            // A custom sound is used only if a raw resource with that name exists in the app
            // package; otherwise the system default notification sound is set.
            if (NXStringUtil.isNotEmpty(message.sound) && isExistSoundFile(context, message.sound)) {
                Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + message.sound);
                builder.setSound(uri);
            } else {
                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            }
        } else {
            String channelId = NXPNotificationManager.getInstance().getChannelId(context, message.sound);
            builder.setChannelId(channelId);
        }

        return builder.build();
    }

    /**
     * Changes the shared builder, so it must be called before build to affect the returned
     * notification.
     */
    public NotificationCompat.Builder setGroup(String groupName) {
        builder.setGroup(groupName);

        return builder;
    }

    /**
     * Expanded views prefer bigContentText and fall back to body; the result may still be null or
     * empty, which fromHtml turns into null.
     */
    private String getAvailableBodyInExpandedNotification(NXPNotificationMessage message) {

        if (NXStringUtil.isNotEmpty(message.bigContentText)) {
            return message.bigContentText;
        } else {
            return message.body;
        }
    }

    /**
     * Same rule for the title: bigContentTitle when non-empty, otherwise subject.
     */
    private String getAvailableTitleInExpandedNotification(NXPNotificationMessage message) {

        if (NXStringUtil.isNotEmpty(message.bigContentTitle)) {
            return message.bigContentTitle;
        } else {
            return message.subject;
        }
    }

    /**
     * getIdentifier returns 0 when no raw resource has that name, which is the only failure signal
     * used.
     */
    private boolean isExistSoundFile(Context context, String imgFileName) {
        int soundResId = context.getResources().getIdentifier(imgFileName, "raw", context.getPackageName());
        return soundResId != 0;
    }

    /**
     * Carries the message id and push id under the same keys the action executor uses for
     * app-launch taps.
     */
    private Bundle getClickInformationBundle(NXPNotificationMessage message) {

        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", message.messageId);
        bundle.putString("pushId", message.pushId);
        return bundle;
    }

    @SuppressWarnings("deprecation")
    private Spanned fromHtml(String str) {

        if (NXStringUtil.isNullOrEmpty(str)) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(str);
        }
    }

    /**
     * Blocks the calling thread for up to CONNECTION_TIMEOUT_SIZE ms to connect and again to read.
     * It returns null on a malformed URL or any I/O error, and decodeStream also yields null for
     * data it cannot decode, so every caller must handle null.
     */
    public Bitmap downloadImage(String imageURL) {
        try {
            URL url = new URL(imageURL);

            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT_SIZE);
            conn.setReadTimeout(CONNECTION_TIMEOUT_SIZE);

            Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());

            return bitmap;

        } catch (MalformedURLException e) {

            e.printStackTrace();
            return null;
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales to exactly the given size. A null bitmap or a non-positive size returns null, which
     * callers treat like a failed download.
     */
    private Bitmap resizeBitmapImage(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null || newWidth <= 0 || newHeight <= 0) {
            return null;
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    /**
     * Divides both sides by the larger of the rounded-up width and height ratios, so both fit.
     * Example: 1000x600 into 400x300 gives ceil(2.5)=3 and ceil(2.0)=2, so the ratio is 3 and the
     * result is 333x200. Images already within bounds come back unchanged.
     */
    private Bitmap samplingBitmapImage(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }

        float widthRatio = (float) Math.ceil((float) width / (float) maxWidth);
        float heightRatio = (float) Math.ceil((float) height / (float) maxHeight);

        float ratio = Math.max(widthRatio, heightRatio);
        int newWidth = Math.round((float) width / ratio);
        int newHeight = Math.round((float) height / ratio);

        return resizeBitmapImage(bitmap, newWidth, newHeight);
    }

    /**
     * Skips the network entirely when iconUrl is null or empty.
     */
    private Bitmap getLargeIconBitmap(String iconUrl) {
        if (NXStringUtil.isNotEmpty(iconUrl)) {
            return downloadImage(iconUrl);
        } else {
            return null;
        }
    }
}
