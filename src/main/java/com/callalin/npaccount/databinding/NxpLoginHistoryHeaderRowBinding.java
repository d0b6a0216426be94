/*
 * Holds the header row's view references: the header, date, type and email text views, two linear
 * layouts and a plain View named headerLine. It also declares three bindable inputs: an observable
 * orientation, an observable email-shown flag and a plain no-data flag. Setters are abstract and
 * left to the implementing binding, and getters return the last stored value, which may be null
 * for the two observables. Static inflate and bind overloads target nxp_login_history_header_row,
 * and the forms without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * ones.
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

public abstract class NxpLoginHistoryHeaderRowBinding extends ViewDataBinding {

  @NonNull
  public final View headerLine;

  @NonNull
  public final LinearLayout llDataInfo;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvType;

  /**
   * Observable, so the implementing binding can react to changes of its value, not only to
   * reassignment through setOrientation.
   */
  @Bindable
  protected ObservableInt mOrientation;

  /**
   * Also observable; null until setIsEmailShown is called.
   */
  @Bindable
  protected ObservableBoolean mIsEmailShown;

  /**
   * Plain boolean, so only a call to setIsNoData can report a change.
   */
  @Bindable
  protected boolean mIsNoData;

  /**
   * The views arrive in the order the implementing binding maps them; the constructor only stores
   * them.
   */
  protected NxpLoginHistoryHeaderRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View headerLine, LinearLayout llDataInfo, LinearLayout llHeader,
      TextView tvDate, TextView tvEmail, TextView tvHeader, TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLine = headerLine;
    this.llDataInfo = llDataInfo;
    this.llHeader = llHeader;
    this.tvDate = tvDate;
    this.tvEmail = tvEmail;
    this.tvHeader = tvHeader;
    this.tvType = tvType;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  @Nullable
  public ObservableBoolean getIsEmailShown() {
    return mIsEmailShown;
  }

  public abstract void setIsNoData(boolean isNoData);

  /**
   * Returns false until setIsNoData is first called, the Java default for a boolean field.
   */
  public boolean getIsNoData() {
    return mIsNoData;
  }

  @NonNull
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root, as with LayoutInflater.inflate.
    return ViewDataBinding.<NxpLoginHistoryHeaderRowBinding>inflateInternal(inflater, com.callalin.npaccount.R.layout.nxp_login_history_header_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no container layout params are applied.
    return ViewDataBinding.<NxpLoginHistoryHeaderRowBinding>inflateInternal(inflater, com.callalin.npaccount.R.layout.nxp_login_history_header_row, null, false, component);
  }

  public static NxpLoginHistoryHeaderRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view already inflated from nxp_login_history_header_row and returns its binding
    // cast to this type.
    return (NxpLoginHistoryHeaderRowBinding)bind(component, view, com.callalin.npaccount.R.layout.nxp_login_history_header_row);
  }
}
