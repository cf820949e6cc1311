/*
 * Converts the app's inset-type bit mask to the platform's WindowInsets.Type mask one bit at a
 * time. This lets the two numbering schemes differ without callers knowing the platform values.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsTypes {
    /**
     * The platform's WindowInsets.Type mask for an inset-type mask: 1 status bars, 2 navigation
     * bars, 4 caption bar, 8 IME, 16 system gestures, 32 mandatory system gestures, 64 tappable
     * element, 128 display cutout.
     */
    public static int toPlatformType(int typeMask) {
        int result = 0;
        // The loop visits only the eight known bits, so any bit above 128 is ignored and a mask of
        // 0 gives 0.
        for (int i = 1; i <= 128; i <<= 1) {
            if ((typeMask & i) != 0) {
                // Bits map independently and are OR-ed together, so 3 yields statusBars() |
                // navigationBars() and 9 yields statusBars() | ime().
                switch (i) {
                    case 1:
                        result |= WindowInsets.Type.statusBars();
                        break;
                    case 2:
                        result |= WindowInsets.Type.navigationBars();
                        break;
                    case 4:
                        result |= WindowInsets.Type.captionBar();
                        break;
                    case 8:
                        result |= WindowInsets.Type.ime();
                        break;
                    case 16:
                        result |= WindowInsets.Type.systemGestures();
                        break;
                    case 32:
                        result |= WindowInsets.Type.mandatorySystemGestures();
                        break;
                    case 64:
                        result |= WindowInsets.Type.tappableElement();
                        break;
                    case 128:
                        result |= WindowInsets.Type.displayCutout();
                        break;
                }
            }
        }
        return result;
    }
}
