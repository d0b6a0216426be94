/*
 * Data-binding mapper for the account module's nine layouts. getDataBinder turns the resource
 * layout id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root
 * view's tag against the expected "layout/<name>_0" string before building the matching binding
 * class. getLayoutId does the reverse lookup from tag to resource id, and convertBrIdToString
 * resolves BR ids through InnerBrLookup. collectDependencies adds the base adapters mapper, so
 * lookups can reach that library's bindings as well.
 */
package com.callalin.npaccount;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.databinding.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's data-binding layouts: a layout id or a root tag "layout/&lt;name&gt;_0" gives the
 * binding class that belongs to it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * "not one of these layouts". A new layout needs a constant here, a lookup entry, a switch case
   * and a tag entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_NXPALERTDIALOGV2 = 1;
  private static final int LAYOUT_NXPLOGINHISTORYDATAROW = 2;
  private static final int LAYOUT_NXPLOGINHISTORYEMPTYROW = 3;
  private static final int LAYOUT_NXPLOGINHISTORYFOOTERROW = 4;
  private static final int LAYOUT_NXPLOGINHISTORYGUIDEVIEW = 5;
  private static final int LAYOUT_NXPLOGINHISTORYHEADERROW = 6;
  private static final int LAYOUT_NXPLOGINHISTORYLISTVIEW = 7;
  private static final int LAYOUT_NXPLOGINHISTORYVIEW = 8;
  private static final int LAYOUT_NXPUSERINFOVIEW = 9;

  /**
   * Capacity 9 matches the nine layouts put below; the keys are resource ids and the values are
   * the local constants.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_alert_dialog_v2, LAYOUT_NXPALERTDIALOGV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_data_row, LAYOUT_NXPLOGINHISTORYDATAROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_empty_row, LAYOUT_NXPLOGINHISTORYEMPTYROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_footer_row, LAYOUT_NXPLOGINHISTORYFOOTERROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_guide_view, LAYOUT_NXPLOGINHISTORYGUIDEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_header_row, LAYOUT_NXPLOGINHISTORYHEADERROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_list_view, LAYOUT_NXPLOGINHISTORYLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_view, LAYOUT_NXPLOGINHISTORYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_user_info_view, LAYOUT_NXPUSERINFOVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Maps the resource id to the small constant the switch can use; an id from any other layout
    // gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A 0 skips everything and ends in a null result, leaving the layout to other mappers.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to a binding class, so this is an error rather than
      // a null result.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_NXPALERTDIALOGV2: {
          // The tag must match this layout exactly; e.g. a view tagged
          // "layout/nxp_user_info_view_0" but passed with the alert dialog id throws below instead
          // of being bound with the wrong class.
          if ("layout/nxp_alert_dialog_v2_0".equals(tag)) {
            return new NxpAlertDialogV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_alert_dialog_v2 is invalid. Received: " + tag);
        }
        case LAYOUT_NXPLOGINHISTORYDATAROW: {
          if ("layout/nxp_login_history_data_row_0".equals(tag)) {
            return new NxpLoginHistoryDataRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_data_row is invalid. Received: " + tag);
        }
        case LAYOUT_NXPLOGINHISTORYEMPTYROW: {
          if ("layout/nxp_login_history_empty_row_0".equals(tag)) {
            return new NxpLoginHistoryEmptyRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_empty_row is invalid. Received: " + tag);
        }
        case LAYOUT_NXPLOGINHISTORYFOOTERROW: {
          if ("layout/nxp_login_history_footer_row_0".equals(tag)) {
            return new NxpLoginHistoryFooterRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_footer_row is invalid. Received: " + tag);
        }
        case LAYOUT_NXPLOGINHISTORYGUIDEVIEW: {
          if ("layout/nxp_login_history_guide_view_0".equals(tag)) {
            return new NxpLoginHistoryGuideViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_guide_view is invalid. Received: " + tag);
        }
        case LAYOUT_NXPLOGINHISTORYHEADERROW: {
          if ("layout/nxp_login_history_header_row_0".equals(tag)) {
            return new NxpLoginHistoryHeaderRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_header_row is invalid. Received: " + tag);
        }
        case LAYOUT_NXPLOGINHISTORYLISTVIEW: {
          if ("layout/nxp_login_history_list_view_0".equals(tag)) {
            return new NxpLoginHistoryListViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_list_view is invalid. Received: " + tag);
        }
        case LAYOUT_NXPLOGINHISTORYVIEW: {
          if ("layout/nxp_login_history_view_0".equals(tag)) {
            return new NxpLoginHistoryViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_view is invalid. Received: " + tag);
        }
        case LAYOUT_NXPUSERINFOVIEW: {
          if ("layout/nxp_user_info_view_0".equals(tag)) {
            return new NxpUserInfoViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_user_info_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of these layouts has a <merge> root, so no binding spans several root views.
    if (views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as an unknown tag, without querying the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing: a tag not in the map returns 0 instead of throwing.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id not put into InnerBrLookup, because SparseArray.get has no other
    // default.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A single dependency, so the list is sized 1; without this mapper, lookups from this mapper's
    // dependency list would not reach the base adapters' bindings.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder, so the name table is built only on the first convertBrIdToString call, when the
   * class is first used.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 20 matches BR ids 0 to 19, each put once below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(20);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.currentChildView, "currentChildView");
      sKeys.put(BR.dialog, "dialog");
      sKeys.put(BR.displayName, "displayName");
      sKeys.put(BR.isEmailInfoShown, "isEmailInfoShown");
      sKeys.put(BR.isEmailShown, "isEmailShown");
      sKeys.put(BR.isNoData, "isNoData");
      sKeys.put(BR.loginHistory, "loginHistory");
      sKeys.put(BR.loginHistoryExposureState, "loginHistoryExposureState");
      sKeys.put(BR.loginType, "loginType");
      sKeys.put(BR.message, "message");
      sKeys.put(BR.negativeButtonName, "negativeButtonName");
      sKeys.put(BR.npaCode, "npaCode");
      sKeys.put(BR.onClickListener, "onClickListener");
      sKeys.put(BR.onClickShowAccountEmailInfo, "onClickShowAccountEmailInfo");
      sKeys.put(BR.orientation, "orientation");
      sKeys.put(BR.positiveButtonName, "positiveButtonName");
      sKeys.put(BR.progressVisibility, "progressVisibility");
      sKeys.put(BR.title, "title");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Tag-to-resource table whose keys are the same tag strings getDataBinder checks; getLayoutId
   * relies on both lists staying the same.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/nxp_alert_dialog_v2_0", R.layout.nxp_alert_dialog_v2);
      sKeys.put("layout/nxp_login_history_data_row_0", R.layout.nxp_login_history_data_row);
      sKeys.put("layout/nxp_login_history_empty_row_0", R.layout.nxp_login_history_empty_row);
      sKeys.put("layout/nxp_login_history_footer_row_0", R.layout.nxp_login_history_footer_row);
      sKeys.put("layout/nxp_login_history_guide_view_0", R.layout.nxp_login_history_guide_view);
      sKeys.put("layout/nxp_login_history_header_row_0", R.layout.nxp_login_history_header_row);
      sKeys.put("layout/nxp_login_history_list_view_0", R.layout.nxp_login_history_list_view);
      sKeys.put("layout/nxp_login_history_view_0", R.layout.nxp_login_history_view);
      sKeys.put("layout/nxp_user_info_view_0", R.layout.nxp_user_info_view);
    }
  }
}
