/*
 * Receiver that can be given a pointer icon to show.
 */
package unnamed;

import android.view.PointerIcon;

public interface PointerIconTarget {
    void setPointerIcon(PointerIcon pointerIcon);
}
