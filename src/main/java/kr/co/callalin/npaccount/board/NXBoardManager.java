package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.toylog.ToyLog;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * Opens the SDK's web boards: notices, FAQ, the customer center and plain web pages. One web
 * dialog is open at a time; closeWeb closes it.
 */
public class NXBoardManager {
    private static final String WEB_DIALOG_TAG = "NXPWebDialog";

    private Context applicationContext;
    private WeakReference<NXPWebDialog> currentWebDialog = new WeakReference<>(null);

    private NXBoardManager() {
    }

    public static NXBoardManager getInstance(Context context) {
        Singleton.instance.applicationContext = context.getApplicationContext();
        return Singleton.instance;
    }

    /**
     * Shows the page that the web info describes; the close listener hears when it closes.
     */
    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener closeListener) {
        NXPWebDialog dialog = NXPWebDialog.newInstance(activity, webInfo);
        if (closeListener != null) {
            dialog.setCloseListener(closeListener);
        }
        currentWebDialog = new WeakReference<>(dialog);
        dialog.showDialog(activity, WEB_DIALOG_TAG);
    }

    public void closeWeb() {
        NXPWebDialog dialog = currentWebDialog.get();
        if (dialog == null) {
            ToyLog.d("closeWeb: no web dialog is open");
            return;
        }
        currentWebDialog.clear();
        dialog.dismiss();
    }

    private static class Singleton {
        private static final NXBoardManager instance = new NXBoardManager();
    }
}
