/*
 * Drives the login-history footer: it fills the account-email link text from an HTML string and
 * sets the footer's top and bottom padding and the link's constraints from an orientation value.
 * It also decides whether the link shows and what the bottom description says. Each setter stores
 * its value, ORs one bit into mDirtyFlags and calls requestRebind. executeBindings later snapshots
 * the flags and reapplies only the views whose inputs changed. The two observables are registered
 * as local fields 0 and 1, so a change inside them also marks the binding dirty, and a click on
 * the link is routed through mCallback10 into _internalCallbackOnClick.
 */
package com.callalin.npaccount.databinding;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NxpLoginHistoryFooterRowBindingImpl extends NxpLoginHistoryFooterRowBinding implements com.callalin.npaccount.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    private final android.view.View.OnClickListener mCallback10;

    public NxpLoginHistoryFooterRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds three views: slot 0 is clFooter, which is the root, slot 1 the bottom
        // description and slot 2 the link.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryFooterRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: index 0 tracks isEmailShown and index 1 tracks orientation, matching
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.clFooter.setTag(null);
        this.tvBottomDescription.setTag(null);
        this.tvShowAccountEmailInfo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x10, yet the 0x19 and 0x12 masks in executeBindings both include it,
                // so a full invalidation still recomputes visibility, description, padding and the
                // link text.
                mDirtyFlags = 0x10L;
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
        boolean variableSet = true;
        // Dispatches by variable id; an unknown id changes nothing and returns false.
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.onClickShowAccountEmailInfo == variableId) {
            setOnClickShowAccountEmailInfo((android.view.View.OnClickListener) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.isNoData == variableId) {
            // This is an unboxing cast, so passing null for isNoData throws NullPointerException.
            setIsNoData((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
        // Moves the change listener from the previous observable to this one under local field 0
        // before storing it, so later set() calls on the new object mark bit 0x1.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
        super.requestRebind();
    }
    public void setOnClickShowAccountEmailInfo(@Nullable android.view.View.OnClickListener OnClickShowAccountEmailInfo) {
        this.mOnClickShowAccountEmailInfo = OnClickShowAccountEmailInfo;
        synchronized(this) {
            // executeBindings never tests bit 0x4; the stored listener is read at click time in
            // _internalCallbackOnClick instead.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.onClickShowAccountEmailInfo);
        super.requestRebind();
    }
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Same pattern as setIsEmailShown, under local field 1 and bit 0x2.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }
    public void setIsNoData(boolean IsNoData) {
        this.mIsNoData = IsNoData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isNoData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the two registered observables arrive here; any other id returns false, which means
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only the _all field id sets bit 0x1 and returns true; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot then clear under the lock: changes that arrive during this pass set fresh
            // bits and cause another rebind rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onClickShowAccountEmailInfo = mOnClickShowAccountEmailInfo;
        Spanned tvShowAccountEmailInfoAndroidStringNpresLoginHistoryShowAccountEmailInfo = null;
        androidx.databinding.ObservableInt orientation = mOrientation;
        int orientationGet = 0;
        boolean isEmailShown = false;
        boolean isNoData = mIsNoData;
        boolean orientationGetInt1 = false;
        float clFooterAndroidDimenNpLoginHistoryFooterBottomPaddingPortrait = 0f;
        float clFooterAndroidDimenNpLoginHistoryFooterTopPaddingPortrait = 0f;
        androidx.databinding.ObservableBoolean isEmailShown1 = mIsEmailShown;
        boolean isNoDataIsEmailShown = false;
        int isNoDataIsEmailShownViewGONEViewVISIBLE = 0;

        // Mask 0x19 covers isEmailShown (0x1), isNoData (0x8) and the full-invalidation bit
        // (0x10); any of them forces the visibility and the description to be recomputed.
        if ((dirtyFlags & 0x19L) != 0) {
                if ((dirtyFlags & 0x19L) != 0) {
                    // Bits 0x20 through 0x1000 are only ORed into the local copy to record the
                    // branch taken; no later check reads them.
                    if(isNoData) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            // A null observable leaves isEmailShown false.
            if (isEmailShown1 != null) {
                // read IsEmailShown.get()
                isEmailShown = isEmailShown1.get();
            }
        }
        // Html.fromHtml turns the localized string's markup into a Spanned; this runs once per
        // full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

                // read com.callalin.npaccount.R.string.npres_login_history_show_account_email_info as HTML
                tvShowAccountEmailInfoAndroidStringNpresLoginHistoryShowAccountEmailInfo = Html.fromHtml(NXToyLocaleManager.getInstance(this.getRoot().getContext()).getString(R.string.npres_login_history_show_account_email_info));
        }

        if ((dirtyFlags & 0x12L) != 0) {

                // A null orientation observable leaves orientationGet at 0, which is not 1, so the
                // landscape dimensions are used.
                if (orientation != null) {
                    // read orientation.get()
                    orientationGet = orientation.get();
                }

                // read orientation.get() == 1
                orientationGetInt1 = ((orientationGet) == (1));
            if((dirtyFlags & 0x12L) != 0) {
                if(orientationGetInt1) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }

            // Orientation 1 picks the portrait bottom padding and any other value picks the
            // landscape one; for example, orientationGet 2 reads
            // np_login_history_footer_bottom_padding_landscape.
            clFooterAndroidDimenNpLoginHistoryFooterBottomPaddingPortrait = clFooter.getResources().getDimension(orientationGetInt1 ? com.callalin.npaccount.R.dimen.np_login_history_footer_bottom_padding_portrait : com.callalin.npaccount.R.dimen.np_login_history_footer_bottom_padding_landscape);

            clFooterAndroidDimenNpLoginHistoryFooterTopPaddingPortrait = clFooter.getResources().getDimension(orientationGetInt1 ? com.callalin.npaccount.R.dimen.np_login_history_footer_top_padding_portrait : com.callalin.npaccount.R.dimen.np_login_history_footer_top_padding_landscape);
        }
        // The link is hidden whenever there is no data, whatever isEmailShown holds: isNoData true
        // gives GONE, and isNoData false gives GONE if the email is shown, else VISIBLE.
        if((dirtyFlags & 0x19L) != 0) {

                // read isNoData ? true : IsEmailShown.get()
                isNoDataIsEmailShown = ((isNoData) ? (true) : (isEmailShown));
            if((dirtyFlags & 0x19L) != 0) {
                if(isNoDataIsEmailShown) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read (isNoData ? true : IsEmailShown.get()) ? View.GONE : View.VISIBLE
                isNoDataIsEmailShownViewGONEViewVISIBLE = ((isNoDataIsEmailShown) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Description and link visibility are updated under the same mask, so they always change
        // together.
        if ((dirtyFlags & 0x19L) != 0) {

            kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter.setLoginHistoryViewDescriptionText(this.tvBottomDescription, isEmailShown, isNoData, false);
            this.tvShowAccountEmailInfo.setVisibility(isNoDataIsEmailShownViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // mCallback10 is fixed at construction, so it is attached only on a full invalidation;
            // replacing the listener variable changes what it forwards to without touching the
            // view.
            this.tvShowAccountEmailInfo.setOnClickListener(mCallback10);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShowAccountEmailInfo, tvShowAccountEmailInfoAndroidStringNpresLoginHistoryShowAccountEmailInfo);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.clFooter, clFooterAndroidDimenNpLoginHistoryFooterTopPaddingPortrait);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.clFooter, clFooterAndroidDimenNpLoginHistoryFooterBottomPaddingPortrait);
            // Receives the raw orientation int, which is 0 when the observable is null.
            kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter.setConstraintByOrientation(this.tvShowAccountEmailInfo, orientationGet);
        }
    }
    /**
     * sourceId is not checked because mCallback10, created with id 1, is the only callback this
     * class makes; a null stored listener turns the click into a no-op.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // onClickShowAccountEmailInfo
        android.view.View.OnClickListener onClickShowAccountEmailInfo = mOnClickShowAccountEmailInfo;
        // onClickShowAccountEmailInfo != null
        boolean onClickShowAccountEmailInfoJavaLangObjectNull = false;

        onClickShowAccountEmailInfoJavaLangObjectNull = (onClickShowAccountEmailInfo) != (null);
        if (onClickShowAccountEmailInfoJavaLangObjectNull) {

            onClickShowAccountEmailInfo.onClick(this.tvShowAccountEmailInfo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isEmailShown
        flag 1 (0x2L): orientation
        flag 2 (0x4L): onClickShowAccountEmailInfo
        flag 3 (0x8L): isNoData
        flag 4 (0x10L): null
    flag mapping end*/
}
