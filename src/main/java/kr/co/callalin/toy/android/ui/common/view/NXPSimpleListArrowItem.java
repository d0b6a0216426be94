/*
 * List row view that holds a single text label plus an integer position, which callers store and
 * read back.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListArrowItem extends NXPLinearLayout {

	// View
	private TextView textView;

	/** Model Data */
	private int position;
	
	public NXPSimpleListArrowItem(Context context) {
		super(context);
	}

	public NXPSimpleListArrowItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPSimpleListArrowItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		// Looked up once; if the layout lacks this view, setText does nothing and getText returns
		// an empty string.
		this.textView = (TextView) findViewById(R.id.simple_listview_text);
		
		// Starts at -1 until setPosition stores an index; a later run of initView would reset any
		// stored value to -1.
		position = -1;
	}

	public void setText(CharSequence text){
		if (textView != null) {
			textView.setText(text);
		}
	}
	
	public CharSequence getText(){
		if (textView != null) {
			return textView.getText();
		}else{
			return "";
		}
	}
	
	public void setPosition(int position){
		this.position = position;
	}
	
	public int getPosition(){
		return this.position;
	}
}
