/*
 * Applies orientation-dependent sizing to the login-history RecyclerView and installs its list
 * divider through the adapter. Max width, max height and min height switch between portrait and
 * landscape dimensions. setOrientation stores and observes an ObservableInt, sets bit 0x1 and
 * requests a rebind, and later changes inside the observable set the same bit through
 * onFieldChange. executeBindings takes and clears the pending bits under the lock, then runs only
 * the blocks those bits select, with 0x2 meaning a full refresh.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginHistoryListAdapter;
import kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter;

public class NxpLoginHistoryListViewBindingImpl extends NxpLoginHistoryListViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no id-only views, so mapBindings fills the 2-slot array from tagged views
        // alone: slot 0 is the root and slot 1 is the list.
        sViewsWithIds = null;
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpLoginHistoryListViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryListViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the observable count, matching registration slot 0 used for orientation.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvLoginHistory.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the divider and the default sizes are applied even if
        // setOrientation is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone runs every block, because the divider block tests 0x2 and the sizing
                // block tests 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only orientation belongs to this layout. Any other BR id returns false.
        boolean variableSet = true;
        if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrientation(androidx.databinding.ObservableInt Orientation) {
        // Slot 0 connects the observable's change callbacks to onChangeOrientation in place of any
        // earlier registration.
        updateRegistration(0, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        // Only whole-object notifications mark the binding dirty, and returning true makes the
        // base class request a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set by a concurrent setOrientation stay
        // pending for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt orientation = mOrientation;
        int androidxDatabindingViewDataBindingSafeUnboxOrientationGet = 0;
        int rvLoginHistoryDeviderBackgroundDrawable = 0;
        boolean orientationOrientationEqual1 = false;
        float rvLoginHistoryFlexibleConstraintLayoutMaxWidth = 0f;
        float rvLoginHistoryResourcesDimensionNpLoginHistoryListMinHeightPortrait = 0f;
        float rvLoginHistoryFlexibleConstraintLayoutMaxHeight = 0f;

        // The divider drawable is a constant and is chosen only on a full refresh.
        if ((dirtyFlags & 0x2L) != 0) {

                rvLoginHistoryDeviderBackgroundDrawable = R.drawable.nxp_shape_list_divider;
        }
        // Runs on an orientation change or a full refresh. A null orientation stays 0 and
        // therefore takes the landscape branch.
        if ((dirtyFlags & 0x3L) != 0) {

                if (orientation != null) {
                    androidxDatabindingViewDataBindingSafeUnboxOrientationGet = orientation.get();
                }

                // orientation.get() == 1 selects the portrait dimensions
                orientationOrientationEqual1 = ((androidxDatabindingViewDataBindingSafeUnboxOrientationGet) == (1));
            if((dirtyFlags & 0x3L) != 0) {
                if(orientationOrientationEqual1) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

                // For example, orientation.get() == 1 selects the portrait max width, max height
                // and min height, while any other value such as 2 selects the landscape set. All
                // three are float pixel sizes read from the list's own resources.
                rvLoginHistoryFlexibleConstraintLayoutMaxWidth = orientationOrientationEqual1 ?
                        rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_portrait) :
                        rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_landscape);

                rvLoginHistoryFlexibleConstraintLayoutMaxHeight = orientationOrientationEqual1 ?
                        rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_max_height_portrait) :
                        rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_max_height_landscape);

                rvLoginHistoryResourcesDimensionNpLoginHistoryListMinHeightPortrait = orientationOrientationEqual1 ?
                        rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_min_height_portrait) :
                        rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_min_height_landscape);
        }
        if ((dirtyFlags & 0x2L) != 0) {

                // The decoration is applied only when 0x2 is set, so an orientation change alone
                // does not apply it again.
                NXPLoginHistoryListAdapter.setItemDecoration(this.rvLoginHistory, rvLoginHistoryDeviderBackgroundDrawable);
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // Min width is always 0, and only the min height follows orientation.
                NXToyUIBindingAdapter.setFlexibleConstraintMaxSize(this.rvLoginHistory, rvLoginHistoryFlexibleConstraintLayoutMaxWidth, rvLoginHistoryFlexibleConstraintLayoutMaxHeight);
                NXToyUIBindingAdapter.setFlexibleConstraintMinSize(this.rvLoginHistory, 0f, rvLoginHistoryResourcesDimensionNpLoginHistoryListMinHeightPortrait);
        }
    }
    // dirty flags: 0x1 orientation, 0x2 static resources
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
