/*
 * A one-method callback, so a lambda can receive each WindowLayoutInfo.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

/**
 * Receives each window layout the window extensions report.
 */
public interface WindowLayoutListener {
    void accept(WindowLayoutInfo info);
}
