/*
 * Binds a user-info screen's views to eight variables: display name, progress visibility, click
 * listener, login type, history-exposure state, title, code text and orientation. A long dirty
 * mask tracks which variables changed. Each setter stores its value, sets its bit and requests a
 * rebind. Later, executeBindings takes and clears the mask, recomputes only the values whose bits
 * are set, and pushes them into the views. The two observable variables are registered in slots 0
 * and 1, so their changes arrive through onFieldChange. Five click callbacks, numbered 1 to 5, all
 * route through _internalCallbackOnClick to the one listener variable.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter;

/**
 * Implements the callback Listener interface so that each of the five OnClickListener objects
 * created in the constructor can hand its click back here together with its own numeric id.
 */
public class NxpUserInfoViewBindingImpl extends NxpUserInfoViewBinding implements com.callalin.npaccount.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included sub-layouts to map.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expressions go to fixed slots 14 to 18 of the bindings
        // array, so that mapBindings puts them where the private constructor reads them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.backBtn, 14);
        sViewsWithIds.put(R.id.divider1, 15);
        sViewsWithIds.put(R.id.divider3, 16);
        sViewsWithIds.put(R.id.divider4, 17);
        sViewsWithIds.put(R.id.divider5, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * These two text views have no id-based field in the superclass; they are reachable only here
     * and receive the localized labels on a full rebind.
     */
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public NxpUserInfoViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the size of the bindings array: tagged views at indices 0 to 13 plus the five
        // id-only views at 14 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each bindings slot to the view type the superclass expects, so the index-to-view order
     * here must match the one mapBindings produced.
     */
    private NxpUserInfoViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable registration slots, matching the slots 0 and 1 used by
        // setLoginHistoryExposureState and setOrientation.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageButton) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageButton) bindings[2]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Switch) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags mapBindings used to locate these views, so the views keep no binding
        // markers after construction.
        this.btHint.setTag(null);
        this.btnDeleteLoginHistory.setTag(null);
        this.clProgress.setTag(null);
        this.closeBtn.setTag(null);
        this.divider2.setTag(null);
        this.loginText.setTag(null);
        this.loginTypeIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.switchLoginHistoryExposure.setTag(null);
        this.tvDeleteLoginHistory.setTag(null);
        this.tvTitle.setTag(null);
        this.tvUserNPACode.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 5);
        mCallback1 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 4);
        mCallback3 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 3);
        // Replaces the all-ones initial mask with 0x100, which is enough to make every branch of
        // the first executeBindings run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is part of every mask tested in executeBindings, so this single bit forces
                // every view update, including the localized labels and listener attachment that
                // run only on this bit.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending bindings exist while any bit is set; only executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the BR id and returns false for an unknown id. A wrong value type throws
        // ClassCastException, and a null Integer for progressVisibility or loginType fails when it
        // is unboxed to int.
        boolean variableSet = true;
        if (BR.displayName == variableId) {
            setDisplayName((java.lang.String) variable);
        }
        else if (BR.progressVisibility == variableId) {
            setProgressVisibility((java.lang.Integer) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((NXClickListener) variable);
        }
        else if (BR.loginType == variableId) {
            setLoginType((java.lang.Integer) variable);
        }
        else if (BR.loginHistoryExposureState == variableId) {
            setLoginHistoryExposureState((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.npaCode == variableId) {
            setNpaCode((android.text.Spanned) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Like each plain setter here, it only records the value and its dirty bit; views change at
     * the next executeBindings pass, not during this call.
     */
    public void setDisplayName(@Nullable java.lang.String DisplayName) {
        this.mDisplayName = DisplayName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.displayName);
        super.requestRebind();
    }
    public void setProgressVisibility(int ProgressVisibility) {
        this.mProgressVisibility = ProgressVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.progressVisibility);
        super.requestRebind();
    }
    /**
     * Flag 0x10 appears in no mask in executeBindings, so a new listener causes no view work.
     * Clicks still use it because each callback reads mOnClickListener at click time.
     */
    public void setOnClickListener(@Nullable NXClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    public void setLoginType(int LoginType) {
        this.mLoginType = LoginType;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.loginType);
        super.requestRebind();
    }
    public void setLoginHistoryExposureState(@Nullable androidx.databinding.ObservableBoolean LoginHistoryExposureState) {
        // Registering in slot 0 makes later changes to this observable arrive in onFieldChange
        // with localFieldId 0, which marks bit 0x1 again.
        updateRegistration(0, LoginHistoryExposureState);
        this.mLoginHistoryExposureState = LoginHistoryExposureState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loginHistoryExposureState);
        super.requestRebind();
    }
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    public void setNpaCode(@Nullable android.text.Spanned NpaCode) {
        this.mNpaCode = NpaCode;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.npaCode);
        super.requestRebind();
    }
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Slot 1 links this observable to onFieldChange case 1 and bit 0x2.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration; returning true tells the
        // caller a rebind is needed, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginHistoryExposureState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginHistoryExposureState(androidx.databinding.ObservableBoolean LoginHistoryExposureState, int fieldId) {
        // Only a whole-object change notification marks the bit; any other fieldId is ignored and
        // reports no rebind needed.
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
        // The mask is read and cleared under the lock, so a setter running during this pass sets
        // fresh bits for the next pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied into locals so the whole pass works from one snapshot, even if setters
        // run on another thread meanwhile.
        java.lang.String displayName = mDisplayName;
        int progressVisibility = mProgressVisibility;
        NXClickListener onClickListener = mOnClickListener;
        int loginType = mLoginType;
        int loginIconType = 0;
        androidx.databinding.ObservableBoolean loginHistoryExposureState = mLoginHistoryExposureState;
        java.lang.String stringNPRESLoginHistoryCheckAndroidStringNpresLoginHistoryCheck = null;
        java.lang.String title = mTitle;
        java.lang.String stringNPRESMemberCodeLabelAndroidStringNpresMemberCodeLabel = null;
        android.text.Spanned npaCode = mNpaCode;
        androidx.databinding.ObservableInt orientation = mOrientation;
        java.lang.String stringNPRESLoginHistoryDeleteAndroidStringNpresLoginHistoryDelete = null;
        boolean loginHistoryExposureStateGet = false;
        int orientationGetInt0 = 0;
        android.graphics.drawable.Drawable loginTypeIconAndroidDrawableNpaAccountIcnLoginNxIconXmlLoginTypeIconNeweai = null;
        float dimenLoginTypeIconBindingDividerTextTopMarginBottomMarginPortraitForAndroidDimenNpMyAccountInfoLoginTypeBottomMarginPortraitDimenLoginTypeIconBindingDividerTextTopMarginBottomMarginLandscapeForAndroidDimenNpMyAccountInfoLoginTypeBottomMarginLandscape = 0;
        boolean orientationIsPortrait = false;
        float dimenLoginBindingClLoginHintTopMarginTopMarginPortraitForAndroidDimenNpMyAccountInfoLoginTypeTopMarginPortraitDimenLoginBindingClLoginHintTopMarginTopMarginLandscapeForAndroidDimenNpMyAccountInfoLoginTypeTopMarginLandscape = 0;
        // 0x124 is displayName, loginType or full rebind, while the inner 0x120 narrows it to
        // loginType or full rebind. For example, setDisplayName alone sets 0x4, so 0x4 & 0x120 ==
        // 0 and the icon drawable is not reloaded, but loginText is still updated below.
        if ((dirtyFlags & 0x124L) != 0) {



                // The value from NPLoginUIUtil.loginIconType is used directly as a drawable
                // resource id for the login icon.
                if ((dirtyFlags & 0x120L) != 0) {
                    // read NPLoginUIUtil.loginIconType(loginType)
                    loginIconType = NPLoginUIUtil.loginIconType(loginType);
                    // read getRoot().getContext().getResources().getDrawable(loginIconType)
                    loginTypeIconAndroidDrawableNpaAccountIcnLoginNxIconXmlLoginTypeIconNeweai = getRoot().getContext().getResources().getDrawable(loginIconType);
                }
        }
        // The three labels are fetched through NXToyLocaleManager only on a full rebind, so they
        // refresh only after invalidateAll.
        if ((dirtyFlags & 0x100L) != 0) {
                    // read @string/npres_login_history_check
                    stringNPRESLoginHistoryCheckAndroidStringNpresLoginHistoryCheck = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_check);
                    // read @string/npres_member_code_label
                    stringNPRESMemberCodeLabelAndroidStringNpresMemberCodeLabel = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_member_code_label);
                    // read @string/npres_login_history_delete
                    stringNPRESLoginHistoryDeleteAndroidStringNpresLoginHistoryDelete = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_delete);
        }
        if ((dirtyFlags & 0x101L) != 0) {


                // A null state leaves the local false, so the switch is shown unchecked.
                if (loginHistoryExposureState != null) {
                    // read loginHistoryExposureState.get()
                    loginHistoryExposureStateGet = loginHistoryExposureState.get();
                }
        }
        if ((dirtyFlags & 0x102L) != 0) {


                // A null orientation leaves the value 0, which is not 1, so the landscape
                // dimensions are chosen.
                if (orientation != null) {
                    // read orientation.get()
                    orientationGetInt0 = orientation.get();
                }


                // read orientation.get() == 1
                orientationIsPortrait = ((orientationGetInt0) == (1));
            // These extra bits are set only on the local copy, never on mDirtyFlags, and record
            // which orientation branch was taken. Either way, divider2 gets the bottom-margin
            // dimension and loginTypeIcon the top-margin dimension, portrait or landscape variant.
            if((dirtyFlags & 0x102L) != 0) {
                if(orientationIsPortrait) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
            }
                // read divider2.getResources().getDimension(orientation.get() == 1 ? R.dimen.np_my_account_info_login_type_bottom_margin_portrait : R.dimen.np_my_account_info_login_type_bottom_margin_landscape)
                dimenLoginTypeIconBindingDividerTextTopMarginBottomMarginPortraitForAndroidDimenNpMyAccountInfoLoginTypeBottomMarginPortraitDimenLoginTypeIconBindingDividerTextTopMarginBottomMarginLandscapeForAndroidDimenNpMyAccountInfoLoginTypeBottomMarginLandscape = divider2.getResources().getDimension(orientationIsPortrait ? R.dimen.np_my_account_info_login_type_bottom_margin_portrait : R.dimen.np_my_account_info_login_type_bottom_margin_landscape);
                // read loginTypeIcon.getResources().getDimension(orientation.get() == 1 ? R.dimen.np_my_account_info_login_type_top_margin_portrait : R.dimen.np_my_account_info_login_type_top_margin_landscape)
                dimenLoginBindingClLoginHintTopMarginTopMarginPortraitForAndroidDimenNpMyAccountInfoLoginTypeTopMarginPortraitDimenLoginBindingClLoginHintTopMarginTopMarginLandscapeForAndroidDimenNpMyAccountInfoLoginTypeTopMarginLandscape = loginTypeIcon.getResources().getDimension(orientationIsPortrait ? R.dimen.np_my_account_info_login_type_top_margin_portrait : R.dimen.np_my_account_info_login_type_top_margin_landscape);
        }
        // Listeners and fixed label text are applied only on a full rebind, since neither depends
        // on a variable that changes later.
        if ((dirtyFlags & 0x100L) != 0) {

            this.btHint.setOnClickListener(mCallback3);
            this.btnDeleteLoginHistory.setOnClickListener(mCallback5);
            this.closeBtn.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, stringNPRESLoginHistoryDeleteAndroidStringNpresLoginHistoryDelete);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, stringNPRESMemberCodeLabelAndroidStringNpresMemberCodeLabel);
            this.switchLoginHistoryExposure.setOnClickListener(mCallback4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDeleteLoginHistory, stringNPRESLoginHistoryCheckAndroidStringNpresLoginHistoryCheck);
            this.tvUserNPACode.setOnClickListener(mCallback2);
        }
        // 0x108 is progressVisibility or a full rebind; the int is passed straight to
        // setVisibility.
        if ((dirtyFlags & 0x108L) != 0) {

            this.clProgress.setVisibility(progressVisibility);
        }
        // Applies the orientation-dependent margins computed above, so rotating and setting the
        // orientation's value re-lays out both views through the observable's slot.
        if ((dirtyFlags & 0x102L) != 0) {

            NXToyUIBindingAdapter.setFlexibleConstraintTopMargin(this.divider2, dimenLoginTypeIconBindingDividerTextTopMarginBottomMarginPortraitForAndroidDimenNpMyAccountInfoLoginTypeBottomMarginPortraitDimenLoginTypeIconBindingDividerTextTopMarginBottomMarginLandscapeForAndroidDimenNpMyAccountInfoLoginTypeBottomMarginLandscape);
            NXToyUIBindingAdapter.setFlexibleConstraintTopMargin(this.loginTypeIcon, dimenLoginBindingClLoginHintTopMarginTopMarginPortraitForAndroidDimenNpMyAccountInfoLoginTypeTopMarginPortraitDimenLoginBindingClLoginHintTopMarginTopMarginLandscapeForAndroidDimenNpMyAccountInfoLoginTypeTopMarginLandscape);
        }
        // loginText depends on both loginType and displayName, so a change to either one rebuilds
        // its text.
        if ((dirtyFlags & 0x124L) != 0) {

            NXToyUIBindingAdapter.setTextWithLoginType(this.loginText, loginType, displayName);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.loginTypeIcon, loginTypeIconAndroidDrawableNpaAccountIcnLoginNxIconXmlLoginTypeIconNeweai);
        }
        // Sets only the switch's checked state from the observable; taps on the switch are
        // reported separately through callback 4.
        if ((dirtyFlags & 0x101L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchLoginHistoryExposure, loginHistoryExposureStateGet);
        }
        // 0x140 is title or full rebind.
        if ((dirtyFlags & 0x140L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
        // 0x180 is npaCode or full rebind; the Spanned value keeps its styling when set as text.
        if ((dirtyFlags & 0x180L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserNPACode, npaCode);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id fixed in the constructor: 1 close button, 2 code text, 3 hint button,
        // 4 exposure switch, 5 delete button; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // onClickListener
                NXClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // While no listener has been set, the click is dropped silently.
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if(onClickListenerJavaLangObjectNull) {
                    // The listener receives the bound view field, not callbackArg_0, so it can
                    // identify the source by comparing against the binding's views.
                    onClickListener.onClick(closeBtn);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // onClickListener
                NXClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if(onClickListenerJavaLangObjectNull) {
                    // Tapping the code text is reported like a button click, with the text view as
                    // the source.
                    onClickListener.onClick(tvUserNPACode);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // onClickListener
                NXClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if(onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btHint);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // onClickListener
                NXClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if(onClickListenerJavaLangObjectNull) {
                    // The switch's new checked state is not written back to the observable here;
                    // only the click is forwarded.
                    onClickListener.onClick(switchLoginHistoryExposure);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // onClickListener
                NXClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if(onClickListenerJavaLangObjectNull) {
                    // Same null guard as the other cases; a delete tap with no listener set has no
                    // effect.
                    onClickListener.onClick(btnDeleteLoginHistory);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginHistoryExposureState
        flag 1 (0x2L): orientation
        flag 2 (0x4L): displayName
        flag 3 (0x8L): progressVisibility
        flag 4 (0x10L): onClickListener
        flag 5 (0x20L): loginType
        flag 6 (0x40L): title
        flag 7 (0x80L): npaCode
        flag 8 (0x100L): invalidateAll
        flag 9 (0x200L), flag 11 (0x800L): orientation.get() != 1
        flag 10 (0x400L), flag 12 (0x1000L): orientation.get() == 1
    flag mapping end*/
}
