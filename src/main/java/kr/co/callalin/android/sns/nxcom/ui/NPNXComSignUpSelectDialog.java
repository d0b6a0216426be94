/*
 * Shows a sign-up choice screen that offers registration by email or by a linked Google account.
 * newInstance stores the session JSON in the fragment arguments, and createView reads it back into
 * the session field along with the stored locale before it wires up the buttons. The email path
 * asks for service info and opens a join page in the browser. The Google path checks Play
 * Services, reads the account's name and email (logging in first if the read fails) and hands
 * them, with the session re-serialized to JSON, to a web sign-up dialog. setGoogleSignIn must be
 * called before the Google button is used, otherwise that path returns without doing anything.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonSignUpView;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyGetSvcInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * 이메일과 구글 연동 회원가입 선택 화면
 */
public class NPNXComSignUpSelectDialog extends NPDialogBase {

    public static final String TAG = "NPNXComSignUpSelectDialog";

    public static final String KEY_SESSION = "session";

    private NPAuthListener resultListener;

    private NXToySession session;

    private NPGoogleSignIn googleSignIn;

    private String localeCode;

    /**
     * The session arrives as a JSON string rather than an object, and createView parses it back
     * under KEY_SESSION, so both must use the same key.
     */
    public static NPNXComSignUpSelectDialog newInstance(Activity activity, String session) {
        NPNXComSignUpSelectDialog dialog = new NPNXComSignUpSelectDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_SESSION, session);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView() {
        // The layout's root is cast to the custom sign-up view, so the layout file must have that
        // view as its root.
        NXPNexonSignUpView view = (NXPNexonSignUpView) View.inflate(applicationContext, R.layout.nxp_nexon_sign_up_view, null);

        // The session is restored here, before any button can be clicked, because nxsignup
        // serializes this field for the web dialog.
        setSession(getArguments().getString(KEY_SESSION));

        localeCode = NXToyCommonPreferenceController.getInstance().getLocale();

        view.setDescriptionText(NXLocalizedString.getText(applicationContext, localeCode, R.string.nxjoin_gplus_description));
        view.setEmailSignUpButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nxjoin_email_btn), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                nxComSignUpByEmail();
            }
        });
        view.setGoogleSignUpButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nxjoin_gplus_btn), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                nxComSignUpByGoogle();
            }
        });

        // The close and back buttons both run the same onBackPressed path, so they dismiss the
        // screen identically.
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        view.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressWarnings("unused")
    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setGoogleSignIn(NPGoogleSignIn googleSignIn) {
        this.googleSignIn = googleSignIn;
    }

    /**
     * 이메일 연동 회원가입
     */
    private void nxComSignUpByEmail() {

        // A progress dialog is shown only if the base class supplied one, and the completion
        // callback dismisses it.
        if (progressDialog != null) {
            progressDialog.show();
        }

        NXToyGetSvcInfoRequest getSvcInfoRequest = new NXToyGetSvcInfoRequest();
        NXToyRequestPostman.getInstance().postRequest(getSvcInfoRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The result is handled on the UI thread because starting a browser activity is a
                // UI operation.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The generic result is cast to the service-info type, which assumes the
                        // postman always returns that subclass for this request.
                        NXToyServiceInfoResult svcInfoResult = (NXToyServiceInfoResult) result;
                        NXToyServiceInfoResult.ResultSet resultSet = svcInfoResult.result;
                        Uri tpaEntranceUri;
                        // The two branches differ only in the needverify value. When the request
                        // succeeds it depends on the service info: for example nxkATL 2 gives
                        // needverify=1, and any other value gives 0. When the request fails,
                        // needverify is always 0.
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            tpaEntranceUri = Uri.parse("https://member.service.example/mobile/join/mobilejoin.aspx?accesscode=" + "218&pagetype=1&needverify=" + ((resultSet.nxkATL == 2) ? "1" : "0"));
                            Intent browerIntent = new Intent(Intent.ACTION_VIEW, tpaEntranceUri);
                            Bundle b = new Bundle();
                            // The "create_new_tab" extra asks a browser that honours it to open
                            // the page in a new tab.
                            b.putBoolean("create_new_tab", true);
                            browerIntent.putExtras(b);
                            startActivity(browerIntent);
                        } else {
                            tpaEntranceUri = Uri.parse("https://member.service.example/mobile/join/mobilejoin.aspx?accesscode=" + "218&pagetype=1&needverify=0");
                            Intent browerIntent = new Intent(Intent.ACTION_VIEW, tpaEntranceUri);
                            Bundle b = new Bundle();
                            b.putBoolean("create_new_tab", true);
                            browerIntent.putExtras(b);
                            startActivity(browerIntent);
                        }
                    }
                });
            }
        });
    }

    /**
     * GOOGLE 연동 회원가입
     */
    public void nxComSignUpByGoogle() {

        // Play Services must be available before any Google sign-in call. On a user-resolvable
        // status the platform's error dialog is shown with request code 9001, otherwise the device
        // is only logged as unsupported and nothing else happens.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
        if (status != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), status, 9001).show();
            } else {
                Log.i("GooglePlusLogin", "This device is not supported.");
            }
        } else {
            // Without an injected sign-in helper the button does nothing at all, with no message
            // to the user.
            if (googleSignIn == null) {
                return;
            }

            // The first attempt reads the info of an account that is already signed in, so a
            // returning user skips the login step.
            googleSignIn.getUserInfo(getActivity(), new NPAuthListener() {
                @Override
                public void onResult(int errorcode, String result, Bundle bundle) {
                    ToyLog.d("getUserInfo errorCode = " + errorcode);
                    if (errorcode == NXToyErrorCode.SUCCESS.getCode()) {

                        // The name and email come from bundle keys written by the sign-in helper,
                        // and nxsignup checks both for null.
                        nxsignup(bundle.getString("KEY_PERSON_NAME"), bundle.getString("KEY_EMAIL"));
                    } else {
                        // If the first read fails, an interactive login is tried and then the info
                        // is read a second time.
                        googleSignIn.login(getActivity(), new NPAuthListener() {
                            @Override
                            public void onResult(int errorcode, String result, Bundle bundle) {
                                final NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

                                if (errorcode == NXToyErrorCode.SUCCESS.getCode()) {
                                    googleSignIn.getUserInfo(getActivity(), new NPAuthListener() {
                                        @Override
                                        public void onResult(int errorcode, String result, Bundle bundle) {
                                            if (errorcode == NXToyErrorCode.SUCCESS.getCode()) {
                                                nxsignup(bundle.getString("KEY_PERSON_NAME"), bundle.getString("KEY_EMAIL"));
                                            } else {
                                                NXToastUtil.show(applicationContext, NXLocalizedString.getText(applicationContext, commonPreferenceController.getLocale(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT);
                                            }
                                            // After the second read the Google account is logged
                                            // out whether the read succeeded or failed, so the
                                            // next attempt starts with a fresh login.
                                            googleSignIn.logout(getActivity(), null);
                                        }
                                    });
                                } else {
                                    // A failed login shows the same "could not read user info"
                                    // toast as a failed read, using the locale read at that
                                    // moment.
                                    NXToastUtil.show(applicationContext, NXLocalizedString.getText(applicationContext, commonPreferenceController.getLocale(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void nxsignup(final String personName, final String email) {
        Log.d("PLUSInfo", personName + " " + email);

        // Both fields are required, and if either is missing the user gets a toast and no web
        // dialog opens.
        if (personName != null && email != null) {
            // The session is turned back into JSON because the web dialog takes its arguments as
            // strings, the same way this dialog received it.
            String sessionJson = new Gson().toJson(session);
            NPNXComSignUpWebDialog dialog = NPNXComSignUpWebDialog.newInstance(getActivity(), sessionJson, email, personName);
            dialog.setResultListener(new NPAuthListener() {
                @Override
                public void onResult(int resultCode, String result, Bundle bundle) {
                    // Only a failed web sign-up logs the Google account out, while a successful
                    // one leaves it signed in.
                    if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                        googleSignIn.logout(getActivity(), null);
                    }
                }
            });
            dialog.showDialog(getActivity(), "NPNXComSignUpWebDialog");
        } else {
            NXToastUtil.show(applicationContext, NXLocalizedString.getText(applicationContext, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT);
        }
    }

    /**
     * If the arguments carry no session string, an empty session object is used, so the session
     * field is never left null after createView.
     */
    private void setSession(String sessionJson) {
        if (NXStringUtil.isNotNull(sessionJson)) {
            session = NXJsonUtil.fromObject(sessionJson, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }
}
