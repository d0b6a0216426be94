/*
 * A single process-wide instance tracks new-mail events for the current user and forwards them to
 * one observer, and it passes mailbox queries on to MailboxDataManager. A static initializer
 * registers the instance for activity lifecycle callbacks once the application is created. Those
 * callbacks update the activation checker, start tracking when an activity starts, deliver a held
 * event on resume, and schedule a delayed stop once the app is no longer active. Tracking needs
 * both initialize and setCurrentMailboxUser to have run, and it restarts whenever either changes.
 * initialize, setCurrentMailboxUser, changeCharacterLinkedMailbox and the three query methods post
 * their work to the UI thread, so their state changes and reads run in call order.
 */
package kr.co.callalin.npaccount.mailbox;

import android.app.Activity;
import android.app.Application;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;
import kr.co.callalin.npaccount.mailbox.internal.ActivationStateChecker;
import kr.co.callalin.npaccount.mailbox.internal.MailboxDataManager;
import kr.co.callalin.npaccount.mailbox.internal.MailboxNewMessagePollingReceiver;
import kr.co.callalin.npaccount.mailbox.internal.MailboxResultDispatchUtil;
import kr.co.callalin.npaccount.mailbox.internal.NXPMailboxEventTracker;
import kr.co.callalin.npaccount.mailbox.internal.NativeActivationStateChecker;
import kr.co.callalin.npaccount.mailbox.internal.UnityActivationStateChecker;
import kr.co.callalin.npaccount.mailbox.internal.UnrealActivationStateChecker;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxUser;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxSettingResult;

public class NXPMailbox extends NXPActivityLifecycleCallbackAdapter {

    /**
     * Set only by initialize. It stays null until then, and while it is null, events are dropped
     * or held rather than delivered.
     */
    private NXPMailboxEventObserver newMailEventObserver;

    private MailboxDataManager mailBoxDataManager;
    private boolean isInitialized;
    /**
     * Replaced as a whole object by changeCharacterLinkedMailbox rather than mutated, so each
     * reader sees either the old serviceId and characterId pair or the new one.
     */
    private volatile MailboxInitialInfo initialInfo = null;
    private volatile MailboxUser currentMailboxUser = null;
    /**
     * The most recent set received from the poller, whether or not it was delivered. It is used to
     * suppress repeats and by checkMailbox.
     */
    private volatile NXPMailboxEventSet lastMailboxEventSet;

    /**
     * Holds only the latest event that arrived while canReceiveEvent was false; a newer one
     * overwrites it. onActivityResumed delivers it once and clears it.
     */
    private volatile NXPMailboxEventSet pendingEventSet;

    /**
     * Chosen once at construction, so the engine detection result is fixed for the life of the
     * process.
     */
    private ActivationStateChecker activationStateChecker;

    /**
     * Field initializers run before this body, so mailboxNewMessagePollingReceiver is already
     * assigned when it is handed to the tracker, even though it is declared further down.
     */
    private NXPMailbox() {
        eventTracker = NXPMailboxEventTracker.getInstance();
        eventTracker.setMailBoxNewEventPollingReceiver(mailboxNewMessagePollingReceiver);
        activationStateChecker = createActivationStateChecker();

        mailBoxDataManager = new MailboxDataManager();
        isInitialized = false;
    }

    /**
     * Unity is tested before Unreal, so if both classes are found the Unity checker is used. With
     * neither found, the native checker is the fallback.
     */
    private ActivationStateChecker createActivationStateChecker() {
        if(NXPUnity.getUnityPlayerClass() != null) {
            return new UnityActivationStateChecker();
        }

        if(NXPUnreal.getUnrealClass() != null) {
            return new UnrealActivationStateChecker();
        }

        return new NativeActivationStateChecker();
    }

    static {
        // Runs when the class is first loaded. The instance is only attached to activity callbacks
        // when the application-created callback fires, and calling getInstance there is what
        // builds the singleton.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPMailbox::onApplicationCreated);
    }

    /**
     * The instance is created on the first getInstance call. The JVM's class initialization makes
     * that creation happen once, even with concurrent callers.
     */
    private static class LazyHolder {
        private static final NXPMailbox INSTANCE = new NXPMailbox();
    }

    public static NXPMailbox getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static void onApplicationCreated(Application application) {
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(NXPMailbox.getInstance());
    }

    /**
     * The observer is read once into a local, so a concurrent change cannot null it between the
     * check and the call. When events cannot be received now, the set is stored as pending; with
     * no observer it is simply dropped.
     */
    private void handleNewEvent(NXPMailboxEventSet NXPMailboxEventSet) {
        if(activationStateChecker.canReceiveEvent()) {
            NXPMailboxEventObserver observer = newMailEventObserver;
            if(observer != null) {
                observer.onNewMail(NXPMailboxEventSet);
            }
            return;
        }

        pendingEventSet = NXPMailboxEventSet;
    }

