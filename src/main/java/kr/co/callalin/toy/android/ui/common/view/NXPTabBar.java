/*
 * A bar of tabs that tracks one selected index and reports selection changes to a listener.
 * initView wraps each child view present at that moment in a Tab and gives each one a shared click
 * handler; addTab appends further tabs as both child views and list entries. A click finds the tab
 * whose view was clicked and selects it as a user action, while the public setSelectedTabIndex
 * does the same as a non-user action. The tabs list is kept in the same order as the added views,
 * so listener indexes are positions in that list.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPTabBar extends NXPLinearLayout {

    public NXPTabBar(Context context) {
        super(context);
    }

    public NXPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * -1 means no tab is selected yet.
     */
    private ArrayList<Tab> tabs = new ArrayList<>();
    private int selectedTabIndex = -1;
    private OnTabSelectedListener listener;

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        // Matches the clicked view by identity against each tab's view, and the first match wins.
        tabClickListener = new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                for(int i = 0; i < tabs.size(); i++) {
                    Tab tab = tabs.get(i);
                    if(tab.getView() == v) {
                        // Tab을 선택 했을때
                        setSelectedTabIndex(i, true);
                        return;
                    }
                }

            }
        };

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setOnClickListener(tabClickListener);

            Tab tab = new Tab(child);
            tabs.add(tab);
        }
    }

    /**
     * 탭을 추가한다.
     * @param tab
     */
    public void addTab(Tab tab) {
        if(tab == null) {
            return;
        }

        View tabView = tab.getView();
        if(tabView == null) {
            return;
        }

        // tabClickListener is assigned in initView, so a tab added before initView runs gets no
        // click handler.
        tabView.setOnClickListener(tabClickListener);
        addView(tabView);

        tabs.add(tab);
    }

    /**
     * 모든 탭을 제거한다.
     */
    public void removeAllTabs() {
        removeAllViews();
        tabs.clear();
        // Resetting to -1 makes the next selection run without an old tab to unselect.
        selectedTabIndex = -1;
    }

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public void setSelectedTabIndex(int selectedTabIndex) {
        setSelectedTabIndex(selectedTabIndex, false);
    }

    private void setSelectedTabIndex(int selectedTabIndex, boolean isUser)
    {
        // Out-of-range indexes, including -1, are ignored silently, so this cannot clear the
        // selection.
        if(selectedTabIndex < 0 || selectedTabIndex >= tabs.size()) {
            return;
        }

        Tab oldTab = null;
        if(this.selectedTabIndex >= 0) {
            oldTab = tabs.get(this.selectedTabIndex);
        }

        Tab newTab = tabs.get(selectedTabIndex);

        // Selecting the already-selected tab only fires onTabReselected and changes no state.
        if(this.selectedTabIndex == selectedTabIndex) {
            if(listener != null) {
                listener.onTabReselected(oldTab, selectedTabIndex, isUser);
            }
            return;
        }

        // The old tab is unselected and reported before the new one. Example: moving from 0 to 2
        // calls tab0.setSelected(false), onTabUnselected(tab0, 0), tab2.setSelected(true), sets
        // the index to 2, then onTabSelected(tab2, 2).
        if(oldTab != null) {
            oldTab.setSelected(false);
            if(listener != null) {
                listener.onTabUnselected(oldTab, this.selectedTabIndex, isUser);
            }
        }

        newTab.setSelected(true);
        this.selectedTabIndex = selectedTabIndex;

        if(listener != null) {
            listener.onTabSelected(newTab, selectedTabIndex, isUser);
        }
    }

    private NXClickListener tabClickListener;

    public interface OnTabSelectedListener {
        public void onTabSelected(Tab tab, int tabIndex, boolean isUser); // 탭이 선택 되었을 때
        public void onTabUnselected(Tab tab, int tabIndex, boolean isUser); // 탭 선택이 해제 되었을 때
        public void onTabReselected(Tab tab, int tabIndex, boolean isUser); // 이미 선택된 탭을 클릭 했을 때
    }

    /**
     * Wraps a view and marks selection through View.setSelected, so selector drawables on that
     * view can show the state.
     */
    public static class Tab {
        private View tabView;

        public Tab(View tabView)
        {
            this.tabView = tabView;
        }

        public View getView() {
            return this.tabView;
        }

        public void setSelected(boolean isSelected) {
            if(tabView != null) {
                tabView.setSelected(isSelected);
            }
        }

    }
}
