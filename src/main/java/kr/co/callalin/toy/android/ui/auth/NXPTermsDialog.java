/*
 * The class is a dialog fragment whose arguments bundle holds the theme and the two behaviour
 * flags, while termsList, the check boxes and the listener live as fields. Terms set before
 * createView are kept and drawn when the view is made; subclasses may call showTerms later, after
 * loading a list. onAgree copies the check states into the term objects, then either answers
 * directly or calls the overridable sendAgreement. Every ending (answer, error, cancel) goes
 * through handleResult, which calls the listener and then dismisses.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The terms agreement screen (terms API version 2): one check box per term, the required ones
 * marked. Agreeing needs every required term checked. Before sign-in (pre-agreement) the choice is
 * handed back as an NXToyTermResult; after sign-in it is sent with NXPTermsManager.agree and the
 * new npToken goes to the update callback. Closing answers USER_CANCEL, after a confirmation when
 * asked for.
 */
public class NXPTermsDialog extends NPDialogBase {
    public static final String TAG = "NXPTermsDialog";

    /**
     * Argument keys shared with subclasses, which set them through makeArguments or write them
     * directly.
     */
    protected static final String KEY_IS_PRE_AGREEMENT = "isPreAgreement";
    protected static final String KEY_IS_CANCELED_CONFIRM = "isCanceledConfirm";

    /**
     * Index-aligned with checkBoxes: row i shows term i, and onAgree relies on both lists having
     * the same order and size.
     */
    protected List<NXToyTerm> termsList = new ArrayList<>();
    protected NPListener resultListener;
    protected NXPTerms.NXPUpdateNpTokenCallback updateNpTokenCallback;
    private final List<CheckBox> checkBoxes = new ArrayList<>();
    private LinearLayout termsLayout;

    public static NXPTermsDialog newInstance(Activity activity, boolean isPreAgreement, boolean isCanceledConfirm) {
        NXPTermsDialog dialog = new NXPTermsDialog();
        dialog.setArguments(makeArguments(activity, isPreAgreement, isCanceledConfirm));
        return dialog;
    }

    /**
     * The theme is stored under "android:theme" together with both flags, so every newInstance
     * gets the same argument layout.
     */
    protected static Bundle makeArguments(Activity activity, boolean isPreAgreement, boolean isCanceledConfirm) {
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putBoolean(KEY_IS_PRE_AGREEMENT, isPreAgreement);
        bundle.putBoolean(KEY_IS_CANCELED_CONFIRM, isCanceledConfirm);
        return bundle;
    }

