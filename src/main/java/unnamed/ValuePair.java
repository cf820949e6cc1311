/*
 * The shown text lives in TextItem, and first holds the value behind it.
 */
package unnamed;

/**
 * A value and the text it is shown as.
 */
public final class ValuePair extends TextItem {
    public final Object first;

    public ValuePair(Object first, Object text) {
        super(text);
        this.first = first;
    }
}
