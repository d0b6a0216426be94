/*
 * Wraps the LEGO ID SDK's cookie, endpoint-configuration, login, logout and current-user requests
 * behind one lazily created shared instance, and turns the SDK's callbacks into
 * NPAuthListener.onResult(code, message, bundle) calls. Success paths report code 0, and failures
 * report fixed numeric codes. Connection failures from the endpoint, login, logout and
 * current-user requests all go through handleConnectionError. executeEndpointConfigurator writes
 * the static CoreSettings fields before its request runs. A completed logout deletes the stored
 * cookies and notifies a separately registered LegoIdLogoutListener before the per-call listener.
 */
package kr.co.callalin.android.sns.legoid.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lego.android.sdk.core.ConnectionErrors;
import com.lego.android.sdk.core.CoreSettings;
import com.lego.android.sdk.legoid.Cookies;
import com.lego.android.sdk.legoid.CurrentUser;
import com.lego.android.sdk.legoid.EndpointConfigurator;
import com.lego.android.sdk.legoid.Interfaces.ICookies;
import com.lego.android.sdk.legoid.Interfaces.ICurrentUser;
import com.lego.android.sdk.legoid.Interfaces.IEndpointConfigurator;
import com.lego.android.sdk.legoid.Interfaces.ILogin;
import com.lego.android.sdk.legoid.Interfaces.ILogout;
import com.lego.android.sdk.legoid.Login;
import com.lego.android.sdk.legoid.Logout;

import java.util.Date;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXDateUtil;

import org.json.JSONObject;

public class NPLegoIdReqeustManager {

    private static final String TAG = "[" + NPLegoIdReqeustManager.class.getName() + "], ";

    /**
     * Pattern that parseBirthDay passes to NXDateUtil.formattedDate, giving a four-digit year,
     * two-digit month and two-digit day separated by dots.
     */
    private static final String BIRTH_DAY_DATE_FORMAT = "yyyy.MM.dd";

    /**
     * LegoId Login중 End Point 단계에서의 Connection Timeout 시간
     */
    private static final int END_POINT_CONNECTION_TIMEOUT = 30 * 1000;

    /**
     * Bundle key under which requestCookie delivers the cookie string on success.
     */
    public static final String KEY_LEGOID_COOKIES = "key_legoId_cookies";

    /**
     * Bundle key under which login delivers the raw result string from onLEGOIdLoginComplete.
     */
    public static final String KEY_LOGIN_RESULT = "key_legoId_login_result";

    /**
     * singleton instance
     */
    private static NPLegoIdReqeustManager instance = null;

    /**
     * Held on the shared instance, so one registration serves every caller of logout. It is called
     * on every logout completion, whatever the success flag.
     */
    private LegoIdLogoutListener legoIdLogoutListener;

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that race past the first check from each building a manager.
     */
    public static NPLegoIdReqeustManager getInstance() {
        if (instance == null) {
            synchronized (NPLegoIdReqeustManager.class) {
                if (instance == null) {
                    instance = new NPLegoIdReqeustManager();
                }
            }
        }

        return instance;
    }

    /**
     * Drops the shared reference, so the next getInstance builds a fresh manager and any logout
     * listener registered on the old one no longer fires.
     */
    public static void disposeOfInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void setLegoIdLogoutListener(LegoIdLogoutListener listener) {
        legoIdLogoutListener = listener;
    }

    /**
     * A null listener is only logged and nothing is requested. Results are code 0 with the cookie
     * under KEY_LEGOID_COOKIES, 90909 when the SDK reports no cookie value, or 90900 with the
     * exception message.
     */
    public void requestCookie(final NPAuthListener listener) {
        if (listener == null) {
            NXLog.info(TAG + "requestCookie listener is null!");
            return;
        }

        try {
            new Cookies(new ICookies() {

                @Override
                public void onLEGOIdCookiesNoCookieValue() {
                    NXLog.info(TAG + " onLEGOIdCookiesNoCookieValue");
                    listener.onResult(90909
                            , "onLEGOIdCookiesNoCookieValue"
                            , null);
                }

                @Override
                public void onLEGOICookiesComplete(String cookieValue) {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString(KEY_LEGOID_COOKIES, cookieValue);
                    listener.onResult(0, "success", resultBundle);
                }
            }).getAll();

        } catch (Exception e) {
            // Covers only exceptions thrown while building the Cookies object or calling getAll,
            // not ones thrown later from inside the callbacks.
            listener.onResult(90900
                    , e.getMessage()
                    , null);
        }
    }

