package kr.co.callalin.npaccount.stats;

import android.app.Application;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.nexonanalyticssdk.INxLog;
import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.nexonanalyticssdk.NxGameClientInfo;
import com.callalin.nexonanalyticssdk.NxUserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.callalin.mdev.android.util.NXAdsUtil;

public class NXLog {

    private static final String KEY_NXLOG_APP_LIFECYCLE = "Mobile_ApplicationFlow";
    private static final String KEY_PROCESS_LIFECYCLE_EVENT = "applicationflowtype";
    private static final String KEY_OS_TYPE = "ostype";

    private final NxUserInfo userInfo = new NxUserInfo();
    private final long LOG_SENDER_PERIOD = 1;
    private final TimeUnit LOG_SENDER_TIME_UNIT = TimeUnit.SECONDS;

    private boolean isInitialized = false;
    private AtomicBoolean restartedLogSender = new AtomicBoolean(false);
    private boolean needToRestartLogSender = false;

    /**
     * Only ON_START and ON_STOP are reported here; ON_CREATE is reported once from
     * onApplicationCreated, after initialize, because earlier events would be dropped as
     * uninitialized.
     */
    private static final LifecycleObserver processLifecycleObserver = (LifecycleEventObserver) (source, event) -> {
        switch (event) {
            case ON_START:
            case ON_STOP:
                NXLog.getInstance().reportProcessLifecycleLog(event);
                break;
            case ON_CREATE:
            case ON_RESUME:
            case ON_PAUSE:
            case ON_DESTROY:
            case ON_ANY:
                break;
        }
    };

