/*
 * Holds weak references to the Application and its base Context and runs the platform start-up
 * sequence. onAttachBaseContext sets up logcat logging and force-loads classes by name, so static
 * initializers such as the lifecycle hook in NXPActivityLifecycleCallbackManager run early.
 * onCreate records the Application, then initializes preferences, configuration, common
 * preferences and session in that order, and finally notifies NXPApplicationLifeCycleManager
 * callbacks. The getters expose the stored references as the NXPContextInterface that
 * NXPApplicationConfigManager hands to its default config.
 */
package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Application 객체와 Context 를 보관하고
 * 초기화를 수행하는 클래스입니다.
 */

public class NXPApplicationManager implements NXPContextInterface {

    /**
     * Weak references keep this singleton from holding the Application or base Context alive, so
     * either getter may return null once a referent is cleared.
     */
    private WeakReference<Context> weakBaseContext;
    private WeakReference<Application> weakApplication;

    private NXPApplicationManager() {
    }

    public static NXPApplicationManager getInstance() {
        return Singleton.instance;
    }

    /**
     * baseContext 없이 onAttachBaseContext 를 수행합니다.
     */
    public void onAttachBaseContext(Application application) {
        onAttachBaseContext(application, null);
    }

    public void onAttachBaseContext(Application application, Context baseContext) {
        ToyLog.d("onAttachBaseContext(). baseContext: " + baseContext);
        // A null base context keeps any earlier reference instead of clearing it.
        if (baseContext != null) {
            weakBaseContext = new WeakReference<>(baseContext);
        }
        // ToyLog 에 로그캣 로그를 출력하기 위해 setup 합니다.
        ToyLog.setupLogcatLogger(application.getPackageManager());
        // Must happen before onCreate, so hooks registered in static initializers already exist
        // when onCreateApplication dispatches.
        loadClasses();
    }

    /**
     * 이 메소드는 application의 onCreate 이벤트를 수신하여 application을 weakApplication으로 저장합니다.
     *
     * @param applicationContext 어플리케이션 객체
     */
    public void onCreate(Application applicationContext) {
        ToyLog.d("application onCreate()");
        // Replaces the stored reference only when it is missing, cleared, or points to a different
        // Application. Initialization and dispatch below still run on every call.
        if (weakApplication == null || weakApplication.get() != applicationContext) {
            // 이전 참조를 정리한 뒤 새 Application 으로 교체합니다.
            if (weakApplication != null) {
                weakApplication.clear();
            }
            weakApplication = new WeakReference<>(applicationContext);
        }
        // Initialization completes before dispatch, so callbacks fired by onCreateApplication run
        // after preferences, configuration and session have been initialized.
        initialize(applicationContext);
        NXPApplicationLifeCycleManager.getInstance().onCreateApplication(applicationContext);
    }

    private void initialize(Application applicationContext) {
        Context context = applicationContext.getApplicationContext();
        // Preferences come before the config manager, whose initialize reads a stored config from
        // them. The config manager receives this manager as its context source.
        NXPToyApplicationPreferences.getInstance().initialize(context);
        NXPApplicationConfigManager.getInstance().initialize(this);
        NXToyCommonPreferenceController.getInstance().initialize(context);
        NXToySessionManager.getInstance().initialize(context);
    }

    private void loadClasses() {
        // Method call 로 인해 loading 되어야 하는 class 에 대해 강제 load 합니다.
        List<String> classNameList = Arrays.asList(
                "com.callalin.platform.test_support.NXPTestHelper",
                "kr.co.callalin.npaccount.stats.NXLog",
                NXPActivityLifecycleCallbackManager.class.getName(),
                NXPProcessLifecycleCallbackManager.class.getName(),
                "kr.co.callalin.npaccount.mailbox.NXPMailbox",
                "com.callalin.platform.nxads.NXAdsWrapper",
                "com.callalin.platform.store.billing.OutOfAppPurchasesProcessor");
        // Class.forName initializes each named class. A name missing from the classpath throws,
        // and the exception is only logged, so start-up continues when an optional module is
        // absent.
        for (String className : classNameList) {
            try {
                Class.forName(className);
            } catch (Exception exception) {
                ToyLog.d("failed loadClasses. className:" + className + ", exceptionMessage:" + exception.getMessage());
            }
        }
    }

    /**
     * 이 메소드는 현재 지정된 Application을 반환합니다.
     *
     * @return application 어플리케이션 객체
     */
    public Application getApplication() {
        if (weakApplication == null) {
            ToyLog.dd("weakApplication is null in getApplication()");
            return null;
        } else {
            return weakApplication.get();
        }
    }

    /**
     * 이 메소드는 현재 Application Context를 반환합니다.
     *
     * @return applicationContext 어플리케이션 Context
     */
    @Override
    public Context getApplicationContext() {
        // Returns null when no Application is stored or it has been collected, logging which case
        // occurred.
        Context applicationContext = null;
        Application application = getApplication();
        if (application == null) {
            ToyLog.dd("application is null in getApplicationContext()");
        } else {
            applicationContext = application.getApplicationContext();
            if (applicationContext == null) {
                ToyLog.dd("applicationContext is null in getApplicationContext()");
            }
        }
        return applicationContext;
    }

    /**
     * Base Context를 반환합니다.
     *
     * @return Context
     */
    @Override
    public Context getBaseContext() {
        // Null when no base context was ever attached or when the referent has been collected.
        ToyLog.dd("getBaseContext()");
        if (weakBaseContext == null) {
            ToyLog.dd("baseContext is null in getBaseContext()");
            return null;
        } else {
            Context baseContext = weakBaseContext.get();
            if (baseContext == null) {
                ToyLog.dd("baseContext is null in getBaseContext()");
            }
            return baseContext;
        }
    }

    private static class Singleton {
        private static final NXPApplicationManager instance = new NXPApplicationManager();
    }

}
