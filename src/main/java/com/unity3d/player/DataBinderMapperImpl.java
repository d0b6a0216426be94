/*
 * Data-binding mapper for a module with no binding layouts of its own. Its layout lookups are
 * empty, so both getDataBinder overloads return null and getLayoutId returns 0, leaving real
 * bindings to the mappers from collectDependencies. convertBrIdToString uses the same id table as
 * BR to turn property ids back into names.
 */
package com.unity3d.player;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get returns 0 for every layout id and the tag checks below never throw.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Returns early for a null or empty array so views[0] is never read.
    if(views == null || views.length == 0) {
      return null;
    }
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map is empty, so every tag gives 0; the null check prevents unboxing null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids outside 0 to 19, since SparseArray.get has no entry for them.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.linecorp.linesdk.DataBinderMapperImpl());
    result.add(new com.callalin.npaccount.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * A capacity of 20 matches ids 0 to 19 in BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(20);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "currentChildView");
      sKeys.put(2, "dialog");
      sKeys.put(3, "displayName");
      sKeys.put(4, "isEmailInfoShown");
      sKeys.put(5, "isEmailShown");
      sKeys.put(6, "isNoData");
      sKeys.put(7, "loginHistory");
      sKeys.put(8, "loginHistoryExposureState");
      sKeys.put(9, "loginType");
      sKeys.put(10, "message");
      sKeys.put(11, "negativeButtonName");
      sKeys.put(12, "npaCode");
      sKeys.put(13, "onClickListener");
      sKeys.put(14, "onClickShowAccountEmailInfo");
      sKeys.put(15, "orientation");
      sKeys.put(16, "positiveButtonName");
      sKeys.put(17, "progressVisibility");
      sKeys.put(18, "title");
      sKeys.put(19, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
