/*
 * Shows the signed-in session's name and login type with a close button and an unregister button.
 * A tap on the unregister button starts the membership unregister call and passes whatever result
 * it reports to the listener set with setUnregisterListener. The title comes from the arguments
 * that newInstance writes, so the dialog should be made through it.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPNexonUnregisterView;
import kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The withdrawal page (base plate "account_withdrawal"): the signed-in user's text and login type
 * icon, as My account shows them, and the button that runs unregisterNexonMembership, whose result
 * goes to the unregister listener.
 */
public class NXPNexonUnregisterDialog extends NPDialogBase {
    public static final String TAG = "NXPNexonUnregisterDialog";
    private static final String KEY_TITLE = "title";

    /**
     * Read when the result arrives, not when the button is tapped, so the listener in place at
     * that moment is the one that hears; when it is null the result is dropped.
     */
    private NPListener unregisterListener;

    public static NXPNexonUnregisterDialog newInstance(Activity activity, String title) {
        NXPNexonUnregisterDialog dialog = new NXPNexonUnregisterDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_TITLE, title);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setUnregisterListener(NPListener listener) {
        unregisterListener = listener;
    }

    @Override
    public View createView() {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        NXPNexonUnregisterView view = (NXPNexonUnregisterView) View.inflate(applicationContext, R.layout.nxp_nexon_unregister_view, null);
        // A missing title argument shows as an empty string.
        view.setTitle(getArguments().getString(KEY_TITLE, ""));
        // The session is read once, when the view is built, so a later change of the signed-in
        // user is not shown until the view is created again.
        view.setUserNameText(new SpannableString(
                NXToyUIBindingAdapter.getLoginTypeFormatText(applicationContext, session.getType(), session.getDisplayName())));
        view.setLoginTypeIcon(session.getType());
        view.setOnCloseButtonClickListener(v -> dismiss());
        view.setOnNexonUnregisterButton(NXToyLocaleManager.getInstance().getString(R.string.npres_nexon_unregister), new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The dialog stays open here; nothing in this class closes it after the result, so
                // that is left to the listener.
                NPAccount.getInstance().unregisterNexonMembership(getActivity(), result -> {
                    if (unregisterListener != null) {
                        unregisterListener.onResult(result);
                    }
                });
            }
        });
        return view;
    }
}