    public void setAgreeTermsList(List<NXToyTerm> termsList) {
        // A null list becomes empty, so showTerms and onAgree never iterate over null; called
        // before createView, this list is what gets drawn.
        this.termsList = termsList != null ? termsList : new ArrayList<NXToyTerm>();
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setUpdateNpTokenCallback(NXPTerms.NXPUpdateNpTokenCallback updateNpTokenCallback) {
        this.updateNpTokenCallback = updateNpTokenCallback;
    }

    @Override
    public View createView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        View view = View.inflate(getActivity(), R.layout.npterms, null);
        ((TextView) view.findViewById(R.id.npterms_title)).setText(localeManager.getString(R.string.npterms_terms_header));
        termsLayout = view.findViewById(R.id.npterms_terms);
        // Draws whatever list was set before the view existed; an empty list gives no rows.
        showTerms(termsList);

        TextView agreeButton = view.findViewById(R.id.npterms_agree);
        agreeButton.setText(localeManager.getString(R.string.npterms_start_btn));
        agreeButton.setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onAgree();
            }
        });
        TextView disagreeButton = view.findViewById(R.id.npterms_disagree);
        disagreeButton.setText(localeManager.getString(R.string.npterms_disagree_btn));
        disagreeButton.setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Disagree goes through onBackPressed, so it follows the same cancel-confirmation
                // rule as the back key.
                onBackPressed();
            }
        });
        view.findViewById(R.id.agree_terms_close_btn).setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The close button is handled like disagree.
                onBackPressed();
            }
        });
        return view;
    }

    /**
     * One row per term; a row starts checked when the term is already agreed.
     */
    protected void showTerms(List<NXToyTerm> terms) {
        // The list is stored even before the view exists, so createView can draw it later.
        termsList = terms;
        // Before createView the layout is null and nothing is drawn yet.
        if (termsLayout == null) {
            return;
        }
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        // Clearing both lists keeps rows and check boxes aligned with termsList when this runs
        // again, for example after a server load.
        termsLayout.removeAllViews();
        checkBoxes.clear();
        for (NXToyTerm term : terms) {
            CheckBox checkBox = new CheckBox(getActivity());
            String kind = localeManager.getString(isRequired(term) ? R.string.npterms_required : R.string.npterms_optional);
            checkBox.setText("[" + kind + "] " + term.title);
            checkBox.setChecked(term.isAgree == NXPTermsManager.TERMS_AGREE);
            checkBoxes.add(checkBox);
            termsLayout.addView(checkBox);
        }
    }

    /**
     * Version 2 terms count as required when optional equals TERMS_TYPE_REQUIRED; subclasses
     * override this.
     */
    protected boolean isRequired(NXToyTerm term) {
        return term.optional == NXPTermsManager.TERMS_TYPE_REQUIRED;
    }

    private void onAgree() {
        // Each term's isAgree is written as the loop goes, and the loop stops at the first
        // unchecked required term. For terms [optional checked, required unchecked, optional], the
        // first becomes agreed, the second disagreed, a toast shows, and the third keeps its old
        // value.
        for (int i = 0; i < termsList.size(); i++) {
            NXToyTerm term = termsList.get(i);
            term.isAgree = checkBoxes.get(i).isChecked() ? NXPTermsManager.TERMS_AGREE : NXPTermsManager.TERMS_DISAGREE;
            if (isRequired(term) && term.isAgree != NXPTermsManager.TERMS_AGREE) {
                NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance(getActivity()).getString(R.string.need_terms_agree), Toast.LENGTH_SHORT);
                return;
            }
        }

        // In pre-agreement no request is sent: the checked list goes back tagged GetTermsList, and
        // the dialog closes.
        if (getArguments().getBoolean(KEY_IS_PRE_AGREEMENT, false)) {
            NXToyTermResult result = new NXToyTermResult();
            result.result.terms = termsList;
            result.requestTag = NXToyRequestTag.GetTermsList.getValue();
            handleResult(result);
            return;
        }

        showProgressDialog();
        // A copy is sent, so the request does not share the dialog's list object; the progress
        // dialog is shown first and closed in the callback.
        sendAgreement(new ArrayList<>(termsList));
    }

    /**
     * Sends the agreement with NXPTermsManager.agree; the new npToken goes to the update callback.
     */
    protected void sendAgreement(List<NXToyTerm> terms) {
        NXPTermsManager.getInstance().agree(getActivity(), terms, new NXPTerms.NXPAgreeTermsListener() {
            @Override
            public void onResult(final NXToyAgreeTermResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // The new npToken reaches the callback only on success and only when a
                        // callback was set; the result goes to the listener either way.
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && updateNpTokenCallback != null) {
                            updateNpTokenCallback.onUpdate(result.result.npToken);
                        }
                        handleResult(result);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without the confirmation flag, back cancels at once.
        if (!getArguments().getBoolean(KEY_IS_CANCELED_CONFIRM, false)) {
            onCancel();
            return;
        }
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        new NXPAlertDialog.Builder(getActivity())
                .setMessage(localeManager.getString(R.string.npres_term_cancel_confirm_msg))
                .setPositiveButton(localeManager.getString(R.string.yes), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        onCancel();
                    }
                })
                .setNegativeButton(localeManager.getString(R.string.no), null)
                .show();
    }

    private void onCancel() {
        // Cancel answers USER_CANCEL tagged AgreeTerms, with "user cancel" as both message and
        // description.
        handleResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), "user cancel", "user cancel",
                NXToyRequestTag.AgreeTerms.getValue()));
    }

    /**
     * The listener is optional; the dialog is dismissed whether or not one is set.
     */
    protected void handleResult(NXToyResult result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        dismiss();
    }
}
