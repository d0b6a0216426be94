/*
 * Binds a simple alert layout to the setter contract of NXPAlertViewBase: a title with its
 * separator line, a message, and positive and negative buttons. initView looks up the views and
 * attaches one shared click listener to both buttons, which forwards each click by view id to
 * whichever listener the caller stored. Header, footer, message height and scrolling are accepted
 * but ignored. Setters check their view for null first, so calls made before initView has found
 * the views only log or do nothing.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

public class NXPAlertView extends NXPAlertViewBase {
	
	// View
	private TextView contentsTextView;
	private TextView titleTextView;
	private View headerSeparatorView;
	private Button positiveButton;
	private Button negativeButton;

	// Listener
	private View.OnClickListener positiveBtnClickListener;
	private View.OnClickListener negativeBtnClickListener;
	/**
	 * Both buttons share this instance, which tells them apart by id; a click with no stored
	 * listener is dropped silently.
	 */
	private final NXClickListener onSwallowClickListener = new NXClickListener() {
		@Override
		protected void onSwallowClick(View v) {
			int id = v.getId();

			if (id == R.id.alert_btn_positive) {
				if (positiveBtnClickListener != null) {
					positiveBtnClickListener.onClick(v);
				}
			} else if (id == R.id.alert_btn_negative) {
				if (negativeBtnClickListener != null) {
					negativeBtnClickListener.onClick(v);
				}
			}
		}
	};

	public NXPAlertView(Context context) {
		super(context);
	}

	public NXPAlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView(){
		titleTextView = (TextView) this.findViewById(R.id.alert_dialog_title);
		contentsTextView = (TextView) this.findViewById(R.id.alert_text_contents);
		headerSeparatorView = this.findViewById(R.id.alert_header_line);

		// positive button
		positiveButton = (Button) this.findViewById(R.id.alert_btn_positive);
		// Only the shared listener is installed on the view, so a later
		// setPositiveButtonClickListener call takes effect without rewiring the button.
		positiveButton.setOnClickListener(onSwallowClickListener);

		// negative button
		negativeButton = (Button) this.findViewById(R.id.alert_btn_negative);
		negativeButton.setOnClickListener(onSwallowClickListener);
	}

	/**
	 * Title and separator always get the same visibility, so hiding the title also removes its
	 * line.
	 */
	private void adjustHeaderView(boolean isShown){
		int visibility = isShown ? View.VISIBLE : View.GONE;

		if (titleTextView != null) {
			titleTextView.setVisibility(visibility);
		}

		if (headerSeparatorView != null) {
			headerSeparatorView.setVisibility(visibility);
		}
	}

	@Override
	public void setTitle(String text) {
		if (titleTextView == null) {
			ToyLog.d("titleTextview is null");
			return;
		}

		titleTextView.setText(text);

		// Text rejected by NXStringUtil.isNotNull hides the title row with GONE, freeing its
		// space; any accepted text shows it again.
		adjustHeaderView(NXStringUtil.isNotNull(text));
	}

	@Override
	public void setHeader(String text) {
	}

	@Override
	public void setMessage(String text) {
		if (contentsTextView != null) {
			contentsTextView.setText(text);
		}
	}

	@Override
	public void setFooter(String text) {
	}	
	
	@Override
	public void setMessageMaxHeight(int height) {
	}	

	@Override
	public void setNegativeButtonText(String text) {
		if (negativeButton == null) {
			ToyLog.d("negativeButton is null");
			return;
		}

		// Text rejected by isNotNull leaves the button untouched, with its earlier label and
		// visibility; accepted text sets the label and makes the button visible.
		if (NXStringUtil.isNotNull(text)) {
			negativeButton.setText(text);
			negativeButton.setVisibility(View.VISIBLE);
		}
	}	

	@Override
	public void setNegativeButtonClickListener(View.OnClickListener listener) {
		this.negativeBtnClickListener = listener;
	}

	@Override
	public void setPositiveButtonText(String text) {
		if (positiveButton == null) {
			ToyLog.d("positiveButton is null");
			return;
		}

		// Unlike the negative button, only the label changes here; the button's visibility is left
		// as it is.
		if (NXStringUtil.isNotNull(text)) {
			positiveButton.setText(text);
		}
	}

	@Override
	public void setPositiveButtonClickListener(View.OnClickListener listener) {
		this.positiveBtnClickListener = listener;
	}

	@Override
	public void setScrollable(boolean enable) {

	}
}