    /**
     * The listener may be null, and each result path checks it before reporting. Codes are 0 on
     * completion, 90902 on configurator failure, 90903 on cancel, the handleConnectionError
     * mapping on request failure, and 90900 on an exception.
     */
    public void executeEndpointConfigurator(Context context, String experience, String environment, final NPAuthListener listener) {

        try {
            // These are static fields, so the experience and timeouts stay set after this method
            // returns.
            CoreSettings.EXPERIENCE = experience;
            // 30 * 1000 = 30000 ms, used for both the connection and socket timeouts.
            CoreSettings.TIME_OUT_CONNECTION = END_POINT_CONNECTION_TIMEOUT;
            CoreSettings.TIME_OUT_SOCKET = END_POINT_CONNECTION_TIMEOUT;

            EndpointConfigurator endpointConfigurator = new EndpointConfigurator(new IEndpointConfigurator() {

                @Override
                public void onEndpointConfiguratorComplete() {

                    NXLog.info(TAG + " onEndpointConfiguratorComplete.");

                    if (listener != null) {
                        listener.onResult(0, "success", null);
                    }
                }

                @Override
                public void onEndpointConfiguratorFailed(String errorMsg) {

                    NXLog.error(TAG + " onEndpointConfiguratorFailed. errorMsg:" + errorMsg);

                    if (listener != null) {
                        listener.onResult(90902
                                , errorMsg
                                , null);
                    }
                }

                @Override
                public void onEndpointConfiguratorRequestCancelled(Boolean success) {

                    // Reports 90903 whether the SDK's success flag is true or false.
                    NXLog.info(TAG + " onEndpointConfiguratorRequestCancelled. success:" + success);

                    if (listener != null) {
                        listener.onResult(90903
                                , "cancelled"
                                , null);
                    }
                }

                @Override
                public void onEndpointConfiguratorRequestFailed(ConnectionErrors error, String errorMsg) {

                    NXLog.error(TAG + " onEndpointConfiguratorRequestFailed. error:" + error.toString() + "  errorMsg:" + errorMsg);

                    handleConnectionError(error, errorMsg, listener);
                }

            }, context, environment);

            // An exception from this call or from building the configurator is caught below. Its
            // toString(), which includes the exception class name, becomes the message.
            endpointConfigurator.executeRequest();
        } catch (Exception e) {

            NXLog.error(TAG + "exception message:" + e.toString());

            if (listener != null) {
                listener.onResult(90900
                        , e.toString()
                        , null);
            }
        }
    }

    /**
     * Shows the SDK login UI. Results are 90906 when dismissed, 0 with an empty message and the
     * raw result under KEY_LOGIN_RESULT, 90905 on a page-load error, or the handleConnectionError
     * mapping. There is no try/catch here, so exceptions from Login or presentLogin reach the
     * caller.
     */
    public void login(Activity activity, final NPAuthListener listener) {
        new Login(activity, new ILogin() {

            @Override
            public void onLEGOIdLoginDismissed() {

                NXLog.info(TAG + " onLEGOIdLoginDismissed");

                if (listener != null) {
                    listener.onResult(90906
                            , "login dismissed"
                            , null);
                }
            }

            @Override
            public void onLEGOIdLoginComplete(String result) {

                NXLog.info(TAG + " onLEGOIdLoginComplete. result:" + result);

                if (listener != null) {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString(KEY_LOGIN_RESULT, result);
                    listener.onResult(0
                            , ""
                            , resultBundle);
                }
            }

            @Override
            public void onLEGOIdLoginConnectionError(ConnectionErrors error, String errorMsg) {

                NXLog.error(TAG + " onLEGOIdLoginConnectionError. error:" + error.toString() + "  errorMsg:" + errorMsg);

                handleConnectionError(error, errorMsg, listener);
            }

            @Override
            public void onLEGOIdLoginLoadUrlErrorReceived(int errorCode, String failingUrl) {

                NXLog.error(TAG + " onLEGOIdLoginLoadUrlErrorReceived. errorCode:" + errorCode + "  failingUrl:" + failingUrl);

                if (listener != null) {
                    // The failing URL is sent as the message, and the SDK's own errorCode is only
                    // logged.
                    listener.onResult(90905
                            , failingUrl
                            , null);
                }
            }
        }).presentLogin();
    }

