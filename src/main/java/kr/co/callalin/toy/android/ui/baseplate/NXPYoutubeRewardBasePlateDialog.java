/*
 * Shows a dialog that links or unlinks a Google Play Games profile for YouTube rewards, drawn by
 * NXPYoutubeRewardView. createView reads the linked player id and display name from the fragment
 * arguments, wires the view's close, link and unlink buttons, then renders. Link and unlink
 * requests go through NXPYoutubeRewardManager behind a progress dialog. When a request succeeds,
 * its callback rewrites playerId and displayName and calls updateUI. Those two fields are the
 * dialog's only link state, and the view is redrawn from displayName alone.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.Collections;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.listener.NXPGooglePlayGameProfileInfoListener;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.youtubereward.NXPYoutubeRewardLinkType;
import kr.co.callalin.npaccount.youtubereward.NXPYoutubeRewardManager;
import kr.co.callalin.npaccount.youtubereward.result.NXPGetGooglePlayerInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPYoutubeRewardView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPYoutubeRewardBasePlateDialog extends NPDialogBase {
    public static final String TAG = "NXPYoutubeRewardDialog";
    /**
     * These argument keys are read in createView. newInstance stores only the theme, so a caller
     * must put these keys into the arguments for the dialog to open in the linked state.
     */
    public static final String KEY_PLAYER_ID = "playerId";
    public static final String KEY_DISPLAY_NAME = "displayName";

    private NXPYoutubeRewardView youtubeRewardView = null;

    private String playerId = null;
    private String displayName = null;

    /**
     * Stores the activity's default toy theme under the "android:theme" argument key. No player
     * info is set here.
     */
    public static NXPYoutubeRewardBasePlateDialog newInstance(Activity context) {
        NXPYoutubeRewardBasePlateDialog dialog = new NXPYoutubeRewardBasePlateDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(context));
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView() {
        // The view must be inflated first because setOnClickListener and updateUI both dereference
        // youtubeRewardView. A missing argument key yields null, and the link button treats a null
        // displayName as not linked.
        youtubeRewardView = (NXPYoutubeRewardView) View.inflate(applicationContext, R.layout.nxp_baseplate_youtube_reward_view, null);
        playerId = getArguments().getString(KEY_PLAYER_ID, null);
        displayName = getArguments().getString(KEY_DISPLAY_NAME, null);

        setOnClickListener(youtubeRewardView);
        updateUI();

        return youtubeRewardView;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a link or unlink request shows its progress dialog. The
        // close button also routes here, so the dialog can't be dismissed before the request's
        // callback updates the state.
        if (isShowingProgressDialog()) {
            return;
        }
        super.onBackPressed();
    }

    private void setOnClickListener(NXPYoutubeRewardView view) {
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        view.setOnLinkButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {

                // When the service reports the reward feature as off, the user only sees an alert
                // and no sign-in starts.
                if (!NXPService.getInstance().getUseYoutubeReward()) {
                    NXPAlertDialog.show(getActivity(), R.string.npres_register_change, Collections.singletonList(R.string.npres_youtube_reward_not_event_period_country), null);
                    return ;
                }

                // A null displayName means no profile is linked, so sign-in starts at once.
                // Otherwise the user is asked first: the first listener is empty, and only the
                // second starts a new link that replaces the current one.
                if (displayName == null) {
                    signInGooglePlayGameAndLink();
                } else {
                    NXPAlertDialog.show(getActivity(), R.string.npres_change, Arrays.asList(R.string.npres_youtube_reward_not_received_guide, R.string.npres_youtube_reward_change_info), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            signInGooglePlayGameAndLink();
                        }
                    });
                }

            }
        });

        view.setOnUnlinkButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                // Unlinking also asks first; only the second listener sends the request.
                NXPAlertDialog.show(getActivity(), R.string.npres_delete, Arrays.asList(R.string.npres_youtube_reward_not_received_guide, R.string.npres_youtube_reward_delete_info), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUnlinkGooglePlayGame();
                    }
                });
            }
        });
    }

    private void requestUnlinkGooglePlayGame() {
        // Sends the stored playerId together with the app's package name.
        showProgressDialog();
        NXPYoutubeRewardManager.getInstance().unlinkGooglePlayGame(playerId, getActivity().getPackageName(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                // On success both fields are cleared and the view is redrawn as unlinked. On any
                // other error code only the progress dialog goes away, and the old link stays
                // shown.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    displayName = null;
                    playerId = null;
                    updateUI();
                }
            }
        });
    }

    private void signInGooglePlayGameAndLink() {
        showProgressDialog();
        // Requests the BasePlate link type. On success the returned profile's id and name replace
        // the current ones, which also covers relinking to a different profile. A failure leaves
        // the previous state untouched.
        NXPYoutubeRewardManager.getInstance().signInGooglePlayGameAndLink(getActivity(), NXPYoutubeRewardLinkType.BasePlate, true, new NXPGooglePlayGameProfileInfoListener() {
            @Override
            public void onResult(final NXPGetGooglePlayerInfoResult result) {
                dismissProgressDialog();
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    playerId = result.result.playerId;
                    displayName = result.result.displayName;
                    updateUI();
                }
            }
        });
    }

    private void updateUI() {

        // Only displayName is passed to the view; playerId is kept only for the unlink request.
        youtubeRewardView.updateUI(displayName);

    }
}
