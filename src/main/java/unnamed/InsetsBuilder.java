/*
 * Base insets builder that constructs its parent from a WindowInsetsCompat wrapping null;
 * createInsets returns that parent's root insets.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Builds window insets; starts from empty insets.
 */
public abstract class InsetsBuilder extends WindowInsetsImpl {
    public InsetsBuilder() {
        super(new WindowInsetsCompat((WindowInsets) null));
    }

    /**
     * The insets built so far.
     */
    public WindowInsetsCompat createInsets() {
        return getRootInsets();
    }
}
