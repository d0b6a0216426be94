/*
 * Static adapter that lets a caller holding only numbers and strings (one method logs text tagged
 * as coming from NDK) drive an NPAccount. Most methods take the account, often an Activity, and
 * plain arguments, turn JSON or base64 text into the SDK's typed objects, and forward the call.
 * Calls that show UI or need an Activity are usually wrapped in Activity.runOnUiThread, so from a
 * worker thread they return before the work starts. Getters, logging and several queries run on
 * the caller's thread instead. A few adapters reshape results on the way back, such as push
 * status, runtime permission results and device notification status codes. The class keeps no
 * fields, so call order matters only through the account, the UI thread's queue and the
 * process-wide singletons reached for config URLs, preferences and the web socket.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.store.internal.Utility;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.push.local.NPNotification;
import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.network.session.socket.NXPWebSocket;
import kr.co.callalin.mdev.network.session.socket.listener.NXPSessionMessageObserver;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.jnisupport.listener.NXPDeviceNotificationStatusListenerForEngine;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPDeviceNotificationStatusListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPEveRedDotListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.listener.NXPTwitchPrimeMembershipListener;
import kr.co.callalin.npaccount.listener.NXPTwitchPrimeOffersListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxEventObserver;
import kr.co.callalin.npaccount.mailbox.NXPMailboxEventSet;
import kr.co.callalin.npaccount.mailbox.NXPMailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSettingListener;
import kr.co.callalin.npaccount.push.NXPDeviceNotificationStatus;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;
import kr.co.callalin.npaccount.push.result.v1.NXToyOnPushResult;
import kr.co.callalin.npaccount.push.result.v1.NXToyPushStatusResult;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Holds no state of its own. The account to act on is passed into almost every method, so the
 * caller decides which NPAccount instance each call reaches and how long it lives.
 */
public class NPAccountJNISupport
{
    public static boolean isAuthCrashError(NPAccount toyAccount, int errorCode)
    {
        // Answers synchronously on the caller's thread. Nothing is posted to the UI thread, so the
        // boolean is ready as soon as the call returns.
        return toyAccount.isAuthCrashError(errorCode);
    }

    @Deprecated
    public static void registerPush(final NPAccount toyAccount, final NPListener listener)
    {
        // Runs directly on the calling thread, without a UI-thread hop; the outcome is reported
        // only through the listener.
        toyAccount.registerPush(listener);
    }

    @Deprecated
    public static void unregisterPush(final NPAccount toyAccount, final NPListener listener)
    {
        // Same threading as registerPush: a direct call whose result comes back only through the
        // listener.
        toyAccount.unregisterPush(listener);
    }

    /**
     * Posts to the UI thread and passes null as the push-token listener, so no token callback
     * reaches the caller; use the overload that takes an NXPPushTokenListener to receive one.
     */
    public static void pushInit(final NPAccount toyAccount, final Activity activity, final NPGCMListener listener, final boolean useToyGCMInfo, final String projectID)
    {
        activity.runOnUiThread(() -> {
            // useToyGCMInfo is passed through unchanged; the listener receives the result of the
            // initialization.
            toyAccount.pushInit(activity, useToyGCMInfo, null, listener);
        });
    }

