/*
 * Pushes the alert dialog's title, message and button labels into its views, and shows each view
 * only when its text passes NXStringUtil.isNotEmpty. The divider is shown only when both the title
 * and the message pass. Each string setter stores its value, ORs one bit into mDirtyFlags under
 * the object lock and requests a rebind. executeBindings later takes and clears those bits in one
 * step and refreshes only the views whose inputs changed. Bit 0x20, set by invalidateAll, is in
 * every mask, so a full refresh touches every view.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;

public class NxpAlertDialogV2BindingImpl extends NxpAlertDialogV2Binding {

    /**
     * With no included layouts and no id-only views, mapBindings collects only the tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * The root ConstraintLayout has no public field in the base class and is held here only to
     * clear its tag.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpAlertDialogV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns six slots indexed by each view's binding
        // tag: 0 root, 1 title, 2 divider, 3 message, 4 negative button, 5 positive button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private NxpAlertDialogV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is zero because no variable is an Observable, so values reach the
        // views only through the setters.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the layout's binding tags from each mapped view now that the references are held
        // in fields.
        this.btNegative.setTag(null);
        this.btPositive.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleDivider.setTag(null);
        this.tvMessage.setTag(null);
        this.tvTitle.setTag(null);
        // Stores this binding on the root so that a later bind on the same root view returns it.
        setRootTag(root);
        // Schedules the first full bind; until it runs, the views keep the layout's own text and
        // visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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
        if (BR.dialog == variableId) {
            setDialog((kr.co.callalin.toy.android.ui.common.view.NXPAlertDialogV2) variable);
        }
        else if (BR.message == variableId) {
            setMessage((java.lang.String) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.negativeButtonName == variableId) {
            setNegativeButtonName((java.lang.String) variable);
        }
        else if (BR.positiveButtonName == variableId) {
            setPositiveButtonName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference: no dirty bit and no rebind, because executeBindings never reads
     * mDialog.
     */
    public void setDialog(@Nullable kr.co.callalin.toy.android.ui.common.view.NXPAlertDialogV2 Dialog) {
        this.mDialog = Dialog;
    }

    /**
     * Bit 0x2 marks the message. notifyPropertyChanged informs listeners on this binding, then
     * requestRebind schedules executeBindings.
     */
    public void setMessage(@Nullable java.lang.String Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    /**
     * Same pattern with bit 0x4, which the title and divider masks below both contain.
     */
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    /**
     * Bit 0x8 is read only by the negative button's mask, 0x28.
     */
    public void setNegativeButtonName(@Nullable java.lang.String NegativeButtonName) {
        this.mNegativeButtonName = NegativeButtonName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.negativeButtonName);
        super.requestRebind();
    }

    /**
     * Bit 0x10 is read only by the positive button's mask, 0x30.
     */
    public void setPositiveButtonName(@Nullable java.lang.String PositiveButtonName) {
        this.mPositiveButtonName = PositiveButtonName;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.positiveButtonName);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the bits inside the lock, so a setter that runs during this pass lands
        // in the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Snapshots the fields once; every later branch uses these copies.
        java.lang.String message = mMessage;
        java.lang.String title = mTitle;
        java.lang.String negativeButtonName = mNegativeButtonName;
        java.lang.String positiveButtonName = mPositiveButtonName;
        boolean titleIsEmptyAttributeValueString = false;
        int titleIsEmptyViewVISIBLEViewGONETvTitleAndroidVisibilityTvTitleAndroidVisibilityGONE = 0;
        boolean negativeButtonNameIsEmptyAttributeValueString = false;
        int titleIsEmptyTitleDividerAndroidVisibilityTitleDividerAndroidVisibilityGONETitleDividerAndroidVisibilityVISIBLE = 0;
        boolean messageIsEmptyMessageIsEmptyAttributeValueStringMessageIsEmptyTvMessageAndroidVisibilityTvMessageAndroidVisibilityGONEViewVISIBLEViewGONE = false;
        boolean negativeButtonNameIsEmptyAttributeValueStringNegativeButtonNameIsEmptyBtNegativeAndroidVisibilityBtNegativeAndroidVisibilityGONEBtNegativeAndroidVisibilityVISIBLE = false;
        int positiveButtonNameIsEmptyBtPositiveAndroidVisibilityBtPositiveAndroidVisibilityGONEBtPositiveAndroidVisibilityVISIBLE = 0;
        int messageIsEmptyViewVISIBLEViewGONE = 0;
        int negativeButtonNameIsEmptyBtNegativeAndroidVisibilityBtNegativeAndroidVisibilityGONEBtNegativeAndroidVisibilityVISIBLE = 0;

        // Mask 0x22 means the message changed or a full refresh is pending; tvMessage becomes
        // VISIBLE when the check passes and GONE otherwise.
        if ((dirtyFlags & 0x22L) != 0) {



                // read com.callalin.core.util.NXStringUtil.isNotEmpty(message)
                messageIsEmptyMessageIsEmptyAttributeValueStringMessageIsEmptyTvMessageAndroidVisibilityTvMessageAndroidVisibilityGONEViewVISIBLEViewGONE = com.callalin.core.util.NXStringUtil.isNotEmpty(message);
            if((dirtyFlags & 0x22L) != 0) {
                if(messageIsEmptyMessageIsEmptyAttributeValueStringMessageIsEmptyTvMessageAndroidVisibilityTvMessageAndroidVisibilityGONEViewVISIBLEViewGONE) {
                        // Branch bits above 0x20 live only in the local copy. Of these, only
                        // 0x2000 (the title passed) is tested again, at the divider step.
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }


                // read com.callalin.core.util.NXStringUtil.isNotEmpty(message) ? View.VISIBLE : View.GONE
                messageIsEmptyViewVISIBLEViewGONE = ((messageIsEmptyMessageIsEmptyAttributeValueStringMessageIsEmptyTvMessageAndroidVisibilityTvMessageAndroidVisibilityGONEViewVISIBLEViewGONE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x26 means the title or the message changed. The title check feeds the divider too,
        // so it also runs when only the message changed.
        if ((dirtyFlags & 0x26L) != 0) {



                // read com.callalin.core.util.NXStringUtil.isNotEmpty(title)
                titleIsEmptyAttributeValueString = com.callalin.core.util.NXStringUtil.isNotEmpty(title);
            // Only a title change or a full refresh (0x24) recomputes tvTitle's visibility.
            if((dirtyFlags & 0x24L) != 0) {
                if(titleIsEmptyAttributeValueString) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x26L) != 0) {
                if(titleIsEmptyAttributeValueString) {
                        // 0x2000 records that the title passed, so the message is checked again
                        // below for the divider.
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

            if((dirtyFlags & 0x24L) != 0) {
                    // read com.callalin.core.util.NXStringUtil.isNotEmpty(title) ? View.VISIBLE : View.GONE
                    titleIsEmptyViewVISIBLEViewGONETvTitleAndroidVisibilityTvTitleAndroidVisibilityGONE = ((titleIsEmptyAttributeValueString) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        // Mask 0x28 means the negative label changed or a full refresh; the button is VISIBLE only
        // when the label passes the check.
        if ((dirtyFlags & 0x28L) != 0) {



                // read com.callalin.core.util.NXStringUtil.isNotEmpty(negativeButtonName)
                negativeButtonNameIsEmptyAttributeValueString = com.callalin.core.util.NXStringUtil.isNotEmpty(negativeButtonName);
            if((dirtyFlags & 0x28L) != 0) {
                if(negativeButtonNameIsEmptyAttributeValueString) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read com.callalin.core.util.NXStringUtil.isNotEmpty(negativeButtonName) ? View.VISIBLE : View.GONE
                negativeButtonNameIsEmptyBtNegativeAndroidVisibilityBtNegativeAndroidVisibilityGONEBtNegativeAndroidVisibilityVISIBLE = ((negativeButtonNameIsEmptyAttributeValueString) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x30 applies the same rule to the positive label.
        if ((dirtyFlags & 0x30L) != 0) {



                // read com.callalin.core.util.NXStringUtil.isNotEmpty(positiveButtonName)
                negativeButtonNameIsEmptyAttributeValueStringNegativeButtonNameIsEmptyBtNegativeAndroidVisibilityBtNegativeAndroidVisibilityGONEBtNegativeAndroidVisibilityVISIBLE = com.callalin.core.util.NXStringUtil.isNotEmpty(positiveButtonName);
            if((dirtyFlags & 0x30L) != 0) {
                if(negativeButtonNameIsEmptyAttributeValueStringNegativeButtonNameIsEmptyBtNegativeAndroidVisibilityBtNegativeAndroidVisibilityGONEBtNegativeAndroidVisibilityVISIBLE) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                // read com.callalin.core.util.NXStringUtil.isNotEmpty(positiveButtonName) ? View.VISIBLE : View.GONE
                positiveButtonNameIsEmptyBtPositiveAndroidVisibilityBtPositiveAndroidVisibilityGONEBtPositiveAndroidVisibilityVISIBLE = ((negativeButtonNameIsEmptyAttributeValueStringNegativeButtonNameIsEmptyBtNegativeAndroidVisibilityBtNegativeAndroidVisibilityGONEBtNegativeAndroidVisibilityVISIBLE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Set only when the title passed in this pass, so the message is checked fresh even when
        // only the title changed and the 0x22 block was skipped.
        if ((dirtyFlags & 0x2000L) != 0) {

            // read com.callalin.core.util.NXStringUtil.isNotEmpty(message)
            messageIsEmptyMessageIsEmptyAttributeValueStringMessageIsEmptyTvMessageAndroidVisibilityTvMessageAndroidVisibilityGONEViewVISIBLEViewGONE = com.callalin.core.util.NXStringUtil.isNotEmpty(message);
            if((dirtyFlags & 0x22L) != 0) {
                if(messageIsEmptyMessageIsEmptyAttributeValueStringMessageIsEmptyTvMessageAndroidVisibilityTvMessageAndroidVisibilityGONEViewVISIBLEViewGONE) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
        }

        // A title that fails the check forces the divider to GONE whatever the message holds.
        // Example: setTitle alone sets 0x4, so this block and the title block run while the 0x22
        // block is skipped and tvMessage stays untouched.
        if ((dirtyFlags & 0x26L) != 0) {

            // the divider is shown only when both title and message are present
            if(!titleIsEmptyAttributeValueString) {
                messageIsEmptyMessageIsEmptyAttributeValueStringMessageIsEmptyTvMessageAndroidVisibilityTvMessageAndroidVisibilityGONEViewVISIBLEViewGONE = false;
            }
            if((dirtyFlags & 0x26L) != 0) {
                if(messageIsEmptyMessageIsEmptyAttributeValueStringMessageIsEmptyTvMessageAndroidVisibilityTvMessageAndroidVisibilityGONEViewVISIBLEViewGONE) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read (isNotEmpty(title) && isNotEmpty(message)) ? View.VISIBLE : View.GONE
                titleIsEmptyTitleDividerAndroidVisibilityTitleDividerAndroidVisibilityGONETitleDividerAndroidVisibilityVISIBLE = ((messageIsEmptyMessageIsEmptyAttributeValueStringMessageIsEmptyTvMessageAndroidVisibilityTvMessageAndroidVisibilityGONEViewVISIBLEViewGONE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }




        // Each view is written only under the same mask that computed its values, so a local still
        // at its default of 0 or false is never applied.
        if ((dirtyFlags & 0x28L) != 0) {

            // TextViewBindingAdapter.setText skips the write when the text is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btNegative, negativeButtonName);
            this.btNegative.setVisibility(negativeButtonNameIsEmptyBtNegativeAndroidVisibilityBtNegativeAndroidVisibilityGONEBtNegativeAndroidVisibilityVISIBLE);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btPositive, positiveButtonName);
            this.btPositive.setVisibility(positiveButtonNameIsEmptyBtPositiveAndroidVisibilityBtPositiveAndroidVisibilityGONEBtPositiveAndroidVisibilityVISIBLE);
        }
        // The divider is refreshed on title or message changes because its rule depends on both.
        if ((dirtyFlags & 0x26L) != 0) {

            this.titleDivider.setVisibility(titleIsEmptyTitleDividerAndroidVisibilityTitleDividerAndroidVisibilityGONETitleDividerAndroidVisibilityVISIBLE);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, message);
            this.tvMessage.setVisibility(messageIsEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
            this.tvTitle.setVisibility(titleIsEmptyViewVISIBLEViewGONETvTitleAndroidVisibilityTvTitleAndroidVisibilityGONE);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
