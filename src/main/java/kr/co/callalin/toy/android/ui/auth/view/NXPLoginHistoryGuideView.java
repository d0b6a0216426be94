/*
 * Wraps a data-binding layout in a constraint-layout view. Each of the three constructors inflates
 * that layout once and attaches its root as the only child, so the view shows the same content
 * whether it is created from code or from XML.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryGuideViewBinding;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

public class NXPLoginHistoryGuideView extends NXPConstraintLayout {
    private NxpLoginHistoryGuideViewBinding binding;

    public NXPLoginHistoryGuideView(@NonNull Context context) {
        super(context);
        setBinding(context);
    }

    public NXPLoginHistoryGuideView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBinding(context);
    }

    public NXPLoginHistoryGuideView(@NonNull Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setBinding(context);
    }

    private void setBinding(Context context) {
        // Inflated with no parent and attachToRoot false, so the addView call below is what places
        // the root inside this view. Without it the view would stay empty.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_guide_view, null, false);
        addView(binding.getRoot());
    }

    /**
     * Left empty because this view does all of its setup in setBinding during construction.
     */
    @Override
    protected void initView() {

    }

}
