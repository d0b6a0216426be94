/*
 * Fills the guide page's title and two description text views with localized strings read through
 * NXToyLocaleManager. The layout has no variables, and its one dirty bit, 0x1, is set by
 * invalidateAll, which the constructor calls. executeBindings clears that bit and writes all three
 * texts in a single pass. setVariable stores nothing and onFieldChange reports no change, so only
 * invalidateAll can cause another rebind.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NxpLoginHistoryGuideViewBindingImpl extends NxpLoginHistoryGuideViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // line is found by its resource id rather than by a binding tag and goes in slot 4, after
        // the root in slot 0 and the three tagged text views in slots 1 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.line, 4);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public NxpLoginHistoryGuideViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the ScrollView root, 1 guide, 2 tvDesc1, 3 tvDesc2 and 4 line, matching
        // the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryGuideViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Only the views that mapBindings found by tag have their tags cleared; line is left
        // untouched.
        this.guide.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDesc1.setTag(null);
        this.tvDesc2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, so each call re-reads and rewrites all three strings.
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
            dirtyFlags = mDirtyFlags;
            // Snapshot and reset under the lock, so an invalidation during this pass schedules a
            // new one instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxGuideAndroidStringNpresLoginHistoryRequestPageTitle = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTvDesc2AndroidStringNpresLoginHistoryRequestPageDesc2 = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTvDesc1AndroidStringNpresLoginHistoryRequestPageDesc1 = null;

        // Each string is fetched from NXToyLocaleManager.getInstance with the root view's context,
        // once per full invalidation.
        if ((dirtyFlags & 0x1L) != 0) {

            // read com.callalin.npaccount.R.string.npres_login_history_request_page_desc_1
            androidxDatabindingViewDataBindingSafeUnboxTvDesc1AndroidStringNpresLoginHistoryRequestPageDesc1 = NXToyLocaleManager.getInstance(this.getRoot().getContext()).getString(R.string.npres_login_history_request_page_desc_1);
            // read com.callalin.npaccount.R.string.npres_login_history_request_page_desc_2
            androidxDatabindingViewDataBindingSafeUnboxTvDesc2AndroidStringNpresLoginHistoryRequestPageDesc2 = NXToyLocaleManager.getInstance(this.getRoot().getContext()).getString(R.string.npres_login_history_request_page_desc_2);
            // read com.callalin.npaccount.R.string.npres_login_history_request_page_title
            androidxDatabindingViewDataBindingSafeUnboxGuideAndroidStringNpresLoginHistoryRequestPageTitle = NXToyLocaleManager.getInstance(this.getRoot().getContext()).getString(R.string.npres_login_history_request_page_title);
        }
        // All three strings are read before any view is written, so the texts change in one step.
        if ((dirtyFlags & 0x1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.guide, androidxDatabindingViewDataBindingSafeUnboxGuideAndroidStringNpresLoginHistoryRequestPageTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc1, androidxDatabindingViewDataBindingSafeUnboxTvDesc1AndroidStringNpresLoginHistoryRequestPageDesc1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc2, androidxDatabindingViewDataBindingSafeUnboxTvDesc2AndroidStringNpresLoginHistoryRequestPageDesc2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
