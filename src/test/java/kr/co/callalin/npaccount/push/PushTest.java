/*
 * Covers the push features seen from the game side. These are device token registration, received
 * pushes turned into notifications with working buttons, receipt acks and click reports, local
 * pushes on an alarm, permission requests, push policies, and registration through the GCM path.
 * Each test starts a local platform server with push endpoints, points the config at it, builds a
 * Unity activity and logs in as a guest. Later calls are therefore made with that session's
 * npToken and npsn. Answers arrive on listeners, often via the main looper, so await and waitFor
 * idle the looper and sleep in a loop until a result appears or 20 seconds pass. Robolectric
 * shadows stand in for the device's notification, alarm, job and power services.
 */
package kr.co.callalin.npaccount.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.PowerManager;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.PushEndpoints;
import com.callalin.platform.server.StandInApplicationConfig;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.PlayServicesPresent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPAccountForUnity;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.gcm.NPFcmUtil;
import kr.co.callalin.npaccount.gcm.NPGcmUtil;
import kr.co.callalin.npaccount.gcm.NXPBaseFcmMessagingService;
import kr.co.callalin.npaccount.gcm.NXPNotificationJobService;
import kr.co.callalin.toy.listener.NPListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    /**
     * Mounted on the server before start(); it records registered tokens by key, along with acks
     * and clicks, for the assertions.
     */
    private final PushEndpoints push = new PushEndpoints(server);
    private Application app;
    private Activity activity;
    private NPAccount account;

    @Before
    public void startTheHost() throws Exception {
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // Every test needs the guest session this creates, because push registration and policy
        // calls use its token and npsn.
        NXToyResult login = await(l -> account.login(activity, NPAccount.LoginTypeGuest, l));
        assertEquals(login.errorText, 0, login.errorCode);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Hands the call a listener that queues results, waits until at least one has arrived, and
     * returns the first; the capacity of 2 covers a second answer to the same call.
     */
    private static NXToyResult await(Consumer<NPListener> call) {
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        call.accept(results::add);
        waitFor(() -> !results.isEmpty());
        return results.poll();
    }

    /**
     * The deadline is wall-clock time; each pass idles the main looper so posted callbacks run,
     * then sleeps 20 ms so background threads can make progress.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private String npToken() {
        return NXToySessionManager.getInstance().getSession().getNptoken();
    }

    private void goToBackground() {
        // A non-interactive screen is how these tests put the app in the background before a push
        // arrives.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A push as Firebase hands it to the app's messaging service. */
    private void receive(Map<String, String> data) {
        // setupService creates the service and runs its onCreate, so onMessageReceived runs as it
        // would on a device.
        NXPBaseFcmMessagingService service = Robolectric.setupService(NXPBaseFcmMessagingService.class);
        // The message id "msg-1" set here is what the ack and click reports must carry.
        service.onMessageReceived(new RemoteMessage.Builder("device").setMessageId("msg-1").setData(data).build());
    }

    private static Map<String, String> accountPush() {
        Map<String, String> data = new HashMap<>();
        data.put("senderNPSN", "1001");
        data.put("pushId", "push-7");
        data.put("subject", "Event");
        data.put("body", "The event starts now");
        // Action 3 with a url is the button kind that the job later turns into an ACTION_VIEW of
        // that url.
        data.put("buttons", "[{\"name\":\"Open\",\"action\":3,\"url\":\"https://event.example/today\"}]");
        return data;
    }

    @Test
    @Config(shadows = PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
    public void pushInitFromUnityRegistersTheDevicesTokenWithThePushServerOncePerDay() {
        // The token is stored before pushInit, so registration has a token to send without waiting
        // for Firebase.
        new NPFcmUtil().storeRegistrationToken(app, "fcm-token-1");
        // Cleared so that the first sent message checked below is the one caused by this pushInit.
        UnityPlayer.clearSentMessages();
        NPAccountForUnity.getInstance(activity).ExecuteMethod(activity, "pushInit", "[true]", "1");
        waitFor(() -> !UnityPlayer.sentMessages().isEmpty());
        assertEquals("NPAccount.OnGCMResult(0)", UnityPlayer.sentMessages().get(0).toString());
        // The conditional values are stored only after the server accepted the token, so once they
        // are present the token must be registered under the session's npToken.
        waitFor(() -> !NXToyCommonPreferenceController.getInstance().getPushRegistrationConditionalValues().isEmpty());
        assertEquals("fcm-token-1", push.tokenOf(npToken()));
        // the same token, user, locale and country within a day: the push server is not asked again
        assertEquals(0, await(account::registerPush).errorCode);
        // One call in total, the one made by pushInit, shows the second registerPush was answered
        // from the stored values.
        assertEquals(1, server.callCount("/sdk/push/token"));
    }

    @Test
    public void aReceivedPushBecomesANotificationWhoseButtonRunsItsAction() throws Exception {
        goToBackground();
        receive(accountPush());
        // Only one push was received, so the first posted notification is that push.
        Notification notification = notifications().get(0);
        assertEquals("Event", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The event starts now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, notification.actions.length);
        assertEquals("Open", notification.actions[0].title.toString());

        // the tap's broadcast: the notification goes away and the action is handed to a job
        Intent tap = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        app.sendBroadcast(tap);
        // Runs the broadcast receiver, which cancels the notification and schedules exactly one
        // job.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        NXPNotificationJobService jobService = Robolectric.setupService(NXPNotificationJobService.class);
        // The job is started by hand with the extras it was scheduled with, since Robolectric does
        // not run pending jobs on its own.
        jobService.onStartJob(jobParameters(jobs.get(0).getExtras()));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://event.example/today", opened.getDataString());
    }

    @Test
    public void aTapOnTheNotificationReachesTheClickHandlingAfterTheAck() {
        // A launcher activity with a MAIN/LAUNCHER filter is registered so that the notification's
        // content intent can resolve the app's launch activity.
        ComponentName launcher = new ComponentName(app, UnityPlayerActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        goToBackground();

        receive(accountPush());
        // The ack is sent when the push is received, before any tap.
        waitFor(() -> !push.acks().isEmpty());
        assertEquals("push-7", push.acks().get(0).get("pushId").getAsString());
        assertEquals("msg-1", push.acks().get(0).get("messageId").getAsString());

        // the host activity is started again by the notification and forwards its intent
        Intent launch = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        account.onNewIntent(launch);
        waitFor(() -> !push.clicks().isEmpty());
        // The click record spells its key pushID, unlike the ack's pushId; both must carry the
        // same push and message ids.
        assertEquals("push-7", push.clicks().get(0).get("pushID").getAsString());
        assertEquals("msg-1", push.clicks().get(0).get("messageId").getAsString());
    }

    @Test
    public void aLocalPushIsPostedWhenItsTimeComes() {
        goToBackground();
        NPNotificationData data = new NPNotificationData();
        data.notificationID = 7;
        data.title = "Energy";
        data.body = "Your energy is full";
        data.meta = "{\"kind\":\"energy\"}";
        data.afterSeconds = 600;
        // Read before dispatch, so the alarm is expected 600 s times 1000, that is 600000 ms,
        // after this moment, with 5 seconds of slack for the time the call takes.
        long dispatchedAt = System.currentTimeMillis();
        account.dispatchLocalPush(activity, data);

        // an alarm for ten minutes later, and nothing shown before it goes off
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(dispatchedAt + 600_000, alarm.getTriggerAtMs(), 5_000);
        // Running the main looper before the alarm fires shows nothing is posted early.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());

        // Firing the alarm sends its PendingIntent; idling then runs the receiver that posts the
        // notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        assertEquals("Energy", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your energy is full", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void requestPermissionsReportsEachPermissionGrantedOrDenied() {
        // CAMERA is granted beforehand, so only RECORD_AUDIO should reach the system dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        NXPRequestPermissionInfo info = new NXPRequestPermissionInfo.Builder().setTitle("Photos")
                .addPermission(Manifest.permission.CAMERA, 0, "camera")
                .addPermission(Manifest.permission.RECORD_AUDIO, 0, "microphone").build();
        BlockingQueue<int[]> answers = new ArrayBlockingQueue<>(1);
        // The listener gets one grant result for each permission in the info, in the order they
        // were added, and it is only called once the whole request completes.
        account.requestPermissions(activity, info, 42, (requestCode, permissions, grantResults) -> answers.add(grantResults));

        // only the missing permission is asked of the user, who refuses it
        assertEquals(42, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(1, asked.length);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        assertTrue(answers.isEmpty());
        // The denial is passed back the way the activity's onRequestPermissionsResult would
        // forward it with request code 42.
        account.onRequestPermissionsResult(activity, 42, asked, new int[]{PackageManager.PERMISSION_DENIED});

        int[] results = answers.poll();
        assertNotNull(results);
        // Index 0 is CAMERA, reported as granted without being asked; index 1 is RECORD_AUDIO,
        // denied by the user.
        assertEquals(PackageManager.PERMISSION_GRANTED, results[0]);
        assertEquals(PackageManager.PERMISSION_DENIED, results[1]);
    }

    @Test
    public void aRegistrationForAUserWithNoPushPolicyGivesTheDefaultOne() {
        new NPFcmUtil().storeRegistrationToken(app, "fcm-token-3");
        // The policy read follows a registration, so the user exists on the push server but has no
        // policy set, and both the ad and night policies come back enabled.
        assertEquals(0, await(account::registerPush).errorCode);
        NXToyGetPushPolicyResult read = (NXToyGetPushPolicyResult) await(account::getPushPolicy);
        assertEquals(read.errorText, 0, read.errorCode);
        assertTrue(read.result.policies.getAdPolicy().isEnabled());
        assertTrue(read.result.policies.getNightPolicy().isEnabled());
    }

    @Test
    public void setPushPolicyThenGetPushPolicyGivesBackWhatWasSet() {
        // night push alone is refused while ad push is off
        NXPPushPolicies nightOnly = new NXPPushPolicies();
        nightOnly.setEnableNightPolicy(true);
        // The refusal happens before any token is registered, so it rests only on the policy
        // combination.
        assertEquals(NXPPushErrorCode.PushSettingNightPushViolation.getValue(), await(l -> account.setPushPolicy(nightOnly, l)).errorCode);

        new NPFcmUtil().storeRegistrationToken(app, "fcm-token-2");
        assertEquals(0, await(account::registerPush).errorCode);

        NXPPushPolicies policies = new NXPPushPolicies();
        policies.setEnableAdPolicy(true);
        policies.setEnableNightPolicy(true);
        // One game policy with key "10", enabled; the read-back must show it as the only entry.
        policies.putGamePolicy(new NXPPushPolicy("10", true, "Raid"));
        NXToyResult set = await(l -> account.setPushPolicy(policies, l));
        assertEquals(set.errorText, 0, set.errorCode);

        NXToyGetPushPolicyResult read = (NXToyGetPushPolicyResult) await(account::getPushPolicy);
        assertEquals(read.errorText, 0, read.errorCode);
        assertTrue(read.result.policies.getAdPolicy().isEnabled());
        assertTrue(read.result.policies.getNightPolicy().isEnabled());
        assertEquals(1, read.result.policies.getGamePolicyList().size());
        assertEquals("10", read.result.policies.getGamePolicyList().get(0).getKey());
        assertTrue(read.result.policies.getGamePolicyList().get(0).isEnabled());
    }

    @Test
    @Config(shadows = PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
    public void withPushVersion1TheGcmRegistrationIsWhatRegisters() throws Exception {
        // A push version of "1" in the manifest meta-data selects the GCM path for registration.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.callalin.platform.push.version", "1");
        BlockingQueue<Integer> init = new ArrayBlockingQueue<>(1);
        // gcmInit returns true when it starts, and its listener answers once the registration id
        // is stored.
        assertTrue(NPGcmUtil.gcmInit(activity, "sender-1", init::add));
        waitFor(() -> !init.isEmpty());
        String gcmToken = NPGcmUtil.getRegistrationId(app);
        assertTrue(gcmToken.contains("GCM"));

        NXToyResult result = await(account::registerPush);
        assertEquals(result.errorText, 0, result.errorCode);
        // On this path the token is stored under the npsn, and nothing is stored under the npToken
        // key that the FCM path uses.
        assertEquals(gcmToken, push.tokenOf(NXToySessionManager.getInstance().getSession().getNpsn()));
        assertNull(push.tokenOf(npToken()));
    }

    /** The parameters the system gives a job, with the extras it was scheduled with. */
    private static JobParameters jobParameters(PersistableBundle extras) throws Exception {
        // Picks the constructor with the most parameters, since JobParameters constructors differ
        // between API levels; any PersistableBundle parameter gets the extras, int, boolean and
        // long parameters get zero or false, and every other parameter stays null.
        Constructor<?> widest = null;
        for (Constructor<?> constructor : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || constructor.getParameterCount() > widest.getParameterCount()) {
                widest = constructor;
            }
        }
        Object[] args = new Object[widest.getParameterCount()];
        Class<?>[] types = widest.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == PersistableBundle.class) args[i] = extras;
            else if (types[i] == int.class) args[i] = 0;
            else if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == long.class) args[i] = 0L;
        }
        // The constructors are hidden, so access must be opened before newInstance.
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }
}