    private NXPMailboxEventTracker eventTracker;

    // same instance for posting and removing the delayed stop
    private final Runnable stopEventTrackingRunnable = this::stopEventTracking;

    /**
     * Forwards a set only if it has at least one flag and differs from the previous set, but
     * always records it as last. For example, polls of (T,F,F), (T,F,F), (F,F,F), (T,F,F) deliver
     * only the first and last.
     */
    private MailboxNewMessagePollingReceiver mailboxNewMessagePollingReceiver = new MailboxNewMessagePollingReceiver() {
        @Override
        public void onReceiveEvent(NXPMailboxEventSet NXPMailboxEventSet) {
            if(NXPMailboxEventSet.hasNewEvent() && !NXPMailboxEventSet.equals(lastMailboxEventSet)) {
                handleNewEvent(NXPMailboxEventSet);
            }

            lastMailboxEventSet = NXPMailboxEventSet;
        }
    };

    /**
     * Passing null clears the user, which makes the queries fail and tracking stay stopped.
     * Tracking is restarted only when the user actually changed.
     */
    public void setCurrentMailboxUser(final MailboxUser mailboxUser) {
        ToyLog.d("setCurrentMailboxUser :" + mailboxUser);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isChangedUser = updateCurrentMailboxUser(mailboxUser);
                if(isChangedUser) {
                    refreshEventTracking();
                }

            }
        });
    }

    /**
     * Both null returns false, so nothing restarts. Exactly one null returns true. Otherwise the
     * result depends on MailboxUser.equals, so setting an equal user again does not restart
     * tracking.
     */
    private boolean updateCurrentMailboxUser(MailboxUser mailboxUser) {
        boolean isChangedUser;
        if(currentMailboxUser == null && mailboxUser == null) {
            return false;
        }

        if(currentMailboxUser == null || mailboxUser == null) {
            isChangedUser = true;
        } else {
            isChangedUser = !(this.currentMailboxUser.equals(mailboxUser));
        }

        currentMailboxUser = mailboxUser;

        ToyLog.d("isChangedUser:" + isChangedUser);
        return isChangedUser;
    }


    /**
     * Calling this again replaces both the info and the observer and restarts tracking. Until this
     * task runs on the UI thread, the query methods still report MAILBOX_NOT_INITIALIZED.
     */
    public void initialize(final MailboxInitialInfo initialInfo, final NXPMailboxEventObserver eventObserver) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // thread안에서 와야함. 그래야 thread 순서로 인한 문제점이 없음.
                NXPMailbox.this.initialInfo = initialInfo;
                NXPMailbox.this.newMailEventObserver = eventObserver;
                NXPMailbox.this.isInitialized = true;

                refreshEventTracking();
            }
        });
    }

    /**
     * The initialization check comes before the user check, so a caller with neither set gets
     * MAILBOX_NOT_INITIALIZED. Every failure is reported through the listener rather than thrown.
     */
    public void queryMailbox(final MailboxQueryInfo queryInfo, final NXPMailboxListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isInitialized || initialInfo == null) {
                    MailboxResultDispatchUtil.dispatchResult(
                            listener, new NXToyMailboxResult(NXToyErrorCode.MAILBOX_NOT_INITIALIZED.getCode(),
                                    "mailbox not initialized",
                                    "mailbox not initialized"));
                    return;
                }
                if(currentMailboxUser == null) {
                    MailboxResultDispatchUtil.dispatchResult(
                            listener, new NXToyMailboxResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                                    "not logged in user",
                                    "not logged in user"));
                    return;
                }

                // These values are read when the task runs, so a changeCharacterLinkedMailbox or
                // user change posted earlier is already applied.
                int serviceId = initialInfo.serviceId;
                long npsn = currentMailboxUser.npsn;
                String npToken = currentMailboxUser.npToken;
                String characterId = initialInfo.characterId;

                mailBoxDataManager.queryMailbox(serviceId, npsn, npToken, characterId, queryInfo, listener);
            }
        });
    }

    /**
     * Uses the same guards and error results as queryMailbox, and passes lastKeys unchanged to the
     * data manager.
     */
    public void queryNextMailbox(final String lastKeys, final NXPMailboxListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isInitialized ||initialInfo == null) {
                    MailboxResultDispatchUtil.dispatchResult(
                            listener,
                            new NXToyMailboxResult(NXToyErrorCode.MAILBOX_NOT_INITIALIZED.getCode(),
                                    "mailbox not initialized",
                                    "mailbox not initialized"));
                    return;
                }

                if(currentMailboxUser == null) {
                    MailboxResultDispatchUtil.dispatchResult(
                            listener,
                            new NXToyMailboxResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                                    "not logged in user",
                                    "not logged in user"));
                    return;
                }

                int serviceId = initialInfo.serviceId;
                long npsn = currentMailboxUser.npsn;
                String npToken = currentMailboxUser.npToken;
                String characterId = initialInfo.characterId;

                mailBoxDataManager.queryNextMailbox(serviceId, npsn, npToken, characterId, lastKeys, listener);
            }
        });
    }

    /**
     * Runs on the caller's thread without posting. It re-sends the last polled set even if that
     * set was already delivered, and does nothing when the set has no flags.
     */
    public void checkMailbox() {
        if(!isInitialized) {
            ToyLog.d("NXPMailbox not initialized");
            return;
        }

        NXPMailboxEventSet NXPMailboxEventSet = lastMailboxEventSet;
        if(newMailEventObserver != null && NXPMailboxEventSet != null && NXPMailboxEventSet.hasNewEvent()) {
            newMailEventObserver.onNewMail(NXPMailboxEventSet);
        }
    }

    /**
     * Keeps the current serviceId and swaps only the characterId. The change is ignored, with only
     * a log, when called before initialize.
     */
    public void changeCharacterLinkedMailbox(final String characterId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isInitialized || initialInfo == null) {
                    ToyLog.e( "mailbox not initialized");
                    return;
                }

                int serviceId = initialInfo.serviceId;

                initialInfo = new MailboxInitialInfo(serviceId, characterId);

                // Clearing both fields stops an event for the previous character from being
                // delivered later. It also stops the first event for the new character from being
                // dropped as a repeat.
                pendingEventSet = null;
                lastMailboxEventSet = null;

                refreshEventTracking();
            }
        });
    }

    /**
     * Needs only a logged-in user; unlike the other queries, it does not require initialize.
     */
    public void getMailboxSettingInfo(final NXPMailboxSettingListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentMailboxUser == null) {
                    MailboxResultDispatchUtil.dispatchResult(
                            listener,
                            new NXToyMailboxSettingResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                                    "not logged in user",
                                    "not logged in user"));

                    return;
                }

                String npToken = currentMailboxUser.npToken;

                mailBoxDataManager.getMailboxSettingInfo(npToken, listener);
            }
        });
    }

    /**
     * Start skips a tracker that is already running, so it must be stopped first for new user or
     * character values to take effect.
     */
    private void refreshEventTracking() {
        stopEventTracking();
        startEventTrackingIfAvailable();
    }

    private void startEventTrackingIfAvailable() {
        if(!isInitialized || initialInfo == null || currentMailboxUser == null) {
            ToyLog.d("can not start eventTracking. initialInfo:" + initialInfo + ", mailboxUser:" + currentMailboxUser);
            return;
        }

        if(!activationStateChecker.isActivated()) {
            ToyLog.d("application is not activated.");
            return;
        }

        // Cancels a stop that onActivityStopped scheduled, so an activity starting within 700 ms
        // keeps tracking alive.
        NXActivityUtil.getMainHandler().removeCallbacks(stopEventTrackingRunnable);

        long npsn = currentMailboxUser.npsn;
        String nptoken = currentMailboxUser.npToken;
        String characterId = initialInfo.characterId;

        // If the tracker is still running because its delayed stop was cancelled, it keeps its
        // existing parameters and is not restarted.
        if(!eventTracker.isRunningTask()) {
            eventTracker.startEventTracking(npsn, nptoken, characterId);
        }
    }

    private void stopEventTracking() {
        if(eventTracker.isRunningTask()) {
            eventTracker.stopEventTracking();
        }
    }

    private void runOnUiThread(Runnable runnable) {
        NXActivityUtil.runOnUiThread(runnable);
    }

    /**
     * The checker is updated first so that isActivated already counts the activity that just
     * started.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        activationStateChecker.onActivityStarted(activity);
        startEventTrackingIfAvailable();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activationStateChecker.onActivityResumed(activity);
        if(isInitialized && activationStateChecker.canReceiveEvent()) {
            NXPMailboxEventSet NXPMailboxEventSet = pendingEventSet;
            if(NXPMailboxEventSet != null && newMailEventObserver != null) {
                pendingEventSet = null;
                newMailEventObserver.onNewMail(NXPMailboxEventSet);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activationStateChecker.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activationStateChecker.onActivityStopped(activity);

        if(isInitialized && !activationStateChecker.isActivated()) {
            // Stops tracking only if the app is still inactive 700 ms later. The same Runnable
            // instance is posted here so that removeCallbacks in startEventTrackingIfAvailable can
            // cancel it.
            NXActivityUtil.getMainHandler().postDelayed(stopEventTrackingRunnable, 700);
        }
    }
}
