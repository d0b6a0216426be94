/*
 * A constraint-layout view that inflates the user info layout through data binding, adds the
 * inflated root as a child, and exposes the binding so callers can reach the login-history switch
 * and the delete button directly. The two setters only change the enabled state of those bound
 * widgets.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpUserInfoViewBinding;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

public class NXPUserInfoView extends NXPConstraintLayout {

    public NXPUserInfoView(Context context) {
        super(context);
        setBinding(context);
    }

    public NXPUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBinding(context);
    }

    public NXPUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBinding(context);
    }

    /**
     * Each constructor calls this right after super, so the binding exists before initView runs.
     * Inflating with a null parent and attachToRoot false returns an unattached root, which
     * addView then attaches.
     */
    private void setBinding(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_user_info_view, null, false);
        addView(binding.getRoot());
        initView();
    }

    private NxpUserInfoViewBinding binding;

    @Override
    protected void initView() {

    }

    /**
     * Holds the binding once setBinding has run, which every constructor here does. The two
     * setters below dereference it without a null check.
     */
    public NxpUserInfoViewBinding getBinding() {
        return binding;
    }

    public void setLoginHistoryExposureEnable(boolean enable) {
        getBinding().switchLoginHistoryExposure.setEnabled(enable);
    }

    public void setDeleteLoginHistoryButtonEnable(boolean enable) {
        getBinding().btnDeleteLoginHistory.setEnabled(enable);
    }
}
