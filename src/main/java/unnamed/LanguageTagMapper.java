/*
 * Maps a language name to a recognizer tag with one static method that uses no state beyond the
 * shared LANGUAGE_MAP.
 */
package unnamed;

/**
 * Turns the language Dart names into the tag a recognizer reads.
 */
public final class LanguageTagMapper {
    /**
     * A short code goes through TheiaVoiceChannelHandler.LANGUAGE_MAP, so "pl" gives "pl-PL" and an
     * unmapped code gives null. A full tag such as "de-AT" passes through; null stays null.
     */
    public static String toTag(String language) {
        if (language == null) {
            return null;
        }
        // Any hyphen marks a full tag, so even "-x" passes through unchanged.
        if (language.indexOf('-') >= 0) {
            return language;
        }
        return (String) TheiaVoiceChannelHandler.LANGUAGE_MAP.get(language);
    }
}
