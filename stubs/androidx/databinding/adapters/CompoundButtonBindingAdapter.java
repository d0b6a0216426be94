// Stand-in for androidx.databinding:databinding-adapters' CompoundButtonBindingAdapter (not served by
// the registry): checks the button only when its state differs, so no change event fires otherwise.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
