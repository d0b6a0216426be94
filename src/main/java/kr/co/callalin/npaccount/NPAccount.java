/*
 * Keeps one NPAccount, made by getInstance(Activity), which holds the newest activity only weakly.
 * For each new activity it sets up locale, network codes, providers, the signal wrapper and the
 * session socket. Most public methods forward in one line to a manager singleton. The rest build
 * NXToyResult objects themselves and tag each with the request tag callers match on. State shared
 * between calls is the activity reference, the result listeners that changeAccount also notifies,
 * and two session observers that keep the mailbox user and the socket's user in step with the
 * session. The plate, offerwall and service settings read here come from what enterToy stored in
 * the common preferences.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.preference.model.NXToyMaintenanceEnterToyResultInfo;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.billing.NXPBilling;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.push.local.NPNotification;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.npaccount.gcm.NPFcmUtil;
import kr.co.callalin.npaccount.gcm.NPGcmUtil;
import kr.co.callalin.npaccount.gcm.NXPNotificationBuilder;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.listener.NXPDeviceNotificationStatusListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.push.NXPDeviceNotificationStatus;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.result.NXToyRegisterPushResult;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog;
import kr.co.callalin.npaccount.auth.request.NXPEncryptForNXKRealNameAuthenticationByMemberSNRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNaverChannelRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.android.ui.auth.NPLoginSelectDialog;
import kr.co.callalin.toy.android.ui.auth.NXPDataMigration;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog;
import kr.co.callalin.npaccount.auth.NXPAuthenticationEnvironment;
import kr.co.callalin.npaccount.crashlytics.NXPCrashlytics;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetCountryRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPublicIPRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetSvcInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXToyLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.result.NXToyAdvertisingIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToySnsConnectionStatusResult;
import kr.co.callalin.npaccount.auth.result.NXToySnsTokenListResult;
import kr.co.callalin.npaccount.auth.result.NXToySnsUserInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.NXPCommunityManager;
import kr.co.callalin.npaccount.board.NXPCustomWebViewManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetTwitchPrimeOffersRequest;
import kr.co.callalin.npaccount.auth.request.NXToyNotifyTwitchPrimeRewardRequest;
import kr.co.callalin.npaccount.auth.request.NXToyVerifyTwitchPrimeMembershipRequest;
import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;
import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult;
import kr.co.callalin.npaccount.listener.NXPTwitchPrimeMembershipListener;
import kr.co.callalin.npaccount.listener.NXPTwitchPrimeOffersListener;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.services.NXPYoutubeRewardHandler;
import kr.co.callalin.npaccount.ping.NXPToyPing;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.toy.android.ui.auth.otp.NXPGoogleAuthenticatorOtpProvider;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonOtpProvider;
import kr.co.callalin.toy.android.ui.auth.otp.OtpProvider;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.stats.NPMapWrapper;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.toy.listener.NPListener;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.auth.NXPUpdatedUser;
import java.util.List;
import com.callalin.core.util.NXDateUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyOfferwall;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.toy.android.ui.banner.NPTodayDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPGameInfoDialog;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveManager;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPEveRedDotListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.promotion.NXPPromotionManager;
import kr.co.callalin.toy.android.ui.baseplate.NPPlateDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import android.app.Application;
import com.callalin.core.session.NXPToySessionObserver;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.mdev.network.session.socket.NXPWebSocket;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.mailbox.NXPMailbox;
import kr.co.callalin.npaccount.mailbox.NXPMailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSettingListener;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxUser;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.sns.NXPKakaoManager;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;

/**
 * The SDK's facade: the game (through NPAccountForUnity or NPAccountJNISupport) and the SDK's own
 * screens reach every job through it. Each member hands on to the class that does the work.
 */
public class NPAccount {

    /**
     * Each constant is the int value of the matching NXToyLoginType, so games pass plain ints to
     * login, snsConnect, getFriends and the account screens.
     */
    public static final int LoginTypeNXCom = NXToyLoginType.LoginTypeNXCom.getValue();
    public static final int LoginTypeNaverChannel = NXToyLoginType.LoginTypeNaverChannel.getValue();
    public static final int LoginTypeEmail = NXToyLoginType.LoginTypeEmail.getValue();
    public static final int LoginTypeNXJapan = NXToyLoginType.LoginTypeNXJapan.getValue();
    public static final int LoginTypeFaceBook = NXToyLoginType.LoginTypeFaceBook.getValue();
    public static final int LoginTypeTwitter = NXToyLoginType.LoginTypeTwitter.getValue();
    public static final int LoginTypeGoogle = NXToyLoginType.LoginTypeGoogle.getValue();
    public static final int LoginTypeNaver = NXToyLoginType.LoginTypeNaver.getValue();
    public static final int LoginTypeNXArena = NXToyLoginType.LoginTypeNXArena.getValue();
    public static final int LoginTypeApple = NXToyLoginType.LoginTypeApple.getValue();
    public static final int LoginTypeKakao = NXToyLoginType.LoginTypeKakao.getValue();
    public static final int LoginTypeLine = NXToyLoginType.LoginTypeLine.getValue();
    public static final int LoginTypeGameCenter = NXToyLoginType.LoginTypeGameCenter.getValue();
    public static final int LoginTypeGuest = NXToyLoginType.LoginTypeGuest.getValue();

    /**
     * Set by the first getInstance(Activity) and never cleared, so the same object serves every
     * later activity.
     */
    private static NPAccount instance;

    /**
     * Weak so that a finished activity can be collected, after which getActivity returns null. It
     * starts as an empty reference rather than null, so get() can always be called on it.
     */
    private WeakReference<Activity> activityReference = new WeakReference<>(null);
    /**
     * Copy-on-write, so changeAccount iterates over a fixed snapshot while screens register or
     * unregister at the same time.
     */
    private final CopyOnWriteArrayList<NPListener> resultListeners = new CopyOnWriteArrayList<>();

    private NPAccount() {
    }

    /**
     * Null until the game has created the account with its activity.
     */
    public static NPAccount getInstance() {
        return instance;
    }

