/*
 * Fills a login-history row from an NXPToyLoginHistory and two observables. The date and email
 * text come from the entry, isEmailShown shows or hides the email view, and the membership-type
 * grid is hidden for an empty list and otherwise drawn by NXToyUIBindingAdapter.srcMemType.
 * Setters and observable callbacks OR a bit into mDirtyFlags (0x1 email flag, 0x2 orientation, 0x4
 * entry, 0x8 full refresh) and request a rebind. executeBindings takes and clears the bits under
 * the lock and updates only the views whose inputs changed.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;

public class NxpLoginHistoryDataRowBindingImpl extends NxpLoginHistoryDataRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public NxpLoginHistoryDataRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four tagged slots: 0 container, 1 grid, 2 email, 3 date.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryDataRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable local fields: id 0 is isEmailShown and id 1 is orientation, matching the
        // updateRegistration calls and onFieldChange's switch.
        super(bindingComponent, root, 2
            , (androidx.gridlayout.widget.GridLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.glMemTypes.setTag(null);
        this.llDataInfo.setTag(null);
        this.tvDate.setTag(null);
        this.tvEmail.setTag(null);
        setRootTag(root);
        // Schedules the first full bind so the row reflects its variables even before any setter
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone selects every block, since each mask below (0x9, 0xc, 0xf) contains
                // it.
                mDirtyFlags = 0x8L;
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
        if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.loginHistory == variableId) {
            setLoginHistory((kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // updateRegistration moves the change listener from the previous holder to this one under
        // slot 1, so set() on an old holder no longer marks this row dirty.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }
    public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
        // Same as orientation, with slot 0 and bit 0x1.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
        super.requestRebind();
    }
    public void setLoginHistory(@Nullable kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory LoginHistory) {
        this.mLoginHistory = LoginHistory;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loginHistory);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean isEmailShown = mIsEmailShown;
        java.lang.String loginHistoryLastAccessDate = null;
        kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory loginHistory = mLoginHistory;
        androidx.databinding.ObservableInt orientation = mOrientation;
        boolean isEmailShownGet = false;
        java.lang.String loginHistoryEmail = null;
        java.util.List<java.lang.Integer> loginHistoryMemTypes = null;
        int loginHistoryMemTypesSizeI0 = 0;
        boolean loginHistoryMemTypesSizeI0EmptyItemsDerivedVISIBLEGONE = false;
        int isEmailShownGetVISIBLEGONEVISIBLE = 0;
        int loginHistoryMemTypesSizeI0VISIBLEGONEVISIBLE = 0;
        int orientationIntValue = 0;

        // Mask 0xf means any input changed. The email flag and orientation are read here because
        // srcMemType takes all three inputs; a null holder leaves false or 0.
        if ((dirtyFlags & 0xfL) != 0) {


                    if (isEmailShown != null) {
                        // read isEmailShown.get()
                        isEmailShownGet = isEmailShown.get();
                    }
            if((dirtyFlags & 0x9L) != 0) {
                if(isEmailShownGet) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // memTypes is read on every pass, so the grid adapter gets the current list even
                // when only the email flag or orientation changed.
                if (loginHistory != null) {
                    // read loginHistory.memTypes
                    loginHistoryMemTypes = loginHistory.memTypes;
                }
                if (orientation != null) {
                    // read orientation.get()
                    orientationIntValue = orientation.get();
                }

            if ((dirtyFlags & 0x9L) != 0) {
                    // read isEmailShown.get() ? View.VISIBLE : View.GONE
                    isEmailShownGetVISIBLEGONEVISIBLE = ((isEmailShownGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // Mask 0xc means the entry changed or a full refresh. A null entry or null list counts
            // as size 0, so the grid is GONE; a list of two types gives size 2 and VISIBLE.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (loginHistoryMemTypes != null) {
                        // read loginHistory.memTypes.size()
                        loginHistoryMemTypesSizeI0 = loginHistoryMemTypes.size();
                    }

                    // read loginHistory.memTypes.size() > 0
                    loginHistoryMemTypesSizeI0EmptyItemsDerivedVISIBLEGONE = (loginHistoryMemTypesSizeI0 > 0);
                if((dirtyFlags & 0xcL) != 0) {
                    if(loginHistoryMemTypesSizeI0EmptyItemsDerivedVISIBLEGONE) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read (loginHistory.memTypes.size() > 0) ? View.VISIBLE : View.GONE
                    loginHistoryMemTypesSizeI0VISIBLEGONEVISIBLE = ((loginHistoryMemTypesSizeI0EmptyItemsDerivedVISIBLEGONE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                    // With a null entry, the date and email stay null and are written as null.
                    if (loginHistory != null) {
                        // read loginHistory.lastAccessDate
                        loginHistoryLastAccessDate = loginHistory.lastAccessDate;
                        // read loginHistory.email
                        loginHistoryEmail = loginHistory.email;
                    }
            }
        }

        // Entry-driven writes happen only under 0xc, so toggling the email flag leaves the date
        // and email text as they were.
        if ((dirtyFlags & 0xcL) != 0) {

            this.glMemTypes.setVisibility(loginHistoryMemTypesSizeI0VISIBLEGONEVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, loginHistoryLastAccessDate);
            kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter.setEmailText(this.tvEmail, loginHistoryEmail);
        }
        // Runs on any change. Example: orientation.set on the registered holder makes
        // onChangeOrientation set 0x2, so srcMemType is called with the stored list, the new
        // orientation and the current email flag, while the 0xc and 0x9 writes are skipped.
        if ((dirtyFlags & 0xfL) != 0) {

            kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter.srcMemType(this.glMemTypes, loginHistoryMemTypes, orientationIntValue, isEmailShownGet);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Under 0x9 only: the email flag changed or a full refresh.
            this.tvEmail.setVisibility(isEmailShownGetVISIBLEGONEVISIBLE);
        }
    }
    /**
     * Reacts only to BR._all, the id ObservableBoolean.set reports; other ids return false and
     * schedule nothing.
     */
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean isEmailShown, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
