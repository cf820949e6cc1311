package unnamed;

import android.view.WindowInsets;

/**
 * Builds window insets; starts from empty insets.
 */
public abstract class AbstractBase extends WindowInsetsImpl {
    public AbstractBase() {
        super(new WindowInsetsCompat((WindowInsets) null));
    }

    /**
     * The insets built so far.
     */
    public WindowInsetsCompat createInsets() {
        return getRootInsets();
    }
}
