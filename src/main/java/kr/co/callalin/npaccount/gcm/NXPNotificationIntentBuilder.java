package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.toylog.ToyLog;

import java.net.URISyntaxException;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * The intents a push notification starts: the app itself, a button tap's broadcast, and the links
 * its buttons and videos open.
 */
public class NXPNotificationIntentBuilder {

    public static Intent getBroadcastIntent(Context context) {
        return new Intent(context, NXPNotificationBroadcastReceiver.class);
    }

    /** The app's launcher activity; null when the app has none. */
    public static Intent getLaunchingIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** A deep link or app link: an intent: URI is read as the intent it describes, else a view of the URI. */
    public static Intent getOpenAppIntent(Context context, String url) {
        // Read as the intent it describes; the broadcast category is added and component and
        // selector are cleared, so the URI can't name a target itself, only activities accepting
        // browsable links can take it.
        if (url != null && url.startsWith("intent:")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                return intent;
            } catch (URISyntaxException e) {
                // A malformed intent: URI falls through to a plain view of the same string.
                ToyLog.e("Invalid intent uri: " + url);
            }
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent getOpenWebIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** A video page (YouTube) opens as a link; a video file opens in a video player. */
    public static Intent getVideoIntent(Context context, String url, NXPNotificationMessage.VideoUrlType videoUrlType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (videoUrlType == NXPNotificationMessage.VideoUrlType.YouTube) {
            intent.setData(Uri.parse(url));
        } else {
            intent.setDataAndType(Uri.parse(url), "video/*");
        }
        return intent;
    }
}
