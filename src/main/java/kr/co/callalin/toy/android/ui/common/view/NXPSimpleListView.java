/*
 * A titled list panel whose initView hides the back button, looks up the list, title and close
 * button by id, and routes close-button clicks to a listener stored separately. The title and
 * adapter setters do nothing when their target view was not found.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPSimpleListView extends NXPLinearLayout {

    private ListView listView;
    private TextView titleTextView;
    private View.OnClickListener closeButtonClickListener;
    private View closeButton;

    public NXPSimpleListView(Context context) {
        super(context);
    }

    public NXPSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void initView() {
        View backButton = findViewById(R.id.backBtn);
        if(backButton != null) {
            // INVISIBLE keeps the button's space in the layout, so the title does not shift.
            backButton.setVisibility(View.INVISIBLE);
        }

        listView = findViewById(R.id.simple_list_view);
        titleTextView = findViewById(R.id.title);

        closeButton = findViewById(R.id.closeBtn);

        if(closeButton != null) {
            // The stored listener is read at click time, so setOnCloseButtonClickListener works
            // whether it is called before or after initView.
            closeButton.setOnClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    if(closeButtonClickListener != null) {
                        closeButtonClickListener.onClick(v);
                    }
                }
            });
        }

    }

    /**
     * NXPSimpleListView에 표시될 타이틀을 설정한다.(보여지는 위치에 따라 View가 달라질 수 있다.)
     * @param title 표시될 타이틀
     */
    public void setTitle(String title) {
        if(titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        // A null adapter is logged and ignored, so any adapter already attached stays in place.
        if(adapter == null) {
            ToyLog.d("BasePlatView Adapter is null");
            return;
        }

        if(listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Passing null makes later close clicks do nothing.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        this.closeButtonClickListener = listener;
    }
}
