/*
 * A static holder of process-wide flags and markers, plus two helpers. One maps a ClassReference
 * to a single Java class; the other walks a coroutine's frames out to the outermost one.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * Process-wide injector and coroutine state, and the class identity that ClassReference compares.
 */
public final class ProcessState {
    /** Set once the custom FlutterInjector has been tried in this process. */
    public static boolean initialized;

    /** The state a StateGate starts in, before anything has been stored. */
    public static final StateMarker INITIAL = new StateMarker("INITIAL");

    /** The class a ClassReference stands for, primitives as their boxed class, so int and Integer are one. */
    public static Class identityOf(ClassReference reference) {
        // getJavaObjectType turns a primitive class into its wrapper, so int.class gives
        // Integer.class; any other class comes back unchanged.
        return kotlin.jvm.JvmClassMappingKt.getJavaObjectType(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(reference.type));
    }

    /**
     * The outermost frame of the coroutine that the delegate resumes (the delegate itself when it
     * is no stack frame): the completion that finishes in the context put on the thread.
     */
    public static Object outermostFrame(Continuation<?> delegate, Object context) {
        // Example: a delegate A whose caller is B, whose own caller is null, gives B. A delegate
        // that is not a CoroutineStackFrame is returned as it is.
        Object frame = delegate;
        while (frame instanceof CoroutineStackFrame) {
            CoroutineStackFrame caller = ((CoroutineStackFrame) frame).getCallerFrame();
            // A null caller marks the outermost frame, so the loop stops there.
            if (caller == null) {
                break;
            }
            frame = caller;
        }
        return frame;
    }
}
