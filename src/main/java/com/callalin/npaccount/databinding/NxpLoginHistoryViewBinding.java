/*
 * Declares the typed binding for the login-history dialog layout. It exposes the back, negative
 * and positive buttons, the history and progress containers, the button row, the dialog frame and
 * the title. It also declares four bindable variables: a click listener, an orientation
 * observable, an email-info flag and a current child view. Each variable has an abstract setter
 * for the concrete binding to implement and a getter that returns the stored field. The static
 * helpers inflate or bind through the data binding library using this layout's id.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class NxpLoginHistoryViewBinding extends ViewDataBinding {

    public final android.widget.Button btBack;
    public final android.widget.Button btNegative;
    public final android.widget.Button btPositive;
    public final android.widget.FrameLayout flHistory;
    public final android.widget.FrameLayout flProgress;
    public final android.widget.LinearLayout llButton;
    public final androidx.constraintlayout.widget.ConstraintLayout llDialog;
    public final android.widget.TextView tvTitle;

    /**
     * The concrete binding passes in the views it has already found and the number of observables
     * it can register.
     */
    protected NxpLoginHistoryViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btBack
        , android.widget.Button btNegative
        , android.widget.Button btPositive
        , android.widget.FrameLayout flHistory
        , android.widget.FrameLayout flProgress
        , android.widget.LinearLayout llButton
        , androidx.constraintlayout.widget.ConstraintLayout llDialog
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btBack = btBack;
        this.btNegative = btNegative;
        this.btPositive = btPositive;
        this.flHistory = flHistory;
        this.flProgress = flProgress;
        this.llButton = llButton;
        this.llDialog = llDialog;
        this.tvTitle = tvTitle;
    }

    /**
     * The getter returns whatever the setter stored, and null before any call.
     */
    public abstract void setOnClickListener(kr.co.callalin.mdev.android.view.listener.NXClickListener onClickListener);
    public kr.co.callalin.mdev.android.view.listener.NXClickListener getOnClickListener() {
        return mOnClickListener;
    }
    @Bindable
    protected kr.co.callalin.mdev.android.view.listener.NXClickListener mOnClickListener;
    /**
     * Orientation is an ObservableInt, so the concrete binding can react to later changes inside
     * it and not only to calls of this setter.
     */
    public abstract void setOrientation(androidx.databinding.ObservableInt orientation);
    public androidx.databinding.ObservableInt getOrientation() {
        return mOrientation;
    }
    @Bindable
    protected androidx.databinding.ObservableInt mOrientation;
    public abstract void setIsEmailInfoShown(androidx.databinding.ObservableBoolean isEmailInfoShown);
    public androidx.databinding.ObservableBoolean getIsEmailInfoShown() {
        return mIsEmailInfoShown;
    }
    @Bindable
    protected androidx.databinding.ObservableBoolean mIsEmailInfoShown;
    /**
     * Unlike the observable variables, this is a plain View, so only another call to the setter
     * can change it.
     */
    public abstract void setCurrentChildView(android.view.View currentChildView);
    public android.view.View getCurrentChildView() {
        return mCurrentChildView;
    }
    @Bindable
    protected android.view.View mCurrentChildView;
    /**
     * Overloads without a component fall back to DataBindingUtil's default component, while the
     * deprecated ones take it explicitly.
     */
    public static NxpLoginHistoryViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NxpLoginHistoryViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<NxpLoginHistoryViewBinding>inflateInternal(inflater, com.callalin.npaccount.R.layout.nxp_login_history_view, root, attachToRoot, bindingComponent);
    }
    public static NxpLoginHistoryViewBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NxpLoginHistoryViewBinding inflate(android.view.LayoutInflater inflater, Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<NxpLoginHistoryViewBinding>inflateInternal(inflater, com.callalin.npaccount.R.layout.nxp_login_history_view, null, false, bindingComponent);
    }
    public static NxpLoginHistoryViewBinding bind(android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NxpLoginHistoryViewBinding bind(android.view.View view, Object bindingComponent) {
        // The cast assumes the view was inflated from nxp_login_history_view.
        return (NxpLoginHistoryViewBinding)bind(bindingComponent, view, com.callalin.npaccount.R.layout.nxp_login_history_view);
    }
}
