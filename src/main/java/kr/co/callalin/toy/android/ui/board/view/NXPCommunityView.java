/*
 * Hosts a tab bar, one content view per tab stacked in a single container, a close button and a
 * maintenance notice panel. An NXPCommunityViewAdapter supplies the tab and content views. Both
 * initView and setAdapter build them when an adapter is present and the views exist, so the order
 * of those two calls does not matter. Tab events from NXPTabBar come to this class first: it shows
 * only the selected tab's content and hides the keyboard, then forwards the event to an outside
 * listener. setMaintenanceView shows or hides the notice and fills it from a map with "date" and
 * "content" entries.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.view.NXPTabBar;

public class NXPCommunityView extends NXPConstraintLayout implements NXPTabBar.OnTabSelectedListener {

	public interface OnClickCloseListener {
		void onClickClose();
	}

	public interface NXPCommunityViewAdapter {
		int getTabCount();

		View getTabView(int position);

		View getContentView(int position);
	}

	private NXPCommunityViewAdapter adapter;
	private OnClickCloseListener onClickCloseListener;
	private NXPTabBar.OnTabSelectedListener onTabSelectedListener;

	private NXPTabBar tabBar;
	private ViewGroup contentLayout;
	/**
	 * Keys are adapter positions. A position whose content view is null has no entry, so the keys
	 * can skip numbers.
	 */
	private SparseArray<View> contentViews = new SparseArray<>();
	/**
	 * The field is used only for its window token when hiding the keyboard.
	 */
	private EditText dummyEditText;
	private View maintenanceView;

	public NXPCommunityView(Context context) {
		super(context);
	}

	public NXPCommunityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPCommunityView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		contentLayout = findViewById(R.id.content_layout);
		maintenanceView = findViewById(R.id.maintenance_view);
		dummyEditText = findViewById(R.id.dummy_edit_text);

		tabBar = (NXPTabBar) findViewById(R.id.tabbar);
		if (tabBar != null) {
			// The tab bar reports to this view, which updates the content before forwarding; see
			// onTabSelected.
			tabBar.setOnTabSelectedListener(this);
		}

		ImageButton button = (ImageButton) findViewById(R.id.btn_close);
		if (button != null) {
			button.setOnClickListener(new NXClickListener() {
				@Override
				protected void onSwallowClick(final View v) {
					// Close is only reported to the listener; this view does not hide or remove
					// itself.
					if (onClickCloseListener != null) {
						onClickCloseListener.onClickClose();
					}
				}
			});
		}

		// If setAdapter ran before inflation, its build step found null views and did nothing, so
		// the tabs and content are built here instead.
		if (adapter != null) {
			initTabBar();
			initContent();
		}
		// The maintenance texts are localized once, whether or not there is an adapter.
		initMaintenanceView();
	}

	private void initTabBar() {
		if (tabBar == null) {
			return;
		}

		// Old tabs are removed first, so a second build (initView, then setAdapter) replaces the
		// tabs instead of adding duplicates.
		tabBar.removeAllTabs();

		int count = adapter.getTabCount();
		if (count <= 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			View view = adapter.getTabView(i);
			if (view != null) {
				NXPTabBar.Tab tab = new NXPTabBar.Tab(view);

				tabBar.addTab(tab);
			}
		}
	}

	private void initContent() {
		if (contentLayout == null) {
			return;
		}

		// The container and the key map are cleared together, so both match the new adapter.
		removeAllContentViews();

		int count = adapter.getTabCount();
		if (count <= 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			View view = adapter.getContentView(i);
			if (view != null) {
				// Every content view goes into the same container; only visibility decides which
				// one is seen.
				contentLayout.addView(view);

				contentViews.put(i, view);
			}
		}

		// Visibility is applied at once to match the tab that is currently selected.
		updateContentView();
	}

	private void initMaintenanceView(){
		if (maintenanceView == null) {
			return;
		}

		// Labels come from NXToyLocaleManager, using the application context.
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext().getApplicationContext());

		TextView textView = maintenanceView.findViewById(R.id.maintenance_title);
		if(textView != null){
			textView.setText(localeManager.getString(R.string.npres_community_maintenance_title));
		}

		textView = maintenanceView.findViewById(R.id.maintenance_description);
		if(textView != null){
			textView.setText(localeManager.getString(R.string.npres_community_maintenance_description));
		}

		textView = maintenanceView.findViewById(R.id.tvMaintenanceTimeLabel);
		if(textView != null){
			textView.setText(localeManager.getString(R.string.npres_community_maintenance_time));
		}

		textView = maintenanceView.findViewById(R.id.tvMaintenanceContentLabel);
		if(textView != null){
			textView.setText(localeManager.getString(R.string.npres_community_maintenance_content));
		}

		textView = maintenanceView.findViewById(R.id.tvMaintenanceDefaultContent);
		if(textView != null){
			textView.setText(localeManager.getString(R.string.npres_community_maintenance_default_content));
		}
	}

	public void setAdapter(NXPCommunityViewAdapter adapter) {
		// Passing null keeps the tabs and content that already exist.
		this.adapter = adapter;
		if (this.adapter != null) {
			initTabBar();
			initContent();
		}
	}

	public void setOnTabSelectedListener(NXPTabBar.OnTabSelectedListener listener) {
		onTabSelectedListener = listener;
	}

	public void setOnClickCloseListener(OnClickCloseListener listener) {
		onClickCloseListener = listener;
	}

	public int getSelectedTabIndex() {
		if (tabBar != null) {
			return tabBar.getSelectedTabIndex();
		}

		// Without a tab bar the index reported is 0.
		return 0;
	}

	public void setSelectedTabIndex(int index) {
		if (tabBar != null) {
			tabBar.setSelectedTabIndex(index);
		}
	}

	private void updateContentView() {
		if (tabBar == null) {
			return;
		}

		// Example: with keys 0, 1 and 2 and tab 1 selected, view 1 is VISIBLE and views 0 and 2
		// are INVISIBLE. If the selected index has no key, every content view is hidden. INVISIBLE
		// rather than GONE keeps hidden views taking part in layout.
		int index = tabBar.getSelectedTabIndex();
		int size = contentViews.size();
		for (int i = 0; i < size; i++) {
			int key = contentViews.keyAt(i);
			View view = contentViews.get(key);
			if (key == index) {
				view.setVisibility(VISIBLE);
			} else {
				view.setVisibility(INVISIBLE);
			}
		}
	}

	public void removeAllContentViews() {
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}
		contentViews.clear();
	}

	public void setMaintenanceView(HashMap<String, String> map, int orientation){
		if(maintenanceView == null){
			return;
		}

		// A null map hides the panel. Any non-null map, even an empty one, shows it.
		if(map == null){
			maintenanceView.setVisibility(GONE);
		}else {
			maintenanceView.setVisibility(VISIBLE);

			LinearLayout maintenance = maintenanceView.findViewById(R.id.llMaintenanceView);
			LinearLayout contents = maintenanceView.findViewById(R.id.llMaintenanceContents);

			// Landscape gets its own padding and margins. Portrait and every other value,
			// including undefined, get the portrait ones.
			switch (orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					if(maintenance != null){
						maintenance.setPadding(
								0,
								getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_top_landscape),
								0,
								getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_bottom_landscape)
						);
					}

					if(contents != null){
						// The cast assumes the contents sit in a LinearLayout. The margins are
						// changed on the existing params object in place.
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contents.getLayoutParams();
						layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_landscape);
						layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_landscape);
					}
					break;

				case Configuration.ORIENTATION_PORTRAIT:
				default:
					if(maintenance != null){
						maintenance.setPadding(
								0,
								getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_top_portrait),
								0,
								getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_bottom_portrait)
						);
					}

					if(contents != null){
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contents.getLayoutParams();
						layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_portrait);
						layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_portrait);
					}
					break;
			}
			// A missing key gives null here.
			String date = map.get("date");
			String content = map.get("content");

			// These lookups, and the time and content lookups below, search this whole view rather
			// than only the maintenance panel.
			LinearLayout maintenanceDetailInfoLayout = findViewById(R.id.llMaintenanceDetailInfo);
			TextView defaultContent = findViewById(R.id.tvMaintenanceDefaultContent);

			// If either value is null or blank, the generic default text is shown instead of the
			// details. For example, a date with empty content still gets the default text.
			if(NXStringUtil.isNullOrBlank(date) || NXStringUtil.isNullOrBlank(content)){
				if(maintenanceDetailInfoLayout != null){
					maintenanceDetailInfoLayout.setVisibility(GONE);
				}

				if(defaultContent != null){
					defaultContent.setVisibility(VISIBLE);
				}
			}else {
				TextView textView = findViewById(R.id.tvMaintenanceTime);
				if(textView != null){
					textView.setText(date);
				}

				textView = findViewById(R.id.tvMaintenanceContent);
				if(textView != null){
					textView.setText(content);
				}

				if(maintenanceDetailInfoLayout != null){
					maintenanceDetailInfoLayout.setVisibility(VISIBLE);
				}

				if(defaultContent != null){
					defaultContent.setVisibility(GONE);
				}
			}
		}
	}

	private void hideSoftKeyboard() {
		if (dummyEditText == null) {
			return;
		}

		// Asks the input method to hide the keyboard for the window that holds the dummy field.
		InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			inputManager.hideSoftInputFromWindow(dummyEditText.getWindowToken(), 0);
		}
	}

	@Override
	public void onTabReselected(NXPTabBar.Tab tab, int position, boolean fromUser) {
		// A reselect is only forwarded; the visible content does not change.
		if (onTabSelectedListener != null) {
			onTabSelectedListener.onTabReselected(tab, position, fromUser);
		}
	}

	@Override
	public void onTabSelected(NXPTabBar.Tab tab, int position, boolean fromUser) {
		// Content is switched and the keyboard hidden before the outer listener hears of the
		// selection, so that listener already sees the new tab's content.
		updateContentView();
		hideSoftKeyboard();
		if (onTabSelectedListener != null) {
			onTabSelectedListener.onTabSelected(tab, position, fromUser);
		}
	}

	@Override
	public void onTabUnselected(NXPTabBar.Tab tab, int position, boolean fromUser) {
		if (onTabSelectedListener != null) {
			onTabSelectedListener.onTabUnselected(tab, position, fromUser);
		}
	}
}
