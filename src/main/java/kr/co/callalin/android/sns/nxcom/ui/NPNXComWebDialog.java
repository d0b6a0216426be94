package kr.co.callalin.android.sns.nxcom.ui;

import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * A web dialog on the Nexon member site: the ID and password search pages. The member access
 * code is the "session" argument. Closing it answers the result listener.
 */
public class NPNXComWebDialog extends NXPWebDialog {
    private static final String MEMBER_SITE = "https://member.account.example/mobile";

    private NPAuthListener resultListener;

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    protected void initSearchID() {
        loadURL(MEMBER_SITE + "/find/mobilefindid.aspx?accesscode=" + session() + "&pagetype=2");
    }

    protected void initSearchPW() {
        loadURL(MEMBER_SITE + "/find/mobilefindpwd.aspx?accesscode=" + session() + "&pagetype=2");
    }

    public String loadingMessage() {
        return "";
    }

    /**
     * The page is chosen by initSearchID or initSearchPW once the view is made.
     */
    @Override
    protected String getURL() {
        String url = super.getURL();
        // about:blank stands in for a missing URL, so the view never starts on null.
        return url == null ? "about:blank" : url;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (resultListener != null) {
            NPAuthListener listener = resultListener;
            resultListener = null;
            // Closing always reports success, whether or not the search was finished. The listener
            // is cleared first so it fires once.
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", new Bundle());
        }
    }

    private String session() {
        Bundle args = getArguments();
        String session = args == null ? null : args.getString("session");
        // Missing arguments or key give "" rather than null, which would otherwise be concatenated
        // into the URL as "null".
        return session == null ? "" : session;
    }
}
