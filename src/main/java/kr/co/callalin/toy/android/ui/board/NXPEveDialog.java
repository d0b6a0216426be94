package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveLinkInfo;
import kr.co.callalin.npaccount.eve.NXPEvePrefCtl;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPEveRedDotListener;

/**
 * The Eve popup: the placement's page in the SDK web dialog. The page speaks through the "eve"
 * scheme: eve://link?info={NXPEveLinkInfo JSON} hands a link to the Eve listener and closes,
 * eve://todayDisabled keeps the placement closed for the rest of the (UTC) day and closes. Closing
 * otherwise gives the listener a result with link type NONE. The listener hears exactly once.
 */
public class NXPEveDialog extends NXPWebDialog {
    public static final String EVE_SCHEME = "eve://";

    private NXPEveListener eveListener;
    private NXPEveRedDotListener eveRedDotListener;
    private NXPEveInfo eveInfo;
    private NXPEveResult eveResult;

    public static NXPEveDialog newInstance(Activity activity, NXPWebInfo webInfo) {
        NXPEveDialog dialog = new NXPEveDialog();

        Bundle b = new Bundle();
        b.putInt("android:theme", getToyDefaultTheme(activity));
        b.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(b);

        // Copies the page's scheme actions into a new list instead of adding to webInfo's own
        // list, then adds the eve handler last; the lambda captures this dialog, so the scheme
        // reaches this instance.
        List<NXPSchemeAction> schemeActions = new ArrayList<>();
        if (webInfo.getSchemeActions() != null) {
            schemeActions.addAll(webInfo.getSchemeActions());
        }
        schemeActions.add(new NXPSchemeAction(EVE_SCHEME, (scheme, schemeData) -> dialog.onEveScheme(schemeData)));
        dialog.setSchemeActions(schemeActions);
        return dialog;
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.ShowEve;
    }

    public void setEveListener(NXPEveListener eveListener) {
        this.eveListener = eveListener;
    }

    public void setEveRedDotListener(NXPEveRedDotListener eveRedDotListener) {
        this.eveRedDotListener = eveRedDotListener;
    }

    public void setEveInfo(NXPEveInfo eveInfo) {
        this.eveInfo = eveInfo;
    }

    /**
     * Only the host decides the action. "link" keeps a success result carrying the link's type,
     * pid and meta, which are left unset when the info parameter does not parse. "todayDisabled"
     * stores the current UTC date as yyyyMMdd for this placement. Any other host just closes. Each
     * path ends in dismiss, which delivers the result through onDismiss.
     */
    private void onEveScheme(String url) {
        Uri uri = Uri.parse(url);
        if ("link".equals(uri.getHost())) {
            NXPEveLinkInfo linkInfo = NXJsonUtil.fromObject(uri.getQueryParameter("info"), NXPEveLinkInfo.class);
            eveResult = new NXPEveResult(NXToyErrorCode.SUCCESS.getCode(), "");
            if (linkInfo != null) {
                eveResult.result.linkType = linkInfo.linkType;
                eveResult.result.pid = linkInfo.pid;
                eveResult.result.meta = linkInfo.meta;
            }
        } else if ("todayDisabled".equals(uri.getHost()) && eveInfo != null) {
            NXPEvePrefCtl.getInstance(getActivity()).setEveTodayDisabledDate(eveInfo.getPlacementID(),
                    NXDateUtil.getCurrentTimeWithTimeZoneFormat("yyyyMMdd", "UTC"));
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is taken and cleared before it is called, so a second dismiss callback
        // finds null and the result goes out only once.
        super.onDismiss(dialog);
        NXPEveListener listener = eveListener;
        eveListener = null;
        if (listener != null) {
            NXPEveResult result = eveResult;
            if (result == null) {
                result = new NXPEveResult(NXToyErrorCode.SUCCESS.getCode(), "");
                result.result.linkType = NXPEveLinkInfo.NXPEveLinkType.NONE.getValue();
            }
            listener.onResult(result);
        }
    }
}
