/*
 * Drives sign-in from the login type: guest goes straight to the server, other types first ask
 * their provider plugin, through either the NXPSignIn callback or the bundle-based NPAuthListener.
 * Every path ends in the private signIn, which posts NXToySignInRequest and hands the reply to
 * onSignInResult. On success that reply updates the session user and clears the pending
 * authentication info. On a failure it may store that info, which recoverUser,
 * signInWithPendingAuthenticationInfo and reactivateAccount then read, so these need an earlier
 * failed sign-in. Logout and unregister clear the session user only when the server succeeds.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserSecurityInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRecoverUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnregisterSVCRequest;
import kr.co.callalin.npaccount.auth.request.model.NXPJppcUserSecurityInfoBody;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.services.NXPBanUserHandler;
import kr.co.callalin.npaccount.stats.NPMapWrapper;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Signs the player in: a provider delivers the credential (guest needs none), the server's
 * signIn answers the npsn and token, and the session takes them. A sign-in the server stops with
 * an error that can be resolved (an npsn in use, a withdrawal in progress, an inactive account) is
 * kept as the pending authentication info, from which resolve, recover and reactivate go on.
 */
public class NXToyAuthManager {

    /**
     * Only the Singleton holder calls this; the holder class is initialized on the first
     * getInstance, which the JVM makes lazy and thread-safe.
     */
    private NXToyAuthManager() {
    }

