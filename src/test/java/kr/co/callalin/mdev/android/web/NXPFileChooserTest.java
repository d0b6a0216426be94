/*
 * Checks NXPFileChooser.show against Robolectric's record of started activities and permission
 * requests, feeding outcomes back by calling the activity-result and permission managers directly,
 * as a host activity would forward them. When CAMERA and WRITE_EXTERNAL_STORAGE are granted, it
 * opens a chooser that wraps an ACTION_PICK intent under request code 10011 and answers with the
 * picked URI as a string. When one of them is refused, it answers once with null and starts no
 * chooser.
 */
package kr.co.callalin.mdev.android.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NXPFileChooserTest {
    /**
     * The order matters: the request assertion compares arrays element by element, and the grant
     * results at the permission callback line up with these entries by index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity activity;
    /**
     * Collects every answer the chooser gives, so the tests can check both the values and how many
     * there were.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the analytics SDK's start probes for its debug app with an activity start
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void answersTheChosenFile() {
        // With both permissions already held, show goes straight to the chooser without asking.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);

        NXPFileChooser.show(activity, "Photos", answers::add);

        // Takes, and removes, the first activity started for a result; it must carry the chooser's
        // request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10011, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser carries the pick intent as its EXTRA_INTENT.
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the host activity's result reaches the chooser through the result manager
        Intent data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // The same request code as the chooser's, so the result manager passes it to the waiting
        // chooser.
        NPActivityResultManager.getInstance().onActivityResult(10011, Activity.RESULT_OK, data);
        assertEquals(List.of("content://media/external/images/media/7"), answers);
    }

    @Test
    public void answersNothingWhenThePermissionIsRefused() {
        // No permissions were granted in this test, so show has to request them first.
        NXPFileChooser.show(activity, "Photos", answers::add);

        // the missing permissions are asked for; the user refuses the camera
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Delivers the refusal under the prompt's request code 10004; the first result, for
        // CAMERA, is denied.
        NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(activity, 10004, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        // Exactly one answer, and it is null: a refusal still answers the caller instead of
        // leaving it waiting.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // the system's permission prompt was the only thing started: no chooser
        assertEquals(10004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The queue of started activities is now empty.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
