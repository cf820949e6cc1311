/*
 * Keeps the platform WindowInsets beside the base implementation's back reference. It serves API
 * levels below 30 and is the parent of the API 30 implementation.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Insets read from the platform's WindowInsets.
 */
public class WindowInsetsCompatImpl extends WindowInsetsImpl {
    public final WindowInsets platformInsets;

    public WindowInsetsCompatImpl(WindowInsetsCompat compat, WindowInsets insets) {
        super(compat);
        this.platformInsets = insets;
    }

    /**
     * Called when the insets' view is attached; these insets take nothing from it.
     */
    public void onViewAttached(View view) {
    }
}
