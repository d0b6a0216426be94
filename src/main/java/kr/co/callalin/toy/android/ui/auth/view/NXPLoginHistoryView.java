/*
 * Hosts a data-binding layout that holds a history frame and a progress frame. After inflation the
 * root is attached, and initView publishes the history frame's last child to the binding as the
 * current child view. getCurrentChildView reads the frame afresh on each call, so the binding's
 * value reflects the frame only as it was when initView last ran.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryViewBinding;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

public class NXPLoginHistoryView extends NXPConstraintLayout {
    private NxpLoginHistoryViewBinding binding;

    public NXPLoginHistoryView(@NonNull Context context) {
        super(context);

        setBinding(context);
    }

    public NXPLoginHistoryView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setBinding(context);
    }

    public NXPLoginHistoryView(@NonNull Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        setBinding(context);
    }

    private void setBinding(Context context) {

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_view, null, false);
        addView(binding.getRoot());

        initView();
    }

    public NxpLoginHistoryViewBinding getBinding() {
        return binding;
    }

    @Override
    protected void initView() {

        View currentChildView = getCurrentChildView();
        binding.setCurrentChildView(currentChildView);

    }

    /**
     * Returns the last-added child of the history frame, which is the one drawn on top. With no
     * children the index is -1, and getChildAt returns null.
     */
    public View getCurrentChildView() {
        return binding.flHistory.getChildAt(binding.flHistory.getChildCount() - 1);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setProgressVisibility(int visibility) {
        binding.flProgress.setVisibility(visibility);
    }

}
