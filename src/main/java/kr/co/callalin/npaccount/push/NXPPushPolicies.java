package kr.co.callalin.npaccount.push;

import java.util.ArrayList;
import java.util.List;

/**
 * The push consent policies of the signed-in user: the platform's ad and night policies and the
 * game's own ones. Games send and receive it as JSON.
 */
public class NXPPushPolicies {
    private NXPPushPolicy adPolicy;
    private NXPPushPolicy nightPolicy;
    private List<NXPPushPolicy> gamePolicyList = new ArrayList<>();

    public NXPPushPolicy getAdPolicy() {
        return adPolicy;
    }

    public void setAdPolicy(NXPPushPolicy adPolicy) {
        this.adPolicy = adPolicy;
    }

    public NXPPushPolicy getNightPolicy() {
        return nightPolicy;
    }

    public void setNightPolicy(NXPPushPolicy nightPolicy) {
        this.nightPolicy = nightPolicy;
    }

    public void setEnableAdPolicy(boolean enabled) {
        if (adPolicy == null) {
            adPolicy = new NXPPushPolicy(NXPPushSettingImplV2.KEY_AD_PUSH_POLICY, enabled, null);
        } else {
            adPolicy.setEnabled(enabled);
        }
    }

    public void setEnableNightPolicy(boolean enabled) {
        if (nightPolicy == null) {
            nightPolicy = new NXPPushPolicy(NXPPushSettingImplV2.KEY_NIGHT_PUSH_POLICY, enabled, null);
        } else {
            nightPolicy.setEnabled(enabled);
        }
    }

    public void putGamePolicy(NXPPushPolicy policy) {
        if (gamePolicyList == null) {
            gamePolicyList = new ArrayList<>();
        }
        gamePolicyList.add(policy);
    }

    public List<NXPPushPolicy> getGamePolicyList() {
        return gamePolicyList == null ? new ArrayList<NXPPushPolicy>() : gamePolicyList;
    }
}
