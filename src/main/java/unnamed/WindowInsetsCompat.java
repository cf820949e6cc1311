/*
 * Chooses an implementation once, in the constructor, from the platform insets and the API level.
 * Every read then goes to impl, which keeps a reference back to this wrapper.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsets;

/**
 * Window insets as the app reads them on every API level; impl answers the reads. Without
 * platform insets, every inset is empty.
 */
public final class WindowInsetsCompat {
    public final WindowInsetsImpl impl;

    public WindowInsetsCompat(WindowInsets insets) {
        if (insets == null) {
            this.impl = new WindowInsetsImpl(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.impl = new WindowInsetsImpl30(this, insets);
        } else {
            this.impl = new WindowInsetsCompatImpl(this, insets);
        }
    }

    public static WindowInsetsCompat wrap(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }
}
