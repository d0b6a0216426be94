package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * The web sign-in of a third-party account (TPA) for the Nexon membership lookup: the page of the
 * service named signs the user in and comes back on the success scheme with the token and state
 * that /sdk/getNexonSNByTPA.nx takes. Closing the page before that answers the close callback.
 */
public class NXPNXComLoginByTPADialog extends NXPWebDialog {
    static final String SCHEME_SUCCESS = "nxp://NexonComLoginByTPASuccess";

    private WebTPACallback resultListener;
    private WebTPACloseCallback closeCallback;

    public interface WebTPACallback {
        void onSuccess(String token, String state);

        void onFailure(String errorMessage);
    }

    public interface WebTPACloseCallback {
        void onClose();
    }

    public static NXPNXComLoginByTPADialog newInstance(Activity activity, String serviceName) {
        final NXPNXComLoginByTPADialog dialog = new NXPNXComLoginByTPADialog();
        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page)
                + "/tpa/" + Uri.encode(serviceName) + "?redirect_uri=" + Uri.encode(SCHEME_SUCCESS);
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        webInfo.addSchemeAction(SCHEME_SUCCESS, (scheme, schemeData) -> dialog.onTPASignedIn(schemeData));

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);
        dialog.setSchemeActions(webInfo.getSchemeActions());
        return dialog;
    }

    public void setResultListener(WebTPACallback resultListener) {
        this.resultListener = resultListener;
    }

    public void setCloseListener(WebTPACloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    private void onTPASignedIn(String schemeData) {
        Uri uri = Uri.parse(schemeData);
        String token = uri.getQueryParameter("token");
        String state = uri.getQueryParameter("state");
        WebTPACallback listener = resultListener;
        resultListener = null;
        closeCallback = null;
        dismiss();
        if (listener == null) {
            return;
        }
        if (NXStringUtil.isNull(token)) {
            listener.onFailure(uri.getQueryParameter("errorMessage"));
        } else {
            listener.onSuccess(token, state);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (closeCallback != null) {
            WebTPACloseCallback callback = closeCallback;
            closeCallback = null;
            callback.onClose();
        }
    }
}
