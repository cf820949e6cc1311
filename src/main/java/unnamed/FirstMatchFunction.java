/*
 * Seeds a match sequence: invoke searches the whole input from index 0, and its result is the
 * first item ItemIterator yields, where null ends the sequence at once.
 */
package unnamed;

/** Gives the first item of a generated sequence: the first match of a regex in its input. */
public final class FirstMatchFunction {
    public final SafeRegex regex;
    public final CharSequence input;

    public FirstMatchFunction(SafeRegex regex, CharSequence input) {
        this.regex = regex;
        this.input = input;
    }

    public final Object invoke() {
        return this.regex.find(this.input, 0);
    }
}
