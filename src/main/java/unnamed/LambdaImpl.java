/*
 * Abstract base that only forwards an arity number to Kotlin's Lambda constructor.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

/**
 * Base of the app's lambda classes: Kotlin's Lambda with its arity.
 */
public abstract class LambdaImpl extends Lambda {
    public LambdaImpl(int arity) {
        super(arity);
    }
}
