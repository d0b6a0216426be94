package com.facebook.applinks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Facebook SDK's applinks part (com.facebook.android:facebook-applinks is not
 * served here): Facebook's record of the link that brought this install. It keeps the link for
 * each app id, none until one is recorded (record, as Facebook records the link an ad's click
 * carried; a test records one). A fetch reads the host's app id (com.facebook.sdk.ApplicationId)
 * and answers its link, or null, on the SDK's executor; without an app id it throws.
 */
public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static final Map<String, AppLinkData> RECORDED = new ConcurrentHashMap<>();

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void record(String applicationId, Uri targetUri) {
        RECORDED.put(applicationId, new AppLinkData(targetUri));
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        final String applicationId = applicationId(context);
        if (applicationId == null) {
            throw new FacebookException("the app declares no " + FacebookSdk.APPLICATION_ID_PROPERTY);
        }
        // Answers from the recorded links, not from Facebook's servers; an app id with no link
        // gets null, as with Facebook.
        FacebookSdk.getExecutor().execute(() -> completionHandler.onDeferredAppLinkDataFetched(RECORDED.get(applicationId)));
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    private static String applicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get(FacebookSdk.APPLICATION_ID_PROPERTY);
            return id == null ? null : String.valueOf(id);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
