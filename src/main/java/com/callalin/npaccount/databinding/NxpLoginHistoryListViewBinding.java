/*
 * Declares the typed binding for the login-history list layout. It exposes the layout's
 * RecyclerView and a bindable orientation observable, and leaves setOrientation to the concrete
 * class that applies it. The static inflate and bind helpers all hand off to the data binding
 * library with this layout's id.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class NxpLoginHistoryListViewBinding extends ViewDataBinding {

    public final androidx.recyclerview.widget.RecyclerView rvLoginHistory;

    /**
     * The concrete class passes in the number of observables it registers and the RecyclerView it
     * has already found in the inflated tree.
     */
    protected NxpLoginHistoryListViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvLoginHistory
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvLoginHistory = rvLoginHistory;
    }

    /**
     * The implementation must store, observe and rebind. The getter only returns the stored
     * reference, which is null until a value is set.
     */
    public abstract void setOrientation(androidx.databinding.ObservableInt orientation);
    public androidx.databinding.ObservableInt getOrientation() {
        return mOrientation;
    }
    @Bindable
    protected androidx.databinding.ObservableInt mOrientation;
    /**
     * Overloads without a component use DataBindingUtil's default component, while the deprecated
     * ones take it explicitly.
     */
    public static NxpLoginHistoryListViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NxpLoginHistoryListViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<NxpLoginHistoryListViewBinding>inflateInternal(inflater, com.callalin.npaccount.R.layout.nxp_login_history_list_view, root, attachToRoot, bindingComponent);
    }
    public static NxpLoginHistoryListViewBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NxpLoginHistoryListViewBinding inflate(android.view.LayoutInflater inflater, Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<NxpLoginHistoryListViewBinding>inflateInternal(inflater, com.callalin.npaccount.R.layout.nxp_login_history_list_view, null, false, bindingComponent);
    }
    public static NxpLoginHistoryListViewBinding bind(android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NxpLoginHistoryListViewBinding bind(android.view.View view, Object bindingComponent) {
        // Binds a view that was already inflated. The cast assumes the view came from
        // nxp_login_history_list_view.
        return (NxpLoginHistoryListViewBinding)bind(bindingComponent, view, com.callalin.npaccount.R.layout.nxp_login_history_list_view);
    }
}
