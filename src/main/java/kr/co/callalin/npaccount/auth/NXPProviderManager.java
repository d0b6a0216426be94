/*
 * Builds and holds the authentication plugins, keyed by each plugin's provider code. initialize
 * keeps the application context and posts InitializationTask through the activity's runOnUiThread.
 * The task probes optional SDK classes with Class.forName, creates a plugin only when its class is
 * found, and always creates five built-in plugins. Until the task runs, lookups and typed getters
 * return null and getAllSNSList returns an empty list. getDecoratedAuthPlugin adds an OTP provider
 * chosen by the authentication environment, and the static finalizer logs out connected plugins
 * and empties the map.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.amazon.NXPAmazon;
import kr.co.callalin.android.sns.apple.NXPAppleSignIn;
import kr.co.callalin.android.sns.email.NPEmail;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.android.sns.naver.NXPNaver;
import kr.co.callalin.android.sns.naver.NXPNaverChannel;
import kr.co.callalin.android.sns.nxarena.NXPArena;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.android.sns.nxnj.NXPNexonJapan;
import kr.co.callalin.android.sns.twitter.NPTwitter;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.auth.otp.NXPGoogleAuthenticatorOtpProvider;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonOtpProvider;

public class NXPProviderManager {

    private Context applicationContext;

    /**
     * A later put with the same provider code replaces the earlier plugin, so the order of
     * registration decides which plugin a code maps to.
     */
    private SparseArray<NPAuthPlugin> providerMap = new SparseArray<>();

    /**
     * These five plugins are also kept in typed fields; each stays null when its SDK class is
     * absent or its constructor throws.
     */
    private NPFacebook facebookProvider;
    private NPTwitter twitterProvider;
    private NPGoogleGame googleGameProvider;
    private NXPAmazon amazonProvider;
    private NXPKakao kakaoProvider;

    private static class Singleton {
        private static final NXPProviderManager instance = new NXPProviderManager();
    }

    public static NXPProviderManager getInstance() {
        return Singleton.instance;
    }

    /**
     * The context is stored before the task is posted. When initialize is called on the UI thread,
     * Activity.runOnUiThread runs the task at once, so the map is filled before initialize
     * returns.
     */
    public void initialize(Activity activity) {
        this.applicationContext = activity.getApplicationContext();
        activity.runOnUiThread(new InitializationTask(activity));
    }

    public NPFacebook getFacebookProvider() {
        return facebookProvider;
    }

    public NPTwitter getTwitterProvider() {
        return twitterProvider;
    }

    public NPGoogleGame getGoogleGameProvider() {
        return googleGameProvider;
    }

    public NXPAmazon getAmazonProvider() {
        return amazonProvider;
    }

    public NXPKakao getKakaoProvider() {
        return kakaoProvider;
    }

    /**
     * Only facebookProvider, twitterProvider and amazonProvider are listed, in that order,
     * skipping any that are null; plugins held only in providerMap never appear.
     */
    public List<NPAuthPlugin> getAllSNSList(){
        List<NPAuthPlugin> snsList;

        snsList = new ArrayList<NPAuthPlugin>();

        if(facebookProvider != null ) {
            snsList.add(facebookProvider);
        }
        if(twitterProvider != null ) {
            snsList.add(twitterProvider);
        }
        if(amazonProvider != null ) {
            snsList.add(amazonProvider);
        }
        return snsList ;
    }

    /**
     * Returns null for an unknown code or before InitializationTask has run.
     */
    public NPAuthPlugin getProvider(int id) {
         return providerMap.get(id);
    }

    private class InitializationTask implements Runnable {

        private Activity activity;

        public InitializationTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Each block probes one optional SDK class. A ClassNotFoundException or a constructor
            // failure is logged and skips only that provider, and the blocks after it still run.
            try {
                Class.forName("com.facebook.FacebookSdk");

                facebookProvider = new NPFacebook(activity);
                providerMap.put(facebookProvider.getProviderCode(), facebookProvider);

            } catch (Exception e) {
                ToyLog.d("Facebook sdk not found :" + e);
            }

            try {
                Class.forName("twitter4j.Twitter");


                twitterProvider = new NPTwitter(activity);
                providerMap.put(twitterProvider.getProviderCode(), twitterProvider);

            } catch (Exception e) {
                ToyLog.d("Twitter sdk not found :" + e);
            }

            try {
                Class.forName("com.google.android.gms.common.api.GoogleApiClient");

                googleGameProvider = new NPGoogleGame(activity);
                providerMap.put(googleGameProvider.getProviderCode(), googleGameProvider);

            } catch (Exception e) {
                ToyLog.d("GoogleApiClient not found :" + e);
            }

            // Google sign-in depends on the same class as the game provider above, so both are
            // created or both are skipped, unless a constructor fails.
            try {
                Class.forName("com.google.android.gms.common.api.GoogleApiClient");

                NPAuthPlugin googleSignInProvider = new NPGoogleSignIn(activity);
                providerMap.put(googleSignInProvider.getProviderCode(), googleSignInProvider);

            } catch (Exception e) {
                ToyLog.d("GoogleApiClient not found :" + e);
            }

            try {
                Class.forName("com.nhn.android.naverlogin.OAuthLogin");

                NXPNaver naverProvider = new NXPNaver(activity);
                // The channel plugin is built around the naver plugin instance, and both are
                // stored under their own codes.
                NPAuthPlugin naverChannelProvider = new NXPNaverChannel(activity, naverProvider);
                providerMap.put(naverProvider.getProviderCode(), naverProvider);
                providerMap.put(naverChannelProvider.getProviderCode(), naverChannelProvider);

            } catch (Exception e) {
                ToyLog.d("Naver sdk not found :" + e);
            }

            try {
                Class.forName("com.linecorp.linesdk.api.LineApiClient");

                // This plugin is created through its Context constructor with the activity as the
                // argument, and any reflective failure falls into the same catch.
                Class<?> aClass = Class.forName("com.callalin.platform.auth.line.NXPLine");
                Constructor<?> constructor = aClass.getDeclaredConstructor(Context.class);

                NPAuthPlugin authPlugin = (NPAuthPlugin) constructor.newInstance(activity);

                providerMap.put(authPlugin.getProviderCode(), authPlugin);

            } catch (Exception e) {
                ToyLog.d("Line sdk not found :" + e);
            }

            try {
                Class.forName("com.amazon.identity.auth.device.api.authorization.AuthorizationManager");

                amazonProvider = new NXPAmazon(activity);
                providerMap.put(amazonProvider.getProviderCode(), amazonProvider);

            } catch (Exception e) {
                ToyLog.d("Amazon sdk not found :" + e);
            }

            try {
                Class.forName("com.kakaogame.KGSession");

                kakaoProvider = new NXPKakao(activity);
                providerMap.put(kakaoProvider.getProviderCode(), kakaoProvider);

            } catch (Exception e) {
                ToyLog.d("Kakao sdk not found :" + e);
            }

            {
                // From here on the plugins have no probe and no try block, so an exception from
                // any of these constructors escapes run().
                NPAuthPlugin plugin = new NPNexonCom(activity);
                providerMap.put(plugin.getProviderCode(), plugin);
            }

            {
                NPAuthPlugin plugin = new NPEmail(activity);
                providerMap.put(plugin.getProviderCode(), plugin);
            }

            {
                NPAuthPlugin plugin = new NXPArena(activity);
                providerMap.put(plugin.getProviderCode(), plugin);
            }

            {
                NPAuthPlugin plugin = new NXPAppleSignIn(activity);
                providerMap.put(plugin.getProviderCode(), plugin);
            }

            {
                NPAuthPlugin plugin = new NXPNexonJapan(activity);
                providerMap.put(plugin.getProviderCode(), plugin);
            }

            // Drops the task's own reference to the activity once every plugin has been built.
            activity = null;

        }
    }

    public NPAuthPlugin getDecoratedAuthPlugin(NPAuthPlugin authPlugin) {

        // Reads the environment at each call, not once at initialize. JPPC gets
        // NXPGoogleAuthenticatorOtpProvider, KRPC and TPA share the other OTP provider, and
        // TOYNPSN, ARENA and UNKNOWN get the plugin back unwrapped.
        switch (NXPService.getInstance().getAuthenticationEnvironment()) {

            case JPPC:
                // A new wrapper is built on every call, using applicationContext, which is still
                // null if initialize was never called.
                return new NXPDecoratedAuthPlugin(applicationContext, authPlugin,
                        new NXPGoogleAuthenticatorOtpProvider());

            case KRPC:
            case TPA:
                return new NXPDecoratedAuthPlugin(applicationContext, authPlugin,
                        new NXPNexonOtpProvider());

            case TOYNPSN:
            case ARENA:
            case UNKNOWN:
            default:
                return authPlugin;
        }
    }

    /**
     * Logs out each connected plugin with a null listener, so results go unreported, then clears
     * the map. Typed fields such as facebookProvider keep their plugins.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {

            // 연결된 provider 는 logout 시도 후 map 에서 삭제
            NXPProviderManager manager = NXPProviderManager.getInstance();
            SparseArray<NPAuthPlugin> providerMap = manager.providerMap;
            for (int i = 0; i < providerMap.size(); i++) {
                NPAuthPlugin plugin = providerMap.valueAt(i);
                if (plugin != null && plugin.isConnected()) {
                    plugin.logout(manager.applicationContext, null);
                }
            }

            providerMap.clear();
        }
    };
}