    public static NXToyAuthManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Every result of this call, including the early errors, goes through the NXPBanUserHandler
     * wrapper rather than straight to npListener.
     */
    public void login(final Activity activity, final int loginType, NPListener npListener) {
        final NPListener listener = new NXPBanUserHandler(activity, npListener);
        // Guest asks no provider: the session's credential is sent with an empty id and an empty
        // password array.
        if (loginType == NXToyLoginType.LoginTypeGuest.getValue()) {
            signIn(NXToySessionManager.getInstance().getAuthRequestCredential(),
                    new NXPProviderAuthenticationInfo(loginType, "", new char[0]), loginType, listener);
            return;
        }

        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(loginType);
        // No plugin is registered for this type, so the caller gets CODE_NOT_SUPPORTED under the
        // request tag derived from the login type.
        if (plugin == null) {
            listener.onResult(loginResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(),
                    "login type " + loginType + " is not available", "", NXToyRequestTag.convertLoginTypeToRequestTag(loginType)));
            return;
        }
        NPAuthPlugin decoratedPlugin = NXPProviderManager.getInstance().getDecoratedAuthPlugin(plugin);
        // The decorated plugin decides which protocol is used; only NXPSignIn delivers a ready
        // NXPProviderAuthenticationInfo.
        if (!(decoratedPlugin instanceof NXPSignIn)) {
            // a provider that answers with a bundle: its id and token become the credential
            plugin.login(activity, new NPAuthListener() {
                @Override
                public void onResult(int code, String message, Bundle data) {
                    if (code != NXToyErrorCode.SUCCESS.getCode() || data == null) {
                        listener.onResult(loginResult(code, message, "", NXToyRequestTag.convertLoginTypeToRequestTag(loginType)));
                        return;
                    }
                    // firstOf tries the keys in order: the id comes from KEY_ID, else
                    // KEY_EMAIL_ID; the secret comes from the access token, else the password,
                    // else the server auth code. A bundle with only KEY_EMAIL_ID "a@b" and
                    // KEY_PASSWORD sends id "a@b" with that password; with none of the keys, ""
                    // and an empty array are sent.
                    signIn(NXToySessionManager.getInstance().getAuthRequestCredential(),
                            new NXPProviderAuthenticationInfo(loginType, firstOf(data, "KEY_ID", "KEY_EMAIL_ID"),
                                    firstOf(data, "KEY_ACCESSTOKEN", "KEY_PASSWORD", "KEY_SERVER_AUTH_CODE").toCharArray()),
                            loginType, listener);
                }
            });
            return;
        }
        ((NXPSignIn) decoratedPlugin).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo authenticationInfo) {
                signIn(NXToySessionManager.getInstance().getAuthRequestCredential(), authenticationInfo, loginType, listener);
            }

            @Override
            public void onFailure(NXPAuthError authError) {
                // The provider's code, text and detail reach the caller unchanged; no server
                // request is made.
                listener.onResult(loginResult(authError.errorCode, authError.errorText, authError.errorDetail,
                        NXToyRequestTag.convertLoginTypeToRequestTag(loginType)));
            }
        });
    }

    /**
     * Signs in with another login type from the account menu. When the sign-in ends on another
     * account than the session had, the result says so (loginResultType 2, account switched).
     */
    public void changeAccount(Activity activity, int loginType, final NPListener listener) {
        // Read before login, because a successful sign-in replaces the session's npsn; the
        // comparison in the callback needs the old value.
        final long previousNpsn = NXToySessionManager.getInstance().getSession().getNpsn();
        login(activity, loginType, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Only a successful NXToyLoginResult is marked; a sign-in that lands on the same
                // npsn keeps the loginResultType the server path set.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && result instanceof NXToyLoginResult
                        && NXToySessionManager.getInstance().getSession().getNpsn() != previousNpsn) {
                    ((NXToyLoginResult) result).result.loginResultType = 2;
                }
                listener.onResult(result);
            }
        });
    }

    /**
     * Signs in with a credential that the caller already holds, e.g. an id and password or a
     * provider's token.
     */
    public void signIn(NXPProviderAuthenticationInfo authenticationInfo, NPListener listener) {
        // The login type comes from the info itself, and the credential comes from the current
        // session.
        signIn(NXToySessionManager.getInstance().getAuthRequestCredential(), authenticationInfo,
                authenticationInfo.getLoginType(), listener);
    }

    public void logout(final NPListener listener) {
        // Taken before the request, so the provider logged out is the one of the session that was
        // signed in when logout was called.
        final int loginType = NXToySessionManager.getInstance().getSession().getType();
        NXToyRequestPostman.getInstance().postRequest(new NXToyLogoutSVCRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(loginType);
                    if (plugin != null && plugin.isConnected()) {
                        // The provider's own logout runs without a listener, so its outcome is not
                        // awaited and does not change the result reported here.
                        plugin.logout(NXPApplicationManager.getInstance().getApplicationContext(), null);
                    }
                    // Runs only on success; on a failed logout the session stays signed in and the
                    // caller just gets the error.
                    NXToySessionManager.getInstance().onUpdateUser(null);
                }
                listener.onResult(result);
            }
        });
    }

    public void unregisterService(final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterSVCRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The session user is cleared only when the server confirms; otherwise the
                    // session is left as it was.
                    NXToySessionManager.getInstance().onUpdateUser(null);
                }
                listener.onResult(result);
            }
        });
    }

    /**
     * Cancels the withdrawal that stopped the last sign-in (1301) and signs in again.
     */
    public void recoverUser(Activity activity, NPListener npListener) {
        final NPListener listener = new NXPBanUserHandler(activity, npListener);
        // This reads whatever pending info the last failed sign-in stored; any success in between
        // has cleared it, so this path then reports the internal logic error.
        final NXPPendingAuthenticationInfo pending = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
        if (pending == null || pending.getProviderAuthenticationInfo() == null) {
            listener.onResult(loginResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(),
                    "no withdrawn account to recover", "", NXToyRequestTag.RecoverUser.getValue()));
            return;
        }
        final NXPProviderAuthenticationInfo info = pending.getProviderAuthenticationInfo();
        // A new credential (0, "") is sent instead of the session's, with the id, password and
        // login type that the pending sign-in used.
        NXToyRecoverUserRequest request = new NXToyRecoverUserRequest(new NXPAuthRequestCredential(0, ""), info.getId(),
                passwordOf(info), info.getLoginType(), new NXToySignInRequestOptionalBody(info));
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Goes through the same result handling as a sign-in, so a successful recovery
                // updates the session user and clears the pending info, but under the RecoverUser
                // tag.
                onSignInResult((ToyLoginResult) result, info, info.getLoginType(), NXToyRequestTag.RecoverUser.getValue(), listener);
            }
        });
    }

    /**
     * Goes on from the pending authentication info: the sign-in is sent again as a new user, so
     * the account that the server named (1202) takes over from the current session.
     */
    public void signInWithPendingAuthenticationInfo(Activity activity, NPListener npListener) {
        NPListener listener = new NXPBanUserHandler(activity, npListener);
        NXPPendingAuthenticationInfo pending = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
        if (pending == null || pending.getProviderAuthenticationInfo() == null) {
            listener.onResult(loginResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(),
                    "no pending sign-in", "", NXToyRequestTag.Login.getValue()));
            return;
        }
        NXPProviderAuthenticationInfo info = pending.getProviderAuthenticationInfo();
        // Sends the stored sign-in again with a new credential (0, "") instead of the session's,
        // so the server does not tie it to the current session's user.
        signIn(new NXPAuthRequestCredential(0, ""), info, info.getLoginType(), listener);
    }

    public void reactivateAccount(final Activity activity, final NPListener listener) {
        final NXPPendingAuthenticationInfo pending = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
        // Only the pending info left by INACTIVE_ACCOUNT carries the member id, npsn and member
        // type that the request needs; any other pending error is refused here with a plain
        // NXToyResult.
        if (pending == null || pending.getErrorCode() != NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
            listener.onResult(new NXToyResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "no inactive account to reactivate"));
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(
                new NXPReactivateAccountRequest(pending.getMemberId(), pending.getNpsn(), pending.getMemberType()),
                new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            listener.onResult(result);
                            return;
                        }
                        // The reactivation left the pending info in place, so the same stored
                        // credential now signs in; this call also wraps the listener in the ban
                        // handler.
                        signInWithPendingAuthenticationInfo(activity, listener);
                    }
                });
    }

    /**
     * The security info of the account that the provider signed in (JPPC: its member type and id).
     */
    public void getUserSecurityInfo(int loginType, String authValue, final NPListener listener) {
        // The server's result is passed through unchanged; the session is not touched.
        NXToyRequestPostman.getInstance().postRequest(
                new NXToyGetUserSecurityInfoRequest(new NXPJppcUserSecurityInfoBody(loginType, authValue)), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    private void signIn(NXPAuthRequestCredential credential, final NXPProviderAuthenticationInfo info, final int loginType,
                        final NPListener listener) {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        // Both device UUIDs from the common preferences go with each sign-in; passwordOf keeps a
        // null password from reaching the request.
        NXToySignInRequest request = new NXToySignInRequest(credential, info.getId(), passwordOf(info),
                preferences.getUUID(), preferences.getUUID2(), loginType, new NXToySignInRequestOptionalBody(info));
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The cast relies on the postman answering a sign-in request with a
                // ToyLoginResult.
                onSignInResult((ToyLoginResult) result, info, loginType, NXToyRequestTag.convertLoginTypeToRequestTag(loginType), listener);
            }
        });
    }

    private void onSignInResult(ToyLoginResult result, NXPProviderAuthenticationInfo info, int loginType, int requestTag,
                                NPListener listener) {
        // The caller gets a new result holding only the server's code, text and detail under the
        // given tag; the server's npsn, token and terms go into the session.
        NXToyLoginResult loginResult = loginResult(result.errorCode, result.errorText, result.errorDetail, requestTag);
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            // Clearing the pending info first means a later recover or reactivate finds nothing
            // and fails, once a sign-in has succeeded.
            NXToySessionManager.getInstance().onUpdatePendingAuthInfo(null);
            NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                    .setNpsn(result.result.npSN)
                    .setNpToken(result.result.npToken)
                    .setUserMasterKey(result.result.umKey)
                    .setNpaCode(result.result.npaCode)
                    .setLoginType(loginType)
                    .setEmail(info.getEmail())
                    .setDisplayName(displayNameOf(info))
                    .setExternalAuthToken(info.getExternalAuthToken())
                    .setLoginTermsList(result.result.terms)
                    .build());
            // The stats map keeps the new npsn as a string.
            NPMapWrapper.setNpsn(String.valueOf(result.result.npSN));
        } else {
            // Only some failure codes are stored; the caller still receives every failure.
            keepPendingAuthentication(result, info);
        }
        ToyLog.d("sign-in result. loginType:" + loginType + ", errorCode:" + result.errorCode);
        listener.onResult(loginResult);
    }

    /**
     * Each resolvable error stores what its follow-up needs: the expiry for a withdrawal in
     * progress, the member id, npsn and type for reactivation, and both serial numbers for an npsn
     * in use or NEED_AUTH. Any other code returns early, so the pending info from an earlier
     * failure stays as it was.
     */
    private void keepPendingAuthentication(ToyLoginResult result, NXPProviderAuthenticationInfo info) {
        NXPPendingAuthenticationInfo pending;
        if (result.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()) {
            pending = new NXPPendingAuthenticationInfo(info, result.result.withdrawExpiresIn, result.errorCode);
        } else if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
            pending = new NXPPendingAuthenticationInfo(info, result.result.memberId, result.result.npSN, result.result.memberType, result.errorCode);
        } else if (result.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()
                || result.errorCode == NXToyErrorCode.NEED_AUTH.getCode()) {
            pending = new NXPPendingAuthenticationInfo(info, result.result.nexonSN, result.result.npSN, result.errorCode);
        } else {
            return;
        }
        NXToySessionManager.getInstance().onUpdatePendingAuthInfo(pending);
    }

    private static NXToyLoginResult loginResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        NXToyLoginResult result = new NXToyLoginResult(errorCode, errorText, errorDetail);
        // The tag is set after construction and tells the caller which request the result answers.
        result.requestTag = requestTag;
        return result;
    }

    /**
     * Returns the value of the first key that is present, even if it is empty: KEY_ID "" beats
     * KEY_EMAIL_ID "x". It returns "" only when no key has a value.
     */
    private static String firstOf(Bundle data, String... keys) {
        for (String key : keys) {
            String value = data.getString(key);
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    /**
     * The name the provider gave, else the email, else the ID the player typed (Nexon ID, Arena).
     */
    private static String displayNameOf(NXPProviderAuthenticationInfo info) {
        // Blank counts as missing for the name and the email.
        if (NXStringUtil.isNotBlank(info.getName())) {
            return info.getName();
        }
        if (NXStringUtil.isNotBlank(info.getEmail())) {
            return info.getEmail();
        }
        int loginType = info.getLoginType();
        // Only these two types take the id as a name; for any other type with a blank name and
        // email the result is "". Example: LoginTypeNXCom, blank name and email, id "p1" gives
        // "p1".
        boolean typedId = loginType == NXToyLoginType.LoginTypeNXCom.getValue() || loginType == NXToyLoginType.LoginTypeNXArena.getValue();
        return typedId && info.getId() != null ? info.getId() : "";
    }

    private static char[] passwordOf(NXPProviderAuthenticationInfo info) {
        char[] password = info.getPasswordChars();
        // A null password becomes an empty array; otherwise the array the info holds is returned
        // as it is.
        return password == null ? new char[0] : password;
    }

    private static class Singleton {
        /**
         * Created when Singleton is first touched, which is in getInstance.
         */
        private static final NXToyAuthManager instance = new NXToyAuthManager();
    }
}
