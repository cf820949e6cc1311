/*
 * Base for Kotlin function references that remembers its bound receiver and a kind number beside
 * what FunctionReferenceImpl keeps.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A Kotlin function reference; boundReceiver is the bound receiver (the NO_RECEIVER marker when
 * unbound).
 */
public abstract class FunctionReferenceBase extends FunctionReferenceImpl {
    public final Object boundReceiver;
    public final int kind;

    public FunctionReferenceBase(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
        // The unbound constructor records NO_RECEIVER and kind 0, so an unbound reference always
        // reports kind 0.
        this.boundReceiver = NO_RECEIVER;
        this.kind = 0;
    }

    public FunctionReferenceBase(int arity, Object receiver, Class owner, String name, String signature, int kind, int flags) {
        super(arity, receiver, owner, name, signature, flags);
        this.boundReceiver = receiver;
        this.kind = kind;
    }
}
