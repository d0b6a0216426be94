/*
 * Shows the push setting screen. With version 1, the single switch is built from the stored
 * pushAgree value. Otherwise, NXPPush.getPolicy fetches the policies, and showSwitches runs on the
 * UI thread. Confirming copies the checkbox states into the same policy objects, calls
 * NXPPush.setPolicy, and re-tags the result with this screen's tag.
 */
package kr.co.callalin.npaccount.push;

import android.app.Activity;
import android.app.AlertDialog;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXActivityUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The push setting screen: one switch per push policy of the user (ad, night and the game's),
 * read from the push server; confirming writes the switches back. With push version 1 it is the
 * one push switch of the device. The listener gets the write's result, or a cancel.
 */
class NXPPushSettingDialog {

    static void show(final Activity activity, final NXPPushMenuOption option, final NPListener listener) {
        // Version 1 has no readable policies, so the ad policy stands in for the one device
        // switch. It is checked only when the stored pushAgree value is 1, and
        // NXPPushSettingImplV1 writes 1 for on and 2 for off.
        if (NXPPush.getPushServiceVersion() == 1) {
            NXPPushPolicies policies = new NXPPushPolicies();
            policies.setAdPolicy(new NXPPushPolicy(NXPPushSettingImplV2.KEY_AD_PUSH_POLICY,
                    NXToyCommonPreferenceController.getInstance().getPushAgree() == 1, option == null ? null : option.getPushLabel()));
            // Results of the version 1 screen carry the ShowPushNSMSSetting tag.
            showSwitches(activity, option == null ? null : option.getTitle(), policies, NXToyRequestTag.ShowPushNSMSSetting, listener);
            return;
        }
        // This path is taken for any version other than 1.
        NXPPush.getPolicy(activity, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // The failed read is re-tagged as ShowPushMenu, so the caller sees this screen's
                // tag rather than the read's tag.
                result.requestTag = NXToyRequestTag.ShowPushMenu.getValue();
                if (listener != null) listener.onResult(result);
                return;
            }
            // showSwitches builds and shows an AlertDialog, so the call is handed to the UI
            // thread. The cast relies on a successful getPolicy answer being an
            // NXToyGetPushPolicyResult.
            NXActivityUtil.runOnUiThread(() -> showSwitches(activity, option == null ? null : option.getTitle(),
                    ((NXToyGetPushPolicyResult) result).result.policies, NXToyRequestTag.ShowPushMenu, listener));
        });
    }

    private static void showSwitches(final Activity activity, String title, final NXPPushPolicies policies,
                                     final NXToyRequestTag tag, final NPListener listener) {
        // The order is ad, then night, then the game policies. Index i of switches, labels and
        // checked all refer to the same policy.
        final List<NXPPushPolicy> switches = new ArrayList<>();
        if (policies.getAdPolicy() != null) switches.add(policies.getAdPolicy());
        if (policies.getNightPolicy() != null) switches.add(policies.getNightPolicy());
        switches.addAll(policies.getGamePolicyList());

        String[] labels = new String[switches.size()];
        final boolean[] checked = new boolean[switches.size()];
        for (int i = 0; i < labels.length; i++) {
            // A policy with no name is labelled by its key. For example, a game policy with key 7
            // and a null name shows as 7.
            labels[i] = switches.get(i).getName() == null ? switches.get(i).getKey() : switches.get(i).getName();
            checked[i] = switches.get(i).isEnabled();
        }

        // Ticking a box only updates the checked array. The policy objects change only when OK is
        // pressed.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The caller's policy objects are changed in place, so anyone holding policies
                    // sees the new states even if the write later fails.
                    for (int i = 0; i < checked.length; i++) {
                        switches.get(i).setEnabled(checked[i]);
                    }
                    // Every policy is sent back, whether or not its box was changed.
                    NXPPush.setPolicy(activity, policies, result -> {
                        result.requestTag = tag.getValue();
                        if (listener != null) listener.onResult(result);
                    });
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    // Reached from the Cancel button, which calls dialog.cancel(), and from a back
                    // press. The OK button dismisses the dialog without cancelling, so it never
                    // comes here. A cancel is reported with the LOGIN_USER_CANCELED code.
                    if (listener != null) listener.onResult(new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "canceled", "canceled", tag.getValue()));
                })
                .show();
    }
}
