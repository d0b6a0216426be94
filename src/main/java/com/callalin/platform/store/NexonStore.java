package com.callalin.platform.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.internal.Validate;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * 넥슨 스토어 모듈의 정보 및 설정을 가진 NexonStore 클래스이다.<br/>
 * 넥슨 스토어에서 사용될 clientId 와 packageName 등의 정보를 유지하며, 인앱 결제의 기초가 되는 정보를 유지한다.
 */
public class NexonStore
{
    // ========================================== Initialization Data Members Start

    // 넥슨 결제 모듈의 초기화 과정에서 결제 환경에 따라 값이 결정됨
    private static volatile String clientId;
    /**
     * Set on each initialize to TICKET_PREFIX plus a UUID, so every initialization gets a new
     * ticket.
     */
    private static volatile String ticket;
    private static volatile String packageName;
    /**
     * Taken from the vendor's getStoreType() during initialize and compared against the
     * MARKET_TYPE_* constants.
     */
    private static volatile String marketType;

    // Thread Safe by LOCK : LOCK 객체를 Synchronized 로 보호함
    private static final Object LOCK = new Object();
    /**
     * Created lazily in getExecutor. Reads and writes go under LOCK so that only one default gets
     * installed.
     */
    private static volatile Executor executor;

    // 초기화 시 전달된 Context 의 ApplicationContext
    private static Context applicationContext;

    // 진행 중인 초기화 요청의 Callback, 초기화 결과 전달 후 null 로 초기화된다.
    private static InitializeCallback initializeCallback;
    /**
     * Held weakly so that storing a debug Activity does not keep it from being collected.
     */
    private static WeakReference<Activity> activityForDebug;

    // ========================================== Initialization Data Members End

    // 마켓을 구별하기 위한 Market Type
    public static final String MARKET_TYPE_ONE_STORE = "one";
    public static final String MARKET_TYPE_SAMSUNG_STORE = "sgs";
    public static final String MARKET_TYPE_GOOGLE_STORE = "gps";

    public static final String USER_TYPE = "toy";

    /**
     * Prefix for the ticket that initialize builds, for example "ttc.ne1." followed by a UUID.
     */
    private static final String TICKET_PREFIX = "ttc.ne1.";

    // NXPFinalizer 의 finalize() 에서 보관 중인 정적 정보를 해제한다.
    private static NXPFinalizer finalizer = new NXPFinalizer()
    {
        @Override
        public void finalize()
        {
            // The ticket and executor are not cleared here, so they survive finalize.
            applicationContext = null;
            marketType = null;
            clientId = null;
            packageName = null;

            if (activityForDebug != null)
            {
                activityForDebug.clear();
                activityForDebug = null;
            }
        }
    };

    public static class Error
    {
        public final int code;
        public final String message;
        public final String description;

        public Error(int code, String message, String description)
        {
            this.code = code;
            this.message = message;
            this.description = description;
        }

        @Override
        public String toString()
        {
            return "{code:" + code + ", message:" + message + ", description:" + description + "}";
        }
    }

    /**
     * 결제모듈 초기화 수행 후 수행 결과를 전달 받을 수 있는 인터페이스를 만든 InitializeCallback 이다.
     */
    public interface InitializeCallback
    {
        void onInitialized(Error error);
    }

