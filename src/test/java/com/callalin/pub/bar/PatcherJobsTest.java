package com.callalin.pub.bar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.callalin.platform.server.PatchServerHandler;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.pub.bar.jni.NXPatcherHostCalls;
import com.callalin.pub.bar.wrapper.JavaPatcherHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The patcher's jobs as the game drives them: NXPatcher with the handlers of JavaPatcherHandler,
 * whose results reach the stand-in host library (the game's natives), against the patch server
 * stand-in serving what each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class PatcherJobsTest {
    /**
     * The server's root: every path that write() takes is relative to it.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final PlatformServerStandIn server = new PlatformServerStandIn();
    private Application app;
    /**
     * Holds the calls that the last await gathered; await clears it first, so it describes one job
     * at a time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // The host library is named by a system property; it must be loaded before
        // NXPatcherHostCalls is used.
        System.load(System.getProperty("nxpatcher.host.library"));
        // Called only to drain: the calls left queued from before this test are dropped, so await
        // sees only this test's calls.
        NXPatcherHostCalls.take();

        server.context(PatchServerHandler.CONTEXT, new PatchServerHandler(data.getRoot()));
        server.start();

        // the host game: an icon and a launcher activity, which the patch notifications use
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().icon = android.R.drawable.sym_def_app_icon;
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.getPackageName();
        launcher.activityInfo.name = android.app.Activity.class.getName();
        // The same launcher activity is registered under both categories, so a lookup of the main
        // activity with either one resolves to it.
        for (String category : new String[]{Intent.CATEGORY_INFO, Intent.CATEGORY_LAUNCHER}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(app.getPackageName()), launcher);
        }

        // The build that initAndCheckBuild sends (1.0.0); a version with no file under builds,
        // such as 0.9.0, makes checkBuild fail.
        write("builds/1.0.0", new byte[0]);
        // Gives validation its error text: Config asks for "en", so error 19 reads "Repair the
        // game data".
        write("sdk_config.json", "{\"error_need_patch_recovery\":{\"en\":\"Repair the game data\"}}".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void initCheckBuildAndCheckResourceReportWhatTheServerServes() throws Exception {
        write("patches/3/resources/a.bin", bytes(1000, 1));
        write("patches/3/resources/b.bin", bytes(500, 2));
        write("patches/3/resources/extra/c.bin", bytes(3000, 3));

        initAndCheckBuild();
        NXPatcher.checkResource(new String[]{"default", "extra"}, JavaPatcherHandler.GetCheckResourceHandler());
        String result = await("nativeCheckResourceResult");

        // One progress call per file, with the count of 3 files first and the running index
        // second.
        assertEquals(Arrays.asList("nativeCheckResourceProgress\t3\t1", "nativeCheckResourceProgress\t3\t2",
                "nativeCheckResourceProgress\t3\t3"), named("nativeCheckResourceProgress"));
        // status NeedDownload; total and current: 4500 bytes, none on the device, 3 files;
        // the groups at code 0 (never downloaded); patch version 3; no error
        assertEquals("nativeCheckResourceResult\t2\t4500\t0\t3\t0\t4500\t0\t3\t0\tdefault|extra\t0|0\t3\t0\t(null)", result);
    }

    @Test
    public void downloadWritesTheFilesIntoPlace() throws Exception {
        // Total bytes are 40000 + 3000 = 43000, the value the first progress call and the later
        // check report.
        write("patches/3/resources/a.bin", bytes(40000, 1));
        write("patches/3/resources/extra/c.bin", bytes(3000, 3));
        checkResource("default", "extra");

        NXPatcher.download(JavaPatcherHandler.GetDownloadHandler());
        String complete = await("nativeOnComplete");

        assertEquals("nativeOnComplete\tdefault|extra\t3|3\t3\t0\t(null)", complete);
        // The order is part of the assertion: extra/c.bin before a.bin, each with code 0.
        assertEquals(Arrays.asList("nativeOnFileDownloaded\textra/c.bin\t0", "nativeOnFileDownloaded\ta.bin\t0"),
                named("nativeOnFileDownloaded"));
        String[] progress = named("nativeOnDownloadProgress").get(0).split("\t");
        assertEquals("43000", progress[1]);
        assertEquals("default|extra", progress[9]);
        assertEquals("3", progress[11]);
        assertArrayEquals(bytes(40000, 1), Files.readAllBytes(resource("a.bin").toPath()));
        assertArrayEquals(bytes(3000, 3), Files.readAllBytes(resource("extra/c.bin").toPath()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A download leaves a notification under this id in the shadow NotificationManager.
        assertNotNull(shadowOf(notifications).getNotification(18324));

        // the groups are at the patch version now: nothing left to download
        NXPatcher.checkResource(new String[]{"default", "extra"}, JavaPatcherHandler.GetCheckResourceHandler());
        // Status 1, with total and current both at 43000 and 0 bytes to download, because both
        // groups now record version 3.
        assertEquals("nativeCheckResourceResult\t1\t43000\t43000\t2\t2\t0\t0\t0\t0\tdefault|extra\t3|3\t3\t0\t(null)",
                await("nativeCheckResourceResult"));
    }

    @Test
    public void aFileWithABDiffIsPatchedThroughTheDecoder() throws Exception {
        assertTrue(NXPatcher.isXDeltaAvailable());
        byte[] old = bytes(60000, 7);
        byte[] changed = old.clone();
        // Only 100 bytes at offset 30000 differ, so the delta is much smaller than the 60000-byte
        // file.
        System.arraycopy(bytes(100, 8), 0, changed, 30000, 100);
        write("patches/2/resources/a.bin", old);
        checkResource();
        NXPatcher.download(JavaPatcherHandler.GetDownloadHandler());
        await("nativeOnComplete");

        write("patches/3/resources/a.bin", changed);
        File delta = new File(data.getRoot(), "patches/3/bdiff/2/a.bin.xd3");
        delta.getParentFile().mkdirs();
        // Needs the xdelta3 tool on the machine's path; it encodes version 2's file into version
        // 3's under bdiff/2, the folder for updates starting from version 2.
        Process encoder = new ProcessBuilder("xdelta3", "-e", "-f", "-s", file("patches/2/resources/a.bin").getPath(),
                file("patches/3/resources/a.bin").getPath(), delta.getPath()).inheritIO().start();
        assertEquals(0, encoder.waitFor());

        String[] result = checkResource().split("\t");
        // Field 6 is the byte count to download: here the delta's length, where a fresh check
        // reports the whole file (4500 in the first test).
        assertEquals(String.valueOf(delta.length()), result[6]);
        // from here on only the bdiff can bring the new file
        assertTrue(file("patches/3/resources/a.bin").delete());
        NXPatcher.download(JavaPatcherHandler.GetDownloadHandler());

        assertEquals("nativeOnComplete\tdefault\t3\t3\t0\t(null)", await("nativeOnComplete"));
        // The changed bytes go through a temp file so that both sides are hashed by the same md5
        // routine.
        assertEquals(PatchFileUtils.md5(writeTemp(changed)), PatchFileUtils.md5(resource("a.bin")));
    }

    @Test
    public void aCorruptDownloadFailsValidation() throws Exception {
        write("patches/3/resources/a.bin", bytes(1000, 1));
        write("patches/3/resources/extra/c.bin", bytes(3000, 3));
        checkResource("default", "extra");
        NXPatcher.download(JavaPatcherHandler.GetDownloadHandler());
        await("nativeOnComplete");

        // Seed 9 gives other bytes of the same length, so only the content check can find it.
        Files.write(resource("extra/c.bin").toPath(), bytes(3000, 9));
        NXPatcher.validateResource(new String[]{"default", "extra"}, true, JavaPatcherHandler.GetValidateResourceHandler());

        assertEquals("nativeOnValidateResourceResult\t19\tRepair the game data", await("nativeOnValidateResourceResult"));
        assertEquals(Arrays.asList("nativeOnValidateResourceProgress\t2\t1", "nativeOnValidateResourceProgress\t2\t2"),
                named("nativeOnValidateResourceProgress"));
        // Validation with true deletes the file that failed and keeps the good one.
        assertFalse(resource("extra/c.bin").exists());
        assertTrue(resource("a.bin").exists());

        // the file the check deleted is missing: it fails the check too, until a download brings it
        NXPatcher.validateResource(new String[]{"default", "extra"}, true, JavaPatcherHandler.GetValidateResourceHandler());
        assertEquals("nativeOnValidateResourceResult\t19\tRepair the game data", await("nativeOnValidateResourceResult"));
    }

    @Test
    public void checkPatchVersionReportsTheServersVersion() throws Exception {
        write("patches/3/resources/a.bin", bytes(1000, 1));
        checkResource();
        NXPatcher.download(JavaPatcherHandler.GetDownloadHandler());
        await("nativeOnComplete");

        NXPatcher.checkPatchVersion(JavaPatcherHandler.GetCheckPatchVersionHandler());
        // After version 3 is installed the status is 1; once the server also has version 4, the
        // same call reports 2.
        assertEquals("nativeOnCheckPatchVersionResult\t1\t0\t(null)", await("nativeOnCheckPatchVersionResult"));

        write("patches/4/resources/a.bin", bytes(1000, 2));
        NXPatcher.checkPatchVersion(JavaPatcherHandler.GetCheckPatchVersionHandler());
        assertEquals("nativeOnCheckPatchVersionResult\t2\t0\t(null)", await("nativeOnCheckPatchVersionResult"));
    }

    // ---- the rules the jobs rest on ----------------------------------------------------------

    @Test
    public void jobsOutOfOrderOrOnUnknownNamesFail() throws Exception {
        write("patches/3/resources/a.bin", bytes(1000, 1));
        String serverUrl = server.getBaseURL() + PatchServerHandler.CONTEXT;

        // a build the server doesn't know (error 7); no resource check without a build check (13)
        NXPatcher.init(app, new NXPatcher.Config(serverUrl, "0.9.0", "en", null, 0), JavaPatcherHandler.GetInitHandler());
        // Init succeeds; the unknown build only shows up at checkBuild, as error 7 in the third
        // field.
        await("nativePatcherInitResult");
        NXPatcher.checkBuild(JavaPatcherHandler.GetCheckBuildHandler());
        assertTrue(await("nativeCheckBuildResult").startsWith("nativeCheckBuildResult\t0\t7\t"));
        NXPatcher.checkResource(null, JavaPatcherHandler.GetCheckResourceHandler());
        // Status -1 with empty fields and error 13: the failed build check leaves checkResource
        // nothing to work from.
        assertTrue(await("nativeCheckResourceResult").startsWith("nativeCheckResourceResult\t-1\t0\t0\t0\t0\t0\t0\t0\t0\t(null)\t(null)\t0\t13\t"));

        // a group the patch data doesn't have (12); no download before a check found files (18)
        initAndCheckBuild();
        NXPatcher.checkResource(new String[]{"nope"}, JavaPatcherHandler.GetCheckResourceHandler());
        assertTrue(await("nativeCheckResourceResult").contains("\t12\t"));
        NXPatcher.download(JavaPatcherHandler.GetDownloadHandler());
        // Error 18: the check found no group named "nope", so there is nothing to download.
        assertTrue(await("nativeOnComplete").startsWith("nativeOnComplete\t(null)\t(null)\t3\t18\t"));

        // a file that changed on the server after the check fails its hash: the download fails (10)
        checkResource();
        // The file changes after the check has recorded its hash, so the downloaded bytes no
        // longer match.
        write("patches/3/resources/a.bin", bytes(1000, 2));
        NXPatcher.download(JavaPatcherHandler.GetDownloadHandler());
        assertTrue(await("nativeOnComplete").startsWith("nativeOnComplete\t(null)\t(null)\t3\t10\t"));
        assertEquals(Arrays.asList("nativeOnFileDownloaded\ta.bin\t10"), named("nativeOnFileDownloaded"));
        // The failed file is not kept in the resource directory.
        assertFalse(resource("a.bin").exists());
    }

    // ---- helpers -----------------------------------------------------------------------------

    private void initAndCheckBuild() throws InterruptedException {
        String serverUrl = server.getBaseURL() + PatchServerHandler.CONTEXT;
        NXPatcher.init(app, new NXPatcher.Config(serverUrl, "1.0.0", "en", null, 0), JavaPatcherHandler.GetInitHandler());
        // Status 1 with error 0 for both init and build check; any other answer stops the test
        // here.
        assertEquals("nativePatcherInitResult\t1\t0\t(null)", await("nativePatcherInitResult"));
        NXPatcher.checkBuild(JavaPatcherHandler.GetCheckBuildHandler());
        assertEquals("nativeCheckBuildResult\t1\t0\t(null)", await("nativeCheckBuildResult"));
    }

    /** init, check build and check resources, which must find files to download; returns the result. */
    private String checkResource(String... groups) throws InterruptedException {
        initAndCheckBuild();
        NXPatcher.checkResource(groups, JavaPatcherHandler.GetCheckResourceHandler());
        String result = await("nativeCheckResourceResult");
        // Status 2 (need download) is required; the result is shown as the assertion message when
        // it fails.
        assertTrue(result, result.startsWith("nativeCheckResourceResult\t2\t"));
        return result;
    }

    /** The host's calls until the named one, which it returns; all calls of the job stay in calls. */
    private String await(String name) throws InterruptedException {
        calls.clear();
        // Up to 20 seconds, polling every 10 ms; each pass rescans every call gathered so far, and
        // the calls that came after the named one in the same batch stay in calls.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            calls.addAll(Arrays.asList(NXPatcherHostCalls.take()));
            for (String call : calls) {
                if (call.startsWith(name + "\t")) {
                    return call;
                }
            }
            Thread.sleep(10);
        }
        fail("no " + name + " among " + calls);
        // Unreachable after fail, but needed for the method to compile.
        return null;
    }

    private List<String> named(String name) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(name + "\t")) {
                found.add(call);
            }
        }
        return found;
    }

    private File resource(String path) {
        return new File(PatchFileUtils.getResourceDir(app), path);
    }

    private File file(String path) {
        return new File(data.getRoot(), path);
    }

    private void write(String path, byte[] content) throws IOException {
        File target = file(path);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), content);
    }

    private File writeTemp(byte[] content) throws IOException {
        File temp = data.newFile();
        Files.write(temp.toPath(), content);
        return temp;
    }

    /**
     * The same size and seed always give the same bytes, so tests rebuild expected contents
     * instead of storing them; another seed gives different content.
     */
    private static byte[] bytes(int size, long seed) {
        byte[] content = new byte[size];
        new Random(seed).nextBytes(content);
        return content;
    }
}