    /**
     * Like the overload above, but the token listener is passed along, so token delivery and the
     * init result go to separate listeners.
     */
    public static void pushInit(final NPAccount toyAccount, final Activity activity, final NXPPushTokenListener pushTokenListener, final NPGCMListener listener, final boolean useToyGCMInfo, final String projectID)
    {
        activity.runOnUiThread(() -> {
            toyAccount.pushInit(activity, useToyGCMInfo, pushTokenListener, listener);
        });
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread and otherwise queues it,
     * so from another thread this returns before login has even started; completion is known only
     * from the listener.
     */
    public static void login(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.login(activity, listener);
            }
        });
    }

    /**
     * Same posting as the plain login, with the integer loginType handed on unchanged; the account
     * decides what each value means.
     */
    public static void login(final NPAccount toyAccount, final Activity activity, final int loginType, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.login(activity, loginType, listener);
            }
        });
    }

    /**
     * The id and accessToken strings are captured by the runnable and passed to the account
     * unchanged once the UI thread runs it.
     */
    public static void loginForKakao(final NPAccount toyAccount, final Activity activity, final String id, final String accessToken, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.loginForKakao(activity, id, accessToken, listener);
            }
        });
    }

    public static void unregisterService(final NPAccount toyAccount, final NPListener listener)
    {
        // Called on the caller's thread with no Activity needed; the listener carries the outcome.
        toyAccount.unregisterService(listener);
    }

    /**
     * Needs the Activity for the account call itself as well as for reaching the UI thread, so the
     * whole call is posted.
     */
    public static void recoverUser(final NPAccount toyAccount, final Activity activity, final NPListener listener  )
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.recoverUser(activity, listener);
            }
        });
    }

    public static void logout(final NPAccount toyAccount, final NPListener listener)
    {
        // Runs on the caller's thread. Because UI-posted calls may still be queued, a logout
        // issued from another thread can take effect before an earlier posted login has started.
        toyAccount.logout(listener);
    }

    public static void getUserInfo(final NPAccount toyAccount, final NPListener listener)
    {
        // Direct, non-posted query; the user data comes back through the listener.
        toyAccount.getUserInfo(listener);
    }

    /**
     * Posted to the UI thread because the account call receives the Activity.
     */
    public static void verifyRealNameForNexonMembership(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.verifyRealNameForNexonMembership(activity, listener);
            }
        });
    }

    /**
     * This form passes no SNS type and leaves that choice to the account; the next overload passes
     * snsType explicitly. userKey is forwarded unchanged.
     */
    public static void getFriends(final NPAccount toyAccount, final int service, String userKey, final NPListener listener)
    {
        toyAccount.getFriends(service, userKey, listener);
    }

    /**
     * Same as the overload above with an explicit snsType placed before service, matching the
     * account method's parameter order.
     */
    public static void getFriends(final NPAccount toyAccount, final int snsType, final int service, String userKey , final NPListener listener)
    {
        toyAccount.getFriends(snsType, service, userKey, listener);
    }

    /**
     * Forwards to commonShare without a listener, so the caller learns nothing about whether the
     * share finished.
     */
    public static void share(final NPAccount toyAccount, final Activity activity, final int service, final String url, final String message, String fileURL )
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.commonShare(activity, service, url, message, fileURL);
            }
        });
    }

    /**
     * Same share request, but the listener reports the outcome.
     */
    public static void share(final NPAccount toyAccount, final Activity activity, final int service, final String url, final String message, String fileURL, final NPListener listener )
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.commonShare(activity, service, url, message, fileURL, listener);
            }
        });
    }

    /**
     * groupNo selects which banner group the account shows; the banner listener receives the
     * banner's events.
     */
    public static void showBanner(final NPAccount toyAccount, final Activity activity, final int groupNo, final NPBannerListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showBanner(activity, groupNo, listener);
            }
        });
    }

    /**
     * Fetches banner data on the caller's thread without showing anything, so no UI-thread hop is
     * needed.
     */
    public static void getBanners(final NPAccount toyAccount, final int groupNo, final NPListener listener)
    {
        toyAccount.getBanners(groupNo, listener);
    }

    /**
     * The password arrives as a String and is converted to a char array only inside the runnable,
     * on the UI thread, right before the account call.
     */
    public static void NXLogin(final NPAccount toyAccount, final Activity activity, final String id, final String pwd, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.NXLogin(activity, id, pwd.toCharArray(), listener);
            }
        });
    }

    /**
     * Shortcut that always passes forceShowAuthWeb = false.
     */
    public static void getNexonSN(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getNexonSN(activity, false, listener);
            }
        });
    }

    /**
     * Lets the caller force the auth web page by passing forceShowAuthWeb = true.
     */
    public static void getNexonSN(final NPAccount toyAccount, final Activity activity, final boolean forceShowAuthWeb, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getNexonSN(activity, forceShowAuthWeb, listener);
            }
        });
    }

    /**
     * Adds custom button and guide text on top of the forceShowAuthWeb choice.
     */
    public static void getNexonSN(final NPAccount toyAccount, final Activity activity, final String buttonText, final String guideText, final boolean forceShowAuthWeb, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getNexonSN(activity, buttonText, guideText, forceShowAuthWeb, listener);
            }
        });
    }

    /**
     * Posted to the UI thread and forwarded with only the Activity and listener.
     */
    public static void getNexonSNByNaverChannel(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getNexonSNByNaverChannel(activity, listener);
            }
        });
    }

    public static int getLoginType(final NPAccount toyAccount)
    {
        // Returns the account's current login type as an int on the caller's thread.
        return toyAccount.getLoginType();
    }

    /**
     * Fire-and-forget: without a listener the caller is not told when the notice closes; use the
     * next overload for that.
     */
    public static void showNotice(final NPAccount toyAccount, final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showNotice(activity);
            }
        });
    }

    /**
     * Adds a close listener so the caller can learn when the notice is dismissed.
     */
    public static void showNotice(final NPAccount toyAccount, final Activity activity, NPCloseListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showNotice(activity, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; no listener, so nothing is reported back.
     */
    public static void showFAQ(final NPAccount toyAccount, final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showFAQ(activity);
            }
        });
    }

    /**
     * groupNo is forwarded unchanged to choose the forum group.
     */
    public static void showForum(final NPAccount toyAccount, final Activity activity, final int groupNo)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showForum(activity, groupNo);
            }
        });
    }

    /**
     * Posted to the UI thread; no listener is involved.
     */
    public static void showItemProbability(final NPAccount toyAccount, final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showItemProbability(activity);
            }
        });
    }

    /**
     * Older form taking a title and URL directly; the JSON-based overload further down also
     * supports scheme actions and a close listener.
     */
    @Deprecated
    public static void showWeb(final NPAccount toyAccount, final Activity activity, final String title, final String url)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showWeb(activity, title, url);
            }
        });
    }

    /**
     * Same as the title/url form, plus postData forwarded unchanged to the account.
     */
    @Deprecated
    public static void showWeb(final NPAccount toyAccount, final Activity activity, final String title, final String url, final String postData)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showWeb(activity, title, url, postData);
            }
        });
    }

    /**
     * Lets the caller describe the whole web view as JSON. Listeners cannot travel inside a JSON
     * string, so after parsing every scheme action gets a listener attached here that forwards to
     * actionListener.
     */
    public static void showWeb(final NPAccount toyAccount, final Activity activity, final String jsonStrWebInfo, final NXPWebSchemeActionListener actionListener, final NPCloseListener closeListener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPWebInfo nxpWebInfo = null;

                try {
                    // If parsing throws, the trace is printed and nxpWebInfo stays null.
                    nxpWebInfo = NXJsonUtil.fromObject(jsonStrWebInfo, NXPWebInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Listeners are attached only when parsing produced an object, it has scheme
                // actions, and the caller supplied an actionListener; otherwise the info is
                // forwarded as parsed.
                if(nxpWebInfo != null && nxpWebInfo.getSchemeActions() != null && actionListener != null) {
                    for(NXPSchemeAction schemeAction : nxpWebInfo.getSchemeActions()) {
                        // A fresh forwarding listener is set on each action, and all of them call
                        // the same actionListener with the scheme and its data, so the caller sees
                        // which scheme fired from the arguments alone.
                        schemeAction.setSchemeActionListener(new NXPWebSchemeActionListener() {
                            @Override
                            public void actionPerformed(String scheme, String schemeData) {
                                actionListener.actionPerformed(scheme, schemeData);
                            }
                        });
                    }
                }
                // Called even when parsing failed, in which case the account receives null for the
                // web info.
                toyAccount.showWeb(activity, nxpWebInfo, closeListener);
            }
        });
    }

    /**
     * The Activity is used only to reach the UI thread; closeWeb itself takes no arguments.
     */
    public static void closeWeb(final NPAccount toyAccount, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.closeWeb();
            }
        });
    }

    /**
     * The URL is forwarded unchanged together with the Activity.
     */
    public static void showEventWeb(final NPAccount toyAccount, final Activity activity, final String url)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showEventWeb(activity, url);
            }
        });
    }

    /**
     * Posted to the UI thread; the listener receives the ending banner's outcome.
     */
    public static void showEndingBanner(final NPAccount toyAccount, final Activity activity, NPEndingBannerListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showEndingBanner(activity, listener);
            }
        });
    }

    /**
     * Builds a map from either a JSON object or a two-element JSON array of [keys, values]. Null
     * or empty input, unparsable text, and any shape that fails the checks below all give null.
     * Example: [["a","b","c"],["1","2"]] yields {a=1, b=2, c=""}, in key order.
     */
    public static Map<String, Object> convertParamToMap(String param)
    {
        // Empty or null input returns null before any parsing is attempted.
        if(NXStringUtil.isNullOrEmpty(param) == true)
            return null;

        Map request = null;
        try {
            JsonElement jsonElement = NXJsonUtil.fromObject(param, JsonElement.class);

            // A parse that yields no element also means no map.
            if(jsonElement == null)
                return null;

            // A two-element array is read as [keys, values]; missing values become "".
            if(jsonElement.isJsonArray() == true) {
                List<Object> list = NXJsonUtil.fromObject(jsonElement, List.class);

                // The outer array must hold exactly two elements, keys then values; [keys] alone
                // or [keys, values, extra] returns null.
                if(list == null || list.size() != 2)
                    return null;

                // Both casts assume each element is itself a JSON array; if not, the
                // ClassCastException is caught below and null is returned, because request has not
                // been assigned yet.
                List<Object> key = (List<Object>) list.get(0);
                List<Object> value = (List<Object>) list.get(1);

                // An empty key list means nothing to map and returns null. An empty value list is
                // allowed: every key then maps to "".
                if(key == null || key.isEmpty() == true || value == null)
                    return null;

                // LinkedHashMap keeps the keys in their array order. A repeated key keeps its
                // first position but takes the later value: keys ["a","a"] with values ["1","2"]
                // give {a=2}.
                request = new LinkedHashMap<>();

                for (int i = 0; i < key.size(); ++i) {
                    // Values beyond the last key are ignored; keys past the end of the value list
                    // get "".
                    if(i < value.size())
                        request.put(key.get(i), value.get(i));
                    else
                        request.put(key.get(i), "");
                }
            }
            else
                request = NXJsonUtil.fromObject(jsonElement, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null if an exception happened before request was assigned, for example when a
        // non-array element cannot be converted to a Map.
        return request;
    }

    public static void showHelpCenter(final NPAccount toyAccount, final Activity activity, String param)
    {
        // The conversion runs on the caller's thread before posting, and the resulting map,
        // possibly null, is captured for the UI-thread call.
        final Map<String, Object> finalMap = convertParamToMap(param);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showHelpCenter(activity, finalMap);
            }
        });
    }

    /**
     * The URL is forwarded unchanged with the Activity.
     */
    public static void showTermsList(final NPAccount toyAccount, final Activity activity, final String url)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showTermsList(activity, url);
            }
        });
    }

    public static void setCountry(final NPAccount toyAccount, int country)
    {
        // The integer is mapped to the country value through NXLocale before it is set; getCountry
        // performs the reverse mapping, so the same numeric code scheme is used both ways.
        toyAccount.setCountry(NXLocale.getCountryFromCodeNumber(country));
    }

    public static int getCountry(final NPAccount toyAccount)
    {
        // Returns the numeric code of the current country, the same encoding setCountry accepts.
        return toyAccount.getCountry().getCountryCodeNumber();
    }

    public static String getCountryLetterCode(final NPAccount toyAccount)
    {
        // Returns the letter form of the country code straight from the account.
        return toyAccount.getCountryLetterCode();
    }

    public static void setLocale(final NPAccount toyAccount, int locale)
    {
        // Same numeric-code mapping as setCountry, but through NXLocale's locale table.
        toyAccount.setLocale(NXLocale.getLocaleFromCodeNumber(locale));
    }
    public static int getLocale(final NPAccount toyAccount)
    {
        // Reverse of setLocale: returns the numeric code of the current locale.
        return toyAccount.getLocale().getLocaleCodeNumber();
    }

    public static String getLocaleLetterCode(final NPAccount toyAccount)
    {
        // Letter form of the locale, taken straight from the account.
        return toyAccount.getLocaleLetterCode();
    }

    /**
     * Decodes the base64 payload and dispatches on the caller's thread, with no UI posting, and
     * uses the two-argument dispatch, whereas dispatchLocalPush posts and passes true as the third
     * argument. The account parameter is not used.
     */
    public static void dispatchLocalPushWithEncodedFullBase64(final NPAccount toyAccount, final Activity activity, final String jsonNotiBase64)
    {
        // The decoded text is what gets dispatched; the JSON itself is read inside NPNotification.
        String notificationData = Utility.base64DecodeStr(jsonNotiBase64);
        NPNotification.dispatch(activity, notificationData);
    }

    /**
     * List form of the base64 dispatch: decoded on the caller's thread and dispatched without
     * posting.
     */
    public static void dispatchLocalPushListWithEncodedFullBase64(final NPAccount toyAccount, final Activity activity, final String jsonNotiListBase64)
    {
        String notificationListData = Utility.base64DecodeStr(jsonNotiListBase64);
        NPNotification.dispatchList(activity, notificationListData);
    }

    /**
     * Takes plain (not base64) notification text, posts to the UI thread, and calls the
     * three-argument dispatch with true.
     */
    public static void dispatchLocalPush(final NPAccount toyAccount, final Activity activity,final  String notificationDataString)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NPNotification.dispatch(activity, notificationDataString, true);
            }
        });
    }

    /**
     * List counterpart of dispatchLocalPush, with the same posting and the same true flag.
     */
    public static void dispatchLocalPushList(final NPAccount toyAccount, final Activity activity, final String notificationDataListString)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NPNotification.dispatchList(activity, notificationDataListString, true);
            }
        });
    }

    /**
     * Cancels a single notification by its integer ID on the UI thread.
     */
    public static void cancelLocalPush(final NPAccount toyAccount, final Activity activity, final int notificationID)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NPNotification.cancel(activity, notificationID);
            }
        });
    }

    // notificationIDs is a JSON array of integer IDs
    public static void cancelLocalPushList(final NPAccount toyAccount, final Activity activity, final String notificationIDs)
    {
        // Parsing happens inside the runnable, so the JSON is read on the UI thread just before
        // the cancel.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToyLog.d("notificationIDs : " + notificationIDs);

                // The anonymous TypeToken subclass keeps the full generic type ArrayList<Integer>,
                // so the parser is asked for Integer elements rather than a raw list.
                Type listType = new TypeToken<ArrayList<Integer>>(){}.getType();
                List<Integer> list = NXJsonUtil.fromObject(notificationIDs, listType);

                ToyLog.d("notificationIDs : " + list.toString());
                // Unboxes into a primitive array because NPNotification.cancel takes int[]:
                // "[3,7]" becomes {3, 7}, and "[]" gives an empty array passed on as is.
                int[] intArray = new int[list.size()];

                for (int i = 0; i < list.size(); i++)
                    intArray[i] = list.get(i);

                NPNotification.cancel(activity, intArray);
            }
        });
    }

    /**
     * Clears every local notification the helper manages, posted to the UI thread.
     */
    public static void cancelAllLocalPush(final NPAccount toyAccount, final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NPNotification.cancelAll(activity);
            }
        });
    }

    public static void getDeviceNotificationStatus(final NPAccount toyAccount, final Activity activity, final NXPDeviceNotificationStatusListenerForEngine listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wraps the engine listener: the SDK delivers an NXPDeviceNotificationStatus, and
                // only status.getCode() is handed on, so the engine side never handles the status
                // object itself.
                toyAccount.getDeviceNotificationStatus(activity, new NXPDeviceNotificationStatusListener() {
                    @Override
                    public void onResult(NXPDeviceNotificationStatus status) {
                        listener.onResult(status.getCode());
                    }
                });
            }
        });
    }

    public static void openDeviceNotificationSettings(final NPAccount toyAccount, final Activity activity, final NXPDeviceNotificationStatusListenerForEngine listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same status-to-code adaptation as getDeviceNotificationStatus, applied to the
                // result of opening the device notification settings.
                toyAccount.openDeviceNotificationSettings(activity, new NXPDeviceNotificationStatusListener() {
                    @Override
                    public void onResult(NXPDeviceNotificationStatus status) {
                        listener.onResult(status.getCode());
                    }
                });
            }
        });
    }

    /////
    // NXPAchievement
    /////
    public static void showAchievement(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        // Posted to the UI thread because the account shows the achievement screen with the
        // Activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showAchievement(activity, listener);
            }
        });
    }

    /**
     * Sets an absolute step count for the achievement id and reports nothing back;
     * setStepsAchievementImmediate adds a result listener.
     */
    public static void setStepsAchievement(final NPAccount toyAccount, final Activity activity, final String id, final int steps)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.setStepsAchievement(activity, id, steps);
            }
        });
    }

    /**
     * Same values as setStepsAchievement, with a listener that receives the outcome.
     */
    public static void setStepsAchievementImmediate(final NPAccount toyAccount, final Activity activity, final String id, final int steps, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.setStepsAchievementImmediate(activity, id, steps, listener);
            }
        });
    }

    /**
     * Unlocks by id with no callback; the Immediate variant reports the outcome.
     */
    public static void unlockAchievement(final NPAccount toyAccount, final Activity activity, final String id)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.unlockAchievement(activity, id);
            }
        });
    }

    /**
     * Listener-bearing counterpart of unlockAchievement.
     */
    public static void unlockAchievementImmediate(final NPAccount toyAccount, final Activity activity, final String id, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.unlockAchievementImmediate(activity, id, listener);
            }
        });
    }

    /**
     * Adds steps to the achievement, whereas setStepsAchievement passes an absolute count; nothing
     * is reported back.
     */
    public static void incrementAchievement(final NPAccount toyAccount, final Activity activity, final String id, final int steps)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.incrementAchievement(activity, id, steps);
            }
        });
    }

    /**
     * Increment with a result listener.
     */
    public static void incrementAchievementImmediate(final NPAccount toyAccount, final Activity activity, final String id, final int steps, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.incrementAchievementImmediate(activity, id, steps, listener);
            }
        });
    }

    /**
     * forceReload is passed through to the account; the loaded data comes back through the
     * listener.
     */
    public static void loadAchievementData(final NPAccount toyAccount, final Activity activity, final boolean forceReload, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.loadAchievementData(activity, forceReload, listener);
            }
        });
    }

    /////
    // NXPLeaderBoard
    /////
    public static void showAllLeaderBoard(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        // Opens the leaderboard list on the UI thread; the listener receives the outcome.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showAllLeaderBoard(activity, listener);
            }
        });
    }

    /**
     * Shows a single leaderboard selected by id.
     */
    public static void showLeaderBoard(final NPAccount toyAccount, final Activity activity, final String id, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showLeaderBoard(activity, id, listener);
            }
        });
    }

    /**
     * The score is a long so large values pass through without narrowing; no listener, unlike
     * submitScoreImmediate.
     */
    public static void submitScore(final NPAccount toyAccount, final Activity activity, final String id, final long score)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.submitScore(activity, id, score);
            }
        });
    }

    /**
     * Listener-bearing counterpart of submitScore.
     */
    public static void submitScoreImmediate(final NPAccount toyAccount, final Activity activity, final String id, final long score, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.submitScoreImmediate(activity, id, score, listener);
            }
        });
    }

    /**
     * span and collection are plain ints forwarded unchanged; the account interprets them.
     */
    public static void loadCurrentPlayerLeaderboardScore(final NPAccount toyAccount, final Activity activity, final String id, final int span, final int collection, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.loadCurrentPlayerLeaderboardScore(activity, id, span, collection, listener);
            }
        });
    }

    /**
     * Posted because the account needs the Activity to connect.
     */
    public static void connectGamePlatform(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.connectGamePlatform(activity, listener);
            }
        });
    }

    /**
     * Mirror of connectGamePlatform for disconnecting.
     */
    public static void disconnectGamePlatform(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.disconnectGamePlatform(activity, listener);
            }
        });
    }

    /**
     * Posted to the UI thread even though only the listener is passed on; the Activity is used
     * solely to reach that thread.
     */
    public static void logoutGamePlatform(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.logoutGamePlatform(listener);
            }
        });
    }

    public static boolean isEnableGamePlatform(final NPAccount toyAccount)
    {
        // Synchronous flag read on the caller's thread.
        return toyAccount.isEnableGamePlatform();
    }

    /**
     * Posted to the UI thread; the capture outcome arrives through the listener.
     */
    public static void screenCapture(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.screenCapture(activity, listener);
            }
        });
    }

    public static void getPlayerStats(final NPAccount toyAccount, boolean useCache, final NPListener listener)
    {
        // Runs on the caller's thread; useCache is forwarded unchanged.
        toyAccount.getPlayerStats(useCache, listener);
    }

    /**
     * Converts the param text with convertParamToMap on the caller's thread, then adapts the plate
     * listener so its onActionPerformedResult results arrive through the plain
     * NPListener.onResult.
     */
    public static void showPlate(final NPAccount toyAccount, final Activity activity, final int presetOption, String param , final NPListener listener)
    {
        // Null when param is empty or not in one of the shapes convertParamToMap accepts; the null
        // map is still forwarded.
        final Map<String, Object> finalMap = convertParamToMap(param);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showPlate(activity, presetOption, finalMap, new NPPlateListener() {
                    @Override
                    public void onActionPerformedResult(NXToyResult toyResult) {
                        listener.onResult(toyResult);
                    }
                });
            }
        });
    }

    /**
     * Full form that passes separate close, backup, restore, unregister and plate listeners
     * straight through instead of folding them into one.
     */
    public static void showPlate(final NPAccount toyAccount, final Activity activity, final int presetOption, String param,
                                 final NPCloseListener closeListener, final NPListener backupListener, final NPListener restoreListener, final NPListener unregisterListener, final NPPlateListener plateListener)
    {
        final Map<String, Object> finalMap = convertParamToMap(param);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showPlate(activity, presetOption, finalMap, closeListener, backupListener, restoreListener, unregisterListener, plateListener);
            }
        });
    }

    /**
     * Posted to the UI thread; the listener receives the agreement outcome.
     */
    public static void showTermsOfAgree(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showTermsOfAgree(activity, listener);
            }
        });
    }

    /**
     * snsType selects the service to connect; the value is forwarded unchanged.
     */
    public static void snsConnect(final NPAccount toyAccount, final Activity activity, final int snsType, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.snsConnect(activity, snsType, listener);
            }
        });
    }

    /**
     * Mirror of snsConnect for disconnecting the given snsType.
     */
    public static void snsDisconnect(final NPAccount toyAccount, final Activity activity, final int snsType, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.snsDisconnect(activity, snsType, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the connection status comes back through the listener.
     */
    public static void getSnsConnectionStatus(final NPAccount toyAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getSnsConnectionStatus(activity, listener);
            }
        });
    }

    /**
     * Note the account method takes snsType before the Activity; this wrapper keeps the
     * Activity-first order of its siblings and reorders on the call.
     */
    public static void getSnsUserInfo(final NPAccount toyAccount, final Activity activity, final int snsType, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getSnsUserInfo(snsType, activity, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the token list is delivered through the listener.
     */
    public static void getSnsTokenList(final NPAccount toyAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getSnsTokenList(activity, listener);
            }
        });
    }

    public static void loadLocatedCountry(final NPAccount toyAccount, final NPListener listener)
    {
        // Runs on the caller's thread; the detected country arrives through the listener.
        toyAccount.loadLocatedCountry(listener);
    }

    public static String getUUID(NPAccount toyAccount) {
        // Synchronous read returned straight from the account.
        return toyAccount.getUUID();
    }

    /**
     * Uses the account's own confirmation text; the next overload lets the caller supply it.
     */
    public static void showDataBackup(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showDataBackup(activity, listener);
            }
        });
    }

    /**
     * Same backup flow with a caller-supplied confirmMessage.
     */
    public static void showDataBackup(final NPAccount toyAccount, final Activity activity, final String confirmMessage, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showDataBackup(activity, confirmMessage, listener);
            }
        });
    }

    /**
     * Restore counterpart of showDataBackup, without a custom message.
     */
    public static void showDataRestore(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showDataRestore(activity, listener);
            }
        });
    }

    /**
     * Restore with a caller-supplied confirmMessage.
     */
    public static void showDataRestore(final NPAccount toyAccount, final Activity activity, final String confirmMessage, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showDataRestore(activity, confirmMessage, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the listener receives how the already logged-in case was handled.
     */
    public static void resolveAlreadyLoginedUser(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.resolveAlreadyLoginedUser(activity, listener);
            }
        });
    }

    /**
     * 게임 진입 메소드
     */
    public static void enterToy(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        // Posted to the UI thread like the other Activity-based calls; the result comes back
        // through the listener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.enterToy(activity, listener);
            }
        });
    }

    /**
     * Forwards url and message unchanged; the next overload adds a pid.
     */
    public static void showSettlementFund(final NPAccount toyAccount, final Activity activity, final String url, final String message, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showSettlementFund(activity, url, message, listener);
            }
        });
    }

    /**
     * Same as the overload above with an extra pid string passed through.
     */
    public static void showSettlementFund(final NPAccount toyAccount, final Activity activity, final String url, final String message, final String pid, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showSettlementFund(activity, url, message, pid, listener);
            }
        });
    }

    /**
     * Wraps the caller's listener so that whatever result the settings screen returns is converted
     * into an NXToyPushStatusResult, giving the caller one result type whichever branch fires.
     */
    public static void showPushNSmsSetting(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NPListener comListener = new NPListener() {
                    @Override
                    public void onResult(NXToyResult toyResult) {

                        // Error fields and request tag are copied first, so failures keep their
                        // codes even when the result is neither an on nor an off result.
                        NXToyPushStatusResult result = new NXToyPushStatusResult();
                        result.errorCode = toyResult.errorCode;
                        result.errorText = toyResult.errorText;
                        result.errorDetail = toyResult.errorDetail;
                        result.requestTag = toyResult.requestTag;
                        // -1 is the fallback when the result type is neither of the two below.
                        // Example: an NXToyOnPushResult gives pushStatus 1, an NXToyOffPushResult
                        // gives 0, any other NXToyResult leaves -1.
                        result.result.pushStatus = -1;

                        // For an on result, createdAt and status are copied from its payload and
                        // pushStatus is set to 1.
                        if(toyResult instanceof NXToyOnPushResult) {
                            NXToyOnPushResult notifyResult = (NXToyOnPushResult)toyResult;
                            result.result.createdAt = notifyResult.result.createdAt;
                            result.result.status = notifyResult.result.status;
                            result.result.pushStatus = 1;
                        }
                        else if(toyResult instanceof NXToyOffPushResult) {
                            // The off branch copies the same two fields and sets pushStatus to 0.
                            NXToyOffPushResult notifyResult = (NXToyOffPushResult)toyResult;
                            result.result.createdAt = notifyResult.result.createdAt;
                            result.result.status = notifyResult.result.status;
                            result.result.pushStatus = 0;
                        }

                        // Always called once per result, with the converted object rather than the
                        // original.
                        listener.onResult(result);

                    }
                };

                toyAccount.showPushNSmsSetting(activity, comListener);
            }
        });
    }

    /**
     * Posted to the UI thread; the listener is forwarded unchanged.
     */
    public static void showPushMenu(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showPushMenu(activity, listener);
            }
        });
    }

    public static void getServiceInfo(final NPAccount toyAccount, final NPListener listener)
    {
        // Runs on the caller's thread; service data returns through the listener.
        toyAccount.getServiceInfo(listener);
    }

    public static void getAdvertisingId(final NPAccount toyAccount, final NPListener listener)
    {
        // Runs on the caller's thread; the ID is delivered through the listener.
        toyAccount.getAdvertisingId(listener);
    }

    /**
     * Parses the product ID JSON array on the caller's thread. Parsing into a raw List means
     * element types follow the JSON; if parsing throws, null is passed to the account.
     */
    public static void billingRequestProducts(final NPAccount toyAccount, String jsonStrProductIds, final NPListener listener)
    {
        List<String> productIdList = null;

        try {
            productIdList = NXJsonUtil.fromObject(jsonStrProductIds, List.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        toyAccount.billingRequestProducts(productIdList, listener);
    }

    /**
     * Posting variant: the runnable calls the overload above, so here the parse happens on the UI
     * thread instead of the caller's.
     */
    public static void billingRequestProducts(final NPAccount toyAccount, final Activity activity, final String jsonStrProductIds, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingRequestProducts(toyAccount, jsonStrProductIds, listener);
            }
        });
    }

    /**
     * Posted to the UI thread even though the Activity is not passed on; the listener receives the
     * purchasability answer for productId.
     */
    public static void checkPurchasableItem(final NPAccount toyAccount, final Activity activity, final String productId, final NXPBillingCheckPurchasableItemListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.checkPurchasableItem(productId, listener);
            }
        });
    }

    /**
     * Parses the payment JSON on the UI thread. If parsing throws, the payment call still runs
     * with null payment info and the account handles that case.
     */
    public static void billingPayment(final NPAccount toyAccount, final Activity activity, final String jsonStrPaymentInfo, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPPaymentInfo nxpPaymentInfo = null;

                try {
                    nxpPaymentInfo = NXJsonUtil.fromObject(jsonStrPaymentInfo, NXPPaymentInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                toyAccount.billingPayment(nxpPaymentInfo, activity, listener);
            }
        });
    }

    /**
     * Same parse-then-forward pattern as billingPayment; reportToServer is passed through
     * unchanged.
     */
    public static void billingRestore(final NPAccount toyAccount, final Activity activity, final String jsonStrRestoreInfo, final boolean reportToServer, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPRestoreInfo nxpRestoreInfo = null;

                try {
                    nxpRestoreInfo = NXJsonUtil.fromObject(jsonStrRestoreInfo, NXPRestoreInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                toyAccount.billingRestore(nxpRestoreInfo, reportToServer, activity, listener);
            }
        });
    }

    /**
     * The stamp token JSON is passed as a raw string; the account does any parsing.
     */
    public static void billingFinishForServerless(final NPAccount toyAccount, final Activity activity, final String jsonStrStampToken, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.billingFinishForServerless(jsonStrStampToken, listener);
            }
        });
    }

    /**
     * Opens management for the given productId, posted to the UI thread; there is no listener.
     */
    public static void openSubscriptionManagement(final NPAccount toyAccount, final Activity activity, final String productId)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.openSubscriptionManagement(activity, productId);
            }
        });
    }

    /**
     * Posted to the UI thread; nothing is reported back.
     */
    public static void openPaymentMethodsManagement(final NPAccount toyAccount, final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.openPaymentMethodsManagement(activity);
            }
        });
    }

    /**
     * Registers the observer on the UI thread, so it takes effect only once the posted runnable
     * runs, not when this method returns.
     */
    public static void setOutOfAppPurchasesObserver(final NPAccount toyAccount, final Activity activity, final NXPBillingOutOfAppPurchasesObserver observer)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.setOutOfAppPurchasesObserver(observer);
            }
        });
    }

    /**
     * Parses the options JSON on the caller's thread. If parsing throws, null is passed to
     * setOptions.
     */
    public static void setOptions(final NPAccount toyAccount, String jsonStrOption)
    {
        NPOptions options = null;

        try {
            options = NXJsonUtil.fromObject(jsonStrOption, NPOptions.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        toyAccount.setOptions(options);
    }

    public static String getOptions(final NPAccount toyAccount)
    {
        // Serializes the account's current options back to JSON, the same form setOptions reads.
        return NXJsonUtil.toJsonString(toyAccount.getOptions());
    }

    /**
     * paramJsonStr is handed over as raw text, not parsed here; the amount is a double.
     */
    public static void fbLogPurchase(final NPAccount toyAccount, double purchaseAmount, String currencyCode, String paramJsonStr) {
        toyAccount.fbLogPurchase(purchaseAmount, currencyCode, paramJsonStr);
    }

    /**
     * The fbLogEvent overloads differ only in which of the extra arguments (parameters JSON,
     * valueToSum, or both) they forward; all run on the caller's thread.
     */
    public static void fbLogEvent(final NPAccount toyAccount, String eventName) {
        toyAccount.fbLogEvent(eventName);
    }

    /**
     * Adds a raw parameters JSON string to the event.
     */
    public static void fbLogEvent(final NPAccount toyAccount, String eventName, String paramJsonStr) {
        toyAccount.fbLogEvent(eventName, paramJsonStr);
    }

    /**
     * Adds a numeric valueToSum to the event.
     */
    public static void fbLogEvent(final NPAccount toyAccount, String eventName, double valueToSum) {
        toyAccount.fbLogEvent(eventName, valueToSum);
    }

    /**
     * Forwards both the numeric value and the parameters JSON.
     */
    public static void fbLogEvent(final NPAccount toyAccount, String eventName, double valueToSum, String paramJsonStr) {
        toyAccount.fbLogEvent(eventName, valueToSum, paramJsonStr);
    }

    public static void fbActivateApp(final NPAccount toyAccount, final Activity activity) {
        // Passes the Application rather than the Activity, and runs on the caller's thread.
        toyAccount.fbActivateApp(activity.getApplication());
    }

    /**
     * Posted to the UI thread; the link data comes back through the listener.
     */
    public static void fbFetchDeferredAppLink(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.fbFetchDeferredAppLink(activity, listener);
            }
        });
    }

    public static void fbShare(final NPAccount toyAccount, final Activity activity, String contentTitle, String description, String contentUrl, String imageUrl, final NPListener listener)
    {
        // Unlike most Activity-taking wrappers, this one calls the account directly on the
        // caller's thread without posting.
        toyAccount.fbShare(activity, contentTitle, description, contentUrl, imageUrl, listener);
    }


    public static void fbGetFriends(final NPAccount toyAccount, int cursor, final NPListener listener)
    {
        // cursor is forwarded as an int for paging; the account interprets it.
        toyAccount.fbGetFriends(cursor, listener);
    }

    public static void fbSetIsDebugEnabled(final NPAccount toyAccount, boolean enabled) {
        // Direct flag set on the caller's thread.
        toyAccount.fbSetIsDebugEnabled(enabled);
    }

    public static void setPushAgreement(final NPAccount toyAccount, int agreeStatus, final NPListener listener)
    {
        // agreeStatus is an int passed unchanged; the outcome arrives through the listener.
        toyAccount.setPushAgreement(agreeStatus, listener);
    }

    /**
     * Turns a JSON array of permission names into a String[] and adapts the SDK's three-argument
     * permission callback into a single result object for the JNI-side listener.
     */
    public static void requestPermissions(final NPAccount toyAccount, final Activity activity, final String permsArrayJsonStr, final int requestCode, final String rationaleMsg, final NPRuntimePermissionListenerJNISupport listenerForJNI)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] permsArray = null;

                try {
                    // Read as an untyped List, so the element type depends on the JSON.
                    List<Object> list = NXJsonUtil.fromObject(permsArrayJsonStr, List.class);
                    // If any element is not a String the array store fails, the exception is
                    // caught, and permsArray stays null; so does a parse that throws.
                    permsArray = list.toArray(new String[list.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called even when permsArray is null, so the account decides how to treat a
                // failed parse.
                toyAccount.requestPermissions(activity, permsArray, requestCode, rationaleMsg, new NPRuntimePermissionListener() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Packs requestCode, permission names and grant results into one
                        // NXToyRuntimePermissionResultExt, so the JNI-side listener needs only a
                        // single onResult(result) method.
                        NXToyRuntimePermissionResultExt result = new NXToyRuntimePermissionResultExt();
                        result.result.grantResults = grantResults;
                        result.result.permissions = permissions;
                        result.result.requestCode = requestCode;
                        listenerForJNI.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Variant that reads an NXPRequestPermissionInfo object from JSON instead of a bare array and
     * has no rationale message; the result is packed the same way.
     */
    public static void requestPermissions(final NPAccount toyAccount, final Activity activity, final String reqPermsJsonStr, final int requestCode, final NPRuntimePermissionListenerJNISupport listenerForJNI)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPRequestPermissionInfo reqPermsInfo = null;

                try {
                    // A parse that throws leaves reqPermsInfo null, which is still forwarded.
                    reqPermsInfo = NXJsonUtil.fromObject(reqPermsJsonStr, NXPRequestPermissionInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                toyAccount.requestPermissions(activity, reqPermsInfo, requestCode, new NPRuntimePermissionListener() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                        NXToyRuntimePermissionResultExt result = new NXToyRuntimePermissionResultExt();
                        result.result.grantResults = grantResults;
                        result.result.permissions = permissions;
                        result.result.requestCode = requestCode;
                        listenerForJNI.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Posted to the UI thread; uses the account's default for the loading indicator.
     */
    public static void getPromotion(final NPAccount toyAccount, final Activity activity, final String placementCode, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getPromotion(activity, placementCode, listener);
            }
        });
    }

    /**
     * Same as the overload above with an explicit loading indicator flag.
     */
    public static void getPromotion(final NPAccount toyAccount, final Activity activity, final String placementCode, final boolean showLoadingIndicaotr, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getPromotion(activity, placementCode, showLoadingIndicaotr, listener);
            }
        });
    }

    public static void showPromotion(final NPAccount toyAccount, final Activity activity, final String placementCode, final NPListener listener) {
        // Defaults the loading indicator to true.
        showPromotion(toyAccount, activity, placementCode, true, listener);
    }

    public static void showPromotion(final NPAccount toyAccount, final Activity activity, final String placementCode, final boolean showLoadingIndicator, final NPListener listener) {
        // Passes a null display listener, so only the final result listener is used.
        showPromotion(toyAccount, activity, placementCode, showLoadingIndicator, null, listener);
    }

    /**
     * Full form: every shorter showPromotion overload ends up here and posts a single call to the
     * UI thread.
     */
    public static void showPromotion(final NPAccount toyAccount, final Activity activity, final String placementCode, final boolean showLoadingIndicaotr, NXPPromotionDisplayListener promotionDisplayListener, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showPromotion(activity, placementCode, showLoadingIndicaotr, promotionDisplayListener, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the listener is forwarded unchanged.
     */
    public static void showAccountMenu(final NPAccount toyAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showAccountMenu(activity, listener);
            }
        });
    }

    /**
     * No listener and no "don't show today" choice; the next overload exposes both.
     */
    public static void showToday(final NPAccount toyAccount, final Activity activity, final int groupCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showToday(activity, groupCode);
            }
        });
    }

    /**
     * useDontShowToday and the today listener are passed through unchanged.
     */
    public static void showToday(final NPAccount toyAccount, final Activity activity, final int groupCode, final boolean useDontShowToday, final NPTodayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showToday(activity, groupCode, useDontShowToday, listener);
            }
        });
    }

    /**
     * option is an int forwarded unchanged to the account.
     */
    public static void webShop(final NPAccount toyAccount, final Activity activity, final int option, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.webShop(activity, option, listener);
            }
        });
    }

    /**
     * Parses the publish permission names from JSON on the UI thread; if parsing throws, null is
     * forwarded along with audience.
     */
    public static void fbAddPermission(final NPAccount toyAccount, final Activity activity, final String publishPermsJsonStr, final int audience, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> publishPerms = null;

                try {
                    publishPerms = NXJsonUtil.fromObject(publishPermsJsonStr, List.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                toyAccount.fbAddPermission(activity, publishPerms, audience, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the flag is returned through the listener.
     */
    public static void getSmsEnabled(final NPAccount toyAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getSmsEnabled(activity, listener);
            }
        });
    }

    public static void getPushPolicy(NPAccount toyAccount, NPListener listener) {
        // Runs on the caller's thread; the policy comes back through the listener.
        toyAccount.getPushPolicy(listener);
    }

    /**
     * Parses on the caller's thread without a try/catch, so a parsing exception here propagates to
     * the caller instead of being turned into null.
     */
    public static void setPushPolicy(NPAccount toyAccount, String jsonStrPushPolicies, NPListener listener) {
        NXPPushPolicies pushPolicies = NXJsonUtil.fromObject(jsonStrPushPolicies, NXPPushPolicies.class);
        toyAccount.setPushPolicy(pushPolicies, listener);
    }

    public static boolean sendFunnel(NPAccount toyAccount, String paramJsonStrFunnelInfo) {
        // The logging wrappers from here on pass their strings and numbers through unchanged, run
        // on the caller's thread, and return the account's boolean at once.
        return toyAccount.sendFunnel(paramJsonStrFunnelInfo);
    }

    public static boolean sendFunnel(NPAccount toyAccount, String paramJsonStrFunnelInfo, String funnelInfo) {
        // Adds a second string argument to the funnel call.
        return toyAccount.sendFunnel(paramJsonStrFunnelInfo, funnelInfo);
    }

    public static boolean sendNXLog(NPAccount toyAccount, String paramJsonStrLogInfo, String logInfo) {
        // Both strings are forwarded as given; the boolean comes straight from the account.
        return toyAccount.sendNXLog(paramJsonStrLogInfo, logInfo);
    }

    public static boolean sendLog(NPAccount toyAccount, String paramJsonStrLogInfo, String logInfo) {
        // Same shape as sendNXLog.
        return toyAccount.sendLog(paramJsonStrLogInfo, logInfo);
    }

    public static boolean sendOnlyOnceLog(NPAccount toyAccount, String paramJsonStrOnlyOnceInfo, String onlyOnceInfo) {
        // The two strings are passed through; the account returns the boolean.
        return toyAccount.sendOnlyOnceLog(paramJsonStrOnlyOnceInfo, onlyOnceInfo);
    }

    public static boolean sendStageLog(NPAccount toyAccount, int paramStage, String paramComment) {
        // paramStage is an int stage number forwarded unchanged with the comment.
        return toyAccount.sendStageLog(paramStage, paramComment);
    }

    public static boolean sendErrorLog(NPAccount toyAccount, int paramErrorCode, String paramComment) {
        // Error code and comment are forwarded unchanged.
        return toyAccount.sendErrorLog(paramErrorCode, paramComment);
    }

    public static void setNexonAnalyticsUserInfo(NPAccount toyAccount, String paramNexonSN, String paramCharacterID) {
        // Void setter: both IDs are passed through and nothing is returned.
        toyAccount.setNexonAnalyticsUserInfo(paramNexonSN, paramCharacterID);
    }

    public static boolean setNexonAnalyticsUserExtraInfo(NPAccount toyAccount, String paramKey, String paramValue) {
        // Key/value pair passed as given; the boolean is the account's answer.
        return toyAccount.setNexonAnalyticsUserExtraInfo(paramKey, paramValue);
    }

    public static boolean setNexonAnalyticsDevLogLevel(NPAccount toyAccount, int logLevel) {
        // logLevel is forwarded as an int unchanged.
        return toyAccount.setNexonAnalyticsDevLogLevel(logLevel);
    }

    public static boolean sendDevLog(NPAccount toyAccount, int logLevel, String paramMessage) {
        // The same int log level scheme as setNexonAnalyticsDevLogLevel.
        return toyAccount.sendDevLog(logLevel, paramMessage);
    }

    public static boolean sendSystemInfoLog(NPAccount toyAccount, String paramExtraPayload) {
        // The extra payload string is forwarded unparsed.
        return toyAccount.sendSystemInfoLog(paramExtraPayload);
    }

    public static boolean sendAssignInfoUser(NPAccount toyAccount, String paramExtraPayload, String userInfo) {
        // Both strings are forwarded unparsed.
        return toyAccount.sendAssignInfoUser(paramExtraPayload, userInfo);
    }

    public static String getCommonField(NPAccount toyAccount, String paramFieldId) {
        // A field ID rejected by NXStringUtil.isNull returns null without consulting the account.
        if(NXStringUtil.isNull(paramFieldId))
            return null;

        return toyAccount.getCommonField(paramFieldId);
    }

    public static boolean isAvailableOfferwall(NPAccount toyAccount) {
        // Synchronous check on the caller's thread.
        return toyAccount.isAvailableOfferwall();
    }

    /**
     * Posted to the UI thread; the close listener is forwarded unchanged.
     */
    public static void showOfferwall(final NPAccount toyAccount, final Activity activity, final NPCloseListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showOfferwall(activity, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the outcome arrives through the listener.
     */
    public static void setupSecondPassword(final NPAccount toyAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.setupSecondPassword(activity, listener);
            }
        });
    }

    /**
     * Same posting and forwarding as setupSecondPassword.
     */
    public static void verifySecondPassword(final NPAccount toyAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.verifySecondPassword(activity, listener);
            }
        });
    }

    /**
     * Reads the web view's frame from text in Android's Rect flatten format, four integers "left
     * top right bottom"; for example "10 20 30 40" gives left 10, top 20, right 30, bottom 40.
     */
    public static void showCustomWeb(final NPAccount toyAccount, final Activity activity, final String jsonStrWebInfoRect, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ToyLog.dd("marginParam :" + jsonStrWebInfoRect);
                // unflattenFromString returns null when the text does not match the format, which
                // includes a null string.
                Rect rect = Rect.unflattenFromString(jsonStrWebInfoRect);

                // Falls back to an all-zero Rect, so the account always receives a non-null frame.
                if (rect == null) {
                    rect = new Rect(0, 0, 0, 0);
                }

                toyAccount.showCustomWeb(activity, rect, listener);

            }
        });
    }

    /**
     * Posted to the UI thread; the Activity is used only to reach it, and url and param are
     * forwarded unchanged.
     */
    public static void goCustomWebUrl(final NPAccount toyAccount, final Activity activity, final String url, final String param, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.goCustomWebUrl(url, param, listener);
            }
        });
    }

    /**
     * The Activity serves only to reach the UI thread.
     */
    public static void closeCustomWeb(final NPAccount toyAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.closeCustomWeb(listener);
            }
        });
    }

    /**
     * The three listeners are passed through separately for banner clicks, closing and failure.
     */
    public static void showCommunity(final NPAccount toyAccount, final Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener failedListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.showCommunity(activity, bannerClickListener, closeListener, failedListener);
            }
        });
    }

    /**
     * Parses the JSON on the UI thread; a parse that throws forwards null, with the listener
     * attached unchanged.
     */
    public static void showEve(final NPAccount toyAccount, final Activity activity, String jsonStrEveInfo, NXPEveListener eveListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPEveInfo eveInfo = null;
                try {
                    eveInfo = NXJsonUtil.fromObject(jsonStrEveInfo, NXPEveInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                toyAccount.showEve(activity, eveInfo, eveListener);
            }
        });
    }

    /**
     * Parses the placement ID list from JSON on the UI thread; if parsing throws, null is
     * forwarded together with characterId.
     */
    public static void registerEveRedDot(final NPAccount toyAccount,
                                         final Activity activity,
                                         final String characterId,
                                         String jsonStrOfPlacementIdList,
                                         final NXPEveRedDotListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> placementIdList = null;
                try {
                    placementIdList = NXJsonUtil.fromObject(jsonStrOfPlacementIdList, List.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                toyAccount.registerEveRedDot(characterId, placementIdList, listener);
            }
        });
    }

    public static String getServiceKey(NPAccount toyAccount)
    {
        // Synchronous getter on the caller's thread.
        return toyAccount.getServiceKey();
    }

    public static boolean setServiceKey(NPAccount toyAccount, String serviceKey)
    {
        // Returns the account's boolean answer for the new service key.
        return toyAccount.setServiceKey(serviceKey);
    }

    /**
     * Reads the StoreVerify server URL from the process-wide config manager; no account is
     * involved.
     */
    public static String getToySampleVerificationUrl()
    {
        ToyLog.d("getToySampleVerificationUrl : ");
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.StoreVerify);
    }

    /**
     * Same as above for the MailboxReceive server type.
     */
    public static String getToySampleMailboxReceiveUrl()
    {
        ToyLog.d("getToySampleMailboxReceiveUrl : ");
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.MailboxReceive);
    }

    /**
     * Posted to the UI thread; the listener receives the outcome.
     */
    public static void unregisterNexonMembership(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.unregisterNexonMembership(activity, listener);
            }
        });
    }

    /**
     * Posted to the UI thread although only the listener reaches the account.
     */
    public static void getPublicIP(final NPAccount toyAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.getPublicIP(listener);
            }
        });
    }

    /**
     * Registers on the process-wide NXPWebSocket singleton, not on any account, so the observer
     * sees messages for the whole process.
     */
    public static void registerSessionMessageObserver(final NXPSessionMessageObserver observer)
    {
        NXPWebSocket.getInstance().registerSessionMessageObserver(observer);
    }

    /**
     * Removes the observer from the same singleton used by registerSessionMessageObserver.
     */
    public static void unregisterSessionMessageObserver(final NXPSessionMessageObserver observer)
    {
        NXPWebSocket.getInstance().unregisterSessionMessageObserver(observer);
    }

    /**
     * Calls setDebugEnabled(boolean) on the socket through reflection.
     */
    public static void setSessionDebugMode(boolean isDebugEnable) {
        try {
            NXPWebSocket webSocket = NXPWebSocket.getInstance();
            // getDeclaredMethod looks only at methods declared by the runtime class itself, not at
            // inherited ones; setAccessible allows calling the method even if it is private.
            Method method = webSocket.getClass().getDeclaredMethod("setDebugEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(webSocket, isDebugEnable);
        } catch (Exception e) {
            // Every failure (method not found, access, or an exception thrown inside the method)
            // is caught and only logged, so the caller never sees an error.
            ToyLog.d("can't find WebSocket class. error:" + e);
        }
    }

    /**
     * Loads the activity class by its fully qualified name at run time and starts it from the
     * given Activity.
     */
    public static void startEmptyTranslucentActivity(final Activity activity)
    {
        try {
            Class clazz = Class.forName("com.callalin.platform.sdk.sample.ToyEmptyTranslucentActivity");
            // The intent is built with the Application context but started from the Activity.
            Intent intent = new Intent(activity.getApplication(), clazz);
            activity.startActivity(intent);
        }
        catch (ClassNotFoundException e)
        {
            ToyLog.d("can't find onPauseTest class.");
        }
    }

    /**
     * Same reflective pattern as setSessionDebugMode, calling skipServerAckProcessing(boolean) on
     * the socket.
     */
    public static void skipServerAckProcessing(boolean doSkip)
    {
        try {
            NXPWebSocket webSocket = NXPWebSocket.getInstance();
            Method method = webSocket.getClass().getDeclaredMethod("skipServerAckProcessing", boolean.class);
            method.setAccessible(true);
            method.invoke(webSocket, doSkip);
        }
        catch (Exception e)
        {
            // Failures are only logged, as in setSessionDebugMode.
            ToyLog.d("can't find WebSocket class. error:" + e);
        }
    }

    public static void loggingNDKString(final String format)
    {
        // Prefixes the text so that native-side messages can be told apart in the debug log.
        ToyLog.d("From NDK : " + format);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Mailbox
    //////////////////////////////////////////////////////////////////////////////////////////
    public static void initializeMailbox(NPAccount toyAccount, String jsonStrMailboxInitialInfo, final NXPMailboxEventObserver observer) {
        // Parses the initial info and puts a null-checking wrapper around the caller's observer
        // before handing the info to the account.
        NXPMailboxInitialInfo initialInfo = null;
        try {
            initialInfo = NXJsonUtil.fromObject(jsonStrMailboxInitialInfo, NXPMailboxInitialInfo.class);

            // The wrapper lets observer be null: new-mail events are then dropped instead of
            // failing.
            initialInfo.setMailboxEventObserver(new NXPMailboxEventObserver() {
                @Override
                public void onNewMail(NXPMailboxEventSet eventSet) {
                    if(observer != null)
                        observer.onNewMail(eventSet);
                }
            });

        } catch (Exception e) {
            // Any exception while parsing or attaching the observer (including a null parse
            // result) is printed, and initializeMailbox still runs with whatever initialInfo
            // holds, possibly null.
            e.printStackTrace();
        }
        // Runs on the caller's thread, like the other mailbox calls.
        toyAccount.initializeMailbox(initialInfo);
    }

    public static void queryMailbox(NPAccount toyAccount, String jsonStrMailboxQueryInfo, final NXPMailboxListener listener) {
        NXPMailboxQueryInfo queryInfo = null;
        try {
            // A parse that throws leaves queryInfo null, which is still forwarded.
            queryInfo = NXJsonUtil.fromObject(jsonStrMailboxQueryInfo, NXPMailboxQueryInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toyAccount.queryMailbox(queryInfo, listener);
    }

    public static void queryNextMailbox(NPAccount toyAccount, String jsonStrLastEvaluatedKeys, final NXPMailboxListener listener) {
        // The last evaluated keys are forwarded as raw JSON text for the next page; no parsing
        // here.
        toyAccount.queryNextMailbox(jsonStrLastEvaluatedKeys, listener);
    }

    public static void checkMailbox(NPAccount toyAccount) {
        // Synchronous call on the caller's thread with no callback.
        toyAccount.checkMailbox();
    }

    public static void changeCharacterLinkedMailbox(NPAccount toyAccount, String characterId) {
        // Forwards the character ID unchanged on the caller's thread.
        toyAccount.changeCharacterLinkedMailbox(characterId);
    }

    public static void getMailboxSettingInfo(NPAccount toyAccount, final NXPMailboxSettingListener listener) {
        // The settings arrive through the listener.
        toyAccount.getMailboxSettingInfo(listener);
    }

    public static String getServiceId(NPAccount toyAccount)
    {
        // Synchronous getter on the caller's thread.
        return toyAccount.getServiceId();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Prime Gaming
    //////////////////////////////////////////////////////////////////////////////////////////
    public static void getTwitchPrimeOffers(NPAccount toyAccount, final NXPTwitchPrimeOffersListener listener) {
        // Runs on the caller's thread; the offers are delivered through the listener.
        toyAccount.getTwitchPrimeOffers(listener);
    }

    /**
     * Posted to the UI thread because the Activity is passed to the account.
     */
    public static void verifyTwitchPrimeMembership(final NPAccount toyAccount, final Activity activity, final NXPTwitchPrimeMembershipListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.verifyTwitchPrimeMembership(activity, listener);
            }
        });
    }

    /**
     * offerId is forwarded unchanged, posted to the UI thread.
     */
    public static void notifyTwitchPrimeReward(final NPAccount toyAccount, final Activity activity, final String offerId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toyAccount.notifyTwitchPrimeReward(activity, offerId, listener);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // KakaoConnect
    //////////////////////////////////////////////////////////////////////////////////////////
    public static boolean isKakaoConnectionSupported(NPAccount npAccount) {
        // Synchronous check on the caller's thread.
        return npAccount.isKakaoConnectionSupported();
    }

    /**
     * Serializes the current options to JSON; returns "" if serialization throws.
     */
    public static String getKakaoOptions(NPAccount npAccount) {
        String kakaoOptionsString = "";
        NXPKakaoOptions kakaoOptions = npAccount.getKakaoOptions();

        try {
            kakaoOptionsString = NXJsonUtil.toJsonString(kakaoOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return kakaoOptionsString;
    }

    /**
     * Parses the options JSON on the caller's thread and applies it only when parsing yields an
     * object, so bad input leaves the current options untouched.
     */
    public static void setKakaoOptions(NPAccount npAccount, String kakaoOptionsJsonString) {
        NXPKakaoOptions kakaoOptions = null;

        try {
            kakaoOptions = NXJsonUtil.fromObject(kakaoOptionsJsonString, NXPKakaoOptions.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (kakaoOptions != null) {
            npAccount.setKakaoOptions(kakaoOptions);
        }
    }

    /**
     * Shortcut passing null for world, character, meta info and meta info listener.
     */
    public static void connectKakao(final NPAccount npAccount, final Activity activity, final NXPKakaoConnectionListener listener) {
        connectKakao(npAccount, activity, null, null, null, null, listener);
    }

    /**
     * Parses the optional game meta info JSON on the UI thread. Empty input skips parsing, and a
     * parse that throws forwards null.
     */
    public static void connectKakao(final NPAccount npAccount, final Activity activity, final String worldId, final String characterId,
                                    final String gameMetaInfoJsonString, final NXPGameMetaInfoListener gameMetaInfoListener, final NXPKakaoConnectionListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> gameMetaInfo = null;

                if (NXStringUtil.isNotEmpty(gameMetaInfoJsonString)) {
                    try {
                        gameMetaInfo = NXJsonUtil.fromObject(gameMetaInfoJsonString, Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // worldId and characterId may be null when called through the short overload
                // above.
                npAccount.connectKakao(activity, worldId, characterId, gameMetaInfo, gameMetaInfoListener, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the outcome arrives through the listener.
     */
    public static void disconnectKakao(final NPAccount npAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.disconnectKakao(activity, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the status is returned through its listener.
     */
    public static void getKakaoConnectionStatus(final NPAccount npAccount, final Activity activity, final NXPKakaoConnectionStatusListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getKakaoConnectionStatus(activity, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; user info comes back through the listener.
     */
    public static void getKakaoUserInfo(final NPAccount npAccount, final Activity activity, final NXPKakaoUserInfoListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getKakaoUserInfo(activity, listener);
            }
        });
    }

    /**
     * Posted to the UI thread although only the listener reaches the account.
     */
    public static void getKakaoFriends(final NPAccount npAccount, final Activity activity, final NXPKakaoFriendsListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getKakaoFriends(listener);
            }
        });
    }

    /**
     * offset and limit page through the invitable friends and are forwarded unchanged.
     */
    public static void getKakaoInvitableFriends(final NPAccount npAccount, final Activity activity, final int offset, final int limit, final NXPKakaoFriendsListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getKakaoInvitableFriends(offset, limit, listener);
            }
        });
    }

    /**
     * The template arguments are base64 text that decodes to a JSON object, which is parsed into a
     * map.
     */
    public static void sendKakaoInviteMessage(final NPAccount npAccount, final Activity activity, final String uuid, final String templateId, final String ArgsJsonString, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts as an empty map, so when ArgsJsonString is empty or parsing throws, the
                // account gets an empty map rather than null; a parse that returns null does
                // replace it with null.
                Map<String, String> templateArgs = new HashMap<>();

                if (NXStringUtil.isNotEmpty(ArgsJsonString)) {
                    try {
                        // Decoding and parsing happen inside one try, so a failure in either step
                        // leaves the empty map in place.
                        templateArgs = NXJsonUtil.fromObject(Utility.base64DecodeStr(ArgsJsonString), Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                npAccount.sendKakaoInviteMessage(activity, uuid, templateId, templateArgs, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the listener receives the settings outcome.
     */
    public static void showKakaoMessageSettings(final NPAccount npAccount, final Activity activity, final NXPKakaoMessageSettingsListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showKakaoMessageSettings(activity, listener);
            }
        });
    }

    /**
     * Decodes the guild name, nickname and description from base64 on the UI thread; IDs and image
     * URLs are forwarded as plain strings.
     */
    public static void createKakaoGuildChat(final NPAccount npAccount, final Activity activity, final String guildId, final String guildNameBse64String, final String myNicknameBase64String, final String myWorldId, final String myImageUrl, final String guildDescBase64String, final String guildImageUrl, NXPCreateKakaoGuildChatListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the three free-text fields are base64-encoded by the caller; everything
                // else arrives as is.
                String guildName = Utility.base64DecodeStr(guildNameBse64String);
                String myNickname = Utility.base64DecodeStr(myNicknameBase64String);
                String guildDesc = Utility.base64DecodeStr(guildDescBase64String);

                npAccount.createKakaoGuildChat(activity, guildId, guildName, myNickname, myWorldId, myImageUrl, guildDesc, guildImageUrl, listener);
            }
        });
    }

    /**
     * Only the nickname is base64-decoded before joining.
     */
    public static void joinKakaoGuildChat(final NPAccount npAccount, final Activity activity, final String guildId, final String myNicknameBase64String, final String myWorldId, final String myImageUrl, NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String myNickname = Utility.base64DecodeStr(myNicknameBase64String);
                npAccount.joinKakaoGuildChat(activity, guildId, myNickname, myWorldId, myImageUrl, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; all arguments are forwarded unchanged.
     */
    public static void leaveKakaoGuildChat(final NPAccount npAccount, final Activity activity, final String guildId, final String myWorldId, NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.leaveKakaoGuildChat(activity, guildId, myWorldId, listener);
            }
        });
    }

    /**
     * Same shape as leaveKakaoGuildChat.
     */
    public static void deleteKakaoGuildChat(final NPAccount npAccount, final Activity activity, final String guildId, final String myWorldId, NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.deleteKakaoGuildChat(activity, guildId, myWorldId, listener);
            }
        });
    }

    /**
     * As in joinKakaoGuildChat, only the nickname is base64-decoded.
     */
    public static void updateKakaoGuildChatProfile(final NPAccount npAccount, final Activity activity, final String guildId, final String myNicknameBase64String, final String myWorldId, final String myImageUrl, NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String myNickname = Utility.base64DecodeStr(myNicknameBase64String);
                npAccount.updateKakaoGuildChatProfile(activity, guildId, myNickname, myWorldId, myImageUrl, listener);
            }
        });
    }

    /**
     * The feed template JSON is base64-decoded but passed on as text, not parsed here.
     */
    public static void sendKakaoGuildChatFeedMessage(final NPAccount npAccount, final Activity activity, final String guildId, final String feedTemplateJsonBase64String, final String myWorldId, final String myImageUrl, NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String feedTemplateJson = Utility.base64DecodeStr(feedTemplateJsonBase64String);
                npAccount.sendKakaoGuildChatFeedMessage(activity, guildId, feedTemplateJson, myWorldId, myImageUrl, listener);
            }
        });
    }

    /**
     * The template arguments are base64 text holding a JSON object.
     */
    public static void sendKakaoGuildChatTemplateMessage(final NPAccount npAccount, final Activity activity, final String guildId, final String templateId, final String ArgsJsonBase64String, final String myWorldId, NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts as null, unlike sendKakaoInviteMessage's empty map, so empty or failed
                // input forwards null.
                Map<String, String> templateArgs = null;

                if (NXStringUtil.isNotEmpty(ArgsJsonBase64String)) {
                    try {
                        String ArgsJson = Utility.base64DecodeStr(ArgsJsonBase64String);
                        templateArgs = NXJsonUtil.fromObject(ArgsJson, Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                npAccount.sendKakaoGuildChatTemplateMessage(activity, guildId, templateId, templateArgs, myWorldId, listener);
            }
        });
    }

    /**
     * npsn, guildId and myWorldId are forwarded unchanged.
     */
    public static void removeKakaoGuildChatUser(final NPAccount npAccount, final Activity activity, final String npsn, final String guildId, final String myWorldId, NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.removeKakaoGuildChatUser(activity, npsn, guildId, myWorldId, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the listener is forwarded unchanged.
     */
    public static void openKakaoTalkChattingTab(final NPAccount npAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.openKakaoTalkChattingTab(activity, listener);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // OTP
    //////////////////////////////////////////////////////////////////////////////////////////
    public static void authenticateOtp(final NPAccount npAccount, final Activity activity, final NPListener listener)
    {
        // Posted to the UI thread; the outcome arrives through the listener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.authenticateOtp(activity, listener);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Reactivate
    //////////////////////////////////////////////////////////////////////////////////////////
    public static void reactivateAccount(final NPAccount npAccount, final Activity activity, final NPListener listener)
    {
        // Posted to the UI thread; the listener receives the result.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.reactivateAccount(activity, listener);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Crashlytics
    //////////////////////////////////////////////////////////////////////////////////////////
    public static boolean addCrashlyticsLog(NPAccount npAccount, String logMessage) {
        // The Crashlytics wrappers run on the caller's thread and return the account's boolean
        // directly.
        return npAccount.addCrashlyticsLog(logMessage);
    }

    public static boolean setCrashlyticsUserID(NPAccount npAccount, String userID) {
        // userID is forwarded unchanged.
        return npAccount.setCrashlyticsUserID(userID);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, String value) {
        // The setCrashlyticsCustomKey overloads differ only in value type; Java picks one by the
        // argument's static type, so an int literal goes to the int form, not the long form.
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, int value) {
        // int value form.
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, long value) {
        // long value form.
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, float value) {
        // float value form.
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, double value) {
        // double value form.
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, boolean value) {
        // boolean value form.
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean recordCrashlyticsException(NPAccount npAccount, Throwable throwable) {
        // The Throwable is passed through as is.
        return npAccount.recordCrashlyticsException(throwable);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Sample Arena
    //////////////////////////////////////////////////////////////////////////////////////////
    public static String getToySampleUserArenaRegion() {
        // String.valueOf turns the stored region from the process-wide preference controller into
        // text; no account is involved.
        return String.valueOf(NXToyCommonPreferenceController.getInstance().getUserArenaRegion());
    }

    public static String getToySampleArenaSignUpUrl() {
        // Static utility call; no account or thread handling.
        return NXPArenaUtil.getSignUpURL();
    }

    /**
     * Reads UUID2 from the same preference controller as the arena region.
     */
    public static String getToySampleUUID2() { return NXToyCommonPreferenceController.getInstance().getUUID2(); }

    public static int getAuthenticationEnvironment(NPAccount npAccount) {
        // Converts the environment value to its int via getValue, so the caller handles only a
        // number.
        return npAccount.getAuthenticationEnvironment().getValue();
    }

    /**
     * Parses the meta info JSON on the UI thread. Empty input skips parsing, and a parse that
     * throws forwards null.
     */
    public static void setGameMetaInfo(final NPAccount npAccount, final Activity activity, final String worldId, final String characterId, final String metaString, final NXPGameMetaInfoListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> gameMetaInfo = null;
                if(NXStringUtil.isNotEmpty(metaString)) {
                    try {
                        gameMetaInfo = NXJsonUtil.fromObject(metaString, Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                npAccount.setGameMetaInfo(activity, worldId, characterId, gameMetaInfo, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the meta info comes back through the listener.
     */
    public static void getGameMetaInfo(final NPAccount npAccount, final Activity activity, final String worldId, final String characterId, final NXPGameMetaInfoListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getGameMetaInfo(activity, worldId, characterId, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the deletion outcome arrives through the listener.
     */
    public static void deleteGameMetaInfo(final NPAccount npAccount, final Activity activity, final String worldId, final String characterId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.deleteGameMetaInfo(activity, worldId, characterId, listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the policy is delivered through the listener.
     */
    public static void getAdMessagePolicy(final NPAccount npAccount, final Activity activity, NXPGetAdMessagePolicyListener adPolicyListener) {
        activity.runOnUiThread(() -> {
            npAccount.getAdMessagePolicy(activity, adPolicyListener);
        });
    }

    /**
     * The agree flag is forwarded unchanged on the UI thread.
     */
    public static void setAdMessagePolicy(final NPAccount npAccount, final Activity activity, boolean agree, NPListener adPolicyListener) {
        activity.runOnUiThread(() -> {
            npAccount.setAdMessagePolicy(activity, agree, adPolicyListener);
        });
    }

    // Intentionally does nothing.
    public static void setDisableLoginTypes(final NPAccount npAccount, int[] disableLoginTypes) {
    }

}
