/*
 * Declares the footer row's view references and four bindable inputs, and gives static entry
 * points that inflate the nxp_login_history_footer_row layout or bind an existing view of it. The
 * concrete subclass supplies the setters, and the getters here return the last value stored. Each
 * inflate and bind overload without a component passes DataBindingUtil.getDefaultComponent() to
 * the overload that takes one. That overload calls inflateInternal or bind with this layout id and
 * casts the result to this type.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

public abstract class NxpLoginHistoryFooterRowBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout clFooter;

  @NonNull
  public final TextView tvBottomDescription;

  @NonNull
  public final TextView tvShowAccountEmailInfo;

  /**
   * Observable wrapper rather than a plain boolean: the subclass registers it for change
   * callbacks, so changing its value marks the binding dirty without calling the setter again.
   */
  @Bindable
  protected ObservableBoolean mIsEmailShown;

  @Bindable
  protected View.OnClickListener mOnClickShowAccountEmailInfo;

  /**
   * Also observed; the subclass compares its value with 1 to choose portrait or landscape
   * paddings.
   */
  @Bindable
  protected ObservableInt mOrientation;

  /**
   * Plain boolean, so a change is only seen when setIsNoData is called.
   */
  @Bindable
  protected boolean mIsNoData;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the footer subclass
   * passes 2.
   */
  protected NxpLoginHistoryFooterRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clFooter, TextView tvBottomDescription,
      TextView tvShowAccountEmailInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFooter = clFooter;
    this.tvBottomDescription = tvBottomDescription;
    this.tvShowAccountEmailInfo = tvShowAccountEmailInfo;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  public abstract void setOnClickShowAccountEmailInfo(
      @Nullable View.OnClickListener onClickShowAccountEmailInfo);

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @Nullable
  public ObservableBoolean getIsEmailShown() {
    return mIsEmailShown;
  }

  public abstract void setIsNoData(boolean isNoData);

  @Nullable
  public View.OnClickListener getOnClickShowAccountEmailInfo() {
    return mOnClickShowAccountEmailInfo;
  }

  /**
   * Returns false until setIsNoData is first called, the Java default for a boolean field.
   */
  public boolean getIsNoData() {
    return mIsNoData;
  }

  @NonNull
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root, as with LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NxpLoginHistoryFooterRowBinding>inflateInternal(inflater, com.callalin.npaccount.R.layout.nxp_login_history_footer_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no container layout params are applied to
    // the root.
    return ViewDataBinding.<NxpLoginHistoryFooterRowBinding>inflateInternal(inflater, com.callalin.npaccount.R.layout.nxp_login_history_footer_row, null, false, component);
  }

  public static NxpLoginHistoryFooterRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryFooterRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view already inflated from nxp_login_history_footer_row and returns its binding
    // cast to this type.
    return (NxpLoginHistoryFooterRowBinding)bind(component, view, com.callalin.npaccount.R.layout.nxp_login_history_footer_row);
  }
}