    /**
     * 결제모듈을 초기화 요청하는 initialize 메소드이다.<br/>
     * 이미 초기화된 경우 곧바로 성공을, 초기화가 진행 중인 경우 곧바로 오류를 callback 으로 전달한다.<br/>
     * 그 외에는 Vendor 의 IAB 초기화를 요청하고, 그 결과를 callback 으로 전달한다.<br/>
     *
     * @param clientId 넥슨 플랫폼에서 각 게임 셋업시 발급한 Client Id
     * @param context  초기화가 일어나는 context. 이 Context 의 ApplicationContext 가 보관된다.
     * @param callback 초기화 작업 이후 호출되는 Callback, 실패 시 error 인자와 함께 호출된다.
     */
    public static synchronized void initialize(
            final String clientId,
            final Context context,
            InitializeCallback callback)
    {
        // This check runs first, so a repeat call after success gets null (success) even if a
        // request is pending.
        if (isInitialized())
        {
            ToyLog.d("nexon-store has already been initialized.");
            callback.onInitialized(null);
            return;
        }

        // A non-null initializeCallback means a vendor init is still pending. A second caller gets
        // an in-progress error, and its callback is never stored.
        if (initializeCallback != null)
        {
            int errorcode = Constants.ErrorCode.BillingIabInProgressError.getValue();
            String message = Constants.ErrorCode.BillingIabInProgressError.getMessage();
            Error error = new Error(errorcode, message, "Already in the process of connecting to billing service.");
            ToyLog.e("in initialize, error:" + error);
            callback.onInitialized(error);
            return; // Already Initializing
        }
        ToyLog.d("nexon-store initialize called initialized:" + NexonStore.isInitialized());
        ToyLog.d("nexon-store sdk version: [" + getSdkVersion() + "]");

        // 초기화에 필요한 정보 설정 및 유효성 검증
        setClientId(clientId);
        // A null context fails here, after clientId has already been overwritten.
        Validate.notNull(context, "ApplicationContext");
        Validate.hasInternetPermissions(context);
        Validate.hasBillingPermission(context);
        // Stored only once the checks passed, so a failed check leaves no initialize in progress.
        initializeCallback = callback;

        // Only the application context is kept, so no Activity is retained statically.
        applicationContext = context.getApplicationContext();
        setTicket(TICKET_PREFIX + Utility.getUUID());
        packageName = context.getPackageName();

        VendorInterface vm = VendorHolder.get();
        marketType = vm.getStoreType();

        // The vendor gets the original context, not the application context. The result reaches
        // the stored callback only through the invoke* helpers.
        vm.initializeIAB(context, clientId, new VendorInterface.IABInitCallback()
        {
            public void onSuccess()
            {
                invokeSuccessIabInitResult();
            }

            public void onFailedToRequest(int code, String message)
            {
                // The vendor message is used as both message and description.
                Error error = new Error(code, message, message);
                ToyLog.e("in onFailedToRequest, error:" + error);
                invokeFailedIabInitResult(error);
            }
        });
    }

    /**
     * onActivityResult 로 수신된 결과를 결제 모듈에 전달하는 함수<br/>
     *
     * @param requestCode ActivityResult 로 전달된 RequestCode.
     * @param resultCode ActivityResult 로 전달된 ResultCode.
     * @param data ActivityResult 로 전달된 ResultIntent. Null 데이터가 전달될 수 있다.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        Billing.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 결제 Vendor 의 연결을 해제하는 함수<br/>
     */
    public static void dispose()
    {
        VendorHolder.get().dispose();
    }

    /**
     * 넥슨 결제 모듈의 초기화 결과에 따른 성공여부를 반환하는 메소드 isInitialized 이다.
     *
     * @return 결제모듈 초기화에 대한 성공여부
     */
    public static synchronized boolean isInitialized()
    {
        // Initialization state comes entirely from the vendor's readiness, not from any field in
        // this class.
        return VendorHolder.get().isReadyVendor();
    }

    /**
     * 초기화 시 보관된 ApplicationContext 를 얻을 수 있는 getApplicationContext 메소드이다.<br/>
     *
     * @return 결제모듈이 위치하게 된 ApplicationContext 를 반환한다.
     */
    public static Context getApplicationContext()
    {
        return applicationContext;
    }

    /**
     * 게임 셋업 시 받은 타이틀에 대한 clientID 를 얻을 수 있는 getClientId 메소드이다.<br/>
     *
     * @return 현재 어플리케이션이 대응하는 clientId 값
     */
    public static String getClientId()
    {
        return clientId;
    }

    /**
     * 어플리케이션이 대응하는 clientId 값을 설정하는 setClientId 이다.<br/>
     *
     * @param _clientId 설정할 clientId
     */
    public static void setClientId(String _clientId)
    {
        clientId = _clientId;
    }

    /**
     * nexon-store 에서 Transaction 들의 처리를 위해 사용하는 internal ticket 을 얻을 수 있는 getTicket 메소드이다.<br/>
     * 초기화 시 TICKET_PREFIX 인 ttc.ne1. 이 붙은 값으로 설정된다.<br/>
     *
     * @return 현재 어플리케이션에서 사용하는 결제 모듈의 ticket
     */
    public static String getTicket()
    {
        return ticket;
    }

