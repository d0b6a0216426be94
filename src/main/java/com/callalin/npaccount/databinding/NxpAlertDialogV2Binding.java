/*
 * Declares the typed handle for the nxp_alert_dialog_v2 layout. It exposes five view references
 * and five bindable variables: the dialog, the message, the title and two button labels. Callers
 * get an instance from inflate or bind, which pass this layout id to ViewDataBinding, and then
 * push values through the abstract setters. The getters return only what was last stored.
 * NxpAlertDialogV2BindingImpl decides when and how each value reaches the views.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.common.view.NXPAlertDialogV2;

public abstract class NxpAlertDialogV2Binding extends ViewDataBinding {
  /**
   * View references are filled once by the subclass constructor from the mapped layout and never
   * reassigned, so they stay valid for the binding's lifetime.
   */
  @NonNull
  public final Button btNegative;

  @NonNull
  public final Button btPositive;

  @NonNull
  public final View titleDivider;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Backing fields for the bindable variables; only the setters in the subclass write them.
   */
  @Bindable
  protected NXPAlertDialogV2 mDialog;

  @Bindable
  protected String mMessage;

  @Bindable
  protected String mNegativeButtonName;

  @Bindable
  protected String mPositiveButtonName;

  @Bindable
  protected String mTitle;

  protected NxpAlertDialogV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btNegative, Button btPositive, View titleDivider, TextView tvMessage,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btNegative = btNegative;
    this.btPositive = btPositive;
    this.titleDivider = titleDivider;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  /**
   * The subclass stores the dialog without scheduling a rebind, since no view reads it.
   */
  public abstract void setDialog(@Nullable NXPAlertDialogV2 Dialog);

  @Nullable
  public NXPAlertDialogV2 getDialog() {
    return mDialog;
  }

  /**
   * The string setters in the subclass mark their own dirty bit and request a rebind, so a view
   * changes only after the next binding pass.
   */
  public abstract void setMessage(@Nullable String Message);

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setNegativeButtonName(@Nullable String NegativeButtonName);

  @Nullable
  public String getNegativeButtonName() {
    return mNegativeButtonName;
  }

  public abstract void setPositiveButtonName(@Nullable String PositiveButtonName);

  @Nullable
  public String getPositiveButtonName() {
    return mPositiveButtonName;
  }

  @NonNull
  public static NxpAlertDialogV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; the deprecated overload below lets a caller supply
    // its own.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpAlertDialogV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params for the inflated view; attachToRoot decides whether the view is
    // also added to root.
    return ViewDataBinding.<NxpAlertDialogV2Binding>inflateInternal(inflater, R.layout.nxp_alert_dialog_v2, root, attachToRoot, component);
  }

  @NonNull
  public static NxpAlertDialogV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpAlertDialogV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, LayoutInflater resolves no layout params from a container.
    return ViewDataBinding.<NxpAlertDialogV2Binding>inflateInternal(inflater, R.layout.nxp_alert_dialog_v2, null, false, component);
  }

  @NonNull
  public static NxpAlertDialogV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpAlertDialogV2Binding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from this layout; the cast assumes the view really
    // came from nxp_alert_dialog_v2.
    return (NxpAlertDialogV2Binding)bind(component, view, R.layout.nxp_alert_dialog_v2);
  }
}
