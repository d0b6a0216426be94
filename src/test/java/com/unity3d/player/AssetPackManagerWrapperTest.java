/*
 * Tests the asset pack wrapper against a store directory, "assetpack-store" in the app's files
 * dir, with one subdirectory per pack. queryDownloadStatus reports each update as status, total
 * bytes, downloaded bytes, percent and error; queryPackStatus answers once with a total and arrays
 * of names, statuses and errors. Callbacks arrive only when the main looper is idled, so each test
 * idles it before reading what was captured.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AssetPackManagerWrapperTest {

    private File store;
    private IAssetPackManagerWrapper wrapper;

    @Before
    public void setUp() throws Exception {
        // The wrapper is made once a process; each test needs one for its own application.
        Field instance = AssetPackManagerWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        wrapper = AssetPackManagerWrapper.getInstance(RuntimeEnvironment.getApplication());
        store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "assetpack-store");
    }

    private static void write(File file, byte[] data) throws IOException {
        // The pack's nested folders may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    @Test
    public void fetchingAPackReportsItsProgressAndCompletion() throws Exception {
        byte[] texture = new byte[20000];
        // Seed 7 gives the same 20000 bytes every run; with the 5 bytes of "hello" the pack totals
        // 20005.
        new Random(7).nextBytes(texture);
        write(new File(store, "level1/textures/wall.bin"), texture);
        write(new File(store, "level1/names.txt"), "hello".getBytes());

        List<long[]> updates = new ArrayList<>();
        wrapper.queryDownloadStatus(new String[] {"level1"}, (name, status, total, downloaded, percent, error) ->
                updates.add(new long[] {status, total, downloaded, percent, error}));
        shadowOf(Looper.getMainLooper()).idle();

        // The first update is PENDING with the full total known and nothing downloaded.
        assertArrayEquals(new long[] {AssetPackStatus.PENDING, 20005, 0, 0, 0}, updates.get(0));
        long downloaded = 0;
        int i = 1;
        // Walks every DOWNLOADING update, each with strictly more bytes than the one before; i
        // ends at the first update of another status.
        for (; updates.get(i)[0] == AssetPackStatus.DOWNLOADING; i++) {
            assertTrue(updates.get(i)[2] > downloaded);
            downloaded = updates.get(i)[2];
        }
        // If no DOWNLOADING update came, downloaded stays 0 and this fails.
        assertEquals(20005, downloaded);
        // After downloading, two TRANSFERRING updates at 50 and 100 percent, then COMPLETED, and
        // nothing after it.
        assertArrayEquals(new long[] {AssetPackStatus.TRANSFERRING, 20005, 20005, 50, 0}, updates.get(i));
        assertArrayEquals(new long[] {AssetPackStatus.TRANSFERRING, 20005, 20005, 100, 0}, updates.get(i + 1));
        assertArrayEquals(new long[] {AssetPackStatus.COMPLETED, 20005, 20005, 100, 0}, updates.get(i + 2));
        assertEquals(i + 3, updates.size());

        File assets = new File(wrapper.getPackPath("level1"));
        assertArrayEquals(texture, Files.readAllBytes(new File(assets, "textures/wall.bin").toPath()));

        // asked again, a completed pack is answered at once, all its bytes counted and no progress
        updates.clear();
        wrapper.queryDownloadStatus(new String[] {"level1"}, (name, status, total, done, percent, error) ->
                updates.add(new long[] {status, total, done, percent, error}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates.size());
        // A completed pack answers at once with all 20005 bytes counted but percent 0.
        assertArrayEquals(new long[] {AssetPackStatus.COMPLETED, 20005, 20005, 0, 0}, updates.get(0));
    }

    @Test
    public void theStateOfAnUnknownPackIsUnknownWithTheStoresErrorAlone() {
        // level1 exists as an empty folder while bonus does not exist at all.
        new File(store, "level1").mkdirs();
        // An array captures the callback's values, as a lambda can only touch effectively final
        // locals.
        Object[] answer = new Object[4];
        wrapper.queryPackStatus(new String[] {"level1", "bonus"}, (total, names, statuses, errors) -> {
            answer[0] = total;
            answer[1] = names;
            answer[2] = statuses;
            answer[3] = errors;
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0L, answer[0]);
        // level1 is left out of the answer entirely; only bonus appears, UNKNOWN with
        // PACK_UNAVAILABLE, and the total is 0.
        assertArrayEquals(new String[] {"bonus"}, (String[]) answer[1]);
        assertArrayEquals(new int[] {AssetPackStatus.UNKNOWN}, (int[]) answer[2]);
        assertArrayEquals(new int[] {AssetPackErrorCode.PACK_UNAVAILABLE}, (int[]) answer[3]);
    }
}