    /**
     * Synchronized on the class, so two first calls cannot build two instances. Every call runs
     * initialize, not only the first. initialize does nothing for a null activity or for the one
     * already remembered.
     */
    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount();
        }
        instance.initialize(activity);
        return instance;
    }

    /**
     * The game id that the game passes is logged; the ids the SDK sends come from the
     * ServiceKey (setServiceKey changes them).
     */
    public static NPAccount getInstance(Activity activity, String gameId) {
        ToyLog.d("NPAccount getInstance. gameId:" + gameId);
        return getInstance(activity);
    }

    private void initialize(Activity activity) {
        // The same-activity check stops repeated getInstance and onActivityCreated calls from
        // rerunning the setup below. A different activity reruns all of it, startSessionSocket
        // included.
        if (activity == null || activity == activityReference.get()) {
            return;
        }
        activityReference = new WeakReference<>(activity);
        // Made with the application context, so the locale manager does not hold this activity.
        // getLocale and getCountry later use the no-argument form.
        NXToyLocaleManager.getInstance(activity.getApplicationContext());
        // MCC and MNC come from the network operator and are null when it cannot tell, for example
        // with no SIM. They are stored as given, and toInt turns anything it rejects into 0 when
        // they are sent.
        NXToyCommonPreferenceController.getInstance().setMCC(NXTelephonyUtil.getMcc(activity));
        NXToyCommonPreferenceController.getInstance().setMNC(NXTelephonyUtil.getMnc(activity));
        NXPProviderManager.getInstance().initialize(activity);
        NPMapWrapper.initialize(activity);
        // Called for every new activity. It returns at once unless the session socket is enabled
        // in the config.
        startSessionSocket();
    }

    // ------------------------------------------------------------------------------------------
    // Lifecycle and state
    // ------------------------------------------------------------------------------------------

    public Activity getActivity() {
        return activityReference.get();
    }

    /**
     * Forgets the common preferences and the session, as on a first start.
     */
    public void clear() {
        // Wipes the preferences and the session token. The activity reference, the registered
        // result listeners and the session observers are kept.
        NXToyCommonPreferenceController.getInstance().removeAll();
        NXToySessionManager.getInstance().onDeleteToken();
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        initialize(activity);
    }

    public void onNewIntent(Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            // Replaces the activity's intent, so later getIntent calls see the new one.
            activity.setIntent(intent);
        }
        // Only an intent that carries the push-click bundle counts as a push click. Any other
        // intent just replaces the activity's intent above.
        if (intent != null && intent.getBundleExtra(NXPNotificationBuilder.TOY_PUSH_CLICK_EVENT_EXTRA) != null) {
            NXPPush.onPushClick(activity, intent.getBundleExtra(NXPNotificationBuilder.TOY_PUSH_CLICK_EVENT_EXTRA));
        }
    }

    /**
     * Hands the result to the flow that started the activity for it (a provider's sign-in). The
     * login listener is the game's: a provider that finishes its sign-in here answers it through
     * the sign-in that is waiting.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, NPListener loginListener) {
        // Every result goes to both NPActivityResultManager and billing, whatever the request
        // code, in that order.
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
        NXPBilling.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    // ------------------------------------------------------------------------------------------
    // Ids and settings
    // ------------------------------------------------------------------------------------------

    public int getLoginType() {
        // The session's stored type, which callers compare with the LoginType constants above.
        return NXToySessionManager.getInstance().getSession().getType();
    }

    public String getUUID() {
        return NXToyCommonPreferenceController.getInstance().getUUID();
    }

    public void getAdvertisingId(NPListener listener) {
        // Answers at once on the caller's thread with the id cached in the common preferences.
        // Nothing is fetched here.
        NXToyAdvertisingIdResult result = new NXToyAdvertisingIdResult();
        result.result.advertisingId = NXToyCommonPreferenceController.getInstance().getAdvertisingId();
        listener.onResult(result);
    }

    public NXLocale.LOCALE getLocale() {
        return NXToyLocaleManager.getInstance().getLocale();
    }

    public void setLocale(NXLocale.LOCALE locale) {
        NXToyCommonPreferenceController.getInstance().setLocale(locale.getLocaleCode());
    }

    public String getLocaleLetterCode() {
        // The code of the current locale from NXToyLocaleManager, which is the same key under
        // which keepEnterToyResult stores the plate.
        return getLocale().getLocaleCode();
    }

    public NXLocale.COUNTRY getCountry() {
        return NXToyLocaleManager.getInstance().getCountry();
    }

    public void setCountry(NXLocale.COUNTRY country) {
        NXToyCommonPreferenceController.getInstance().setCountry(country.getCountryCode());
    }

    public String getCountryLetterCode() {
        return getCountry().getCountryCode();
    }

    /**
     * Asks the server which country the device is in, from its network codes.
     */
    public void loadLocatedCountry(NPListener listener) {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        // toInt parses what NXStringUtil.isDecimal accepts and sends 0 otherwise. For example
        // "450" goes as 450, and a null MNC goes as 0.
        post(new NXToyGetCountryRequest(toInt(preferences.getMCC()), toInt(preferences.getMNC())), listener);
    }

    public NPOptions getOptions() {
        return NPOptionManager.getInstance().getOptions();
    }

    public void setOptions(NPOptions options) {
        NPOptionManager.getInstance().setOptions(options);
    }

    public String getServiceKey() {
        return NXPApplicationConfigManager.getInstance().getServiceKey();
    }

    /**
     * A key that can't be read keeps the current ids and answers false.
     */
    public boolean setServiceKey(String serviceKey) {
        // The new config is filled as a separate object and installed only when the key is
        // accepted, so readers never see a half-set config.
        NXPToyApplicationConfig config = new NXPToyApplicationConfig(NXPApplicationManager.getInstance());
        if (!config.setServiceKey(serviceKey)) {
            return false;
        }
        NXPApplicationConfigManager.getInstance().setApplicationConfig(config);
        return true;
    }

    public String getServiceId() {
        return NXPApplicationConfigManager.getInstance().getServiceId();
    }

    /**
     * True for the errors after which the stored sign-in can't be used any more.
     */
    public boolean isAuthCrashError(int errorCode) {
        // Only TOYSERVER_AUTH_NOT_VALID counts. Every other code, success included, gives false.
        return errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
    }

    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        return NXPService.getInstance().getAuthenticationEnvironment();
    }

    public void getPublicIP(NPListener listener) {
        // Posted through post, which hands the server's result to the listener unchanged.
        post(new NXToyGetPublicIPRequest(), listener);
    }

    public void getServiceInfo(NPListener listener) {
        post(new NXToyGetSvcInfoRequest(), listener);
    }

    // ------------------------------------------------------------------------------------------
    // Sign-in and account
    // ------------------------------------------------------------------------------------------

    public void login(Activity activity, int loginType, NPListener listener) {
        // The game's listener is wrapped in NXPYoutubeRewardHandler, which sits between the auth
        // manager and the listener.
        NXToyAuthManager.getInstance().login(activity, loginType, new NXPYoutubeRewardHandler(activity, listener));
    }

    public void loginForKakao(Activity activity, String id, String accessToken, NPListener listener) {
        // A null token becomes an empty char array rather than null, so the authentication info
        // always holds an array.
        NXToyAuthManager.getInstance().signIn(new NXPProviderAuthenticationInfo(LoginTypeKakao, id,
                accessToken == null ? new char[0] : accessToken.toCharArray()), listener);
    }

    public void NXLogin(Activity activity, String id, char[] password, NPListener listener) {
        // The password array is handed on as given. This method keeps no copy of it.
        NXToyAuthManager.getInstance().signIn(new NXPProviderAuthenticationInfo(LoginTypeNXCom, id, password), listener);
    }

    public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, listener);
    }

    public void logout(NPListener listener) {
        NXToyAuthManager.getInstance().logout(listener);
    }

    public void getUserInfo(NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Both tokens are read from the current session at call time, so a call made before
        // sign-in sends whatever the session holds then.
        post(new NXToyGetUserInfoRequest(session.getExternalAuthToken(), session.getSessionToken()), listener);
    }

    public void unregisterService(NPListener listener) {
        NXToyAuthManager.getInstance().unregisterService(listener);
    }

    public void recoverUser(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().recoverUser(activity, listener);
    }

    public void reactivateAccount(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().reactivateAccount(activity, listener);
    }

    /**
     * Starts the SDK for the signed-in user and keeps what the server describes: the service's
     * settings, the plate, the ending banner, the offerwall. While the service is under
     * maintenance the answer is kept for a minute and given again without asking.
     */
    public void enterToy(final Activity activity, final NPListener listener) {
        // Reads the maintenance record that keepEnterToyResult writes for an answer listing
        // maintenance, or removes for any other answer.
        final NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        NXToyMaintenanceEnterToyResultInfo maintenanceInfo = preferences.getMaintenanceEnterToyResultInfo();
        // Replay needs both a cached result and a current time before getNextSendingTime. For
        // example, a record whose next sending time is thirty seconds away returns the stored
        // result unchanged, and no request is made.
        if (maintenanceInfo.getEnterToyResult() != null && System.currentTimeMillis() < maintenanceInfo.getNextSendingTime()) {
            listener.onResult(maintenanceInfo.getEnterToyResult());
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyEnterToyRequest(toInt(preferences.getMNC()), toInt(preferences.getMCC())),
                new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        // The EnterToy request answers with an NXToyEnterResult, which the cast
                        // relies on. Failed answers also arrive here and go straight to the
                        // listener below.
                        NXToyEnterResult enterResult = (NXToyEnterResult) result;
                        // Only a success that has a result body is stored and sent on to the terms
                        // step.
                        if (enterResult.errorCode == NXToyErrorCode.SUCCESS.getCode() && enterResult.result != null) {
                            // Stored before the terms step, so plates, banners and service
                            // settings are kept even when that step fails.
                            keepEnterToyResult(enterResult);
                            // The optional terms step answers through the first lambda. The second
                            // lambda receives an npToken and writes it into the session as an
                            // updated user.
                            NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(activity, enterResult.result.termsAgree, NXPTermsManager.TERMS_TYPE_OPTIONAL,
                                    termsResult -> {
                                        // A failed terms step reports the terms result instead of
                                        // enterResult, so the caller sees the terms error, while
                                        // the data stored above stays.
                                        if (termsResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                            listener.onResult(termsResult);
                                            return;
                                        }
                                        // the terms screen answers its agreement; without a screen the answer is enterToy's
                                        List<NXToyTerm> displayedTerms = termsResult.requestTag == NXToyRequestTag.EnterToy.getValue()
                                                ? new ArrayList<NXToyTerm>() : enterResult.result.termsAgree;
                                        // Policies are enabled from the full terms list and the
                                        // displayed ones, which is an empty list when no screen
                                        // appeared. The policy result is only logged, and the
                                        // game's listener is not held back for it.
                                        NXPPolicyManager.getInstance().setAllEnabledPolicy(activity, enterResult.result.termsAgree, displayedTerms,
                                                policyResult -> ToyLog.d("setAllEnabledPolicy result : " + policyResult));
                                        // Uses the same displayedTerms, so an empty list is passed
                                        // when no terms screen was shown.
                                        NXPTermsManager.getInstance().showPushAgreementToastIfNeeded(activity, displayedTerms);
                                        // Once the terms step succeeds, the game gets enterResult,
                                        // not termsResult.
                                        listener.onResult(enterResult);
                                    },
                                    npToken -> NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setNpToken(npToken).build()));
                            // Returns so the answer below is not sent a second time.
                            return;
                        }
                        listener.onResult(enterResult);
                    }
                });
    }

    /**
     * Copies the answer into the common preferences for later calls. Service settings are written
     * only when service is present. Plate, ending banner and offerwall are always written, as JSON
     * or as an empty string when absent, so a value from an earlier answer never survives.
     */
    private void keepEnterToyResult(NXToyEnterResult enterResult) {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        NXToyEnterResult.ResultSet result = enterResult.result;
        NXToyService service = result.service;
        if (service != null) {
            preferences.setServiceTitle(service.title);
            preferences.setServiceClientId(service.clientId);
            // Stored as the JSON string of whatever the service sent.
            preferences.setUseMemberships(NXJsonUtil.toJsonString(service.useMemberships));
            preferences.setUseGCID(service.useGCID);
            preferences.setTermsApiVer(service.termsApiVer);
            preferences.setPolicyApiVer(service.policyApiVer);
            preferences.setUseGbNpsn(service.useGbNpsn);
            preferences.setUseGbKrpc(service.useGbKrpc);
            preferences.setUseGbArena(service.useGbArena);
            preferences.setUseGbJppc(service.useGbJppc);
            preferences.setUseBanDialog(service.useBanDialog);
        }
        // The plate is stored under the current locale code, so after a locale change plateOfGroup
        // looks under a different key.
        preferences.setBasePlate(getLocaleLetterCode(), result.basePlate == null ? "" : NXJsonUtil.toJsonString(result.basePlate));
        preferences.setEndingBanner(result.endBanner == null ? "" : NXJsonUtil.toJsonString(result.endBanner));
        preferences.setOfferwall(result.offerwall == null ? "" : NXJsonUtil.toJsonString(result.offerwall));
        // Eve settings are written only when present, so an answer without eve keeps the earlier
        // api and domain.
        if (result.eve != null) {
            preferences.setEveApi(result.eve.api);
            preferences.setEveDomain(result.eve.domain);
        }
        // Written on every answer, unlike country below.
        preferences.setUserArenaRegion(result.userArenaRegion);
        // A country replaces the stored flag only when NXStringUtil.isNotNull accepts it.
        // Otherwise the earlier flag stays, and the ping report below reads it.
        if (NXStringUtil.isNotNull(result.country)) {
            preferences.setInitCountryFlag(result.country);
        }
        NXPService.getInstance().setUseYoutubeReward(result.useYoutubeRewardEvent);
        if (result.enableForcePingLogging) {
            // The report uses the stored country flag, which may come from an earlier answer, and
            // the session's npsn as a string.
            NXPToyPing.reportNetworkCondition(NXPApplicationManager.getInstance().getApplicationContext(), 1,
                    NXLocale.getCountryCode(preferences.getInitCountryFlag()),
                    String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn()));
        }
        // A non-empty maintenance list stores the whole result with the current time, for enterToy
        // to replay. Any other answer removes the stored record, so the next enterToy asks the
        // server.
        if (result.maintenance != null && !result.maintenance.isEmpty()) {
            preferences.setMaintenanceEnterToyResultInfo(new NXToyMaintenanceEnterToyResultInfo(System.currentTimeMillis(), enterResult));
        } else {
            preferences.removeMaintenanceEnterToyResultInfo();
        }
    }

    /**
     * Runs the OTP step of the account environment on the last Nexon sign-in, then signs in with
     * what it confirmed.
     */
    public void authenticateOtp(Activity activity, final NPListener listener) {
        // The sign-in that getNexonSN recorded on success.
        NXPProviderAuthenticationInfo lastInfo = NXToySessionManager.getInstance().getLastNexonAuthenticationInfo();
        // JPPC uses the authenticator-app provider, and every other environment uses
        // NXPNexonOtpProvider.
        OtpProvider otpProvider = getAuthenticationEnvironment() == NXPAuthenticationEnvironment.JPPC
                ? new NXPGoogleAuthenticatorOtpProvider() : new NXPNexonOtpProvider();
        // With no recorded sign-in there is nothing to confirm. The failure is tagged
        // OtpAuthentication, like the provider's own failures below.
        if (lastInfo == null) {
            NXToyResult result = new NXToyResult(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), "no Nexon sign-in to confirm");
            result.requestTag = NXToyRequestTag.OtpAuthentication.getValue();
            listener.onResult(result);
            return;
        }
        otpProvider.authenticateWithOtp(activity, lastInfo, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo authenticationInfo) {
                // The confirmed info signs in, and the sign-in result goes to the listener as the
                // auth manager builds it.
                NXToyAuthManager.getInstance().signIn(authenticationInfo, listener);
            }

            @Override
            public void onFailure(NXPAuthError authError) {
                // The provider's error code, text and detail are carried over unchanged and tagged
                // OtpAuthentication.
                NXToyResult result = new NXToyResult(authError.errorCode, authError.errorText, authError.errorDetail,
                        NXToyRequestTag.OtpAuthentication.getValue());
                listener.onResult(result);
            }
        });
    }

    /**
     * True when the player is outside Korea, the service's home country.
     */
    public boolean isGlobal() {
        // Any COUNTRY value other than Korea counts as global.
        return getCountry() != NXLocale.COUNTRY.Korea;
    }

    // ------------------------------------------------------------------------------------------
    // SNS connections
    // ------------------------------------------------------------------------------------------

    /**
     * Connects an SNS account to the signed-in player; a provider that needs it is linked on the
     * server too.
     */
    public void snsConnect(Activity activity, final int snsType, final NPListener listener) {
        // The plugin's login result decides the path. A failure, or a plugin that needs no server
        // link, answers at once. A successful login on a plugin that needs a link posts
        // NXToyLinkMemIDtoNPSNRequest with the KEY_ID member id, and the SNS is marked enabled
        // only when that request succeeds.
        final NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(snsType);
        final int requestTag = NXToyRequestTag.SNSConnect.getValue();
        if (plugin == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "sns " + snsType + " is not available", "", requestTag));
            return;
        }
        plugin.login(activity, (code, message, data) -> {
            // Example: a successful login of a plugin whose needToLinkMemIdToNpsn is false is
            // marked enabled and answered here with SUCCESS. The same login on a plugin that needs
            // linking goes on to the server request below, and a failed login answers here with
            // its own code and nothing changes.
            if (code != NXToyErrorCode.SUCCESS.getCode() || !plugin.needToLinkMemIdToNpsn()) {
                if (code == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToySessionManager.getInstance().setSnsEnable(snsType, true);
                }
                listener.onResult(new NXToyResult(code, message, "", requestTag));
                return;
            }
            // A missing data bundle sends a null member id, and the server's answer decides the
            // result.
            String memberId = data == null ? null : data.getString("KEY_ID");
            NXToyRequestPostman.getInstance().postRequest(new NXToyLinkMemIDtoNPSNRequest(memberId, snsType), result -> {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToySessionManager.getInstance().setSnsEnable(snsType, true);
                }
                // The server result keeps its code and text but is retagged SNSConnect, so callers
                // see the same tag on both paths.
                result.requestTag = requestTag;
                listener.onResult(result);
            });
        });
    }

    public void snsDisconnect(Activity activity, final int snsType, final NPListener listener) {
        final NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(snsType);
        final int requestTag = NXToyRequestTag.SNSDisconnect.getValue();
        if (plugin == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "sns " + snsType + " is not available", "", requestTag));
            return;
        }
        // Mirrors snsConnect, with logout on the application context, an unlink request, and the
        // enabled flag set to false on success.
        plugin.logout(activity.getApplicationContext(), (code, message, data) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode() || !plugin.needToLinkMemIdToNpsn()) {
                if (code == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToySessionManager.getInstance().setSnsEnable(snsType, false);
                }
                listener.onResult(new NXToyResult(code, message, "", requestTag));
                return;
            }
            NXToyRequestPostman.getInstance().postRequest(new NXToyUnlinkMemIDtoNPSNRequest(snsType), result -> {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToySessionManager.getInstance().setSnsEnable(snsType, false);
                }
                result.requestTag = requestTag;
                listener.onResult(result);
            });
        });
    }

    /**
     * The connections of the SNS list and of Kakao, which snsConnect links on the server.
     */
    public void getSnsConnectionStatus(Activity activity, NPListener listener) {
        NXToySnsConnectionStatusResult result = new NXToySnsConnectionStatusResult();
        result.requestTag = NXToyRequestTag.GetSnsConnectionStatus.getValue();
        // Copied into a new list, so adding the Kakao provider does not change the provider
        // manager's own list.
        List<NPAuthPlugin> plugins = new ArrayList<>(NXPProviderManager.getInstance().getAllSNSList());
        if (NXPProviderManager.getInstance().getKakaoProvider() != null) {
            plugins.add(NXPProviderManager.getInstance().getKakaoProvider());
        }
        // Each provider code maps to the session's enabled flag for it. The providers themselves
        // are not asked.
        for (NPAuthPlugin plugin : plugins) {
            result.result.snsConnectionStatus.put(plugin.getProviderCode(),
                    NXToySessionManager.getInstance().getSnsEnable(plugin.getProviderCode()));
        }
        listener.onResult(result);
    }

    public void getSnsUserInfo(int snsType, Activity activity, final NPListener listener) {
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(snsType);
        // The tag depends on the SNS type, so the same result class carries a different tag for
        // each provider.
        final int requestTag = NXToyRequestTag.getSnsUserInfoCodeFromSnsType(snsType);
        if (plugin == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "sns " + snsType + " is not available", "", requestTag));
            return;
        }
        plugin.getUserInfo(activity.getApplicationContext(), (code, message, data) -> {
            NXToySnsUserInfoResult result = new NXToySnsUserInfoResult();
            result.errorCode = code;
            result.errorText = message == null ? "" : message;
            result.requestTag = requestTag;
            // Every bundle value becomes a string through String.valueOf, so a null value is
            // stored as "null".
            if (data != null) {
                for (String key : data.keySet()) {
                    result.result.userInfo.put(key, String.valueOf(data.get(key)));
                }
            }
            listener.onResult(result);
        });
    }

    /**
     * The access tokens of the connected SNS accounts.
     */
    public void getSnsTokenList(Activity activity, NPListener listener) {
        NXToySnsTokenListResult result = new NXToySnsTokenListResult();
        result.requestTag = NXToyRequestTag.GetSnsConnectionStatus.getValue();
        // The counter starts at 1 for the loop itself and goes up once per connected plugin. Each
        // callback, and the decrement after the loop, bring it down, and whichever brings it to 0
        // answers. Example: two connected plugins give 3. If both callbacks run before the loop
        // ends, the final decrement goes 1 to 0 and answers; otherwise the later callback does.
        // With no connected plugin, 1 goes to 0 at once and the map is empty.
        AtomicInteger pending = new AtomicInteger(1);
        for (NPAuthPlugin plugin : NXPProviderManager.getInstance().getAllSNSList()) {
            if (plugin.isConnected()) {
                pending.incrementAndGet();
                plugin.getAccessToken(activity.getApplicationContext(), (code, message, data) -> {
                    if (code == NXToyErrorCode.SUCCESS.getCode() && data != null) {
                        // A failed plugin is left out of the map instead of failing the whole
                        // answer.
                        result.result.tokens.put(plugin.getProviderCode(), data.getString("KEY_ACCESSTOKEN"));
                    }
                    if (pending.decrementAndGet() == 0) {
                        listener.onResult(result);
                    }
                });
            }
        }
        if (pending.decrementAndGet() == 0) {
            listener.onResult(result);
        }
    }

    public void getFriends(int service, String userKey, NPListener listener) {
        // Uses the current login type as the SNS type.
        getFriends(getLoginType(), service, userKey, listener);
    }

    /**
     * The SNS friends of the player; userKey continues a list (empty for its first page).
     */
    public void getFriends(int snsType, int service, String userKey, final NPListener listener) {
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(snsType);
        if (plugin == null) {
            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "sns " + snsType + " is not available"));
            return;
        }
        // NXStringUtil.isNull(userKey) tells the plugin whether this is the first page. The answer
        // is built from the callback's code and message, with a null message turned into an empty
        // string.
        plugin.getFriends(NXPApplicationManager.getInstance().getApplicationContext(), NXStringUtil.isNull(userKey),
                (code, message, hasNext, friends) -> listener.onResult(new NXToyFriendsResult(code, message == null ? "" : message)));
    }

    // ------------------------------------------------------------------------------------------
    // Twitch
    // ------------------------------------------------------------------------------------------

    public void getTwitchPrimeOffers(final NXPTwitchPrimeOffersListener listener) {
        // The request carries the config's game id. The listener receives the postman's result
        // cast to NXPToyTwitchPrimeOffersResult.
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetTwitchPrimeOffersRequest(NXPApplicationConfigManager.getInstance().getGameId()),
                new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        listener.onResult((NXPToyTwitchPrimeOffersResult) result);
                    }
                });
    }

    /**
     * The Twitch token is the external account token of the signed-in player.
     */
    public void verifyTwitchPrimeMembership(Activity activity, final NXPTwitchPrimeMembershipListener listener) {
        String accessToken = NXToySessionManager.getInstance().getSession().getExternalAuthToken();
        // Sends the session's external token as the access token, together with the config's
        // client id. The result is cast to the membership result type for the typed listener.
        NXToyRequestPostman.getInstance().postRequest(
                new NXToyVerifyTwitchPrimeMembershipRequest(accessToken, NXPApplicationConfigManager.getInstance().getClientId()),
                new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        listener.onResult((NXPToyTwitchPrimeMembershipResult) result);
                    }
                });
    }

    public void notifyTwitchPrimeReward(Activity activity, String offerId, NPListener listener) {
        String accessToken = NXToySessionManager.getInstance().getSession().getExternalAuthToken();
        // Same token source as verifyTwitchPrimeMembership, with the offer id. The server's result
        // is passed on unchanged.
        post(new NXToyNotifyTwitchPrimeRewardRequest(accessToken, offerId), listener);
    }

    // ------------------------------------------------------------------------------------------
    // Sign-in and account screens
    // ------------------------------------------------------------------------------------------

    /**
     * The login select screen with the service's login types; the chosen type signs in through
     * login(Activity, int, NPListener).
     */
    public void login(Activity activity, NPListener listener) {
        // The screen offers the login types stored as the default list in the common preferences.
        NPLoginSelectDialog dialog = NPLoginSelectDialog.newInstance(NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList());
        dialog.setResultListener(listener);
        dialog.showDialog(activity, NPLoginSelectDialog.TAG);
    }

    public void showAccountMenu(Activity activity, NPListener listener) {
        // The dialog gets a new ArrayList copy of the stored login types, not the stored list
        // itself.
        NXPAccountMenuDialog.newInstance(activity, new ArrayList<>(NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList()),
                listener).showDialog(activity, NXPAccountMenuDialog.TAG);
    }

    /**
     * The result goes to the listener and to the screens registered with registerResultListener.
     */
    public void changeAccount(Activity activity, int loginType, final NPListener listener) {
        // The caller's listener hears first. Every registered result listener then gets the same
        // result, and the caller's listener is skipped if it is also registered, so it is not told
        // twice.
        NXToyAuthManager.getInstance().changeAccount(activity, loginType, result -> {
            listener.onResult(result);
            for (NPListener resultListener : resultListeners) {
                if (resultListener != listener) {
                    resultListener.onResult(result);
                }
            }
        });
    }

    /**
     * The older screens say whether the current session is a member's (not a guest's); the
     * pending sign-in decides the account either way.
     */
    public void resolveAlreadyLoginedUser(Activity activity, boolean isMember, NPListener listener) {
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, listener);
    }

    public void registerResultListener(NPListener listener) {
        // addIfAbsent keeps a listener from being registered, and so notified, twice.
        resultListeners.addIfAbsent(listener);
    }

    public void unregisterResultListener(NPListener listener) {
        // Removing a listener that is not registered does nothing.
        resultListeners.remove(listener);
    }

    public void showMyAccount(Activity activity, String title) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Shows the session's type, display name and NPA code as they are when the call is made.
        NPUserInfoDialog.newInstance(activity, title, session.getType(), session.getDisplayName(), session.getNpaCode())
                .showDialog(activity, NPUserInfoDialog.TAG);
    }

    public void getNexonSN(Activity activity, boolean forceShowAuthWeb, NPListener listener) {
        getNexonSN(activity, null, null, forceShowAuthWeb, listener);
    }

    public void getNexonSN(Activity activity, String buttonText, String guideText, boolean forceShowAuthWeb, final NPListener listener) {
        // The dialog receives the negation of forceShowAuthWeb, together with the current login
        // type.
        NPGetNexonSNDialog dialog = NPGetNexonSNDialog.newInstance(activity, buttonText, guideText, !forceShowAuthWeb, getLoginType());
        dialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
            @Override
            public void onSuccess(NXToyNexonSNResult result, NXPProviderAuthenticationInfo providerAuthInfo) {
                // the last Nexon SN sign-in, on which authenticateOtp runs the OTP step
                NXToySessionManager.getInstance().updateLastNexonAuthenticationInfo(providerAuthInfo);
                // Retagged GetNexonSN so the game can match it. The dialog's own result object is
                // passed on.
                result.requestTag = NXToyRequestTag.GetNexonSN.getValue();
                listener.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The failure text is used both as the message and as the detail.
                listener.onResult(new NXToyResult(errorCode, errorMessage, errorMessage, NXToyRequestTag.GetNexonSN.getValue()));
            }
        });
        dialog.showDialog(activity, NPGetNexonSNDialog.TAG);
    }

    /**
     * The Naver channel sign-in's token finds the Nexon membership.
     */
    public void getNexonSNByNaverChannel(Activity activity, final NPListener listener) {
        NPAuthPlugin naverChannel = NXPProviderManager.getInstance().getProvider(LoginTypeNaverChannel);
        if (naverChannel == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Naver channel is not available", "",
                    NXToyRequestTag.GetNexonSNByNaverChannel.getValue()));
            return;
        }
        // Only a successful token call reaches the server. Its KEY_ACCESSTOKEN value is posted,
        // and the server's result goes to the listener as it comes.
        naverChannel.getAccessToken(activity, (code, message, data) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXToyResult(code, message, "", NXToyRequestTag.GetNexonSNByNaverChannel.getValue()));
                return;
            }
            post(new NXToyGetNexonSNByNaverChannelRequest(data.getString("KEY_ACCESSTOKEN")), listener);
        });
    }

    public void verifyRealNameForNexonMembership(Activity activity, final NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Sends the session manager's auth credential and the session's serial number. The
        // server's result is retagged before it reaches the listener.
        post(new NXPEncryptForNXKRealNameAuthenticationByMemberSNRequest(NXToySessionManager.getInstance().getAuthRequestCredential(),
                session.getNexonSn()), result -> {
            result.requestTag = NXToyRequestTag.VerifyRealNameForNexonMembership.getValue();
            listener.onResult(result);
        });
    }

    /**
     * The membership's secede page, opened with the encrypted token of the signed-in Nexon
     * membership and the member access code.
     */
    public void unregisterNexonMembership(final Activity activity, final NPListener listener) {
        // Two steps: the encrypted-token request comes first. Only on success is the NXCom
        // provider asked to open the page with that token and the stored member access code, and
        // the provider then answers the listener itself.
        post(new NXPGetEncryptTokenByNexonSNRequest(), result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result);
                return;
            }
            NPNexonCom nexonCom = (NPNexonCom) NXPProviderManager.getInstance().getProvider(LoginTypeNXCom);
            nexonCom.unregisterNexonMembership(activity, ((NXPGetEncryptTokenByNexonSNResult) result).result.encrypt,
                    NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode(), listener);
        });
    }

    public void showDataBackup(Activity activity, NPListener listener) {
        showDataBackup(activity, null, listener);
    }

    public void showDataBackup(Activity activity, String confirmMessage, NPListener listener) {
        NXPDataMigration.showDataBackup(activity, confirmMessage, listener);
    }

    public void showDataRestore(Activity activity, NPListener listener) {
        showDataRestore(activity, null, listener);
    }

    public void showDataRestore(Activity activity, String confirmMessage, NPListener listener) {
        NXPDataMigration.showDataRestore(activity, confirmMessage, listener);
    }

    // ------------------------------------------------------------------------------------------
    // Terms, policies, second password and funds settlement
    // ------------------------------------------------------------------------------------------

    public void showTermsOfAgree(Activity activity, NPListener listener) {
        NXPTermsManager.getInstance().showTermsOfAgree(activity, listener);
    }

    public void agree(Activity activity, List<NXToyTerm> terms, NPListener listener) {
        // listener::onResult adapts the game's listener to the terms manager's callback.
        NXPTermsManager.getInstance().agree(activity, terms, listener::onResult);
    }

    /**
     * The service's terms as the server lists them; a row opens the term's page.
     */
    public void showTermsList(final Activity activity, final String title) {
        // A failed list is only logged, and nothing is shown or reported back.
        NXPTermsManager.getInstance().getTermsList(result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.d("showTermsList: " + result);
                return;
            }
            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
            // dialog is always built and shown there.
            activity.runOnUiThread(() -> {
                NPTermsListDialog dialog = NPTermsListDialog.newInstance(activity, title);
                dialog.setTermsList(((NXToyTermsListResult) result).result.terms);
                dialog.showDialog(activity, NPTermsListDialog.TAG);
            });
        });
    }

    public void getPolicy(String policyType, NPListener listener) {
        // Uses the remembered activity, which is null once it has been collected.
        NXPPolicyManager.getInstance().getPolicyListV1(activityReference.get(), policyType, listener);
    }

    public void getAdMessagePolicy(Activity activity, NXPGetAdMessagePolicyListener listener) {
        NXPPolicyManager.getInstance().getAdMessagePolicy(activity, listener);
    }

    public void setAdMessagePolicy(Activity activity, boolean enable, NPListener listener) {
        NXPPolicyManager.getInstance().setAdMessagePolicy(activity, enable, listener);
    }

    public void getSmsEnabled(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().getSmsEnabled(activity, listener);
    }

    /**
     * The funds settlement (purchase age) step before buying the item named by itemName at itemPrice.
     */
    public void showSettlementFund(Activity activity, String itemName, String itemPrice, NPListener listener) {
        // An empty product id is passed when none is given.
        showSettlementFund(activity, itemName, itemPrice, "", listener);
    }

    public void showSettlementFund(Activity activity, String itemName, String itemPrice, String productId, NPListener listener) {
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, itemPrice, productId, listener);
    }

    public void setupSecondPassword(Activity activity, NPListener listener) {
        NXPSecondPasswordManager.getInstance().setupSecondPassword(activity, listener);
    }

    public void verifySecondPassword(Activity activity, NPListener listener) {
        NXPSecondPasswordManager.getInstance().verifySecondPassword(activity, listener);
    }

    // ------------------------------------------------------------------------------------------
    // Notices, web boards, customer service and community
    // ------------------------------------------------------------------------------------------

    public void showNotice(Activity activity) {
        showNotice(activity, null);
    }

    public void showNotice(Activity activity, NPCloseListener closeListener) {
        // The board manager is reached with the activity's context. A null closeListener from the
        // one-argument form is passed on as is.
        NXBoardManager.getInstance(activity).showNotice(activity, closeListener);
    }

    public void showFAQ(Activity activity) {
        NXBoardManager.getInstance(activity).showFAQ(activity);
    }

    public void showForum(Activity activity, int forumId) {
        NXBoardManager.getInstance(activity).showForum(activity, forumId);
    }

    public void showItemProbability(Activity activity) {
        NXBoardManager.getInstance(activity).showItemProbability(activity);
    }

    public void showWeb(Activity activity, String title, String url) {
        showWeb(activity, title, url, null);
    }

    public void showWeb(Activity activity, String title, String url, String postData) {
        NXBoardManager.getInstance(activity).showWeb(activity, title, url, postData);
    }

    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener closeListener) {
        NXBoardManager.getInstance(activity).showWeb(activity, webInfo, closeListener);
    }

    public void closeWeb() {
        // Closing needs no activity, so the board manager is reached with the application context.
        NXBoardManager.getInstance(NXPApplicationManager.getInstance().getApplicationContext()).closeWeb();
    }

    public void showEventWeb(Activity activity, String url) {
        NXBoardManager.getInstance(activity).showEventWeb(activity, url);
    }

    public void webShop(Activity activity, int option, NPListener listener) {
        NXBoardManager.getInstance(activity).webShop(activity, option, listener);
    }

    public void showHelpCenter(Activity activity, Map<String, Object> metaData) {
        NXBoardManager.getInstance(activity).showCustomerService(activity, metaData);
    }

    public void showHelpCenter(Activity activity, String productSN) {
        NXBoardManager.getInstance(activity).showHelpCenter(activity, productSN);
    }

    public void showCustomerService(Activity activity, Map<String, Object> metaData) {
        NXBoardManager.getInstance(activity).showCustomerService(activity, metaData);
    }

    public void showCommunity(Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener failedListener) {
        NXPCommunityManager.getInstance().showCommunity(activity, bannerClickListener, closeListener, failedListener);
    }

    public void showCustomWeb(Activity activity, Rect margin, NPListener listener) {
        NXPCustomWebViewManager.getInstance().show(activity, margin, listener);
    }

    public void goCustomWebUrl(String url, String postData, NPListener listener) {
        NXPCustomWebViewManager.getInstance().goUrl(url, postData, listener);
    }

    public void closeCustomWeb(NPListener listener) {
        NXPCustomWebViewManager.getInstance().close(listener);
    }

    // ------------------------------------------------------------------------------------------
    // Plate, banners, promotions, today, offerwall and Eve
    // ------------------------------------------------------------------------------------------

    /**
     * The plate of the group that enterToy stored for the current locale, shown by NPPlateDialog
     * (Unity's bridge calls this form): what its buttons did goes to the listener.
     */
    public void showPlate(Activity activity, int group, Map<String, Object> params, NPPlateListener listener) {
        // plateOfGroup reports a missing group itself, so a null here just ends the call.
        NXToyBasePlate plate = plateOfGroup(group, listener);
        if (plate != null) {
            // The plate and the params reach the dialog as JSON strings.
            NPPlateDialog dialog = NPPlateDialog.newInstance(NXJsonUtil.toJsonString(plate), NXJsonUtil.toJsonString(params));
            dialog.setPlateListener(listener);
            dialog.showDialog(activity, NPPlateDialog.TAG);
        }
    }

    /**
     * The group's plate as the base plate (NXPBasePlateDialog): backup and restore results go to
     * their own listeners when given, the withdrawal page's result to unregisterListener,
     * everything else its tiles did to the plate listener, its close button to closeListener.
     */
    public void showPlate(Activity activity, int group, Map params, NPCloseListener closeListener, NPListener backupListener,
                          NPListener restoreListener, NPListener unregisterListener, NPPlateListener listener) {
        NXToyBasePlate plate = plateOfGroup(group, listener);
        if (plate != null) {
            NXPBasePlateDialog dialog = NXPBasePlateDialog.newInstance(activity, NXJsonUtil.toJsonString(plate), NXJsonUtil.toJsonString(params));
            dialog.setCloseListener(closeListener);
            dialog.setUnregisterListener(unregisterListener);
            // Routes by request tag. DataBackup and DataRestore go to their own listeners when
            // given. Everything else goes to the plate listener, including those two tags when
            // their listener is null.
            dialog.setPlateListener(result -> {
                if (result.requestTag == NXToyRequestTag.DataBackup.getValue() && backupListener != null) {
                    backupListener.onResult(result);
                } else if (result.requestTag == NXToyRequestTag.DataRestore.getValue() && restoreListener != null) {
                    restoreListener.onResult(result);
                } else {
                    listener.onActionPerformedResult(result);
                }
            });
            dialog.showDialog(activity, NXPBasePlateDialog.TAG);
        }
    }

    /**
     * The plate of the group that enterToy stored for the current locale; a group with no plate is
     * reported to the listener.
     */
    private NXToyBasePlate plateOfGroup(int group, NPPlateListener listener) {
        // The stored JSON for the current locale is parsed on every call. A parse that gives null
        // is treated as no plates.
        NXToyBasePlate[] plates = NXJsonUtil.fromObject(NXToyCommonPreferenceController.getInstance().getBasePlate(getLocaleLetterCode()), NXToyBasePlate[].class);
        for (NXToyBasePlate plate : plates == null ? new NXToyBasePlate[0] : plates) {
            // The first plate of the group that has items wins. A plate with null items is
            // skipped, so a group whose only plate has no items counts as missing.
            if (plate.group == group && plate.items != null) {
                return plate;
            }
        }
        // Reported as CODE_NOT_SUPPORTED, tagged PlateButtonClick, through the same listener the
        // plate would have used.
        listener.onActionPerformedResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "no plate for group " + group, "", NXToyRequestTag.PlateButtonClick.getValue()));
        return null;
    }

    public void showBanner(Activity activity, int groupCode, NPBannerListener listener) {
        NXBannerManager.getInstance(activity).showBanner(activity, groupCode, listener);
    }

    public void getBanners(int groupCode, NPListener listener) {
        // Uses the remembered activity for the banner manager, since no activity is passed in.
        NXBannerManager.getInstance(getActivity()).getBanners(groupCode, listener);
    }

    public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
        NXBannerManager.getInstance(activity).showEndingBanner(activity, listener);
    }

    public void getPromotion(Activity activity, String placementCode, NPListener listener) {
        getPromotion(activity, placementCode, true, listener);
    }

    public void getPromotion(Activity activity, String placementCode, boolean showLoadingIndicator, NPListener listener) {
        NXPPromotionManager.getInstance().getPromotion(activity, placementCode, showLoadingIndicator, listener);
    }

    public void showPromotion(Activity activity, String placementCode, boolean showLoadingIndicator, NXPPromotionDisplayListener displayListener, NPListener listener) {
        NXPPromotionManager.getInstance().showPromotion(activity, placementCode, showLoadingIndicator, displayListener, listener);
    }

    public void showEve(Activity activity, NXPEveInfo eveInfo, NXPEveListener listener) {
        NXPEveManager.getInstance().showEve(activity, eveInfo, listener);
    }

    public void registerEveRedDot(String characterId, List<String> placementIds, NXPEveRedDotListener listener) {
        NXPEveManager.getInstance().registerEveRedDot(characterId, placementIds, listener);
    }

    public void showGameInfo(Activity activity) {
        NXPGameInfoDialog.newInstance(activity).showDialog(activity, NXPGameInfoDialog.TAG);
    }

    public void showToday(Activity activity, int groupCode) {
        // Passes true for useDontShowToday and no listener, so a hidden group reports to no one.
        showToday(activity, groupCode, true, null);
    }

    /**
     * Not shown while the group's "don't show today" date lies ahead; the listener then hears
     * HAVENT_SHOW_BANNER.
     */
    public void showToday(Activity activity, int groupCode, boolean useDontShowToday, NPTodayListener listener) {
        String notShowUntil = NXToyCommonPreferenceController.getInstance().getNotShowDateForShowToday(groupCode);
        // Day strings in yyyyMMdd order lexically the same as the days they name. While today's
        // string is smaller than the stored one, compareTo is negative and the dialog stays
        // hidden. On the stored day itself compareTo is 0 and the dialog shows.
        if (NXDateUtil.getCurrentTimeFormat("yyyyMMdd").compareTo(notShowUntil) < 0) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), "", "", NXToyRequestTag.ShowToday.getValue()));
            }
            return;
        }
        // The listener is handed to the dialog and may be null.
        NPTodayDialog dialog = NPTodayDialog.newInstance(activity, groupCode, useDontShowToday);
        dialog.setTodayListener(listener);
        dialog.showDialog(activity, NPTodayDialog.TAG);
    }

    /**
     * Whether enterToy described an offerwall page.
     */
    public boolean isAvailableOfferwall() {
        // Parsed again on each call from the JSON that enterToy stored. Available means a parsed
        // offerwall whose url NXStringUtil.isNotNull accepts.
        NXPToyOfferwall offerwall = NXJsonUtil.fromObject(NXToyCommonPreferenceController.getInstance().getOfferwall(), NXPToyOfferwall.class);
        return offerwall != null && NXStringUtil.isNotNull(offerwall.url);
    }

    public void showOfferwall(Activity activity, NPCloseListener listener) {
        NXPToyOfferwall offerwall = NXJsonUtil.fromObject(NXToyCommonPreferenceController.getInstance().getOfferwall(), NXPToyOfferwall.class);
        // Same test as isAvailableOfferwall. When it fails, the close listener hears
        // CODE_NOT_SUPPORTED at once and no page opens.
        if (offerwall == null || NXStringUtil.isNull(offerwall.url)) {
            if (listener != null) {
                listener.onClose(new NXToyCloseResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "no offerwall"));
            }
            return;
        }
        // The offerwall opens as an ordinary web page with its title, and the close listener goes
        // with it to the board manager.
        NXPWebInfo webInfo = new NXPWebInfo(offerwall.url);
        webInfo.setTitle(offerwall.title);
        NXBoardManager.getInstance(activity).showWeb(activity, webInfo, listener);
    }

    // ------------------------------------------------------------------------------------------
    // Push, notifications, local push and runtime permissions
    // ------------------------------------------------------------------------------------------

    /** pushInit with no token listener, as the Unity bridge calls it ("pushInit [true]"). */
    public void pushInit(Activity activity, boolean useToyGCMInfo, NPGCMListener listener) {
        pushInit(activity, useToyGCMInfo, null, listener);
    }

    /**
     * Gets the device's push token (Firebase; GCM with push version 1, for the host's
     * gcm_defaultSenderId) and registers it for the user. The listener gets the outcome, the token
     * listener the token.
     */
    public void pushInit(final Activity activity, boolean useToyGCMInfo, final NXPPushTokenListener pushTokenListener, final NPGCMListener listener) {
        // NXPPush is set up before either back end runs. onInit is the one callback both back ends
        // report to.
        NXPPush.initialize(activity);
        NPGCMListener onInit = result -> {
            // The token is read back from NXPPush after init, not taken from the callback. It is
            // registered and given to the token listener only on SUCCESS with a non-empty token,
            // while the outcome listener hears every result.
            String token = NXPPush.getPushToken(activity);
            if (result == NXToyErrorCode.SUCCESS.getCode() && !token.isEmpty()) {
                NXPPush.registerPush(activity, token, null);
                if (pushTokenListener != null) pushTokenListener.onResult(token);
            }
            if (listener != null) listener.onResult(result);
        };
        if (NXPPush.getPushServiceVersion() == 1) {
            // getIdentifier returns 0 when the host app defines no gcm_defaultSenderId string, and
            // null is then passed as the sender id.
            int senderId = activity.getResources().getIdentifier("gcm_defaultSenderId", "string", activity.getPackageName());
            // The third argument says whether an outcome listener was given.
            NPGcmUtil.gcmInit(activity, onInit, listener != null, senderId == 0 ? null : activity.getString(senderId));
        } else {
            new NPFcmUtil().initializeFCM(activity, listener != null, onInit);
        }
    }

    public void registerPush(NPListener listener) {
        String token = NXPPush.getPushToken(getActivity());
        // Registering needs the token that pushInit obtained. An empty token answers
        // CODE_PUSH_UNKNOWN_ERROR and sends nothing.
        if (token.isEmpty()) {
            listener.onResult(new NXToyRegisterPushResult(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.getCode(), "no push token: call pushInit first"));
            return;
        }
        NXPPush.registerPush(getActivity(), token, listener);
    }

    public void unregisterPush(NPListener listener) {
        NXPPush.unregisterPush(getActivity(), listener);
    }

    public void setPushAgreement(int agreeStatus, NPListener listener) {
        // The same policy manager call as setPushPolicy below, taking an int agree status instead
        // of a policies object, with the remembered activity.
        NXPPolicyManager.getInstance().setPushPolicy(getActivity(), agreeStatus, listener);
    }

    public void getPushPolicy(NPListener listener) {
        NXPPolicyManager.getInstance().getPushPolicy(getActivity(), listener);
    }

    public void setPushPolicy(NXPPushPolicies policies, NPListener listener) {
        NXPPolicyManager.getInstance().setPushPolicy(getActivity(), policies, listener);
    }

    public void showPushNSmsSetting(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().showPushNSmsSetting(activity, listener);
    }

    public void showPushNSmsSetting(Activity activity, String title, String pushLabel, String phoneLabel, NPListener listener) {
        NXPPolicyManager.getInstance().showPushNSmsSetting(activity, title, pushLabel, phoneLabel, listener);
    }

    public void showPushMenu(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().showPolicySettings(activity, listener);
    }

    public void getDeviceNotificationStatus(Activity activity, NXPDeviceNotificationStatusListener listener) {
        // Answers synchronously from NotificationManagerCompat.areNotificationsEnabled, the
        // app-wide notification switch.
        listener.onResult(NotificationManagerCompat.from(activity).areNotificationsEnabled()
                ? NXPDeviceNotificationStatus.Enabled : NXPDeviceNotificationStatus.Disabled);
    }

    /** Opens the app's notification settings; the listener gets the status when the user comes back. */
    public void openDeviceNotificationSettings(final Activity activity, final NXPDeviceNotificationStatusListener listener) {
        // The callback is registered before the settings screen starts, so the resume on return is
        // caught. It unregisters itself on the first resume of this same activity and then reports
        // the status. Resumes of other activities are ignored.
        activity.getApplication().registerActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    getDeviceNotificationStatus(activity, listener);
                }
            }
        });
        // This settings action with EXTRA_APP_PACKAGE opens the notification page of this app.
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
    }

    public void dispatchLocalPush(Activity activity, NPNotificationData data) {
        NPNotification.dispatch(activity, data);
    }

    public void requestPermissions(Activity activity, NXPRequestPermissionInfo info, int requestCode, NPRuntimePermissionListener listener) {
        NXRuntimePermissionManager.getInstance().requestPermissionsInternal(activity, info, requestCode, listener);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode, String rationaleMsg, NPRuntimePermissionListener listener) {
        NXRuntimePermissionManager.getInstance().requestPermissions(activity, permissions, requestCode, rationaleMsg, listener);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    // ------------------------------------------------------------------------------------------
    // Billing
    // ------------------------------------------------------------------------------------------

    public void billingRequestProducts(List<String> productIds, NPListener listener) {
        // Billing calls forward to the NXPBilling singleton. Results of activities it starts come
        // back through onActivityResult, which forwards every result to handleActivityResult.
        NXPBilling.getInstance().billingRequestProducts(productIds, listener);
    }

    public void billingPayment(NXPPaymentInfo paymentInfo, Activity activity, NPListener listener) {
        NXPBilling.getInstance().billingPayment(paymentInfo, activity, listener);
    }

    public void billingRestore(NXPRestoreInfo restoreInfo, boolean reportToServer, Activity activity, NPListener listener) {
        NXPBilling.getInstance().billingRestore(restoreInfo, reportToServer, activity, listener);
    }

    public void billingFinishForServerless(String stampTokenJson, NPListener listener) {
        NXPBilling.getInstance().billingFinishForServerless(stampTokenJson, listener);
    }

    public void checkPurchasableItem(String productId, NXPBillingCheckPurchasableItemListener listener) {
        NXPBilling.getInstance().checkPurchasableItem(productId, listener);
    }

    public void openSubscriptionManagement(Activity activity, String productId) {
        NXPBilling.getInstance().openSubscriptionManagement(activity, productId);
    }

    public void openPaymentMethodsManagement(Activity activity) {
        NXPBilling.getInstance().openPaymentMethodsManagement(activity);
    }

    public void setOutOfAppPurchasesObserver(NXPBillingOutOfAppPurchasesObserver observer) {
        NXPBilling.getInstance().setOutOfAppPurchasesObserver(observer);
    }

    // ------------------------------------------------------------------------------------------
    // Mailbox, game meta info, Kakao, game platform, Facebook and sharing
    // ------------------------------------------------------------------------------------------

    public void initializeMailbox(NXPMailboxInitialInfo initialInfo) {
        // The observer is added and then called once by hand with the current session, so the
        // mailbox has its user before it is initialised and before any session change.
        NXToySessionManager.getInstance().addToySessionObserver(mailboxUserObserver);
        mailboxUserObserver.onChange(NXToySessionManager.getInstance().getSession());
        NXPMailbox.getInstance().initialize(new MailboxInitialInfo(initialInfo.serviceId, initialInfo.characterId), initialInfo.getMailboxEventObserver());
    }

    /** Keeps the mailbox's user the signed-in one (none after logout). */
    private final NXPToySessionObserver mailboxUserObserver = new NXPToySessionObserver() {
        @Override
        public void onChange(NXToySession session) {
            // An npsn of 0 counts as signed out, like a null session, and the mailbox user is then
            // cleared.
            boolean signedIn = session != null && session.getNpsn() != 0;
            NXPMailbox.getInstance().setCurrentMailboxUser(signedIn ? new MailboxUser(session.getNpsn(), session.getNptoken()) : null);
        }

        @Override
        public void onUpdate(NXToySession session) {
            // Updates are handled like changes, so the mailbox user always carries the session's
            // latest token.
            onChange(session);
        }
    };

    public void queryMailbox(NXPMailboxQueryInfo queryInfo, NXPMailboxListener listener) {
        // The public query info is wrapped in the internal MailboxQueryInfo model before it is
        // handed on.
        NXPMailbox.getInstance().queryMailbox(new MailboxQueryInfo(queryInfo), listener);
    }

    public void queryNextMailbox(String lastKeys, NXPMailboxListener listener) {
        NXPMailbox.getInstance().queryNextMailbox(lastKeys, listener);
    }

    public void checkMailbox() {
        NXPMailbox.getInstance().checkMailbox();
    }

    public void changeCharacterLinkedMailbox(String characterId) {
        NXPMailbox.getInstance().changeCharacterLinkedMailbox(characterId);
    }

    public void getMailboxSettingInfo(NXPMailboxSettingListener listener) {
        NXPMailbox.getInstance().getMailboxSettingInfo(listener);
    }

    public void setGameMetaInfo(Activity activity, String worldId, String characterId, Map<String, String> meta, NXPGameMetaInfoListener listener) {
        NXPGames.getInstance().setMetaInfo(activity, worldId, characterId, meta, listener);
    }

    public void getGameMetaInfo(Activity activity, String worldId, String characterId, NXPGameMetaInfoListener listener) {
        NXPGames.getInstance().getMetaInfo(activity, worldId, characterId, listener);
    }

    public void deleteGameMetaInfo(Activity activity, String worldId, String characterId, NPListener listener) {
        NXPGames.getInstance().deleteMetaInfo(activity, worldId, characterId, listener);
    }

    public boolean isKakaoConnectionSupported() {
        return NXPKakaoManager.getInstance().isConnectionSupported();
    }

    public NXPKakaoOptions getKakaoOptions() {
        return NXPKakaoManager.getInstance().getOptions();
    }

    public void setKakaoOptions(NXPKakaoOptions kakaoOptions) {
        NXPKakaoManager.getInstance().setOptions(kakaoOptions);
    }

    public void connectKakao(Activity activity, String worldId, String characterId, Map<String, String> gameMetaInfo,
                             NXPGameMetaInfoListener gameMetaInfoListener, NXPKakaoConnectionListener listener) {
        NXPKakaoManager.getInstance().connect(activity, worldId, characterId, gameMetaInfo, gameMetaInfoListener, listener);
    }

    public void disconnectKakao(Activity activity, NPListener listener) {
        NXPKakaoManager.getInstance().disconnect(activity, listener);
    }

    public void getKakaoConnectionStatus(Activity activity, NXPKakaoConnectionStatusListener listener) {
        NXPKakaoManager.getInstance().getConnectionStatus(activity, listener);
    }

    public void getKakaoUserInfo(Activity activity, NXPKakaoUserInfoListener listener) {
        NXPKakaoManager.getInstance().getUserInfo(activity, listener);
    }

    public void getKakaoFriends(NXPKakaoFriendsListener listener) {
        // Uses the remembered activity rather than taking one, so it passes null once that
        // activity is collected.
        NXPKakaoManager.getInstance().getFriends(getActivity(), listener);
    }

    public void getKakaoInvitableFriends(int offset, int limit, NXPKakaoFriendsListener listener) {
        // Same remembered-activity source as getKakaoFriends. offset and limit are passed through
        // unchanged.
        NXPKakaoManager.getInstance().getInvitableFriends(getActivity(), offset, limit, listener);
    }

    public void sendKakaoInviteMessage(Activity activity, String uuid, String templateId, Map<String, String> templateArgs, NPListener listener) {
        NXPKakaoManager.getInstance().sendInviteMessage(activity, uuid, templateId, templateArgs, listener);
    }

    public void showKakaoMessageSettings(Activity activity, NXPKakaoMessageSettingsListener listener) {
        NXPKakaoManager.getInstance().showMessageSettings(activity, listener);
    }

    public void createKakaoGuildChat(Activity activity, String guildId, String guildName, String myNickname, String myWorldId, String myImageUrl,
                                     String guildDesc, String guildImageUrl, NXPCreateKakaoGuildChatListener listener) {
        NXPKakaoManager.getInstance().createGuildChat(activity, guildId, guildName, myNickname, myWorldId, myImageUrl, guildDesc, guildImageUrl, listener);
    }

    public void joinKakaoGuildChat(Activity activity, String guildId, String myNickname, String myWorldId, String myImageUrl, NPListener listener) {
        NXPKakaoManager.getInstance().joinGuildChat(activity, guildId, myNickname, myWorldId, myImageUrl, listener);
    }

    public void leaveKakaoGuildChat(Activity activity, String guildId, String myWorldId, NPListener listener) {
        NXPKakaoManager.getInstance().leaveGuildChat(activity, guildId, myWorldId, listener);
    }

    public void deleteKakaoGuildChat(Activity activity, String guildId, String myWorldId, NPListener listener) {
        NXPKakaoManager.getInstance().deleteGuildChat(activity, guildId, myWorldId, listener);
    }

    public void updateKakaoGuildChatProfile(Activity activity, String guildId, String myNickname, String myWorldId, String myImageUrl, NPListener listener) {
        NXPKakaoManager.getInstance().updateGuildChatProfile(activity, guildId, myNickname, myWorldId, myImageUrl, listener);
    }

    public void sendKakaoGuildChatFeedMessage(Activity activity, String guildId, String feedTemplateJson, String myWorldId, String myImageUrl, NPListener listener) {
        NXPKakaoManager.getInstance().sendGuildChatFeedMessage(activity, guildId, feedTemplateJson, myWorldId, myImageUrl, listener);
    }

    public void sendKakaoGuildChatTemplateMessage(Activity activity, String guildId, String templateId, Map<String, String> templateArgs, String myWorldId,
                                                  NPListener listener) {
        NXPKakaoManager.getInstance().sendGuildChatTemplateMessage(activity, guildId, templateId, templateArgs, myWorldId, listener);
    }

    public void removeKakaoGuildChatUser(Activity activity, String npsn, String guildId, String myWorldId, NPListener listener) {
        NXPKakaoManager.getInstance().removeGuildChatUser(activity, npsn, guildId, myWorldId, listener);
    }

    public void openKakaoTalkChattingTab(Activity activity, NPListener listener) {
        NXPKakaoManager.getInstance().openKakaoTalkChattingTab(activity, listener);
    }

    public boolean isEnableGamePlatform() {
        // True exactly when the provider manager has a Google game provider.
        return NXPProviderManager.getInstance().getGoogleGameProvider() != null;
    }

    public void connectGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().connect(activity, listener);
    }

    public void disconnectGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().disconnect(listener);
    }

    public void logoutGamePlatform(NPListener listener) {
        // Uses the remembered activity, unlike the other game platform calls, which take one.
        NXPGameCenterManager.getInstance().logout(getActivity(), listener);
    }

    public void showAchievement(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAchievement(activity, listener);
    }

    public void unlockAchievement(Activity activity, String achievementId) {
        NXPGameCenterManager.getInstance().unlockAchievement(activity, achievementId);
    }

    public void unlockAchievementImmediate(Activity activity, String achievementId, NPListener listener) {
        NXPGameCenterManager.getInstance().unlockAchievementImmediate(activity, achievementId, listener);
    }

    public void incrementAchievement(Activity activity, String achievementId, int increment) {
        NXPGameCenterManager.getInstance().incrementAchievement(activity, achievementId, increment);
    }

    public void incrementAchievementImmediate(Activity activity, String achievementId, int increment, NPListener listener) {
        NXPGameCenterManager.getInstance().incrementAchievementImmediate(activity, achievementId, increment, listener);
    }

    public void setStepsAchievement(Activity activity, String achievementId, int steps) {
        NXPGameCenterManager.getInstance().setStepsAchievement(activity, achievementId, steps);
    }

    public void setStepsAchievementImmediate(Activity activity, String achievementId, int steps, NPListener listener) {
        NXPGameCenterManager.getInstance().setStepsAchievementImmediate(activity, achievementId, steps, listener);
    }

    public void loadAchievementData(Activity activity, boolean forceReload, NPListener listener) {
        NXPGameCenterManager.getInstance().loadAchievementData(activity, forceReload, listener);
    }

    public void showAllLeaderBoard(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAllLeaderBoard(activity, listener);
    }

    public void showLeaderBoard(Activity activity, String leaderboardId, NPListener listener) {
        NXPGameCenterManager.getInstance().showLeaderBoard(activity, leaderboardId, listener);
    }

    public void submitScore(Activity activity, String leaderboardId, long score) {
        NXPGameCenterManager.getInstance().submitScore(activity, leaderboardId, score);
    }

    public void submitScoreImmediate(Activity activity, String leaderboardId, long score, NPListener listener) {
        NXPGameCenterManager.getInstance().submitScoreImmediate(activity, leaderboardId, score, listener);
    }

    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardId, int span, int leaderboardCollection, NPListener listener) {
        NXPGameCenterManager.getInstance().loadCurrentPlayerLeaderboardScore(activity, leaderboardId, span, leaderboardCollection, listener);
    }

    public void screenCapture(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().screenCapture(activity, listener);
    }

    public void getPlayerStats(boolean forceReload, NPListener listener) {
        NXPGameCenterManager.getInstance().getPlayerStats(forceReload, listener);
    }

    public void fbLogPurchase(double purchaseAmount, String currencyCode, String paramJsonStr) {
        // Each fb method looks up the Facebook provider on every call. The logging ones do nothing
        // when it is absent, and the listener ones below answer CODE_NOT_SUPPORTED instead.
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook != null) {
            facebook.logPurchase(purchaseAmount, currencyCode, paramJsonStr);
        }
    }

    public void fbLogEvent(String eventName) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook != null) {
            facebook.logEvent(eventName);
        }
    }

    public void fbLogEvent(String eventName, String paramJsonStr) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook != null) {
            facebook.logEvent(eventName, paramJsonStr);
        }
    }

    public void fbLogEvent(String eventName, double valueToSum) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook != null) {
            facebook.logEvent(eventName, valueToSum);
        }
    }

    public void fbLogEvent(String eventName, double valueToSum, String paramJsonStr) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook != null) {
            facebook.logEvent(eventName, valueToSum, paramJsonStr);
        }
    }

    public void fbActivateApp() {
        Activity activity = getActivity();
        if (activity != null) {
            // Uses the remembered activity's Application. With no live activity nothing happens.
            fbActivateApp(activity.getApplication());
        }
    }

    public void fbActivateApp(Application application) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook != null) {
            facebook.activateApp(application);
        }
    }

    public void fbDeactivateApp() {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook != null) {
            facebook.deactivateApp();
        }
    }

    public void fbSetIsDebugEnabled(boolean enabled) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook != null) {
            facebook.setIsDebugEnabled(enabled);
        }
    }

    public void fbFetchDeferredAppLink(Activity activity, NPListener listener) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook == null) {
            // Tagged FetchDeferredAppLink, so the game can tell this failure from the provider's
            // own answers to the same call.
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "facebook is not supported", "", NXToyRequestTag.FetchDeferredAppLink.getValue()));
            return;
        }
        facebook.fetchDeferredAppLink(activity, listener);
    }

    public void fbAddPermission(Activity activity, List<String> permissions, int audience, NPListener listener) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "facebook is not supported", "", NXToyRequestTag.SNSConnectWithFacebook.getValue()));
            return;
        }
        facebook.addPermission(activity, permissions, audience, listener);
    }

    public void fbShare(Activity activity, String contentTitle, String description, String contentUrl, String imageUrl, NPListener listener) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "facebook is not supported", "", NXToyRequestTag.ShareFacebook.getValue()));
            return;
        }
        facebook.share(activity, contentTitle, description, contentUrl, imageUrl, listener);
    }

    public void fbGetFriends(int cursor, NPListener listener) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebook == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "facebook is not supported", "", NXToyRequestTag.GetFriends.getValue()));
            return;
        }
        facebook.getFriends(cursor, listener);
    }

    public void commonShare(Activity activity, int service, String url, String message, String fileURL) {
        commonShare(activity, service, url, message, fileURL, null);
    }

    /**
     * Offers the message, the url and the file (when given) to the apps that share, through the
     * system chooser; the result names the service the game asked for.
     */
    public void commonShare(Activity activity, int service, String url, String message, String fileURL, NPListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The text is the message, the url, or both joined by a space. Example: message "Play"
        // with url "u" gives "Play u", and an empty url gives just "Play".
        intent.putExtra(Intent.EXTRA_TEXT, NXStringUtil.isNullOrEmpty(url) ? message : (NXStringUtil.isNullOrEmpty(message) ? url : message + " " + url));
        intent.setType(NXStringUtil.isNullOrEmpty(fileURL) ? "text/plain" : "image/*");
        if (NXStringUtil.isNotEmpty(fileURL)) {
            intent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(fileURL));
        }
        // A chooser with no title. startActivity returns before the user picks, so the result
        // below is sent at once and does not say whether anything was shared.
        activity.startActivity(Intent.createChooser(intent, null));
        NXToyShareResult result = new NXToyShareResult();
        // shareAppNo echoes the service the caller passed.
        result.result.shareAppNo = service;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /** With the session socket on, it starts with the account and follows the signed-in user. */
    private void startSessionSocket() {
        // With the session socket disabled in the config, neither the socket nor its observer is
        // set up.
        if (!NXPApplicationConfigManager.getInstance().isEnabledNexonSessionConnect()) {
            return;
        }
        // The socket starts before the observer is added. After that, both session changes and
        // updates make it reread the user.
        NXPWebSocket.getInstance().initialize();
        NXToySessionManager.getInstance().addToySessionObserver(sessionSocketObserver);
    }

    private final NXPToySessionObserver sessionSocketObserver = new NXPToySessionObserver() {
        @Override
        public void onChange(NXToySession session) {
            NXPWebSocket.getInstance().updateUserInfo();
        }

        @Override
        public void onUpdate(NXToySession session) {
            NXPWebSocket.getInstance().updateUserInfo();
        }
    };

    // ------------------------------------------------------------------------------------------
    // Analytics logs and crash reporting
    // ------------------------------------------------------------------------------------------

    public boolean sendFunnel(String funnelType) {
        // The one-argument form passes a null funnelInfo.
        return NXLog.getInstance().sendFunnel(funnelType, null);
    }

    public boolean sendFunnel(String funnelType, String funnelInfo) {
        return NXLog.getInstance().sendFunnel(funnelType, funnelInfo);
    }

    public boolean sendNXLog(String type, String logData) {
        return NXLog.getInstance().sendNXLog(type, logData);
    }

    public boolean sendLog(String type, String logData) {
        return NXLog.getInstance().enqueueLog(type, logData);
    }

    public boolean sendOnlyOnceLog(String type, String logData) {
        return NXLog.getInstance().enqueueLogOnlyOnce(type, logData);
    }

    public boolean sendStageLog(int stageCode, String comment) {
        return NXLog.getInstance().enqueueStageLog(stageCode, comment);
    }

    public boolean sendErrorLog(int errorCode, String comment) {
        return NXLog.getInstance().enqueueErrorLog(errorCode, comment);
    }

    public void setNexonAnalyticsUserInfo(String accountNo, String sessionId) {
        NXLog.getInstance().setUserInfo(accountNo, sessionId);
    }

    public boolean setNexonAnalyticsUserExtraInfo(String key, String value) {
        return NXLog.getInstance().setUserExtraInfo(key, value);
    }

    public boolean setNexonAnalyticsDevLogLevel(int logLevel) {
        return NXLog.getInstance().setNexonAnalyticsDevLogLevel(logLevel);
    }

    public boolean sendDevLog(int type, String logData) {
        return NXLog.getInstance().sendDevLog(type, logData);
    }

    public boolean sendSystemInfoLog(String systemInfo) {
        return NXLog.getInstance().enqueueSystemInfoLog(systemInfo);
    }

    public boolean sendAssignInfoUser(String key, String value) {
        return NXLog.getInstance().assignInfoUser(key, value);
    }

    public String getCommonField(String commonFieldKey) {
        return NXLog.getInstance().getCommonField(commonFieldKey);
    }

    /**
     * A custom event with its fields, for the signal SDK.
     */
    public void trackingEvent(String eventType, Map<String, Object> fields) {
        // The fields map is wrapped in a JSONObject, so nested values follow JSONObject's own
        // wrapping rules.
        NPMapWrapper.reportCustomEvent(eventType, new JSONObject(fields));
    }

    public boolean addCrashlyticsLog(String message) {
        return NXPCrashlytics.getInstance().log(message);
    }

    public boolean setCrashlyticsUserID(String userId) {
        // This facade always passes false as the second argument.
        return NXPCrashlytics.getInstance().setUserID(userId, false);
    }

    public boolean setCrashlyticsCustomKey(String key, String value) {
        // The overloads keep the value's type for the crash reporter. Each returns what
        // NXPCrashlytics returns.
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, int value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, long value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, float value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, double value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, boolean value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean recordCrashlyticsException(Throwable throwable) {
        return NXPCrashlytics.getInstance().recordException(throwable);
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    private static void post(NXToyRequest request, final NPListener listener) {
        // Adapts an NPListener to the postman's callback and hands the result on unchanged, tag
        // included.
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    private static int toInt(String value) {
        // Parses only what NXStringUtil.isDecimal accepts and gives 0 otherwise, so a missing
        // network code reaches the server as 0.
        return NXStringUtil.isDecimal(value) ? Integer.parseInt(value) : 0;
    }
}
