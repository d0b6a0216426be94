/*
 * Declares the typed handle for one login-history row. It holds references to the row's container,
 * membership-type grid, date view and email view, plus three bindable variables. Orientation and
 * email visibility are observable holders, so the subclass can react to set() on them without
 * another setter call; the history entry is a plain object. Static inflate and bind pass the
 * nxp_login_history_data_row layout id to ViewDataBinding, using the default component unless one
 * is given.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public abstract class NxpLoginHistoryDataRowBinding extends ViewDataBinding {
  @NonNull
  public final GridLayout glMemTypes;

  @NonNull
  public final LinearLayout llDataInfo;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEmail;

  /**
   * These are holders rather than plain values because the subclass registers listeners on them,
   * so later set() calls on the same holder trigger a rebind.
   */
  @Bindable
  protected ObservableInt mOrientation;

  @Bindable
  protected ObservableBoolean mIsEmailShown;

  /**
   * Changes to this object's fields are not observed; only another setLoginHistory call refreshes
   * the row.
   */
  @Bindable
  protected NXPToyLoginHistory mLoginHistory;

  /**
   * _localFieldCount is the number of observables the subclass listens to;
   * NxpLoginHistoryDataRowBindingImpl passes 2.
   */
  protected NxpLoginHistoryDataRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GridLayout glMemTypes, LinearLayout llDataInfo, TextView tvDate,
      TextView tvEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glMemTypes = glMemTypes;
    this.llDataInfo = llDataInfo;
    this.tvDate = tvDate;
    this.tvEmail = tvEmail;
  }

  /**
   * Replacing the holder moves the listener to the new one in the subclass.
   */
  public abstract void setOrientation(@Nullable ObservableInt Orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean IsEmailShown);

  @Nullable
  public ObservableBoolean getIsEmailShown() {
    return mIsEmailShown;
  }

  public abstract void setLoginHistory(@Nullable NXPToyLoginHistory LoginHistory);

  @Nullable
  public NXPToyLoginHistory getLoginHistory() {
    return mLoginHistory;
  }

  @NonNull
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; the deprecated overload accepts an explicit one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params; attachToRoot decides whether the row is also added to it.
    return ViewDataBinding.<NxpLoginHistoryDataRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_data_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no layout params are resolved from a container.
    return ViewDataBinding.<NxpLoginHistoryDataRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_data_row, null, false, component);
  }

  @NonNull
  public static NxpLoginHistoryDataRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryDataRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast assumes it came from this layout.
    return (NxpLoginHistoryDataRowBinding)bind(component, view, R.layout.nxp_login_history_data_row);
  }
}
