package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper: a text toast, placed with the given gravity (0 keeps the system's place).
 */
public class NXToast {

    private NXToast() {
    }

    public static Toast makeText(Context context, String text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        // Gravity 0 leaves the system's default position. The offsets are always 0.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        return toast;
    }
}
