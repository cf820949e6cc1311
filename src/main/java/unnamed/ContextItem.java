/*
 * Lets a single element serve wherever a whole context is expected.
 */
package unnamed;

/**
 * A context element, itself a context holding only this element.
 */
public interface ContextItem extends ContextChain {
    CoroutineContextKey getKey();
}
