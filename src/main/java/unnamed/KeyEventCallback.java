/*
 * Receives a key event together with the target it is meant for.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventCallback {
    void onKeyEvent(KeyEvent keyEvent, KeyEventTarget keyEventTarget);
}
