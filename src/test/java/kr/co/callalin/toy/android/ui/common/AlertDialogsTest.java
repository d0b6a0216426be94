/*
 * Robolectric tests that build NXPAlertDialogV2 and NXPScrollableAlertDialog through their
 * builders on a freshly set-up activity. They read each shown dialog's views back by resource id
 * and click the positive button to check the callback and the dismissal. JUnit makes a new
 * instance of the class for each test method, so every test starts with an empty clicks list and
 * no records carry over.
 */
package kr.co.callalin.toy.android.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.common.view.NXPAlertDialogV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogsTest {
    private Activity activity;
    /**
     * Each listener appends its label here, so asserting on the whole list also proves that no
     * other button's listener fired.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so a dialog shown from it
        // has a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Casts to TextView, so an id that names a non-text view throws ClassCastException, and an id
     * missing from the dialog's layout gives a NullPointerException.
     */
    private String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alertV2ShowsWhatItWasGivenThroughItsBindingAndItsButtonsCallBack() {
        NXPAlertDialogV2 dialog = new NXPAlertDialogV2.Builder(activity)
                .setTitle("Delete history")
                .setMessage("Delete every login record?")
                .setNegativeButton("Keep", v -> clicks.add("negative"))
                .setPositiveButton("Delete", v -> clicks.add("positive"))
                .show();
        // Runs what is queued on the main looper before the views are read; under Robolectric's
        // paused looper, anything posted during show() would not have run yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("Delete history", text(dialog, R.id.tvTitle));
        assertEquals("Delete every login record?", text(dialog, R.id.tvMessage));
        assertEquals("Keep", text(dialog, R.id.btNegative));
        assertEquals("Delete", text(dialog, R.id.btPositive));
        // A message was given here, so the divider under the title stays visible; the next test
        // checks the opposite case.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.titleDivider).getVisibility());

        // performClick calls the click listener at once on this thread, so the list and isShowing
        // can be checked right after without idling the looper.
        dialog.findViewById(R.id.btPositive).performClick();
        assertEquals(List.of("positive"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertV2HidesWhatItWasNotGiven() {
        NXPAlertDialogV2 dialog = new NXPAlertDialogV2.Builder(activity)
                .setTitle("Notice")
                .setPositiveButton("OK", null)
                .show();
        shadowOf(Looper.getMainLooper()).idle();

        // no message: the message and the divider under the title go; no negative name: no button
        assertEquals(View.GONE, dialog.findViewById(R.id.tvMessage).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.titleDivider).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btNegative).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btPositive).getVisibility());
    }

    @Test
    public void scrollableAlertShowsItsTextAndClosesFromItsButton() {
        NXPScrollableAlertDialog dialog = new NXPScrollableAlertDialog.Builder(activity)
                .setTitle("Terms")
                .setHeader("Article 1")
                .setMessage("The service is provided as is.")
                .setFooter("Last updated today")
                .setPositiveButton("Close", v -> clicks.add("close"))
                .show();

        assertEquals("Terms", text(dialog, R.id.alert_dialog_title));
        assertEquals("Article 1", text(dialog, R.id.alert_text_header));
        assertEquals("The service is provided as is.", text(dialog, R.id.alert_text_contents));
        assertEquals("Last updated today", text(dialog, R.id.alert_text_footer));
        assertEquals("Close", text(dialog, R.id.alert_btn_positive));

        // After the click, the listener must have recorded "close" exactly once and the dialog
        // must no longer be showing.
        dialog.findViewById(R.id.alert_btn_positive).performClick();
        assertEquals(List.of("close"), clicks);
        assertFalse(dialog.isShowing());
    }
}
