/*
 * Opens the plate as a grid of tiles, taking the plate JSON and the params JSON from the
 * arguments. Alongside the view, createView builds an NPPlateDialog helper through forBasePlate.
 * Tiles with a code handled here open their own screens. The probability and community tiles call
 * NPAccount directly, while the YouTube reward and withdrawal tiles open further dialogs. Any
 * other tile is passed, by its index in plateInfo.items, to that helper. The three listeners have
 * to be set before the view is created, because createView hands plateListener to the helper at
 * that point.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.google.gson.Gson;

import java.util.Map;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.youtubereward.NXPYoutubeRewardManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPBaseplateView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The base plate: the group's plate as a grid of tiles (NXPBaseplateView). A tile does what
 * NPPlateDialog's button of its code does; besides, it opens the item probability, the community,
 * the YouTube reward (google_play_games) and the withdrawal page (account_withdrawal), whose
 * button's result goes to the unregister listener.
 */
public class NXPBasePlateDialog extends NPDialogBase implements NXPBaseplateView.BaseplateItemClickListener {
    public static final String TAG = "NXPBasePlateDialog";

    private NXToyBasePlate plateInfo;
    private NPPlateDialog plate;
    private NPPlateListener plateListener;
    private NPCloseListener closeListener;
    private NPListener unregisterListener;

    /**
     * Both strings are JSON, as NPPlateDialog takes them: the plate (its items not null) and the
     * params.
     */
    public static NXPBasePlateDialog newInstance(Activity activity, String data, String param) {
        // Both JSON strings are stored as they are and parsed only in createView.
        NXPBasePlateDialog dialog = new NXPBasePlateDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(NPPlateDialog.KEY_PLATE_INFO, data);
        bundle.putString(NPPlateDialog.KEY_PARAM_DATA, param);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Must be set before createView, because the value given to forBasePlate at that point is the
     * one the helper keeps.
     */
    public void setPlateListener(NPPlateListener listener) {
        plateListener = listener;
    }

    public void setCloseListener(NPCloseListener listener) {
        closeListener = listener;
    }

    public void setUnregisterListener(NPListener listener) {
        unregisterListener = listener;
    }

    @Override
    public View createView() {
        plateInfo = new Gson().fromJson(getArguments().getString(NPPlateDialog.KEY_PLATE_INFO), NXToyBasePlate.class);
        // A raw Map parse. Gson turns JSON numbers in it into Double values.
        Map<String, Object> params = new Gson().fromJson(getArguments().getString(NPPlateDialog.KEY_PARAM_DATA), Map.class);
        plate = NPPlateDialog.forBasePlate(this, plateInfo, params, plateListener);

        NXPBaseplateView view = (NXPBaseplateView) View.inflate(applicationContext, R.layout.nxp_baseplate_view, null);
        // Uses "Setting" as the title when NXStringUtil.isNotNull rejects the plate's own title.
        view.setTitle(NXStringUtil.isNotNull(plateInfo.title) ? plateInfo.title : "Setting");
        view.setBaseplateInfo(plateInfo);
        view.setItemClickListener(this);
        view.setOnCloseButtonClickListener(v -> {
            // Dismisses first, then sends an empty NXToyCloseResult to the close listener if one
            // is set.
            dismiss();
            if (closeListener != null) {
                closeListener.onClose(new NXToyCloseResult());
            }
        });
        return view;
    }

    @Override
    public void onItemClick(NXToyPlateInfo button) {
        Activity activity = getActivity();
        String buttonCode = button.code;

        // Codes are matched ignoring case, so "Probability" and "probability" both open the item
        // probability.
        if ("probability".equalsIgnoreCase(buttonCode)) {
            NPAccount.getInstance().showItemProbability(activity);
        } else if ("community".equalsIgnoreCase(buttonCode)) {
            // The method reference binds plateListener here, so that listener has to be set when a
            // community tile is tapped.
            NPAccount.getInstance().showCommunity(activity, null, null, plateListener::onActionPerformedResult);
        } else if ("google_play_games".equalsIgnoreCase(buttonCode)) {
            showYoutubeReward(activity);
        } else if ("account_withdrawal".equalsIgnoreCase(buttonCode)) {
            // The tile's title becomes the withdrawal page's title. The unregister listener is
            // passed on as it is, null included.
            NXPNexonUnregisterDialog dialog = NXPNexonUnregisterDialog.newInstance(activity, button.title);
            dialog.setUnregisterListener(unregisterListener);
            dialog.showDialog(activity, NXPNexonUnregisterDialog.TAG);
        } else {
            // the other codes as NPPlateDialog's buttons (a code it doesn't know does nothing)
            plate.onItemClick(plateInfo.items.indexOf(button));
        }
    }

    /**
     * The YouTube reward's page with the Google Play Games player linked to the account, none when
     * unlinked.
     */
    private void showYoutubeReward(final Activity activity) {
        // The progress indicator stays up until the player info callback arrives.
        showProgressDialog();
        // The callback's work runs through runOnUiThread, because it dismisses progress and shows
        // a dialog.
        NXPYoutubeRewardManager.getInstance().getGooglePlayerInfo(info -> runOnUiThread(() -> {
            dismissProgressDialog();
            NXPYoutubeRewardBasePlateDialog dialog = NXPYoutubeRewardBasePlateDialog.newInstance(activity);
            // The player id and display name are added only on SUCCESS with a non-empty player id.
            // Otherwise, for example on any failure code, the reward dialog opens without them.
            if (info.errorCode == NXToyErrorCode.SUCCESS.getCode() && NXStringUtil.isNotEmpty(info.result.playerId)) {
                // Written into the new dialog's own arguments Bundle before showDialog, so the
                // dialog sees them when it builds its view.
                dialog.getArguments().putString(NXPYoutubeRewardBasePlateDialog.KEY_PLAYER_ID, info.result.playerId);
                dialog.getArguments().putString(NXPYoutubeRewardBasePlateDialog.KEY_DISPLAY_NAME, info.result.displayName);
            }
            dialog.showDialog(activity, NXPYoutubeRewardBasePlateDialog.TAG);
        }));
    }
}
