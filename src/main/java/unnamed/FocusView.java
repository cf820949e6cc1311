/*
 * A plain View built from the given context that keeps references to its FocusController and
 * container; it overrides no View behaviour.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The 1x1 view that takes key focus for the content container.
 */
public final class FocusView extends View {
    public final FocusController controller;
    public final ViewGroup container;

    public FocusView(FocusController controller, ViewGroup container, Context context) {
        super(context);
        this.controller = controller;
        this.container = container;
    }
}
