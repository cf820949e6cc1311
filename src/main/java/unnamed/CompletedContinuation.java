/*
 * Holds a result together with an optional cancellation callback, an idempotent-resume token and a
 * cancellation cause, all in final fields, with value-based equality, hashing and text. A
 * flag-driven constructor lets callers drop the callback or the cause, and it always leaves the
 * resume token null.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CompletedContinuation {
    public final Object result;
    public final Function1 onCancellation;
    public final Object idempotentResume;
    public final Throwable cancelCause;

    /**
     * Bit 4 of flags discards onCancellation and bit 16 discards cancelCause; for example flags 20
     * keeps only result, while flags 0 keeps both, and idempotentResume is null either way.
     */
    public CompletedContinuation(Object result, Function1 onCancellation, CancellationException cancelCause, int flags) {
        this(result, (flags & 4) != 0 ? null : onCancellation, null, (flags & 16) != 0 ? null : cancelCause);
    }

    /**
     * Two instances are equal when all four fields are equal, compared with Intrinsics.areEqual.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof CompletedContinuation)) {
                return false;
            }
            CompletedContinuation that = (CompletedContinuation) other;
            return Intrinsics.areEqual(this.result, that.result) && Intrinsics.areEqual(this.onCancellation, that.onCancellation) && Intrinsics.areEqual(this.idempotentResume, that.idempotentResume) && Intrinsics.areEqual(this.cancelCause, that.cancelCause);
        }
        return true;
    }

    /**
     * Folds the four field hashes in the usual 31-multiplier order, 961 being 31 squared; null
     * fields count as 0, which keeps it consistent with equals.
     */
    public final int hashCode() {
        Object result = this.result;
        int hash = (result == null ? 0 : result.hashCode()) * 961;
        Function1 onCancellation = this.onCancellation;
        int hashWithHandler = (hash + (onCancellation == null ? 0 : onCancellation.hashCode())) * 31;
        Object resume = this.idempotentResume;
        int hashWithResume = (hashWithHandler + (resume == null ? 0 : resume.hashCode())) * 31;
        Throwable cancelCause = this.cancelCause;
        return hashWithResume + (cancelCause != null ? cancelCause.hashCode() : 0);
    }

    public final String toString() {
        // cancelHandler is printed as a fixed null because the class has no such field.
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=null, onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ')';
    }

    public CompletedContinuation(Object result, Function1 onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }
}
