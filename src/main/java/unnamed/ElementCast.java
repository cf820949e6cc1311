/*
 * Passes a context item through only when it is a KeyedContextItem and returns null otherwise,
 * acting as a typed filter.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ElementCast extends LambdaImpl implements Function1 {
    public static final ElementCast INSTANCE = new ElementCast(1);

    public ElementCast(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        ContextItem element = (ContextItem) obj;
        if (element instanceof KeyedContextItem) {
            return element;
        }
        return null;
    }
}
