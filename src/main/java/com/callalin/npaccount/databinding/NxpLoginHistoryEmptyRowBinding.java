/*
 * Holds the typed handle for the login history's empty-state row, whose layout has one text view
 * and no bindable variables. The static inflate and bind helpers hand the
 * nxp_login_history_empty_row layout id to ViewDataBinding. The overloads without a component fill
 * in DataBindingUtil's default component.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

public abstract class NxpLoginHistoryEmptyRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvNoData;

  protected NxpLoginHistoryEmptyRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvNoData = tvNoData;
  }

  @NonNull
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the row is added to root or only takes its layout params.
    return ViewDataBinding.<NxpLoginHistoryEmptyRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_empty_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<NxpLoginHistoryEmptyRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_empty_row, null, false, component);
  }

  @NonNull
  public static NxpLoginHistoryEmptyRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryEmptyRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (NxpLoginHistoryEmptyRowBinding)bind(component, view, R.layout.nxp_login_history_empty_row);
  }
}
