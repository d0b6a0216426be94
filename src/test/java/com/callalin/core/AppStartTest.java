/*
 * Robolectric tests of application start-up and service key parsing. The first checks that the
 * running application is the one NXPApplicationManager holds and that the config manager reports
 * the expected ids. The second gives NXPToyApplicationConfig one valid key and two malformed ones
 * and checks that only the valid key changes the stored ids.
 */
package com.callalin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPToyMultidexApplication;
import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.npaccount.NXPToyApplicationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromItsApplicationAndReadsTheServiceKey() {
        // Robolectric creates the application class named in the manifest, so this checks that
        // class is NXPToyMultidexApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof NXPToyMultidexApplication);
        assertEquals(RuntimeEnvironment.getApplication(), NXPApplicationManager.getInstance().getApplication());

        NXPApplicationConfigManager config = NXPApplicationConfigManager.getInstance(true);
        assertEquals("2003", config.getServiceId());
        assertEquals("NDg1MaY5dDUz", config.getClientId());
        assertEquals("toy", config.getGameId());
        // the common preferences were set up after the config: they hold a generated uuid
        assertFalse(NXToyCommonPreferenceController.getInstance().getUUID().isEmpty());
    }

    @Test
    public void aBadServiceKeyKeepsTheOldIds() {
        NXPToyApplicationConfig config = new NXPToyApplicationConfig(NXPApplicationManager.getInstance());
        // A key of three dot-separated parts is accepted: "3001.client.game" gives service id
        // 3001, client id client and game id game, as the asserts below check.
        assertTrue(config.setServiceKey("3001.client.game"));
        // An empty middle part or a single part is refused, and the asserts below show that a
        // refused key leaves the earlier key and its ids in place.
        assertFalse(config.setServiceKey("4001..game"));
        assertFalse(config.setServiceKey("4001"));
        assertEquals("3001.client.game", config.getServiceKey());
        assertEquals("3001", config.getServiceId());
        assertEquals("client", config.getClientId());
        assertNotNull(config.getGameId());
        assertEquals("game", config.getGameId());
    }
}
