/*
 * Checks that the NXPCrashlytics wrapper passes logs, custom keys, handled exceptions and user ids
 * through to the FirebaseCrashlytics singleton, and that it reports each accepted call with true.
 * Each value is then read back from the service's getters. An empty log line or an empty string
 * key value returns false and is never stored.
 */
package kr.co.callalin.npaccount.crashlytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash reporting, on from the start: the host turns Firebase on and starts its default app. */
@RunWith(RobolectricTestRunner.class)
public class NXPCrashlyticsTest {

    @Test
    public void crashKeysLogsAndExceptionsReachTheCrashReportingService() {
        // Both are process-wide singletons, so what the wrapper records shows up in the service
        // instance read on the next line.
        NXPCrashlytics crashlytics = NXPCrashlytics.getInstance();
        FirebaseCrashlytics service = FirebaseCrashlytics.getInstance();

        assertTrue(crashlytics.log("entered stage 3"));
        assertFalse(crashlytics.log(""));
        assertTrue(crashlytics.setCustomKey("stage", 3));
        assertTrue(crashlytics.setCustomKey("server", "kr"));
        assertFalse(crashlytics.setCustomKey("empty", ""));
        assertTrue(crashlytics.setCustomKey("vip", true));
        IllegalStateException handled = new IllegalStateException("handled");
        assertTrue(crashlytics.recordException(handled));

        // Only the newest log entry is compared, because earlier ones may come from other calls in
        // the same process.
        assertEquals("entered stage 3", service.getLogs().get(service.getLogs().size() - 1));
        assertEquals(3, service.getCustomKeys().get("stage"));
        assertEquals("kr", service.getCustomKeys().get("server"));
        assertEquals(true, service.getCustomKeys().get("vip"));
        assertFalse(service.getCustomKeys().containsKey("empty"));
        assertTrue(service.getRecordedExceptions().contains(handled));

        // a forced user id holds against later unforced ones until another forced one
        assertTrue(crashlytics.setUserID("npsn-1", true));
        // An unforced id after a forced one is refused with false, and the service keeps the
        // forced id, as the next line shows.
        assertFalse(crashlytics.setUserID("npsn-2", false));
        assertEquals("npsn-1", service.getUserId());
        assertTrue(crashlytics.setUserID("npsn-3", true));
        assertEquals("npsn-3", service.getUserId());
    }
}
