/*
 * Value object carrying an optional enable flag, where null, true and false are three distinct
 * states that compare and hash differently.
 */
package unnamed;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleMessage {
    public final Boolean enable;

    public ToggleMessage(Boolean enable) {
        this.enable = enable;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!other.getClass().equals(ToggleMessage.class)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        ToggleMessage otherObj = (ToggleMessage) other;
        // areEqual treats two null flags as equal.
        return Intrinsics.areEqual(this.enable, otherObj.enable);
    }

    @Override
    public final int hashCode() {
        // Seeded with the class hash and multiplied by 31 before the flag is added; a null flag
        // contributes 0.
        int result = ToggleMessage.class.hashCode();
        return result * 31 + Objects.hashCode(this.enable);
    }

    @Override
    public final String toString() {
        return "ToggleMessage(enable=" + this.enable + ")";
    }
}
