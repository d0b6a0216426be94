/*
 * Turns a tapped notification button into work. sendActionClickLog posts a click record to the
 * server, and handleAction dispatches on the button's action to launch the app, open a deep, web
 * or app link, or post an upstream request. Both take the same message and button info, and the
 * job service calls the log first and the action second. The Context is held only weakly: once it
 * is collected, each handler that needs it returns without doing anything, while the two network
 * posts still go out.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.gcm.request.NXPToyUpstreamRequest;
import kr.co.callalin.npaccount.push.request.log.NXPToyPushLogRequest;

public class NXPNotificationActionExecutor {

    /**
     * Held weakly so the executor does not keep the Context alive; it may be cleared at any time.
     */
    WeakReference<Context> contextWeakReference;

    public NXPNotificationActionExecutor(final Context context) {

        contextWeakReference = new WeakReference<>(context);
    }

    /**
     * Returns null when the reference is unset or its Context has been collected, and callers must
     * then give up.
     */
    private Context getContext() {

        if (contextWeakReference == null) {
            return null;
        }
        return contextWeakReference.get();
    }

    /**
     * Each message text field is added only when it is non-empty, so absent fields are left out
     * rather than sent blank. message.styleInfo and buttonInfo.actionInfo are read without checks,
     * so both must be set.
     */
    public void sendActionClickLog(NXPNotificationMessage message, NXPNotificationButtonInfo buttonInfo) {

        Map<String, Object> params = new HashMap<>();
        params.put("pushlogtype", "1");

        if (NXStringUtil.isNotEmpty(message.svcId)) {
            params.put("toyserviceid", message.svcId);
        }

        if (NXStringUtil.isNotEmpty(message.pushId)) {
            params.put("pushid", message.pushId);
        }

        if (NXStringUtil.isNotEmpty(message.metaString)) {
            params.put("meta", message.metaString);
        }

        if (NXStringUtil.isNotEmpty(message.body)) {
            params.put("body", message.body);
        }

        if (NXStringUtil.isNotEmpty(message.subject)) {
            params.put("subject", message.subject);
        }

        if (NXStringUtil.isNotEmpty(message.bigContentText)) {
            params.put("bigcontenttext", message.bigContentText);
        }

        if (NXStringUtil.isNotEmpty(message.bigContentTitle)) {
            params.put("bigcontenttitle", message.bigContentTitle);
        }

        if (NXStringUtil.isNotEmpty(message.url)) {
            params.put("contenturl", message.url);
        }

        if (NXStringUtil.isNotEmpty(message.sound)) {
            params.put("push_sound", message.sound);
        }

        if (NXStringUtil.isNotEmpty(message.iconUrl)) {
            params.put("iconurl", message.iconUrl);
        }

        if (NXStringUtil.isNotEmpty(message.console)) {
            params.put("console", message.console);
        }

        if (message.bigPictureImageInfo != null && NXStringUtil.isNotEmpty(message.bigPictureImageInfo.imgUrl)) {
            params.put("thumbnail", message.bigPictureImageInfo.imgUrl);
        }

        // abgroup goes in as an Integer, not a String, and only when NXStringUtil.isDecimal
        // accepts the text, so parseInt is not reached for other values.
        if (NXStringUtil.isDecimal(message.abGroup)) {
            params.put("abgroup", Integer.parseInt(message.abGroup));
        }

        params.put("contenttype", Integer.toString(message.styleInfo.styleType.getType()));
        params.put("pushactiontype", Integer.toString(buttonInfo.actionInfo.action.getValue()));
        params.put("actionname", buttonInfo.name);
        params.put("localpushflag", "0");
        params.put("pushsourcetype", "toy");

        // DeepLink has no break, so it adds actiontype and then falls through to add actionurl
        // like the link and upstream cases. AppLaunch sends neither field. Any other action, such
        // as NotDefined, returns here, and no log request is sent at all.
        switch (buttonInfo.actionInfo.action) {
            case AppLaunch:
                break;
            case DeepLink:
                params.put("actiontype", buttonInfo.actionInfo.actionType.getType());
            case WebLink:
            case AppLink:
            case Upstream:
                params.put("actionurl", buttonInfo.actionInfo.url);
                break;
            default:
                return;
        }

        NXPToyPushLogRequest request = new NXPToyPushLogRequest(params, message);
        // The listener only writes the result to the debug log; there is no retry, and the caller
        // never learns the outcome.
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult nxToyResult) {

                ToyLog.d("handle toyPushLog request was successful. response:" + nxToyResult);
            }
        });
    }

    /**
     * One handler per action. AppLink runs its handler and then falls into the empty default, and
     * any action not listed does nothing.
     */
    public void handleAction(NXPNotificationMessage message, NXPNotificationButtonInfo buttonInfo) {

        switch (buttonInfo.actionInfo.action) {
            case AppLaunch:
                handleAppLaunchAction(message);
                break;
            case Upstream:
                handleUpstreamAction(message, buttonInfo);
                break;
            case DeepLink:
                handleDeepLinkAction(message, buttonInfo.actionInfo);
                break;
            case WebLink:
                handleWebLinkAction(buttonInfo.actionInfo);
                break;
            case AppLink:
                handleAppLinkAction(buttonInfo.actionInfo);
            default:
                break;
        }
    }

    /**
     * Starts the launching activity with the message and the same click bundle the notification
     * body carries for remote pushes, so a button tap reaches the app like a tap on the
     * notification itself.
     */
    private void handleAppLaunchAction(NXPNotificationMessage message) {

        Context context = getContext();
        if (context == null) {
            return;
        }

        Intent intent = NXPNotificationIntentBuilder.getLaunchingIntent(context);
        // The job service passes the application context, and starting an activity from a
        // non-Activity context needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = getClickInformationBundle(message);
        intent.putExtra(NXPNotificationBuilder.TOY_PUSH_CLICK_EVENT_EXTRA, bundle);
        intent.putExtra("NOTIFICATION_MESSAGE", message);

        context.startActivity(intent);
    }

    /**
     * Deep links and app links both go through getOpenAppIntent with the action URL; they differ
     * only in what sendActionClickLog reports, since DeepLink also sends actiontype.
     */
    private void handleDeepLinkAction(NXPNotificationMessage message, NXPNotificationActionInfo actionInfo) {

        Context context = getContext();
        if (context == null) {
            return;
        }

        Intent intent = NXPNotificationIntentBuilder.getOpenAppIntent(context, actionInfo.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens actionInfo.url through the intent builder's web intent in a new task.
     */
    private void handleWebLinkAction(NXPNotificationActionInfo actionInfo) {

        Context context = getContext();
        if (context == null) {
            return;
        }

        Intent intent = NXPNotificationIntentBuilder.getOpenWebIntent(context, actionInfo.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void handleAppLinkAction(NXPNotificationActionInfo actionInfo) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        Intent intent = NXPNotificationIntentBuilder.getOpenAppIntent(context, actionInfo.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Needs no Context: it posts an upstream request built from the button and message and only
     * logs the response.
     */
    private void handleUpstreamAction(NXPNotificationMessage message, NXPNotificationButtonInfo buttonInfo) {

        NXPToyUpstreamRequest request = new NXPToyUpstreamRequest(buttonInfo, message);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {

                ToyLog.d("handleUpstreamAction request was successful. response:" + nxToyResult);
            }
        });
    }

    /**
     * Uses the same keys as the builder's own click bundle, since both reach the app under
     * TOY_PUSH_CLICK_EVENT_EXTRA.
     */
    private Bundle getClickInformationBundle(NXPNotificationMessage messageReceiver) {

        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", messageReceiver.messageId);
        bundle.putString("pushId", messageReceiver.pushId);
        return bundle;
    }
}
