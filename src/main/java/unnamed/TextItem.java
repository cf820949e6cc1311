/*
 * Base entry type, whose text is held as an untyped object.
 */
package unnamed;

/**
 * An entry shown by its text.
 */
public class TextItem {
    public final Object text;

    public TextItem(Object text) {
        this.text = text;
    }
}
