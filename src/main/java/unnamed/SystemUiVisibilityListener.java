/*
 * Reacts to system UI visibility changes by posting a ProgressRunnable, built from this listener
 * and the new flags, to the view's queue instead of acting inline.
 */
package unnamed;

import android.view.View;

public final class SystemUiVisibilityListener implements android.view.View.OnSystemUiVisibilityChangeListener {
    public final Owner owner;
    public final View view;

    public SystemUiVisibilityListener(Owner owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        this.view.post(new ProgressRunnable(this, visibility, 1));
    }
}
