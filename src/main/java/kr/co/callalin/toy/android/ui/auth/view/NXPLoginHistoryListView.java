/*
 * Shows a list of login-history records in a RecyclerView built from a data-binding layout.
 * Construction only inflates the binding and passes the orientation into it. The adapter is
 * created and the root attached in initView, which setLoginHistories calls after storing the list.
 * The orientation and email-visibility observables are kept in fields and handed to each new
 * adapter, so they must be set before setLoginHistories for the adapter to see them.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryListViewBinding;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginHistoryListAdapter;

public class NXPLoginHistoryListView extends NXPConstraintLayout {

    public static String TAG = "NXPLoginHistoryDetailView";

    private NxpLoginHistoryListViewBinding binding;
    private ObservableInt orientation;
    private ObservableBoolean isEmailShown;

    /**
     * Starts empty. setLoginHistories replaces this reference with the caller's list, and
     * getLoginHistories returns that same list.
     */
    private List<NXPToyLoginHistory> histories = new ArrayList<>();

    public NXPLoginHistoryListView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBinding(context, null);
    }

    public NXPLoginHistoryListView(@NonNull Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setBinding(context, null);
    }

    /**
     * This is the only constructor that stores the observables. The XML constructors leave
     * orientation and isEmailShown null until the setters run.
     */
    public NXPLoginHistoryListView(@NonNull Context context, ObservableInt orientation, ObservableBoolean isEmailShown) {
        super(context);
        setBinding(context, orientation);

        this.orientation = orientation;
        this.isEmailShown = isEmailShown;
    }

    private void setBinding(Context context, ObservableInt orientation) {
        // Inflated detached; the root is attached on the first initView call, not here.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_list_view, null, false);
        binding.setOrientation(orientation);
    }

    public NxpLoginHistoryListViewBinding getBinding() {
        return binding;
    }

    @Override
    protected void initView() {

        // A new adapter is built on every call from the current list and observables, replacing
        // any earlier one.
        NXPLoginHistoryListAdapter adapter = new NXPLoginHistoryListAdapter(getContext(), histories, orientation, isEmailShown);

        // Turning off change animations stops rows from animating when an item is rebound.
        // Animators that are not SimpleItemAnimator are left as they are.
        RecyclerView.ItemAnimator animator = binding.rvLoginHistory.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        binding.rvLoginHistory.setAdapter(adapter);
        // The layout can't name its layout manager (no app: attributes here): a vertical list.
        binding.rvLoginHistory.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext()));

        // The root is added only on the first call; later calls keep the root already attached.
        if (binding.getRoot().getParent() == null) {
            addView(binding.getRoot());
        }
    }

    public List<NXPToyLoginHistory> getLoginHistories() {
        return histories;
    }

    public void setLoginHistories(List<NXPToyLoginHistory> histories) {

        // Stores the caller's list reference as is, then rebuilds the adapter through initView.
        this.histories = histories;

        initView();

    }

    /**
     * Updates both the field used by future adapters and the binding variable. An adapter that
     * already exists keeps the old observable until setLoginHistories runs again.
     */
    public void setOrientation(ObservableInt orientation) {
        this.orientation = orientation;
        getBinding().setOrientation(this.orientation);
    }

    /**
     * Only stored here. It affects the next adapter that initView builds, not the current one.
     */
    public void setIsEmailShown(ObservableBoolean isEmailShown) {
        this.isEmailShown = isEmailShown;
    }

}
