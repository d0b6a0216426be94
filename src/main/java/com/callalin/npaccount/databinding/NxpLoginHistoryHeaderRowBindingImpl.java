/*
 * Binds the login-history header row. It fills the localized email, date and type column titles,
 * shows or hides the email column, sizes the header for portrait or landscape, and sets the
 * description text. Each of the three setters stores its variable, sets its dirty bit and requests
 * a rebind. The two observables are also registered, so their own change notifications set the
 * same bits through onFieldChange. executeBindings later takes and clears the pending bits under
 * the object's lock and updates only the views whose inputs changed. Bit 0x8 means a full refresh,
 * and every update block honours it.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter;

/**
 * Concrete binding that holds the view references mapped from the layout and the dirty bitmask
 * that decides which parts executeBindings refreshes.
 */
public class NxpLoginHistoryHeaderRowBindingImpl extends NxpLoginHistoryHeaderRowBinding {

    /**
     * There are no included layouts, and llDataInfo is reachable only by its id, so the id table
     * puts it into slot 7 of the bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llDataInfo, 7);
    }
    /**
     * Root ConstraintLayout from slot 0. The base class receives only slots 1 to 7, so the root
     * reference is kept here.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpLoginHistoryHeaderRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an 8-slot array from the inflated tree: slots 0 to 6 come from the
        // views tagged by the layout, and slot 7 comes from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryHeaderRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable fields this binding can listen to, matching
        // registration slots 0 and 1 used by setIsEmailShown and setOrientation. The casts fix
        // which array slot becomes which view field, so they must stay in step with the layout.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clearing the tags removes the binding markers left on the views by inflation.
        this.headerLine.setTag(null);
        this.llHeader.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDate.setTag(null);
        this.tvEmail.setTag(null);
        this.tvHeader.setTag(null);
        this.tvType.setTag(null);
        // setRootTag links the root view to this binding. invalidateAll then schedules the first
        // full bind, so the titles are filled even if no variable is ever set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops any partial bits. 0x8 alone is enough because
                // every update block below tests a mask that includes 0x8.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including the all-ones value the field starts
            // with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Dispatches by BR id for generic callers. An id this layout does not declare returns
        // false, so the caller can tell the variable was not accepted.
        boolean variableSet = true;
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.isNoData == variableId) {
            setIsNoData((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown) {
        // Slot 0 attaches this binding's listener to the new ObservableBoolean, so later changes
        // on it reach onChangeIsEmailShown through onFieldChange.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
        super.requestRebind();
    }
    @Override
    public void setOrientation(androidx.databinding.ObservableInt Orientation) {
        // Slot 1 attaches the listener to the new ObservableInt, so its changes reach
        // onChangeOrientation.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }
    @Override
    public void setIsNoData(boolean IsNoData) {
        // isNoData is a plain boolean and is not observed, so a new value only shows after this
        // setter is called again.
        this.mIsNoData = IsNoData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isNoData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 for isEmailShown and 1 for
        // orientation. Returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only a whole-object notification (BR._all) marks the bit. Any other field id returns
        // false, so no rebind is requested for it.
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
        // Reading and zeroing the flags under the lock means that a setter running during this
        // pass leaves fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are copied into locals once, so every block in this pass sees the same
        // values.
        androidx.databinding.ObservableBoolean isEmailShown = mIsEmailShown;
        androidx.databinding.ObservableInt orientation = mOrientation;
        boolean isNoData = mIsNoData;
        int androidxDatabindingViewDataBindingSafeUnboxOrientationGet = 0;
        float headerLineFlexibleLinearLayoutTopMargin = 0f;
        java.lang.String nullModelGetEmailTextString = null;
        java.lang.String modelGetLoginTypeTextString = null;
        java.lang.String modelGetDateTextString = null;
        float llHeaderViewPaddingTop = 0f;
        int isEmailShotDataRepeatChtOneEqual2VISIBLEVISIBLEGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxOrientationGetEqual1 = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsEmailShownGet1 = false;

        // 0xd combines isEmailShown, isNoData and the full-refresh bit, all of which feed the
        // header description that needs the unboxed isEmailShown. A null observable leaves it
        // false.
        if ((dirtyFlags & 0xdL) != 0) {

                if (isEmailShown != null) {
                    androidxDatabindingViewDataBindingSafeUnboxIsEmailShownGet1 = isEmailShown.get();
                }

                if((dirtyFlags & 0x9L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxIsEmailShownGet1) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // Visibility depends only on isEmailShown (0x1) or a full refresh (0x8). For
                // example, isEmailShown.set(false) marks 0x1, this yields GONE, and tvEmail is
                // hidden below.
                if((dirtyFlags & 0x9L) != 0) {

                        // isEmailShown.get() ? View.VISIBLE : View.GONE
                        isEmailShotDataRepeatChtOneEqual2VISIBLEVISIBLEGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsEmailShownGet1) ? (View.VISIBLE) : (View.GONE));
                }
        }
        // 0xa combines an orientation change with a full refresh. A null orientation stays 0,
        // which is not 1, so the landscape dimensions are used.
        if ((dirtyFlags & 0xaL) != 0) {

                if (orientation != null) {
                    androidxDatabindingViewDataBindingSafeUnboxOrientationGet = orientation.get();
                }

                // orientation.get() == 1 selects the portrait dimensions
                androidxDatabindingViewDataBindingSafeUnboxOrientationGetEqual1 = ((androidxDatabindingViewDataBindingSafeUnboxOrientationGet) == (1));
            if((dirtyFlags & 0xaL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxOrientationGetEqual1) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

                // Both sizes are float pixel dimensions read from the resources of the view they
                // are applied to. For example, orientation 2 picks the landscape top margin and
                // the landscape top padding.
                headerLineFlexibleLinearLayoutTopMargin = androidxDatabindingViewDataBindingSafeUnboxOrientationGetEqual1 ?
                        headerLine.getResources().getDimension(R.dimen.np_login_history_list_headerline_top_margin_portrait) :
                        headerLine.getResources().getDimension(R.dimen.np_login_history_list_headerline_top_margin_landscape);

                llHeaderViewPaddingTop = androidxDatabindingViewDataBindingSafeUnboxOrientationGetEqual1 ?
                        llHeader.getResources().getDimension(R.dimen.np_login_history_list_header_top_padding_portrait) :
                        llHeader.getResources().getDimension(R.dimen.np_login_history_list_header_top_padding_landscape);
        }
        // Column titles come from NXToyLocaleManager for the root view's context and are looked up
        // only on a full refresh, so they are re-read only when invalidateAll runs.
        if ((dirtyFlags & 0x8L) != 0) {

                nullModelGetEmailTextString = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_email_info);
                modelGetLoginTypeTextString = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_last_access_date);
                modelGetDateTextString = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_verification_type);
        }

        if ((dirtyFlags & 0xaL) != 0) {

                NXToyUIBindingAdapter.setFlexibleLinearTopMargin(this.headerLine, headerLineFlexibleLinearLayoutTopMargin);
                ViewBindingAdapter.setPaddingTop(this.llHeader, llHeaderViewPaddingTop);
        }
        if ((dirtyFlags & 0x8L) != 0) {

                // tvDate receives the last-access-date title, tvEmail the email-info title and
                // tvType the verification-type title.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, modelGetLoginTypeTextString);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmail, nullModelGetEmailTextString);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvType, modelGetDateTextString);
        }
        if ((dirtyFlags & 0x9L) != 0) {

                this.tvEmail.setVisibility(isEmailShotDataRepeatChtOneEqual2VISIBLEVISIBLEGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

                // The description depends on both isEmailShown and isNoData, hence the 0xd mask.
                // The last argument is always true here.
                NXToyUIBindingAdapter.setLoginHistoryViewDescriptionText(this.tvHeader, androidxDatabindingViewDataBindingSafeUnboxIsEmailShownGet1, isNoData, true);
        }
    }
    // dirty flags: 0x1 isEmailShown, 0x2 orientation, 0x4 isNoData, 0x8 localized texts
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
