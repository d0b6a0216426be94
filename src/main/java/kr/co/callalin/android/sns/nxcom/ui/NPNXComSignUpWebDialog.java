/*
 * Loads the Nexon member sign-up page in the web dialog with the member access code, e-mail and
 * name, and answers a sign-up listener once, on dismiss. Reaching the join-success scheme sets
 * joined and closes the dialog, so the answer is SUCCESS; any other dismissal answers USER_CANCEL.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.Collections;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.web.NXPSchemeAction;

/**
 * The Nexon member sign-up page for a Google account, filled with the account's email and name.
 * The page ends on the join-success scheme; closing the dialog answers the listener with success
 * only after that, otherwise with a cancel.
 */
public class NPNXComSignUpWebDialog extends NPNXComWebDialog {
    private static final String SCHEME_JOIN_SUCCESS = "nxp://NexonComJoinSuccess";

    private NPAuthListener signUpListener;
    private boolean joined;

    public static NPNXComSignUpWebDialog newInstance(Activity activity, String sessionJson, String email, String name) {
        final NPNXComSignUpWebDialog dialog = new NPNXComSignUpWebDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString("session", NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode());
        args.putString("sessionJson", sessionJson);
        args.putString("email", email);
        args.putString("name", name);
        dialog.setArguments(args);
        dialog.setSchemeActions(Collections.singletonList(new NXPSchemeAction(SCHEME_JOIN_SUCCESS, (scheme, data) -> {
            // joined must be set before dismiss(), which reads it to choose the answer.
            dialog.joined = true;
            dialog.dismiss();
        })));
        return dialog;
    }

    @Override
    public void setResultListener(NPAuthListener resultListener) {
        // Stored in this class's own field, so the parent's listener stays null and its dismiss
        // answers nothing; only this class reports.
        this.signUpListener = resultListener;
    }

    @Override
    public View createView() {
        View createdView = super.createView();
        Bundle args = getArguments();
        // E-mail and name are Uri-encoded for the query, while the access code is appended as
        // stored.
        loadURL("https://member.account.example/mobile/join/mobilejoin.aspx?accesscode=" + args.getString("session")
                + "&pagetype=2&email=" + Uri.encode(args.getString("email")) + "&name=" + Uri.encode(args.getString("name")));
        return createdView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (signUpListener != null) {
            // The listener is nulled before it is called, so a later dismiss answers nothing more.
            NPAuthListener listener = signUpListener;
            signUpListener = null;
            listener.onResult(joined ? NXToyErrorCode.SUCCESS.getCode() : NXToyErrorCode.USER_CANCEL.getCode(), "", new Bundle());
        }
    }
}
