/*
 * Binds a one-row layout whose constraint-layout root holds a single text view, tvNoData, and
 * fills that view with the localized string npres_login_history_no_data read through
 * NXToyLocaleManager. There are no bindable variables. The only dirty bit, 0x1, is set by
 * invalidateAll, which the constructor calls. executeBindings then clears the flags under the lock
 * and writes the text. Because onFieldChange reports nothing and no field is observed, the text is
 * re-read only on a full invalidation.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NxpLoginHistoryEmptyRowBindingImpl extends NxpLoginHistoryEmptyRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpLoginHistoryEmptyRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects two views by index: slot 0 is the root layout and slot 1 is
        // tvNoData, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryEmptyRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so no observable is ever registered for change callbacks.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // mapBindings found these views by their tags; once the views are captured, the tags are
        // cleared.
        this.mboundView0.setTag(null);
        this.tvNoData.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a flag set while this pass runs triggers a
            // fresh rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTvNoDataAndroidStringNpresLoginHistoryNoData = null;
        // Bit 0x1 comes only from invalidateAll, so the string is fetched on the first bind and
        // after each full invalidation, not on every frame.
        if ((dirtyFlags & 0x1L) != 0) {

                // read com.callalin.npaccount.R.string.npres_login_history_no_data
                androidxDatabindingViewDataBindingSafeUnboxTvNoDataAndroidStringNpresLoginHistoryNoData = NXToyLocaleManager.getInstance(this.getRoot().getContext()).getString(R.string.npres_login_history_no_data);
        }
        if ((dirtyFlags & 0x1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNoData, androidxDatabindingViewDataBindingSafeUnboxTvNoDataAndroidStringNpresLoginHistoryNoData);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
