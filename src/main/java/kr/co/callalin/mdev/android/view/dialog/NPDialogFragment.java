package kr.co.callalin.mdev.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the SDK's dialog fragments. The dialog's theme comes from the "android:theme" argument
 * that every newInstance puts in; the back key goes to onBackPressed(), which closes the dialog
 * unless a subclass decides otherwise.
 */
public class NPDialogFragment extends DialogFragment {

    /**
     * The key of the theme resource id in the arguments. Without it, the fragment's own theme is
     * used.
     */
    public static final String ARGUMENT_THEME = "android:theme";

    @Override
    public int getTheme() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(ARGUMENT_THEME)) {
            return arguments.getInt(ARGUMENT_THEME);
        }
        return super.getTheme();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog subclass, so the back key reaches onBackPressed instead of closing the
        // dialog itself.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                NPDialogFragment.this.onBackPressed();
            }
        };
    }

    public void onBackPressed() {
        // By default back closes the dialog. A subclass overrides this to keep the dialog open or
        // to ask first.
        dismiss();
    }

    public void showDialog(Activity activity, String tag) {
        // android.app.DialogFragment, so the activity's platform FragmentManager is used, not a
        // support one.
        show(activity.getFragmentManager(), tag);
    }

    /** A view of the dialog's content, or null while there is no dialog. */
    public View findViewById(int id) {
        Dialog dialog = getDialog();
        // Null before onCreateDialog and after the dialog is gone.
        return dialog == null ? null : dialog.findViewById(id);
    }
}
