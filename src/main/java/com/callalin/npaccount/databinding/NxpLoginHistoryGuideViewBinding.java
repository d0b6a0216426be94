/*
 * Holds references to the login-history guide page's views: the text views guide, tvDesc1 and
 * tvDesc2, and a plain View named line. It also offers static inflate and bind entry points for
 * the nxp_login_history_guide_view layout. It declares no bindable variables, so callers only
 * inflate or bind it, and the subclass fills the texts itself. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the overloads that take one, which call
 * inflateInternal or bind with this layout id.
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

public abstract class NxpLoginHistoryGuideViewBinding extends ViewDataBinding {

  @NonNull
  public final TextView guide;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvDesc1;

  @NonNull
  public final TextView tvDesc2;

  /**
   * The subclass passes 0 local fields, since nothing here is observable.
   */
  protected NxpLoginHistoryGuideViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView guide, View line, TextView tvDesc1, TextView tvDesc2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guide = guide;
    this.line = line;
    this.tvDesc1 = tvDesc1;
    this.tvDesc2 = tvDesc2;
  }

  @NonNull
  public static NxpLoginHistoryGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root, as with LayoutInflater.inflate.
    return ViewDataBinding.<NxpLoginHistoryGuideViewBinding>inflateInternal(inflater, com.callalin.npaccount.R.layout.nxp_login_history_guide_view, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryGuideViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the root's layout params are not resolved against a container.
    return ViewDataBinding.<NxpLoginHistoryGuideViewBinding>inflateInternal(inflater, com.callalin.npaccount.R.layout.nxp_login_history_guide_view, null, false, component);
  }

  public static NxpLoginHistoryGuideViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryGuideViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout, cast to this type.
    return (NxpLoginHistoryGuideViewBinding)bind(component, view, com.callalin.npaccount.R.layout.nxp_login_history_guide_view);
  }
}
