/*
 * Wraps a compiled java.util.regex.Pattern so callers can find a match from a given index, walk
 * all matches lazily, or rebuild a string by replacing each match with a transform's text. find
 * creates a new Matcher on every call and hands it to a RegexMatchResult. The nextMatch method of
 * that result carries replace's loop from one match to the next.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

/**
 * A compiled pattern with Kotlin's regex operations: replace with a function of each match, and a
 * lazy sequence of all matches.
 */
public final class SafeRegex {
    public final Pattern pattern;

    public SafeRegex(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public SafeRegex(String pattern, RegexFlags flags) {
        // Case-insensitive matching also folds Unicode case.
        int value = flags.value;
        if ((value & Pattern.CASE_INSENSITIVE) != 0) {
            value |= Pattern.UNICODE_CASE;
        }
        this.pattern = Pattern.compile(pattern, value);
    }

    /** The first match at or after start, or null. */
    public final RegexMatchResult find(CharSequence input, int start) {
        Matcher matcher = this.pattern.matcher(input);
        if (!matcher.find(start)) {
            return null;
        }
        return new RegexMatchResult(matcher, input);
    }

    /** Every match in input, found one after another as the sequence is iterated. */
    public static SourceIterable findAll(SafeRegex regex, CharSequence input) {
        return new SourceIterable(new FirstMatchFunction(regex, input));
    }

    /** Each match is replaced by the text the transform returns for it. */
    public final String replace(CharSequence input, Function1 transform) {
        // With no match the input comes back as a string, and no builder is made.
        RegexMatchResult match = find(input, 0);
        if (match == null) {
            return input.toString();
        }
        int lastStart = 0;
        int length = input.length();
        StringBuilder sb = new StringBuilder(length);
        // Each pass copies the text from the previous match's end to this match's start, then the
        // transform's text. For example, if the transform wraps a digit match in brackets, "a1b2"
        // builds "a[1]b[2]", and the loop stops once lastStart reaches the length.
        do {
            sb.append(input, lastStart, match.matcher.start());
            sb.append((CharSequence) transform.invoke(match));
            lastStart = match.matcher.end();
            match = match.nextMatch();
        } while (lastStart < length && match != null);
        // Text after the last match is copied unchanged.
        if (lastStart < length) {
            sb.append(input, lastStart, length);
        }
        return sb.toString();
    }
}