    /**
     * Completion, even with isSuccessed false, clears cookies, then notifies the registered logout
     * listener, then this listener with code 0 and a null message. A failed or cancelled request
     * leaves cookies and the registered listener untouched.
     */
    public void logout(final Context context, final NPAuthListener listener) {
        new Logout(context, new ILogout() {

            @Override
            public void onLEGOIdLogOutComplete(boolean isSuccessed) {

                NXLog.info(TAG + " onLEGOIdLogOutComplete  isSuccessed:" + isSuccessed);

                // Runs before either listener is told, so both see state with cookies already
                // removed.
                clearCookie(context);

                if (legoIdLogoutListener != null) {
                    legoIdLogoutListener.onLogout();
                }

                if (listener == null) {
                    NXLog.info(TAG + " Logout listener is null");
                    return;
                }

                listener.onResult(0, null, null);
            }

            @Override
            public void onLEGOIdLogOutRequestFailed(ConnectionErrors error, String errorMsg) {

                NXLog.error(TAG + " onLEGOIdLogOutRequestFailed error:" + error.toString() + "  errorMsg:" + errorMsg);

                handleConnectionError(error, errorMsg, listener);
            }

            @Override
            public void onLEGOIdLogOutRequestCancelled(Boolean success) {

                NXLog.info(TAG + " onLEGOIdLogOutRequestCancelled success:" + success);

                if (listener != null) {
                    // Cancellation reports 90907, with the SDK's success flag included in the
                    // message.
                    listener.onResult(90907
                            , "logout request was cancelled. success:" + success
                            , null);
                }
            }
        }).executeRequest();
    }

    /**
     * Fetches the signed-in user's profile and hands the JSON result to
     * handleGetCurrentUserResult. A cancel reports 90910, the same code as an unauthenticated
     * response.
     */
    public void getCurrentUser(final Context context, final NPAuthListener listener) {

        new CurrentUser(new ICurrentUser() {

            @Override
            public void onCurrentUserRequestComplete(String result) {

                handleGetCurrentUserResult(result, listener);
            }

            @Override
            public void onCurrentUserRequestFailed(ConnectionErrors error, String errorMsg) {

                NXLog.error(TAG + " onLEGOIdLogOutRequestFailed error:" + error.toString() + "  errorMsg:" + errorMsg);

                handleConnectionError(error, errorMsg, listener);
            }

            @Override
            public void onCurrentUserRequestCancelled(Boolean success) {

                NXLog.info(TAG + " onCurrentUserRequestCancelled success:" + success);

                if (listener != null) {
                    listener.onResult(90910
                            , "getUserInfo request was cancelled. success:" + success
                            , null);
                }
            }

        }, context).executeRequest();
    }