    /**
     * nexon-store 에서 Transaction 들의 처리를 위해 사용하는 internal ticket 을 설정하는 setTicket 메소드이다.<br/>
     *
     * @param _ticket 설정할 ticket
     */
    public static void setTicket(String _ticket)
    {
        ticket = _ticket;
    }

    /**
     * 결제 마켓의 타입을 얻는 getMarketType 메소드이다.<br/>
     *
     * @return 어플리케이션이 결제를 수행하는 마켓의 타입
     */
    public static String getMarketType()
    {
        return marketType;
    }

    /**
     * 현재 애플리케이션의 패키지 이름을 알려주는 getPackageName 메소드이다.<br/>
     *
     * @return 결제 모듈이 위치한 어플리케이션의 패키지 이름
     */
    public static String getPackageName()
    {
        return packageName;
    }

    /**
     * 현재 결제모듈의 SDK 버전 정보를 알려주는 getSdkVersion 메소드이다.<br/>
     *
     * @return 결제모듈의 SDK 버전
     */
    public static String getSdkVersion()
    {
        return NexonStoreVersion.BUILD;
    }

    /**
     * 결제모듈에서 사용하는 Executor 를 알려주는 getExecutor 메소드이다.<br/>
     * 설정된 Executor 가 없으면 AsyncTask.THREAD_POOL_EXECUTOR 를 사용한다.<br/>
     *
     * @return 결제모듈에서 요청 작업을 위해 사용하는 Executor<br/>
     */
    public static Executor getExecutor()
    {
        // The double check needs LOCK here, because the volatile field alone would let two threads
        // install defaults.
        synchronized (LOCK)
        {
            if (executor == null)
            {
                Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                NexonStore.executor = executor;
            }
            return executor;
        }
    }

    /**
     * 결제모듈에서 사용할 Executor 를 결정하는 setExecutor 메소드이다.<br/>
     *
     * @param executor 결제모듈에서 사용할 Executor
     */
    public static void setExecutor(Executor executor)
    {
        // Null is rejected before taking the lock, so the lazy default only applies while no
        // executor has been set.
        Validate.notNull(executor, "executor");
        synchronized (LOCK)
        {
            NexonStore.executor = executor;
        }
    }

    /**
     * 디버그 용도로 Activity 를 WeakReference 로 보관하는 setActivityForDebug 메소드이다.<br/>
     *
     * @param activity 보관할 Activity, null 이면 보관 중인 Activity 를 해제한다.
     */
    public static void setActivityForDebug(Activity activity)
    {
        // Any previous reference is cleared first, so passing null simply releases the stored
        // Activity.
        if (activityForDebug != null)
        {
            activityForDebug.clear();
            activityForDebug = null;
        }

        if (activity != null)
        {
            activityForDebug = new WeakReference<Activity>(activity);
        }
    }

    /**
     * setActivityForDebug 로 보관된 Activity 를 받아오는 getActivityForDebug 메소드이다.<br/>
     *
     * @return 보관된 Activity, 없으면 null
     */
    public static Activity getActivityForDebug()
    {
        if (activityForDebug == null)
        {
            return null;
        }
        return activityForDebug.get();
    }

    /**
     * Holding LOCK while checking and nulling initializeCallback makes sure it is delivered at
     * most once.
     */
    private static void invokeSuccessIabInitResult()
    {
        synchronized (LOCK)
        {
            if (initializeCallback != null)
            {
                // The callback runs while LOCK is held, so a callback that waits on another thread
                // using getExecutor could deadlock.
                InitializeCallback callback = initializeCallback;
                initializeCallback = null;
                callback.onInitialized(null);
            }
        }
    }

    /**
     * Same at-most-once delivery as the success path. Once cleared, a new initialize can proceed.
     */
    private static void invokeFailedIabInitResult(Error error)
    {
        synchronized (LOCK)
        {
            if (initializeCallback != null)
            {
                InitializeCallback callback = initializeCallback;
                initializeCallback = null;
                callback.onInitialized(error);
            }
        }
    }
}
