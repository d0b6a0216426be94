/*
 * Each setter stores its value, sets one bit in mDirtyFlags and asks for a rebind. The two
 * observable variables are also registered in slots 0 and 1, so their own value changes reach
 * onFieldChange, which sets the same bits. executeBindings takes and clears the flags under the
 * lock, then recomputes and applies only the view properties whose bits are set. Bit 0x10
 * (invalidateAll) forces all of them. The constructor maps the tagged views, clears their tags and
 * calls invalidateAll, so the first pass binds everything even with null variables.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryGuideView;
import kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter;

/**
 * Binds the outer login history dialog: the one click listener goes to the three buttons, the back
 * button shows only while the email info is open, the cancel button only while the guide page is
 * the current page (no current child set yet means the layout's own guide page), and the dialog's
 * width follows the orientation.
 */
public class NxpLoginHistoryViewBindingImpl extends NxpLoginHistoryViewBinding {

    /**
     * No included layouts, so null is passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The two frames have ids but no expression: slots 7 and 8 follow the bound slots 0 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flHistory, 7);
        sViewsWithIds.put(R.id.flProgress, 8);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpLoginHistoryViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 is the number of binding slots: 0 to 6 for the views with expressions, plus 7 and 8
        // for the two frames.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: slot 0 is orientation, slot 1 is isEmailInfoShown.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // mapBindings has already found the views by their tags, so the tags are reset to null;
        // only the root gets a tag again through setRootTag.
        this.btBack.setTag(null);
        this.btNegative.setTag(null);
        this.btPositive.setTag(null);
        this.llButton.setTag(null);
        this.llDialog.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Marks every binding dirty, so the first executeBindings sets the width, the visibilities
        // and the listeners before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 alone is enough, because every mask tested in
                // executeBindings (0x11, 0x12, 0x14, 0x18) includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind has not run yet; with no included layouts there are no
            // child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for an id this layout does not declare, so the caller can tell that the
        // variable was ignored; a value of the wrong type for a known id throws
        // ClassCastException.
        boolean variableSet = true;
        if (BR.onClickListener == variableId) {
            setOnClickListener((kr.co.callalin.mdev.android.view.listener.NXClickListener) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.isEmailInfoShown == variableId) {
            setIsEmailInfoShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.currentChildView == variableId) {
            setCurrentChildView((android.view.View) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnClickListener(kr.co.callalin.mdev.android.view.listener.NXClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // The listener is not observable, so it gets no registration slot, only bit 0x4 and a
            // rebind.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setOrientation(androidx.databinding.ObservableInt Orientation) {
        // Registers the new ObservableInt in slot 0, replacing any previous one there, so later
        // set() calls on it mark bit 0x1 through onFieldChange.
        updateRegistration(0, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }
    @Override
    public void setIsEmailInfoShown(androidx.databinding.ObservableBoolean IsEmailInfoShown) {
        // Slot 1: a later change to this ObservableBoolean shows or hides the back button without
        // this setter being called again.
        updateRegistration(1, IsEmailInfoShown);
        this.mIsEmailInfoShown = IsEmailInfoShown;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isEmailInfoShown);
        super.requestRebind();
    }
    @Override
    public void setCurrentChildView(android.view.View CurrentChildView) {
        // A plain View is not observable, so switching pages needs this setter to be called again
        // before the cancel button updates.
        this.mCurrentChildView = CurrentChildView;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.currentChildView);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers are the ones passed to updateRegistration; any other slot is reported as
        // unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeIsEmailInfoShown((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        // An observable field announces a new value with BR._all; returning true asks the
        // framework for a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsEmailInfoShown(androidx.databinding.ObservableBoolean IsEmailInfoShown, int fieldId) {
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
            // Flags are copied and cleared under the lock, so a setter that runs during this pass
            // sets bits for the next pass and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt orientation = mOrientation;
        androidx.databinding.ObservableBoolean isEmailInfoShown = mIsEmailInfoShown;
        kr.co.callalin.mdev.android.view.listener.NXClickListener onClickListener = mOnClickListener;
        android.view.View currentChildView = mCurrentChildView;
        // These defaults are applied only when their bit is set, and in that case they are always
        // overwritten first.
        float llDialogMaxWidth = 0f;
        int btBackVisibility = 0;
        int btNegativeVisibility = 0;

        // read orientation.get() == 1 ? @dimen/np_login_history_dialog_max_width_portrait : ..._landscape
        if ((dirtyFlags & 0x11L) != 0) {
                // A null ObservableInt reads as 0, which selects the landscape width.
                int orientationGet = 0;
                if (orientation != null) {
                    orientationGet = orientation.get();
                }
                // Only the value 1 selects portrait: e.g. 1 gives the portrait maximum width,
                // while 0 or 2 gives the landscape one.
                llDialogMaxWidth = (orientationGet == 1) ?
                        llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_portrait) :
                        llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_landscape);
        }
        // read isEmailInfoShown.get() ? View.VISIBLE : View.GONE
        if ((dirtyFlags & 0x12L) != 0) {
                boolean isEmailInfoShownGet = false;
                // A null observable reads as false, which hides the back button.
                if (isEmailInfoShown != null) {
                    isEmailInfoShownGet = isEmailInfoShown.get();
                }
                btBackVisibility = isEmailInfoShownGet ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // read (currentChildView == null || currentChildView instanceof NXPLoginHistoryGuideView) ? View.VISIBLE : View.GONE
        if ((dirtyFlags & 0x18L) != 0) {
                // With no child view set, as right after construction, the cancel button is
                // visible.
                btNegativeVisibility = (currentChildView == null || currentChildView instanceof NXPLoginHistoryGuideView) ?
                        android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x11L) != 0) {
            // Applies the computed maximum width to the dialog container; the second size argument
            // is always 0f.
            NXToyUIBindingAdapter.setFlexibleConstraintMaxSize(this.llDialog, llDialogMaxWidth, 0f);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.btBack.setVisibility(btBackVisibility);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // All three buttons share one listener, which has to tell them apart itself; a null
            // listener clears their click handlers.
            this.btBack.setOnClickListener(onClickListener);
            this.btNegative.setOnClickListener(onClickListener);
            this.btPositive.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Applied after the listeners, under the same 0x18 mask used to compute the value
            // above.
            this.btNegative.setVisibility(btNegativeVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): orientation
        flag 1 (0x2L): isEmailInfoShown
        flag 2 (0x4L): onClickListener
        flag 3 (0x8L): currentChildView
        flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
