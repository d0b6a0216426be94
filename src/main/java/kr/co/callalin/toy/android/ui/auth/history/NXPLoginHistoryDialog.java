/*
 * Shows a dialog that starts with a guide view and, when its positive button is pressed, requests
 * the user's login history and replaces the guide with a list view. All clicks on the bound layout
 * go through one listener, which picks the back, negative or positive handler by view id. Two
 * observable fields, the screen orientation and whether the email info is shown, are bound into
 * the layout and also handed to the list view, so changing them here updates those views. What
 * back does depends on the current child view: on the guide it closes the dialog, and on the list
 * it first hides the email info and then closes.
 */
package kr.co.callalin.toy.android.ui.auth.history;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryViewBinding;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPGetLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryGuideView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryListView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryView;

public class NXPLoginHistoryDialog extends NPDialogBase {
    /**
     * Created in createView; every handler below reads its binding, so they rely on createView
     * having run first.
     */
    private NXPLoginHistoryView nxpLoginHistoryView;

    @NonNull
    private final ObservableInt orientation = new ObservableInt();
    @NonNull
    private final ObservableBoolean isEmailInfoShown = new ObservableBoolean(false);


    public static NXPLoginHistoryDialog newInstance(Activity activity) {
        Bundle args = new Bundle();

        NXPLoginHistoryDialog fragment = new NXPLoginHistoryDialog();
        // The default theme for the given activity is stored in the arguments under the key below.
        int theme = NXPLoginHistoryDialog.getToyDefaultTheme(activity);
        args.putInt("android:theme", theme);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View createView() {
        nxpLoginHistoryView = new NXPLoginHistoryView(applicationContext);

        initView();

        return nxpLoginHistoryView;
    }

    private void initView() {
        // The field is seeded before it is bound, so the first layout pass already uses the
        // current orientation.
        orientation.set(getResources().getConfiguration().orientation);

        nxpLoginHistoryView.getBinding().setOrientation(orientation);
        nxpLoginHistoryView.getBinding().setIsEmailInfoShown(isEmailInfoShown);

        // One listener serves every button of the layout and chooses the handler by view id.
        nxpLoginHistoryView.getBinding().setOnClickListener(onSwallowClickListener);
    }

    @Override
    public void onBackPressed() {
        // The bound current child decides the action; any view other than the two known ones falls
        // back to the base class.
        View childView = nxpLoginHistoryView.getCurrentChildView();

        if (childView instanceof NXPLoginHistoryGuideView) {
            dismiss();
        } else if (childView instanceof NXPLoginHistoryListView) {
            popChildView();
        } else {
            super.onBackPressed();
        }
    }

    public void popChildView() {
        // The first back press on the list only hides the email info; a second press, with it
        // already hidden, closes the dialog.
        if (isEmailInfoShown.get()) {
            isEmailInfoShown.set(false);
        } else {
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        orientation.set(newConfig.orientation);
    }

    /**
     * Routes btBack, btNegative and btPositive to their handlers; a click with any other id does
     * nothing.
     */
    private final NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if (v.getId() == R.id.btBack) {
                onClickBackListener.onClick(v);
            } else if (v.getId() == R.id.btNegative) {
                onClickNegativeListener.onClick(v);
            } else if (v.getId() == R.id.btPositive) {
                onClickPositiveListener.onClick(v);
            }
        }
    };

    private final View.OnClickListener onClickBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isEmailInfoShown.set(false);
        }
    };

    private final View.OnClickListener onClickNegativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private final View.OnClickListener onClickPositiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NxpLoginHistoryViewBinding binding = nxpLoginHistoryView.getBinding();

            // The last child of the frame is the one added most recently, so it is taken as the
            // view now on top.
            View currentChildView = binding.flHistory.getChildAt(nxpLoginHistoryView.getBinding().flHistory.getChildCount() - 1);

            // The progress indicator is shown before the branch; in the dismiss branch it goes
            // away together with the dialog.
            nxpLoginHistoryView.setProgressVisibility(View.VISIBLE);

            if (currentChildView instanceof NXPLoginHistoryGuideView) {
                NXPGetLoginHistoryRequest request = new NXPGetLoginHistoryRequest();

                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        // The answer comes on the postman's thread; the views are the UI thread's.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            NXActivityUtil.runOnUiThread(() -> onComplete(result));
                            return;
                        }
                        nxpLoginHistoryView.setProgressVisibility(View.GONE);

                        // Each path has already hidden the progress; only SUCCESS and
                        // LOGIN_HISTORY_NO_DATA go on to build the list, and every other code
                        // shows a toast and keeps the guide view.
                        if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_EXCEED_NPSN.getCode()) {
                            NXToastUtil.show(getActivity(), NXToyLocaleManager.getInstance().getString(R.string.npres_login_history_request_exceed_npsns), Toast.LENGTH_LONG);
                            return;
                        } else if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_NO_DATA.getCode() ||
                                result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // show the history list for these codes
                        } else {
                            NXToastUtil.show(getActivity(), NXToyLocaleManager.getInstance().getString(R.string.npres_request_failed), Toast.LENGTH_LONG);
                            return;
                        }

                        // Removing the guide leaves the list as the only and last child, so a
                        // later positive click finds the list and dismisses.
                        binding.flHistory.removeAllViews();

                        // Both accepted codes are read as a login-history result, and its
                        // histories are handed to the list.
                        NXPToyLoginHistoryResult gameLoginHistoryResult = (NXPToyLoginHistoryResult) result;

                        // The list gets the same observables, so orientation changes and the
                        // email-info flag reach it too.
                        NXPLoginHistoryListView nxpLoginHistoryListView = new NXPLoginHistoryListView(applicationContext, orientation, isEmailInfoShown);
                        nxpLoginHistoryListView.setLoginHistories(gameLoginHistoryResult.result.histories);

                        binding.flHistory.addView(nxpLoginHistoryListView);

                        // Updating the bound current child makes back presses treat the dialog as
                        // showing the list.
                        binding.setCurrentChildView(nxpLoginHistoryListView);
                        isEmailInfoShown.set(false);
                    }
                });
            } else {
                dismiss();
            }
        }
    };
}
