/*
 * Robolectric tests of the generated bindings of three layouts. Variables set on a binding reach
 * the views only after the main looper runs (idle) or after executePendingBindings is called, so
 * each test sets its variables, flushes, and then reads the views. The shared click listener
 * records each view it gets in clicked, so a test can check which view was clicked.
 */
package com.callalin.npaccount.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<View> clicked = new ArrayList<>();
    /**
     * Clicks that reach onSwallowClick are appended to clicked, in order.
     */
    private final NXClickListener listener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            clicked.add(v);
        }
    };

    @Test
    public void userInfoFollowsItsObservablesAndHandsClicksOn() {
        NxpUserInfoViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.nxp_user_info_view, null, false);
        ObservableBoolean exposure = new ObservableBoolean(true);
        binding.setLoginHistoryExposureState(exposure);
        binding.setTitle("My account");
        binding.setOnClickListener(listener);
        binding.setLoginType(4); // e-mail
        binding.setDisplayName("user@example.test");
        // the views follow on the main thread's next turn, after all variables are set
        assertEquals("", binding.tvTitle.getText().toString());
        idle();
        // The switch is checked because the observable started out true.
        assertTrue(binding.switchLoginHistoryExposure.isChecked());
        assertEquals("My account", binding.tvTitle.getText().toString());

        // a change of the observable alone brings the switch along
        exposure.set(false);
        // idle runs the rebinding that the observable change queued, so the switch is read after
        // it updates.
        idle();
        assertFalse(binding.switchLoginHistoryExposure.isChecked());

        // performClick goes through the listener passed to setOnClickListener, so clicked must
        // hold exactly closeBtn.
        binding.closeBtn.performClick();
        assertEquals(List.of(binding.closeBtn), clicked);
        // binding the same root again gives the same binding
        assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
    }

    @Test
    public void loginHistoryShowsBackOnlyWithTheEmailInfo() {
        NxpLoginHistoryViewBinding binding = NxpLoginHistoryViewBinding.inflate(LayoutInflater.from(activity));
        ObservableBoolean emailInfoShown = new ObservableBoolean(false);
        binding.setIsEmailInfoShown(emailInfoShown);
        binding.setOrientation(new ObservableInt(1));
        idle();
        // While emailInfoShown is false the back button stays GONE.
        assertEquals(View.GONE, binding.btBack.getVisibility());
        emailInfoShown.set(true);
        // executePendingBindings applies the change at once, without idling the looper.
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.btBack.getVisibility());

        // the layout's guide page and its own binding sit inside the frame
        assertEquals(1, binding.flHistory.getChildCount());
        // btNegative shows while no current child view is set; setting one below hides it.
        assertEquals(View.VISIBLE, binding.btNegative.getVisibility());
        binding.setCurrentChildView(new View(activity));
        idle();
        assertEquals(View.GONE, binding.btNegative.getVisibility());
    }

    @Test
    public void aLoginHistoryRowBoundToAnotherHistoryShowsThatHistorysIcons() {
        NxpLoginHistoryDataRowBinding row = NxpLoginHistoryDataRowBinding.inflate(LayoutInflater.from(activity), null, false);
        row.setOrientation(new ObservableInt(1));
        row.setIsEmailShown(new ObservableBoolean(false));
        NXPToyLoginHistory first = new NXPToyLoginHistory();
        first.memTypes = List.of(103, 9999); // Google, guest
        row.setLoginHistory(first);
        row.executePendingBindings();
        // The row shows one icon per member type, so two types give two children.
        assertEquals(2, row.glMemTypes.getChildCount());

        // the list reuses the row for another account's sign-ins
        NXPToyLoginHistory second = new NXPToyLoginHistory();
        second.memTypes = List.of(4); // e-mail
        // Rebinding must replace the icons rather than add to them: one type leaves one child, not
        // three.
        row.setLoginHistory(second);
        row.executePendingBindings();
        assertEquals(1, row.glMemTypes.getChildCount());
    }

    /**
     * Runs every task queued on Robolectric's paused main looper, which is where the bindings'
     * pending updates wait.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