    static {
        // Registering in the static block ties the setup to first class loading, so NXLog must be
        // loaded before the application's onCreate for the launch logs to fire.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(application -> {
            NXLog.onApplicationCreated(application);
        });

        ProcessLifecycleOwner.get().getLifecycle().addObserver(processLifecycleObserver);
    }

    private static void onApplicationCreated(final Application application) {
        ToyLog.dd("NXLog.onApplicationCreated, application:" + application);

        Context applicationContext = application.getApplicationContext();
        // Warms the advertising ID cache with no callback so the value can be ready for later
        // logs.
        NXAdsUtil.getAdvertisingIdAfterCaching(applicationContext, null);

        final NXLog instance = NXLog.getInstance();
        // Initialize must run before the two sends below, which return false while uninitialized.
        instance.initialize(application);
        instance.reportProcessLifecycleLog(Lifecycle.Event.ON_CREATE);
        instance.sendToyAppLaunchLog(applicationContext);
    }

    private void sendToyAppLaunchLog(Context context) {
        String appPushFlag = Boolean.toString(NotificationManagerCompat.from(context).areNotificationsEnabled());
        String toyServiceId = NXPApplicationConfigManager.getInstance().getServiceId();

        Map<String, String> logDataMap = new HashMap<>();
        logDataMap.put("toyserviceid", toyServiceId);
        logDataMap.put("apppushflag", appPushFlag);

        sendNXLog("TOY_AppLaunch", NXJsonUtil.toJsonString(logDataMap));
    }

    /**
     * NXLog 를 사용하기 위해 초기화를 진행한다.
     *
     * @param context Application 의 기능을 사용 하기 위해 Application context 입력
     */
    public void initialize(Application context) {
        final NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
        final String analyticsServiceId = configManager.getAnalyticsServiceID();
        final String toyServiceId = configManager.getServiceId();
        // Ids are reset to 0 before the early return, so a failed init still leaves a known user
        // state.
        userInfo.npsn = 0L;
        userInfo.nexonSn = 0L;

        // Any missing input leaves isInitialized false, making every public call a logged no-op
        // that returns false or null.
        if (context == null || NXStringUtil.isNull(analyticsServiceId) || NXStringUtil.isNull(toyServiceId)) {
            ToyLog.d("NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail.");
            return;
        }

        final NxGameClientInfo nxGameClientInfo = new NxGameClientInfo();
        nxGameClientInfo.serviceId = analyticsServiceId;

        final NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        // Without a loaded preference the mid is an empty string rather than the stored UUID.
        nxGameClientInfo.mid = commonPreferenceController.getPreference() == null ? "" : commonPreferenceController.getUUID();

        final String regionDomain = configManager.getAnalyticsRegionHost();
        // Without a configured region host, the SDK's own default domain is kept.
        if (NXStringUtil.isNotEmpty(regionDomain)) {
            nxGameClientInfo.regionDomain = regionDomain;
        }

        nxGameClientInfo.appLocale = commonPreferenceController.getLocale();
        nxGameClientInfo.countryName = commonPreferenceController.getCountry();
        nxGameClientInfo.toyVersion = "1.5.52";

        NexonAnalytics.getInstance().initialize(context, nxGameClientInfo);
        ToyLog.d("NXLog : initialized with Toy service ID : " + toyServiceId + ", analyticsServiceId :" + analyticsServiceId + ", nxlog version : 2.3.9.1");
        // Set last, so no log is accepted until the analytics SDK itself has been initialized.
        isInitialized = true;
    }

    private void reportProcessLifecycleLog(Lifecycle.Event event) {
        Map<String, String> logMap = new HashMap<>();
        switch (event) {
            case ON_CREATE: {
                logMap.put(KEY_PROCESS_LIFECYCLE_EVENT, "onCreate");
                break;
            }

            case ON_START: {
                // Process start and stop are reported under the names "onResume" and "onPause";
                // the server-side values must stay as sent.
                logMap.put(KEY_PROCESS_LIFECYCLE_EVENT, "onResume");
                break;
            }
            case ON_STOP: {
                logMap.put(KEY_PROCESS_LIFECYCLE_EVENT, "onPause");
                break;
            }
            // Other events still send a log, with only the OS type and no flow type.
            default: {
                break;
            }
        }
        logMap.put(KEY_OS_TYPE, "A");

        sendNXLog(KEY_NXLOG_APP_LIFECYCLE, NXJsonUtil.toJsonString(logMap));
    }

    /**
     * 입력한 퍼널 및 세부 정보를 로그 큐에 담는다.
     *
     * @param funnelType 전송 할 퍼널의 종류
     * @param logData    전송 할 퍼널의 정보
     * @return 성공 : true 실패 : false
     */
    public boolean sendFunnel(String funnelType, String logData) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return false;
        }

        restartLogSenderIfNeeded(false);

        boolean isQueued = false;

        // A null logData is passed through as a null body; only non-null data that fails to parse
        // makes the send return false.
        if (NXStringUtil.isNull(logData)) {
            isQueued = NexonAnalytics.getInstance().enqueueFunnelLog(funnelType, null);
        } else {
            final Map<String, Object> map = convertLogDataToMap(logData);
            if (map == null) {
                return false;
            }
            ToyLog.dd("NXLog : enqueueLog " + logData);
            isQueued = NexonAnalytics.getInstance().enqueueFunnelLog(funnelType, map);
        }

        return isQueued;
    }

    /**
     * 입력한 로그 타입 및 세부 정보를 로그 큐에 담는다.
     *
     * @param type    전송 할 NXLog 의 타입
     * @param logData 전송 할 로그의 정보
     * @return 성공 : true 실패 : false
     */
    public boolean sendNXLog(final String type, final String logData) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }

        restartLogSenderIfNeeded(false);
        ToyLog.dd("NXLog.sendNXLog");

        return NexonAnalytics.getInstance().enqueueNxLog(new INxLog() {
            @Override
            public String getTypeName() {
                return type;
            }

            @Override
            public Map getNxLogBody() {
                // The body is parsed lazily when the analytics SDK reads it, so a malformed
                // logData is still enqueued and this returns null instead of failing the call.
                return convertLogDataToMap(logData);
            }
        });
    }

    /**
     * 로그 큐에 담을 유저 정보를 세팅한다. (계정 정보)
     *
     * @param accountNo 전송 할 유저의 계정 번호
     * @param sessionId 전송 할 유저의 세션 ID
     */
    public void setUserInfo(String accountNo, String sessionId) {
        ToyLog.dd("NXLog : setUserInfo.accountNo:"+accountNo + ", sessionId set:" + (sessionId != null));
        userInfo.accountNo = accountNo;
        userInfo.sessionId = sessionId;

        // Account fields are stored first, then the session fields are merged in and the whole
        // object is pushed to the SDK.
        setUserInfo();
    }

    /**
     * 로그 큐에 담을 유저 정보를 세팅한다. (세션 정보)
     */
    public void setUserInfo() {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return;
        }

        NXToySession session = NXToySessionManager.getInstance().getSession();
        // With no session the user info is cleared rather than sent with stale ids.
        if(session == null){
            clearUserInfo();
            return;
        }

        userInfo.npsn = session.getNpsn();
        userInfo.umk = session.getUMKey();
        userInfo.nexonSn = session.getNexonSn();
        userInfo.tpaType = session.getType();

        ToyLog.dd("NXLog : userInfo.npsn:" + userInfo.npsn + ", userInfo.umk:" + userInfo.umk + ", userInfo.nexonSn:" + userInfo.nexonSn + ", userInfo.tpaType:" + userInfo.tpaType);
        NexonAnalytics.getInstance().setUserInfo(userInfo);
    }

    /**
     * 로그 큐에 담을 유저 정보를 삭제한다.
     */
    public void clearUserInfo() {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return;
        }

        // Session-derived fields stay on the object; only the SDK's copy is cleared, and the next
        // setUserInfo overwrites them.
        userInfo.accountNo = null;
        userInfo.sessionId = null;
        NexonAnalytics.getInstance().setUserInfo(null);
    }

    /**
     * 입력한 스테이지 타입 및 세부 정보를 로그 큐에 담는다.
     *
     * @param stageCode 전송 할 스테이지의 코드
     * @param testData  전송 할 스테이지의 정보
     * @return 성공 : true 실패 : false
     */
    public boolean enqueueStageLog(int stageCode, String testData) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.dd("NXLog enqueue StageLog.");
        restartLogSenderIfNeeded(false);
        return NexonAnalytics.getInstance().enqueueStageLog(stageCode, testData);
    }

    /**
     * 입력한 에러 타입 및 세부 정보를 로그 큐에 담는다.
     *
     * @param errorCode Error 코드
     * @param comment   Error 정보
     * @return 성공 : true 실패 : false
     */
    public boolean enqueueErrorLog(int errorCode, String comment) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.dd("NXLog enqueue ErrorLog.");
        restartLogSenderIfNeeded(false);
        return NexonAnalytics.getInstance().enqueueErrorLog(errorCode, comment);
    }

    /**
     * 입력한 로그 타입 및 세부 정보를 로그 큐에 담는다.
     *
     * @param type    전송 할 NXLog 의 타입
     * @param logData 전송 할 로그의 정보
     * @return 성공 : true 실패 : false
     */
    public boolean enqueueLog(String type, String logData) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.dd("NXLog enqueue Log.");
        restartLogSenderIfNeeded(false);
        final Map<String, Object> map = convertLogDataToMap(logData);
        if (map == null) {
            return false;
        }
        return NexonAnalytics.getInstance().enqueueLog(type, map);
    }

    /**
     * 입력한 로그 타입 및 세부 정보를 로그 큐에 한번만 담는다.
     *
     * @param type    전송 할 NXLog 의 타입
     * @param logData 전송 할 로그의 정보
     * @return 성공 : true 실패 : false
     */
    public boolean enqueueLogOnlyOnce(String type, String logData) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return false;
        }

        // Parsing happens before the restart here, so invalid data returns false without
        // triggering a sender restart.
        final Map<String, Object> map = convertLogDataToMap(logData);
        if (map == null) {
            return false;
        }

        ToyLog.dd("NXLog enqueue Log only once.");
        restartLogSenderIfNeeded(false);
        return NexonAnalytics.getInstance().enqueueLogOnlyOnce(type, map);
    }

    public boolean restartLogSender() {
        // Forces a restart request; returns false if uninitialized or if the SDK restart fails.
        return restartLogSenderIfNeeded(true);
    }

    private boolean restartLogSenderIfNeeded(boolean isNeedToRestart) {
        if (isNeedToRestart) {
            // Once set this flag stays true, so every later send re-checks the restart; calling
            // this before initialize still records the request for the first send after init.
            needToRestartLogSender = true;
        }

        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. cannot restart LogSender.");
            return false;
        }

        // The getAndSet makes only one caller start the restart even under concurrent sends; a
        // failed restart resets the flag below so the next send retries.
        if (needToRestartLogSender && !restartedLogSender.getAndSet(true)) {
            // The sender is restarted with a 1-second period.
            if (NexonAnalytics.getInstance().restartLogSender(LOG_SENDER_PERIOD, LOG_SENDER_TIME_UNIT)) {
                ToyLog.dd("NXLog : restartLogSender succeeded.");
            } else {
                ToyLog.d("NXLog : failed to restartLogSender.");
                restartedLogSender.set(false);
                return false;
            }
        }
        return true;
    }

    /**
     * NXLog 의 instance 를 생성 또는 싱글톤 객체를 전달한다.
     *
     * @return NXLog 인스턴스
     */
    public static NXLog getInstance() {
        return Singleton.instance;
    }

    /**
     * Holds the NXLog singleton instance.
     */
    private static class Singleton {
        /**
         * Holder idiom: the instance is created on first getInstance call, thread-safely by class
         * initialization.
         */
        private static final NXLog instance = new NXLog();
    }

    private Map<String, Object> convertLogDataToMap(String logData) {
        try {
            // Gson parses JSON objects into a Map with numbers as Double; a JSON array or other
            // invalid text lands in the catch and yields null.
            return (new Gson()).fromJson(logData, Map.class);
        } catch (Exception e) {
            ToyLog.d("NXLog convertLogDataToMap exception:" + e);
            return null;
        }
    }

    /**
     * Unlike the enqueue methods, this and the calls below never restart the log sender.
     */
    public boolean setUserExtraInfo(String key, String value) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.dd("NXLog enqueue setUserExtraInfo.");
        return NexonAnalytics.getInstance().setUserExtraInfo(key, value);
    }

    /**
     * 개발 지원 로그를 설정한다.
     *
     * @param type    개발 지원 로그 Type
     * @param logData 개발 지원 로그 Data (String)
     */
    public boolean sendDevLog(int type, String logData) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog must be initialized before setting log level. Failed to set log level.");
            return false;
        }
        ToyLog.dd("NXLog enqueue sendDevLog.");
        return NexonAnalytics.getInstance().enqueueDevLog(type, logData);
    }

    /**
     * 개발 지원 로그 설정을 한다.
     *
     * @param logLevel 개발 지원 로그 설정 값
     */
    public boolean setNexonAnalyticsDevLogLevel(int logLevel) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog should be initialized before setting log level. Failed to set log level.");
            return false;
        }
        return NexonAnalytics.getInstance().setDevLogLevel(logLevel);
    }

    /**
     * 시스템 정보를 설정한다.
     *
     * @param systemInfoObject 시스템 정보 Object
     */
    public boolean enqueueSystemInfoLog(Object systemInfoObject) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return false;
        }
        ToyLog.dd("NXLog enqueue SystemInfoLog.");
        return NexonAnalytics.getInstance().enqueueSystemInfoLog(systemInfoObject);
    }

    /**
     * 유저 정보를 설정한다.
     *
     * @param k key of user information
     * @param v value of user information
     */
    public boolean assignInfoUser(String k, Object v) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return false;
        }
        ToyLog.dd("NXLog enqueue assignInfoUser.");
        return NexonAnalytics.getInstance().assignInfoUser(k, v);
    }

    /**
     * Get NXAnalytics common field.
     *
     * @param commonFieldKey Key of NXAnalytics common field
     * @return Value of common field
     */
    public String getCommonField(String commonFieldKey) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return null;
        }

        ToyLog.dd("NXLog enqueue getCommonField.");
        return NexonAnalytics.getInstance().getCommonField(commonFieldKey);
    }
}
