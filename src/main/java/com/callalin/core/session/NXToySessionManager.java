/*
 * Keeps the process-wide login session as a lazily created singleton and stores it as JSON in
 * private SharedPreferences. It also stores SNS enable flags, SNS and eve user info, and a
 * separate OTP session record. initialize() must run first, because every preference read and
 * write uses the handle it sets. Session and token events arrive through onUpdateUser, which
 * merges the update into a copy or into a fresh session, resets the cached credential, picks a
 * storage key, and then notifies observers. A change notice is sent when the user switches; an
 * update notice is sent otherwise. sessionLock guards the current session and the cached
 * credential.
 */
package com.callalin.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXPPendingAuthRequestCredentialEvent;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.model.NXPToyEveUserInfo;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.NXPUserUpdateEvent;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NXToySessionManager implements NXPUserUpdateEvent, NXPPendingAuthRequestCredentialEvent {

    /**
     * Preference keys. Each value is a JSON string written with NXJsonUtil and read back by
     * loadSession() or getOtpUserSession().
     */
    private static final String KEY_SESSION = "toy";
    private static final String KEY_SNS_STATUS = "snsStatus";
    private static final String KEY_SNS_USER_INFO = "snsUserinfo";
    private static final String KEY_EVE_USER_INFO = "eveUserInfo";
    private static final String KEY_OTP_USER_SESSION = "toyOtpUserSession";

    private String serviceId;
    /**
     * Replaced wholesale, never modified in place by this class, so a session reference handed out
     * earlier keeps its old values.
     */
    private NXToySession currentSession;
    private SharedPreferences preference;
    /**
     * Keys are login type integers written as decimal strings, for example type 3 is stored under
     * "3".
     */
    private HashMap<String, Boolean> snsEnableMap;
    private NXToyUserInfo snsUserinfo;
    private NXPToyEveUserInfo eveUserInfo;
    /**
     * Cached lazily by getAuthRequestCredential() and dropped whenever the npsn or token may have
     * changed.
     */
    private NXPAuthRequestCredential authRequestCredential = null;
    /**
     * Guards currentSession and authRequestCredential. It is reentrant, so onUpdateOtpUser's own
     * synchronized block does not block when called from onUpdateUser.
     */
    private final Object sessionLock = new Object();
    /**
     ** TOY 세션 상태 변경 옵저버
     */
    private List<NXPToySessionObserver> sessionObserverList = new CopyOnWriteArrayList<>();
    private NXPPendingAuthenticationInfo pendingAuthenticationInfo;
    private NXPProviderAuthenticationInfo lastNexonSNAuthenticationInfo;
    private NXToySession lastSession;
    private static NXToySessionManager instance;
    /**
     * When invoked, clears the singleton so the next getInstance() builds a new, uninitialized
     * manager.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            NXToySessionManager.instance = null;
        }
    };
    private NXToySessionManager() {}

    /**
     * Checks again inside the class lock so two threads racing on the first call still construct
     * only one manager.
     */
    public static NXToySessionManager getInstance() {
        if(instance == null) {
            synchronized (NXToySessionManager.class) {
                if(instance == null) {
                    instance = new NXToySessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new editor on each call, so every put chain below commits on its own and
     * synchronously.
     */
    private SharedPreferences.Editor getEditor() {
        return this.preference.edit();
    }

    /**
     * Must be called before any method that touches preferences or the loaded maps; until then
     * preference and snsEnableMap are null.
     */
    public void initialize(final Context context) {
        this.preference = context.getSharedPreferences("NPSNSPref", Context.MODE_PRIVATE);
        ToyLog.dd("Load preference. preference : " + this.preference);
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        ToyLog.dd("Set service id. serviceId : " + serviceId);
        this.serviceId = serviceId;
        synchronized (this.sessionLock) {
            this.loadSession();
        }
    }

    public NXToySession getSession() {
        synchronized (this.sessionLock) {
            return this.currentSession;
        }
    }

    /**
     * Writes an empty session, empty flags and empty info objects instead of removing the keys, so
     * a later loadSession() reads these empty values back. Callers hold sessionLock.
     */
    private void removeSession() {
        this.currentSession = new NXToySession();
        this.authRequestCredential = null;

        snsEnableMap.clear();
        this.snsUserinfo = new NXToyUserInfo();
        this.eveUserInfo = new NXPToyEveUserInfo();
        this.getEditor().putString(KEY_SESSION, NXJsonUtil.toJsonString(this.currentSession)).commit();
        this.getEditor().putString(KEY_SNS_STATUS, NXJsonUtil.toJsonString(this.snsEnableMap)).commit();
        this.getEditor().putString(KEY_SNS_USER_INFO, NXJsonUtil.toJsonString(this.snsUserinfo)).commit();
        this.getEditor().putString(KEY_EVE_USER_INFO, NXJsonUtil.toJsonString(this.eveUserInfo)).commit();
    }

    /**
     * A missing key falls back to "{}", so each field is parsed from an empty JSON object rather
     * than skipped.
     */
    private void loadSession() {
        this.currentSession = NXJsonUtil.fromObject(this.preference.getString(KEY_SESSION, "{}"), NXToySession.class);
        Type typeOfHashMap = new TypeToken<HashMap<String, Boolean>>() {}.getType();
        this.snsEnableMap = NXJsonUtil.fromObject(this.preference.getString(KEY_SNS_STATUS, "{}"), typeOfHashMap);
        this.snsUserinfo = NXJsonUtil.fromObject(this.preference.getString(KEY_SNS_USER_INFO, "{}"), NXToyUserInfo.class);
        this.eveUserInfo = NXJsonUtil.fromObject(this.preference.getString(KEY_EVE_USER_INFO, "{}"), NXPToyEveUserInfo.class);
    }

    /**
     * Parses the stored record afresh on each call; nothing is cached. onUpdateUser reads it twice
     * in a row.
     */
    public NXToySession getOtpUserSession() {
        NXToySession otpUserSession = NXJsonUtil.fromObject(this.preference.getString(KEY_OTP_USER_SESSION, "{}"), NXToySession.class);
        return otpUserSession;
    }

    public void setSnsEnable(int type, boolean enable) {
        this.snsEnableMap.put(String.valueOf(type), enable);
        this.getEditor().putString(KEY_SNS_STATUS, NXJsonUtil.toJsonString(this.snsEnableMap)).commit();
    }

    public boolean getSnsEnable(int type) {
        Boolean isEnabled = this.snsEnableMap.get(String.valueOf(type));

        // A type that was never set, for example 7 with no "7" key, reports false.
        return (isEnabled == null) ? false : isEnabled.booleanValue();
    }

    public NXToyUserInfo getSnsUserInfo() {
        return this.snsUserinfo;
    }

    public void setSnsUserInfo(final NXToyUserInfo userinfo) {
        this.snsUserinfo = userinfo;
        this.getEditor().putString(KEY_SNS_USER_INFO, NXJsonUtil.toJsonString(this.snsUserinfo)).commit();
    }

    public NXPToyEveUserInfo getEveUserInfo() {
        return this.eveUserInfo;
    }

    public void setEveUserInfo(final NXPToyEveUserInfo userInfo) {
        this.eveUserInfo = userInfo;
        this.getEditor().putString(KEY_EVE_USER_INFO, NXJsonUtil.toJsonString(this.eveUserInfo)).commit();
    }

    /**
     * Kept only in memory, not written to preferences, as are the provider info below.
     */
    @Override
    public void onUpdatePendingAuthInfo(NXPPendingAuthenticationInfo pendingAuthenticationInfo){
        this.pendingAuthenticationInfo = pendingAuthenticationInfo;
    }

    public NXPPendingAuthenticationInfo getPendingAuthenticationInfo() {
        return  this.pendingAuthenticationInfo;
    }

    public void updateLastNexonAuthenticationInfo(final NXPProviderAuthenticationInfo providerAuthenticationInfo) {
        this.lastNexonSNAuthenticationInfo = providerAuthenticationInfo;
    }

    public NXPProviderAuthenticationInfo getLastNexonAuthenticationInfo() {
        return this.lastNexonSNAuthenticationInfo;
    }

    /**
     * Duplicates are ignored, so one observer is notified at most once per event.
     */
    public void addToySessionObserver(final NXPToySessionObserver sessionObserver) {
        if (this.sessionObserverList.contains(sessionObserver)) {
            ToyLog.d("Already exist. observer:" + sessionObserver);
            return;
        }
        this.sessionObserverList.add(sessionObserver);
    }

    public void removeToySessionObserver(final NXPToySessionObserver sessionObserver) {
        this.sessionObserverList.remove(sessionObserver);
    }

    /**
     * Runs on the caller's thread; from onUpdateUser that is while sessionLock is held. The
     * copy-on-write list lets an observer add or remove observers during dispatch without breaking
     * the loop; the change applies from the next dispatch.
     */
    private void dispatchSessionChangeEvent(final NXToySession session) {
        for (final NXPToySessionObserver observer : this.sessionObserverList) {
            observer.onChange(session);
        }
    }

    private void dispatchSessionUpdateEvent(final NXToySession session) {
        for (final NXPToySessionObserver observer : this.sessionObserverList) {
            observer.onUpdate(session);
        }
    }

    @Override
    public String toString() {
        // Insertion order is kept: the SNS flags come first as top-level entries, followed by the
        // masked session and the other values.
        Map<String, Object> map = new LinkedHashMap<>();

        if(this.snsEnableMap != null) {
            for (String key : this.snsEnableMap.keySet()) {
                map.put(key, this.snsEnableMap.get(key));
            }
        }

        map.put("session", this.currentSession.toString());
        map.put("serviceId", this.serviceId);
        map.put("preference", this.preference.toString());
        map.put("snsUserInfo", this.snsUserinfo.toMap());
        map.put("eveUserInfo", this.eveUserInfo.toMap());

        String toySessionManagerInfoInJsonString = NXJsonUtil.toJsonString(map);

        return toySessionManagerInfoInJsonString;
    }

    /**
     * Built from the current npsn and token on first use, then reused until onUpdateUser,
     * removeSession or onDiscardCredential clears it, or onUpdateCredential replaces it.
     */
    public NXPAuthRequestCredential getAuthRequestCredential() {
        synchronized (this.sessionLock) {
            if (authRequestCredential == null) {
                authRequestCredential = new NXPAuthRequestCredential(this.currentSession.getNpsn(), this.currentSession.getNptoken());
            }
            return authRequestCredential;
        }
    }

    private void clearAuthRequestCredential() {
        synchronized (this.sessionLock) {
            authRequestCredential = null;
        }
    }

    @Override
    public void onUpdateToken(String token) {
        // Carries only a token, so npsn is null and onUpdateUser treats it as the same user and
        // sends an update event.
        NXPUpdatedUser updatedUser = new NXPUpdatedUser.Builder()
                .setNpToken(token)
                .build();
        onUpdateUser(updatedUser);
    }

    @Override
    public void onDeleteToken() {
        onUpdateUser(null);
    }

    @Override
    public void onUpdateUser(NXPUpdatedUser updatedUser) {
        synchronized (this.sessionLock) {
            // A null update means sign-out. The logged-out state is persisted and the OTP record
            // is removed too.
            if (updatedUser == null) {
                /**
                 ** 업데이트 정보가 null이면 세션을 삭제함
                 */
                final NXToySession lastSession = this.currentSession;
                // Read before removeSession() replaces currentSession with an empty one.
                final int lastLoginType = lastSession.getType();

                this.removeSession();
                onUpdateOtpUser(null);

                // Observers hear about a sign-out only when someone was signed in; deleting an
                // already empty session is silent.
                if (lastLoginType != NXToyLoginType.LoginTypeNotLogined.getValue()) {
                    this.dispatchSessionChangeEvent(null);
                }

                return;
            }

            final long currentNpsn = this.currentSession.getNpsn();

            // A null npsn in the update means "same user". For example, current 100 and update 200
            // marks a switch, while current 100 and update null does not.
            Long npsnForComparison = updatedUser.getNpsn();

            boolean isNPSNModified = false;

            if (npsnForComparison != null) {
                isNPSNModified = (currentNpsn != npsnForComparison);
            }

            NXToySession sessionForUpdate = null;

            // On a user switch nothing from the old session carries over. Otherwise the new
            // session starts as a copy, so fields missing from the update keep their values.
            if (isNPSNModified) {
                sessionForUpdate = new NXToySession();
            } else {
                sessionForUpdate = this.currentSession.copy();
            }

            // From here on only non-null update fields overwrite. Null means "unchanged", never
            // "clear".
            Long npsn = updatedUser.getNpsn();
            if (npsn != null) { sessionForUpdate.setNpsn(npsn); }

            String npToken = updatedUser.getNpToken();
            if (npToken != null) { sessionForUpdate.setNPToken(npToken); }

            String npaCode = updatedUser.getNpaCode();
            if (npaCode != null) { sessionForUpdate.setNpaCode(npaCode); }

            String umKey = updatedUser.getUserMasterKey();
            if (umKey != null) { sessionForUpdate.setUMKey(umKey); }

            Integer type = updatedUser.getLoginType();
            if (type != null) { sessionForUpdate.setType(type); }

            List<NXToyTerm> loginTermsList = updatedUser.getLoginTermsList();
            if (loginTermsList != null) { sessionForUpdate.setLoginTermsList(loginTermsList); }

            String email = updatedUser.getEmail();
            if (email != null) { sessionForUpdate.setEmailId(email); }

            String externalAuthId = updatedUser.getExternalAuthId();
            if (externalAuthId != null) { sessionForUpdate.setExternalAuthId(externalAuthId); }

            String externalAuthToken = updatedUser.getExternalAuthToken();
            if (externalAuthToken != null) { sessionForUpdate.setExternalAuthToken(externalAuthToken); }

            String gcId = updatedUser.getGcId();
            if (gcId != null) {
                sessionForUpdate.setGcId(gcId);

                /**
                 ** GCID 정보가 업데이트될 경우, GPG ID 값으로도 사용함
                 */
                sessionForUpdate.setGpgId(gcId);
            }

            String agcId = updatedUser.getAgcId();
            if (agcId != null) { sessionForUpdate.setAgcId(agcId); }

            String name = updatedUser.getName();
            if (name != null) { sessionForUpdate.setName(name); }

            String displayName = updatedUser.getDisplayName();
            if (displayName != null) { sessionForUpdate.setDisplayName(displayName); }

            String maskedEmail = updatedUser.getMaskedEmail();
            if (maskedEmail != null) { sessionForUpdate.setMaskedEmailId(maskedEmail); }

            Long nexonSn = updatedUser.getNexonSN();
            if (nexonSn != null) { sessionForUpdate.setNexonSn(nexonSn); }

            Integer nexonAuthLevel = updatedUser.getNexonAuthLevel();
            if (nexonAuthLevel != null) { sessionForUpdate.setNexonAuthLevel(nexonAuthLevel); }

            String nexonNickName = updatedUser.getNexonNickName();
            if (nexonNickName != null) { sessionForUpdate.setNexonNickName(nexonNickName); }

            String sessionToken = updatedUser.getSessionToken();
            if (sessionToken != null) { sessionForUpdate.setSessionToken(sessionToken); }

            /**
             ** 위 정보를 토대로 새롭게 업데이트된 세션을 기존 세션을 대체함
             */
            this.currentSession = sessionForUpdate;

            /**
             ** 세션 정보가 갱신되어 NPSN, Token 정보가 갱신되었다면
             ** 기존의 Authentication Request Credential 정보를 강제로 리셋함
             */
            if (npsn != null || npToken != null) {
                this.authRequestCredential = null;
            }

            // eve info is reset and persisted on every non-null update, not only on a user switch.
            if (this.eveUserInfo != null) {
                this.eveUserInfo = new NXPToyEveUserInfo();
                this.getEditor().putString(KEY_EVE_USER_INFO, NXJsonUtil.toJsonString(this.eveUserInfo)).commit();
            }

            Long memberSNForAutoSignInForExistingSession = null;

            // Counts the stored OTP record as live only when its type is not the not-logged-in
            // value. An absent record parses from "{}" and is skipped.
            if (getOtpUserSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()) {
                memberSNForAutoSignInForExistingSession = getOtpUserSession().getMemberSNForAutoSignIn();
            }

            Long memberSNForAutoSignInForUpdatedSession = null;

            // On a user switch the update's own auto sign-in serial decides. Otherwise the
            // existing OTP record's serial does. For example, same npsn with a stored OTP record
            // holding 5 gives 5, and the OTP path is taken.
            if (isNPSNModified) {
                memberSNForAutoSignInForUpdatedSession = updatedUser.getMemberSNForAuthSignIn();
            } else {
                memberSNForAutoSignInForUpdatedSession = memberSNForAutoSignInForExistingSession;
            }

            if (memberSNForAutoSignInForUpdatedSession != null) {
                this.onUpdateOtpUser(updatedUser);
                // memberSNForAutoSignIn 값이 있고 OTP 계정으로 판별이 된 경우 새로 갱신된 세션이 OTP 계정 세션으로 대체되었으므로 이전 세션은 삭제된다.
                this.getEditor().remove(KEY_SESSION).commit();
            } else {
                this.onUpdateOtpUser(null);
                // memberSNForAutoSignIn 값이 null이면 그 세션은 일반 계정으로 볼 수 있으므로 일반 계정 세션 정보만 저장한다.
                this.getEditor().putString(KEY_SESSION, NXJsonUtil.toJsonString(this.currentSession)).commit();
            }

            // Chosen with the same switch test as above, so a token-only refresh never reaches
            // onChange.
            if (isNPSNModified) {
                this.dispatchSessionChangeEvent(this.currentSession);
            } else {
                this.dispatchSessionUpdateEvent(this.currentSession);
            }
        }
    }

    @Override
    public void onUpdateCredential(NXPAuthRequestCredential credential) {
        synchronized (this.sessionLock) {
            // Replaces the cached credential as-is, so getAuthRequestCredential() returns it until
            // the next reset.
            this.authRequestCredential = credential;
        }
    }

    @Override
    public void onDiscardCredential() {
        this.clearAuthRequestCredential();
    }

    /**
     * Keeps the OTP record separate from the main session key. Only the type and the auto sign-in
     * serial are merged into it.
     */
    private void onUpdateOtpUser(NXPUpdatedUser updatedUser) {
        synchronized (this.sessionLock) {
            if (updatedUser == null) {
                // Storing null removes the key in SharedPreferences, so getOtpUserSession() then
                // parses "{}".
                this.getEditor().putString(KEY_OTP_USER_SESSION, null).commit();
                return;
            }

            // Starts from the stored record, or from an empty one when none exists, so values the
            // update omits are kept.
            NXToySession sessionForUpdate = getOtpUserSession().copy();
            Integer type = updatedUser.getLoginType();
            if (type != null) {
                sessionForUpdate.setType(type);
            }

            Long memberSNForAutoSignIn = updatedUser.getMemberSNForAuthSignIn();
            if (memberSNForAutoSignIn != null) {
                sessionForUpdate.setMemberSNForAutoSignIn(memberSNForAutoSignIn);
            }

            this.getEditor().putString(KEY_OTP_USER_SESSION, NXJsonUtil.toJsonString(sessionForUpdate)).commit();
        }
    }

}
