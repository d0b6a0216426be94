/*
 * Singleton that writes an NPOptions into the common preferences and builds a new NPOptions back
 * from them; memberships go in as a JSON integer list and the two login flags as 1 or 0, while
 * skipPushAgree stays in this object's field.
 */
package kr.co.callalin.npaccount.setting;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps the game's options in the common preferences, where the login type list, the sign-in
 * and the member checks read them.
 */
public class NPOptionManager {
    /**
     * Not stored in preferences, so getOptions reports false until setOptions has run.
     */
    private boolean skipPushAgree;

    private NPOptionManager() {
    }

    public static NPOptionManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Null options reset them to their defaults.
     */
    public void setOptions(NPOptions options) {
        if (options == null) {
            // A fresh NPOptions carries its defaults, so a null argument stores memberships "[]",
            // Google sign-in 0 and Nexon CI 1.
            options = new NPOptions();
        }
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        List<Integer> memberships = options.getUseMemberships();
        // A null list is stored as the literal "[]" instead of being serialized.
        preferences.setOptionUseMemberships(memberships == null ? "[]" : NXJsonUtil.toJsonString(memberships));
        preferences.setGoogleSignInInsteadOfGcidLogin(options.isGoogleSignInInsteadOfGcidLogin() ? 1 : 0);
        preferences.setUseNexonCI(options.useNexonCI() ? 1 : 0);
        skipPushAgree = options.isSkipPushAgree();
    }

    public NPOptions getOptions() {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        NPOptions options = new NPOptions();
        // The TypeToken makes the parser build a List of Integer instead of a generic list.
        List<Integer> memberships = NXJsonUtil.fromObject(preferences.getOptionUseMemberships(),
                new TypeToken<List<Integer>>() { }.getType());
        options.setUseMemberships(memberships);
        // Only a stored 1 maps to true; 0 or any other number gives false.
        options.setGoogleSignInInsteadOfGcidLogin(preferences.getGoogleSignInInsteadOfGcidLogin() == 1);
        options.setUseNexonCI(preferences.getUseNexonCI() == 1);
        // getOptions always returns a new object, so changing it has no effect until it is passed
        // to setOptions.
        options.setSkipPushAgree(skipPushAgree);
        return options;
    }

    private static class Singleton {
        private static final NPOptionManager instance = new NPOptionManager();
    }
}
