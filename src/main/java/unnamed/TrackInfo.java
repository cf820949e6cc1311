/*
 * An immutable record of one track's id, bitrate, codec, language and description, all set once in
 * the constructor.
 */
package unnamed;

/**
 * One track read from a track message.
 */
public final class TrackInfo {
    public final long id;
    public final long bitrate;
    public final String codec;
    public final String language;
    public final String description;

    public TrackInfo(long id, long bitrate, String codec, String language, String description) {
        this.id = id;
        this.bitrate = bitrate;
        this.codec = codec;
        this.language = language;
        this.description = description;
    }
}
