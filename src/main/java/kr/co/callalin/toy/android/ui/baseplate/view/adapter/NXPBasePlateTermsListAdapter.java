/*
 * Lists terms as arrow rows, each showing a term's title. Rows inflated here share one click
 * listener. That listener reads the row's stored position, looks up the term, and passes it to the
 * TermsItemClickListener when one is set.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListArrowItem;

public class NXPBasePlateTermsListAdapter extends ArrayAdapter<NXToyTerm> {

	private static final int LISTIVEW_ITEM_REOUSCE_ID = R.layout.nxp_simple_list_view_arrow_item;

	public NXPBasePlateTermsListAdapter(Context context, List<NXToyTerm> list) {
		super(context, LISTIVEW_ITEM_REOUSCE_ID, list);
	}

	private TermsItemClickListener termsItemClickListener;

	public interface TermsItemClickListener {
		void onClickTerms(NXToyTerm terms);
	}

	public void setOnTermsItemClickListener(TermsItemClickListener termsItemClickListener) {
		this.termsItemClickListener = termsItemClickListener;
	}

	/**
	 * NXClickListener delivers clicks through onSwallowClick. The cast below holds because getView
	 * attaches this listener only to rows inflated from the arrow layout, which it casts to
	 * NXPSimpleListArrowItem.
	 */
	private NXClickListener listViewClickLisenter = new NXClickListener() {

		@Override
		protected void onSwallowClick(View view) {

			ToyLog.d("listview item clicked:" + view);

			if (termsItemClickListener == null) {
				return;
			}

			NXPSimpleListArrowItem arrowItem = (NXPSimpleListArrowItem) view;
			NXToyTerm terms = getItem(arrowItem.getPosition());

			ToyLog.d("clicked terms item position:" + arrowItem.getPosition() + "  text:" + arrowItem.getText());

			// getItem returns null for a null entry in the list, and such a click is not reported.
			if (terms != null) {
				termsItemClickListener.onClickTerms(terms);
			}

		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NXToyTerm terms = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(LISTIVEW_ITEM_REOUSCE_ID, parent, false);
			convertView.setOnClickListener(listViewClickLisenter);
		} else if (!(convertView instanceof NXPSimpleListArrowItem)) {
			return convertView;
		}

		NXPSimpleListArrowItem arrowItem = (NXPSimpleListArrowItem) convertView;

		// A null term leaves the row's text and position unchanged, so a recycled row keeps
		// showing its earlier entry.
		if (terms != null) {
			arrowItem.setText(terms.title);
			arrowItem.setPosition(position);
		}

		return arrowItem;

	}
}
