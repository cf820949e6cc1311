/*
 * Base insets implementation that wraps a WindowInsetsCompat and answers every query with neutral
 * defaults: no insets, no cutout, not round, not consumed and every type visible. The static
 * initializer picks Api30Base, Api29Base or LegacyBase by the running SDK and walks a chain of
 * getters on the chosen instance. The setters and applyToView do nothing here. The gesture,
 * tappable and waterfall getters route through getSystemInsets, so overriding that one method
 * changes all three.
 */
package unnamed;

import android.os.Build;
import android.graphics.Insets;
import android.view.View;
import android.view.DisplayCutout;

import java.util.Objects;

public class WindowInsetsImpl {

    public static final int FLAG_NONE;

    static {
        // Android R and later get Api30Base, Q gets Api29Base, and anything older gets LegacyBase.
        WindowInsetsImpl builder;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.R) {
            builder = new Api30Base();
        } else if (sdkVersion >= Build.VERSION_CODES.Q) {
            builder = new Api29Base();
        } else {
            builder = new LegacyBase();
        }
        builder.getRootInsets().impl.getConsumedInsets().impl.getRootInsets().impl.getSourceInsets();
        FLAG_NONE = 0;
    }

    public final WindowInsetsCompat insets;

    public WindowInsetsImpl(WindowInsetsCompat compatInsets) {
        this.insets = compatInsets;
    }

    /**
     * This getter and the next two all hand back the same wrapped insets object.
     */
    public WindowInsetsCompat getConsumedInsets() {
        return insets;
    }

    public WindowInsetsCompat getRootInsets() {
        return insets;
    }

    public WindowInsetsCompat getSourceInsets() {
        return insets;
    }

    public void applyToView(View view) {
    }

    public DisplayCutout getDisplayCutout() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WindowInsetsImpl)) return false;
        WindowInsetsImpl that = (WindowInsetsImpl) o;
        // Compares through the getters rather than through fields, so subclasses are compared on
        // their overridden values. hashCode hashes the same five values, which keeps it consistent
        // with equals.
        return isRound() == that.isRound() && isConsumed() == that.isConsumed() && Objects.equals(getSystemInsets(), that.getSystemInsets()) && Objects.equals(getSystemWindowInsets(), that.getSystemWindowInsets()) && Objects.equals(getDisplayCutout(), that.getDisplayCutout());
    }

    public Insets getMandatorySystemGestureInsets() {
        return getSystemInsets();
    }

    public Insets getSystemWindowInsets() {
        return Insets.NONE;
    }

    public Insets getTappableElementInsets() {
        return getSystemInsets();
    }

    @Override
    public int hashCode() {
        return Objects.hash(isRound(), isConsumed(), getSystemInsets(), getSystemWindowInsets(), getDisplayCutout());
    }

    public Insets getSystemInsets() {
        return Insets.NONE;
    }

    public Insets getWaterfallInsets() {
        return getSystemInsets();
    }

    public boolean isConsumed() {
        return false;
    }

    public boolean isRound() {
        return false;
    }

    public boolean isVisible(int type) {
        return true;
    }

    public void setTypeInsets(Insets[] typeInsets) {
    }

    public void setRootWindowInsets(WindowInsetsCompat compatInsets) {
    }

    public void setStableInsets(Insets insets) {
    }
}
