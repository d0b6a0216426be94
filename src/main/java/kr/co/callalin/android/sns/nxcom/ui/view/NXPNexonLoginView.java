/*
 * Builds the login screen. initView looks up the title, the ID and password inputs, the buttons
 * and the containers. It then wires every button to one shared click handler and fills three slots
 * with third-party login buttons. Callers register texts and listeners through the setters. The
 * shared handler picks the stored listener by the clicked view's id. For a third-party button it
 * passes the button's numeric tag, as a login type, to the registered NXPTAPButtonClickListener.
 * Setters check their view for null, so calls made before initView runs, or for views the layout
 * lacks, do nothing.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPNexonLoginView extends NXPRelativeLayout {

    private TextView titleTextView;
    private View topContainer;
    private View midContainer;
    private NXInputEditView idInputView;
    private NXInputEditView passwordInputView;
    private Button loginButton;
    private TextView signUpButtonTextView;
    private TextView searchIdButtonTextView;
    private TextView searchPwButtonTextView;
    private View bottomContainerLayout;
    private ImageButton closeButton;
    private View signUpLayout;
    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener loginButtonClickListener;
    private View.OnClickListener signUpButtonClickListener;
    private View.OnClickListener searchIdButtonClickListener;
    private View.OnClickListener searchPwButtonClickListener;

    /**
     * Single handler for all clickable views. It reads the stored listeners at click time, so a
     * listener set after initView still takes effect. When the matching listener is null, the
     * click is ignored.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            ToyLog.d("onClick, id:" + id + ", class:" + v.getClass());
            if (id == R.id.closeBtn) {
                if (closeButtonClickListener == null) {
                    return;
                }
                closeButtonClickListener.onClick(v);
            } else if (id == R.id.nplogin_login_btn) {
                if (loginButtonClickListener == null) {
                    return;
                }
                loginButtonClickListener.onClick(v);
            } else if (id == R.id.nplogin_join_btn) {
                if (signUpButtonClickListener == null) {
                    return;
                }
                signUpButtonClickListener.onClick(v);
            } else if (id == R.id.nplogin_searchid_btn) {
                if (searchIdButtonClickListener == null) {
                    return;
                }
                searchIdButtonClickListener.onClick(v);
            } else if (id == R.id.nplogin_searchpw_btn) {
                if (searchPwButtonClickListener == null) {
                    return;
                }
                searchPwButtonClickListener.onClick(v);
            } else {
                // Any other id is treated as a third-party login button. createLoginButton tags
                // each one with its login type as an Integer, which is a Number, so a button made
                // for type value N delivers N to tpaClickListener. Views without a numeric tag are
                // ignored, and so is any click while tpaClickListener is null.
                Object tag = v.getTag();
                if (tag != null && tag instanceof Number) {
                    int type = ((Number)v.getTag()).intValue();
                    if (tpaClickListener != null) {
                        tpaClickListener.onClick(type);
                    }
                }
            }
        }
    };

    public NXPNexonLoginView(Context context) {
        super(context);
    }

    public NXPNexonLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Assigns the fields that every setter below guards on, so setters only have an effect once
     * this has run. It ends with initClickableView, which also builds the third-party buttons.
     */
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);

        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);

        idInputView = (NXInputEditView) findViewById(R.id.etIdInput);
        // Both inputs get the same IME options: force an ASCII keyboard, no fullscreen extract UI,
        // and a Done action key. Only the input type and the transformation differ between ID and
        // password.
        idInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        idInputView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        idInputView.setFocus();

        passwordInputView = (NXInputEditView) findViewById(R.id.etPasswordInput);
        passwordInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputView.setTransformationMethod();

        signUpLayout = findViewById(R.id.signup_layout);
        bottomContainerLayout = findViewById(R.id.bottomContainer);

        // INVISIBLE rather than GONE, so the back button still takes up its space in the layout.
        View btnBack = findViewById(R.id.backBtn);
        if (btnBack != null) {
            btnBack.setVisibility(View.INVISIBLE);
        }

        initClickableView();
    }

    /**
     * Each button gets the shared handler, not a caller's listener. Callers' listeners live in
     * fields and are reached through that handler, so they can be set or replaced later without
     * touching the views.
     */
    private void initClickableView() {
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }

        loginButton = (Button) findViewById(R.id.nplogin_login_btn);
        if (loginButton != null) {
            loginButton.setOnClickListener(onSwallowClickListener);
        }

        signUpButtonTextView = (TextView) findViewById(R.id.nplogin_join_btn);
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        searchIdButtonTextView = (TextView) findViewById(R.id.nplogin_searchid_btn);
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        searchPwButtonTextView = (TextView) findViewById(R.id.nplogin_searchpw_btn);
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        setMembershipList();
    }

    /**
     * Only stores the listener. The close button already routes to it through the shared handler.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    private void setTopContainerVisibility(int visibility) {
        if (topContainer != null) {
            topContainer.setVisibility(visibility);
        }
    }

    private void setMidContainerVisibility(int visibility) {
        if (midContainer != null) {
            midContainer.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setIdText(String id) {
        if (idInputView != null) {
            idInputView.setText(id);
        }
    }

    /**
     * Returns an empty string, not null, when the ID input is absent. The Editable getters below
     * return null in that case instead.
     */
    public String getIdText() {
        if (idInputView != null) {
            return idInputView.getText();
        }
        return "";
    }

    public void setIdErrorMessage(String errorMessage) {
        if (idInputView != null) {
            idInputView.setErrorMessage(errorMessage);
        }
    }

    public void setIdEditHint(String hint) {
        if (idInputView != null) {
            idInputView.setHint(hint);
        }
    }

    public void setIdEditorActionListener(TextView.OnEditorActionListener listener) {
        if (idInputView != null) {
            idInputView.setEditorActionListener(listener);
        }
    }

    public void setPasswordEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputView != null) {
            passwordInputView.setEditorActionListener(listener);
        }
    }

    /**
     * Null when the password input is absent, so callers must check before using the result.
     */
    public Editable getPasswordEditable() {
        if (passwordInputView != null) {
            return passwordInputView.getEditable();
        }
        return null;
    }

    public String getPasswordText() {
        if (passwordInputView != null) {
            return passwordInputView.getText();
        }
        return "";
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputView != null) {
            return passwordInputView.getTextEditable();
        }
        return null;
    }

    public void clearPasswordText() {
        if (passwordInputView != null) {
            passwordInputView.clearText();
        }
    }

    /**
     * The message is shown on the password input, not the ID input. The ID input has its own
     * setIdErrorMessage.
     */
    public void setErrorMessage(String errorMessage) {
        if (passwordInputView != null) {
            passwordInputView.setErrorMessage(errorMessage);
        }
    }

    public void setPasswordEditHint(String hint) {
        if (passwordInputView != null) {
            passwordInputView.setHint(hint);
        }
    }

    public void setIdTextChangeListener(NXInputEditView.NPTextChangedListener listener) {
        if (idInputView != null) {
            idInputView.setListener(listener);
        }
    }

    public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener listener) {
        if (passwordInputView != null) {
            passwordInputView.setListener(listener);
        }
    }

    /**
     * The text and the listener are stored together, and only when the login button exists. The
     * listener is not attached to the button; the shared handler calls it.
     */
    public void setLoginButton(String text, View.OnClickListener listener) {
        if (loginButton != null) {
            loginButton.setText(text);
            loginButtonClickListener = listener;
        }
    }

    public void setLoginButtonEnabled(boolean enabled) {
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    public void setSignUpVisibility(int visibility) {
        if (signUpLayout != null) {
            signUpLayout.setVisibility(visibility);
        }
    }

    /**
     * As with the login button, the listener is kept only if the sign-up view exists, and it is
     * reached through the shared handler.
     */
    public void setSignUpButton(String text, View.OnClickListener listener) {
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setText(text);
            signUpButtonClickListener = listener;
        }
    }

    public void setSearchIdButton(String text, View.OnClickListener listener) {
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setText(text);
            searchIdButtonClickListener = listener;
        }
    }

    public void setSearchPwButton(String text, View.OnClickListener listener) {
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setText(text);
            searchPwButtonClickListener = listener;
        }
    }

    public void setTPALoginVisibility(int visibility) {
        if (bottomContainerLayout != null) {
            bottomContainerLayout.setVisibility(visibility);
        }
    }

    /**
     * Callback for the third-party buttons. It receives the login type value stored as the clicked
     * button's tag.
     */
    public interface NXPTAPButtonClickListener {
        public void onClick(int loginType);
    }

    /**
     * Inflates either the wide or the normal button layout, then styles the button by login type.
     * It returns null when NPLoginUIUtil reports -1, meaning no selector resource exists for the
     * type. The inflation has already happened by then.
     */
    private Button createLoginButton(int nLoginType , boolean isWide) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final Button button;
        if (isWide) {
            button = (Button)inflater.inflate(R.layout.nxp_tpa_login_select_button_wide, null);
        }
        else {
            button = (Button)inflater.inflate(R.layout.nxp_tpa_login_select_button, null);
        }
        button.setPadding(0, 0, 0, 0);

        int resourceID = NPLoginUIUtil.getTPALoginSelectorResourceId(nLoginType);
        if (resourceID == -1) {
            return null;
        }
        // Setting a background can apply the drawable's own padding, so the padding is zeroed
        // again after it.
        button.setBackgroundResource(resourceID);
        button.setPadding(0, 0, 0, 0);

        button.setText(NPLoginUIUtil.getLoginTypeButtonDisplayText(nLoginType));

        // The tag is the routing key that the shared handler's fallback branch reads back.
        button.setTag(nLoginType);
        button.setOnClickListener(onSwallowClickListener);

        return button;
    }

    /**
     * Fills the three slot layouts from a fixed list of login types. The first entry goes into
     * slot0 as a wide button; the second and third go into slot1 and slot2 as normal buttons. The
     * order of the list therefore decides which type lands in which slot and which one is wide.
     */
    private void setMembershipList() {
        List<Integer> list = Arrays.asList(new Integer[] {
                NXToyLoginType.LoginTypeFaceBook.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue(),
                NXToyLoginType.LoginTypeNaver.getValue()
        });
        ToyLog.d("setMembershipList :" + list);

        LinearLayout sensorySlot0 = (LinearLayout) findViewById(R.id.slot0);
        sensorySlot0.addView(createLoginButton(list.get(0), true));
        LinearLayout sensorySlot1 = (LinearLayout) findViewById(R.id.slot1);
        sensorySlot1.addView(createLoginButton(list.get(1), false));
        LinearLayout sensorySlot2 = (LinearLayout) findViewById(R.id.slot2);
        sensorySlot2.addView(createLoginButton(list.get(2), false));
    }

    /**
     * Set by setLoginTPAButtonClickListener and read by the shared handler at click time.
     */
    private NXPTAPButtonClickListener tpaClickListener;

    public void setLoginTPAButtonClickListener(NXPTAPButtonClickListener tpabtnlistener) {
        tpaClickListener = tpabtnlistener;
    }
}
