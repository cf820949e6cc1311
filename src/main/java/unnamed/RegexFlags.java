/*
 * Names two java.util.regex.Pattern flags.
 */
package unnamed;

import java.util.regex.Pattern;

/** Pattern flags by name. */
public enum RegexFlags {
    IGNORE_CASE(Pattern.CASE_INSENSITIVE),
    MULTILINE(Pattern.MULTILINE);

    /**
     * The flag bit; several flags combine with bitwise or.
     */
    public final int value;

    RegexFlags(int value) {
        this.value = value;
    }
}
