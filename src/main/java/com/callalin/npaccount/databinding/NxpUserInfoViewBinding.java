/*
 * Declares the abstract binding for the user info layout. It holds direct references to sixteen
 * views, each handed in once through the constructor, and eight bindable values that this class
 * never writes itself. Callers get an instance from one of the static inflate or bind methods, all
 * of which end in ViewDataBinding. They then push values through the abstract setters, and the
 * getters read back the protected fields.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * Binding for the nxp_user_info_view layout (the user's account info page): the views are fixed at
 * construction, the bindable values go through the abstract setters.
 */
public abstract class NxpUserInfoViewBinding extends ViewDataBinding {
  /**
   * Each view field is final and non-null: it is set once in the constructor and never replaced,
   * so callers may keep a reference to it.
   */
  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageView btHint;

  @NonNull
  public final ImageButton btnDeleteLoginHistory;

  @NonNull
  public final ConstraintLayout clProgress;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final ImageView loginTypeIcon;

  @NonNull
  public final Switch switchLoginHistoryExposure;

  @NonNull
  public final TextView tvDeleteLoginHistory;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserNPACode;

  /**
   * No code in this class assigns a bindable field. Until a subclass setter stores something, each
   * getter returns the Java default: null for objects and 0 for the int fields.
   */
  @Bindable
  protected String mDisplayName;

  @Bindable
  protected int mProgressVisibility;

  @Bindable
  protected NXClickListener mOnClickListener;

  @Bindable
  protected int mLoginType;

  /**
   * An ObservableBoolean is a holder whose value can change without a new setter call. The getter
   * hands back the holder, not its current value.
   */
  @Bindable
  protected ObservableBoolean mLoginHistoryExposureState;

  @Bindable
  protected String mTitle;

  /**
   * The code is kept as Spanned rather than String, so the text can carry styling spans into
   * tvUserNPACode.
   */
  @Bindable
  protected android.text.Spanned mNpaCode;

  /**
   * Like the exposure state, this is a holder, so its int can change between setter calls.
   */
  @Bindable
  protected ObservableInt mOrientation;

  /**
   * Passes the three binding arguments straight to ViewDataBinding (the language requires that
   * call first), then stores each view unchanged.
   */
  protected NxpUserInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backBtn, ImageView btHint, ImageButton btnDeleteLoginHistory,
      ConstraintLayout clProgress, ImageButton closeBtn, View divider1, View divider2,
      View divider3, View divider4, View divider5, TextView loginText, ImageView loginTypeIcon,
      Switch switchLoginHistoryExposure, TextView tvDeleteLoginHistory, TextView tvTitle,
      TextView tvUserNPACode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.btHint = btHint;
    this.btnDeleteLoginHistory = btnDeleteLoginHistory;
    this.clProgress = clProgress;
    this.closeBtn = closeBtn;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.loginText = loginText;
    this.loginTypeIcon = loginTypeIcon;
    this.switchLoginHistoryExposure = switchLoginHistoryExposure;
    this.tvDeleteLoginHistory = tvDeleteLoginHistory;
    this.tvTitle = tvTitle;
    this.tvUserNPACode = tvUserNPACode;
  }

  /**
   * Each setter is abstract: this class only declares the binding's inputs and leaves storing and
   * applying them to the subclass.
   */
  public abstract void setDisplayName(@Nullable String displayName);

  @Nullable
  public String getDisplayName() {
    return mDisplayName;
  }

  public abstract void setProgressVisibility(int progressVisibility);

  public int getProgressVisibility() {
    return mProgressVisibility;
  }

  public abstract void setOnClickListener(@Nullable NXClickListener onClickListener);

  @Nullable
  public NXClickListener getOnClickListener() {
    return mOnClickListener;
  }

  public abstract void setLoginType(int loginType);

  public int getLoginType() {
    return mLoginType;
  }

  public abstract void setLoginHistoryExposureState(@Nullable ObservableBoolean loginHistoryExposureState);

  @Nullable
  public ObservableBoolean getLoginHistoryExposureState() {
    return mLoginHistoryExposureState;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setNpaCode(@Nullable android.text.Spanned npaCode);

  @Nullable
  public android.text.Spanned getNpaCode() {
    return mNpaCode;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  /**
   * With a parent and attachToRoot, the root view is inflated against that parent and optionally
   * added to it, using the default component set on DataBindingUtil, if any.
   */
  @NonNull
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type, and the layout id ties the call to
    // nxp_user_info_view.
    return ViewDataBinding.<NxpUserInfoViewBinding>inflateInternal(inflater, R.layout.nxp_user_info_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add the root view to a hierarchy
   * itself.
   */
  @NonNull
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NxpUserInfoViewBinding>inflateInternal(inflater, R.layout.nxp_user_info_view, null, false, component);
  }

  /**
   * Use this for a view of this layout that is already inflated, for example one included in a
   * larger screen.
   */
  @NonNull
  public static NxpUserInfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpUserInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on ViewDataBinding returning the binding it builds for nxp_user_info_view.
    return (NxpUserInfoViewBinding)bind(component, view, R.layout.nxp_user_info_view);
  }
}
