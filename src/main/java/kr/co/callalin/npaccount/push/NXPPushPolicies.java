/*
 * Mutable bag of a player's push consents. It is filled from the server and handed to the setting
 * dialog, which flips the policies in place before NXPPush.setPolicy writes them back.
 */
package kr.co.callalin.npaccount.push;

import java.util.ArrayList;
import java.util.List;

/**
 * The push consents of a player: the platform's ad and night policies and the game's own.
 */
public class NXPPushPolicies {
    private NXPPushPolicy adPolicy;
    private NXPPushPolicy nightPolicy;
    /**
     * Starts empty and has no setter, so getGamePolicyList never returns null.
     */
    private List<NXPPushPolicy> gamePolicyList = new ArrayList<>();

    public NXPPushPolicies() {
    }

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

    public void setEnableAdPolicy(boolean enable) {
        // Replaces the policy object with a new one keyed by the V2 ad key and keeps the old name.
        // For example, an old name of Ads stays Ads. References to the previous object do not see
        // this change.
        adPolicy = new NXPPushPolicy(NXPPushSettingImplV2.KEY_AD_PUSH_POLICY, enable, adPolicy == null ? null : adPolicy.getName());
    }

    public void setEnableNightPolicy(boolean enable) {
        nightPolicy = new NXPPushPolicy(NXPPushSettingImplV2.KEY_NIGHT_PUSH_POLICY, enable, nightPolicy == null ? null : nightPolicy.getName());
    }

    public void putGamePolicy(NXPPushPolicy policy) {
        // No check for duplicate keys is made here. Adding key 7 twice gives two entries, and the
        // dialog would then show two switches.
        gamePolicyList.add(policy);
    }

    public List<NXPPushPolicy> getGamePolicyList() {
        // Returns the live list, so changes made through it change this object.
        return gamePolicyList;
    }
}
