/*
 * Shows a dialog that lists terms and opens the detail of whichever term is tapped. A caller
 * builds it with newInstance, which stores the theme and title in the arguments, and hands over
 * the terms through setTermsList. createView then inflates the simple list view, wires the close
 * button to dismiss, and binds an adapter over termsList. Item taps come back through
 * onClickTerms, which asks the terms manager to show that term.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPBasePlateTermsListAdapter;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;

/**
 * 약관 리스트를 보여주는 다이얼로그
 */
public class NPTermsListDialog extends NPDialogBase implements NXPBasePlateTermsListAdapter.TermsItemClickListener {

    public static final String KEY_TITLE = "title";
    public static final String TAG = "NPTermsListDialog";

    /**
     * Set only through setTermsList and read once, when createView builds the adapter, so
     * reassigning it afterwards does not reach an adapter that already exists.
     */
    private List<NXToyTerm> termsList;
    private String title;

    public static NPTermsListDialog newInstance(Activity activity, String title) {
        NPTermsListDialog dialog = new NPTermsListDialog();

        Bundle arguments = new Bundle();
        // The theme goes under the framework's "android:theme" argument key and is resolved from
        // the activity by the base class.
        arguments.putInt("android:theme", getToyDefaultTheme(activity));
        arguments.putString(KEY_TITLE, title);

        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public View createView() {
        NXPSimpleListView view = (NXPSimpleListView) View.inflate(applicationContext, R.layout.nxp_simple_list_view, null);

        // 타이틀 설정
        this.title = getArguments().getString(KEY_TITLE);
        view.setTitle(title);

        // 닫기 버튼 클릭 리스너 설정
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                dismiss();
            }
        });

        // 리스트 아이템 생성
        NXPBasePlateTermsListAdapter adapter = new NXPBasePlateTermsListAdapter(this.getActivity(), termsList);
        // Registers this dialog so that item taps in the adapter arrive at onClickTerms.
        adapter.setOnTermsItemClickListener(this);
        view.setListAdapter(adapter);

        return view;
    }

    @Override
    public void onClickTerms(NXToyTerm terms) {
        // Only the term's ID is handed over, and the host activity is used to open the detail.
        NXPTermsManager.getInstance().showTermsDetail(getActivity(), terms.termID);
    }

    public void setTermsList(List<NXToyTerm> termsList) {
        // A null list is replaced by an empty one, so after this call the adapter is never given
        // null.
        if (termsList != null) {
            this.termsList = termsList;
        } else {
            this.termsList = new ArrayList<>();
        }
    }
}