    /**
     * Expects a JSON object whose "Data" object holds the profile fields. A missing key, a wrong
     * type or unparseable text throws, and the catch reports 90202, the same code
     * handleConnectionError uses for unmapped connection errors.
     */
    private void handleGetCurrentUserResult(String result, NPAuthListener listener) {

        if (listener == null) {
            NXLog.info(TAG + " getLegoIdUserInfo, listener is null");
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            JSONObject nexonObject = json.getJSONObject("Data");

            boolean isAuthenticated = nexonObject.getBoolean("Authenticated");

            // Only this check decides between a failure and the profile bundle. No profile fields
            // are read when Authenticated is false.
            if (isAuthenticated == false) {
                listener.onResult(90910
                        , "Failed to authenticated."
                        , null);

            } else {

                String userId = nexonObject.getString("PublicUserId");
                String userEmail = nexonObject.getString("Email");
                String userGender = nexonObject.getString("Gender");
                String profileImages = nexonObject.getString("Avatar");
                String userNickName = nexonObject.getString("UserName");
                int age = nexonObject.getInt("Age");
                String dateOfBirth = nexonObject.getString("DateOfBirth");

                String birthDay = parseBirthDay(dateOfBirth);

                Bundle resultBundle = new Bundle();
                resultBundle.putString("KEY_ID", userId == null ? "" : userId);
                resultBundle.putString("KEY_PERSON_NAME", userNickName == null ? "" : userNickName);
                resultBundle.putString("KEY_PICTURE_URL", profileImages == null ? "" : profileImages);
                resultBundle.putString("KEY_EMAIL", userEmail == null ? "" : userEmail);
                // The response holds one age, so the minimum and maximum of the range are both set
                // to it, for example 25 and 25.
                resultBundle.putInt("KEY_AGERANGE_MAX", age);
                resultBundle.putInt("KEY_AGERANGE_MIN", age);
                resultBundle.putString("KEY_BIRTHDAY", birthDay == null ? "" : birthDay);

                // Maps gender case-insensitively. For example, "MALE" gives 0, "female" gives 1,
                // any other string gives 2 and null gives 3.
                if (userGender == null) {
                    resultBundle.putInt("KEY_GENDER", 3);
                } else if ("male".equalsIgnoreCase(userGender)) {
                    resultBundle.putInt("KEY_GENDER", 0);
                } else if ("female".equalsIgnoreCase(userGender)) {
                    resultBundle.putInt("KEY_GENDER", 1);
                } else {
                    resultBundle.putInt("KEY_GENDER", 2);
                }

                listener.onResult(0, "success", resultBundle);
            }
        } catch (Exception e) {
            listener.onResult(90202
                    , e.getMessage()
                    , null);
        }
    }

    /**
     * Takes the text between the first "(" and the first ")" as epoch milliseconds and formats it
     * with BIRTH_DAY_DATE_FORMAT. For example, "(86400000)" becomes a Date one day after the
     * epoch. It returns null for null input, a missing bracket or any parse failure.
     */
    private String parseBirthDay(String dataOfBirth) {

        String result = null;

        if (dataOfBirth == null) {
            return result;
        }

        try {
            StringBuilder stringBuilder = new StringBuilder(dataOfBirth);

            int bracketStart = stringBuilder.indexOf("(");
            int bracketEnd = stringBuilder.indexOf(")");

            if (bracketStart == -1 || bracketEnd == -1) {
                return result;
            }

            String mStrBirthDay = stringBuilder.substring(bracketStart + 1, bracketEnd);
            // Long.valueOf throws on anything but an optionally signed decimal. A ")" that comes
            // before "(" makes substring throw. Both are caught below and leave result null.
            Date mDate = new Date(Long.valueOf(mStrBirthDay));
            result = NXDateUtil.formattedDate(mDate, BIRTH_DAY_DATE_FORMAT);
        } catch (Exception e) {
            NXLog.error(TAG + " parseBirthDay, exception:" + e.toString());
        }

        return result;
    }

    /**
     * Exceptions are logged and swallowed, so a failed cookie delete does not stop the logout
     * listeners from being called.
     */
    private void clearCookie(Context context) {
        try {
            Cookies.deleteAll(context);
        } catch (Exception e) {
            NXLog.info(TAG + " clearCookie exception:" + e.toString());
        }
    }

    /**
     * Maps SDK connection errors to codes: SocketTimeout and HttpConnectionTimeout give 10008,
     * ResponseError gives 90901, and any other value gives 90202. The SDK message is passed
     * through unchanged.
     */
    private void handleConnectionError(ConnectionErrors error, String errorMsg, NPAuthListener listener) {

        if (listener == null) {
            NXLog.info(TAG + " handleConnectionError, listener parameter is null");
            return;
        }

        int errorCode;

        switch (error) {
            case SocketTimeout:
            case HttpConnectionTimeout:
                errorCode = 10008;
                break;

            case ResponseError:
                errorCode = 90901;
                break;

            default:
                errorCode = 90202;
                break;
        }

        listener.onResult(errorCode, errorMsg, null);
    }

    /**
     * Registered through setLegoIdLogoutListener and called with no arguments after each completed
     * logout.
     */
    public interface LegoIdLogoutListener {
        void onLogout();
    }
}
