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
     * Flag bit 4 drops onCancellation and bit 16 drops cancelCause. idempotentResume is always
     * null here.
     */
    public CompletedContinuation(Object result, Function1 onCancellation, CancellationException cancelCause, int flags) {
        this(result, (flags & 4) != 0 ? null : onCancellation, null, (flags & 16) != 0 ? null : cancelCause);
    }

    /**
     * Two instances are equal when all four fields are equal, compared with Utils.areEqual.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof CompletedContinuation)) {
                return false;
            }
            CompletedContinuation completedContinuation = (CompletedContinuation) obj;
            return Intrinsics.areEqual(this.result, completedContinuation.result) && Intrinsics.areEqual(this.onCancellation, completedContinuation.onCancellation) && Intrinsics.areEqual(this.idempotentResume, completedContinuation.idempotentResume) && Intrinsics.areEqual(this.cancelCause, completedContinuation.cancelCause);
        }
        return true;
    }

    public final int hashCode() {
        Object obj = this.result;
        // 961 is 31*31, the same as an extra field hashing to 0 between result and onCancellation.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 961;
        Function1 function1 = this.onCancellation;
        int hashCode2 = (hashCode + (function1 == null ? 0 : function1.hashCode())) * 31;
        Object resume = this.idempotentResume;
        int hashCode3 = (hashCode2 + (resume == null ? 0 : resume.hashCode())) * 31;
        Throwable th = this.cancelCause;
        return hashCode3 + (th != null ? th.hashCode() : 0);
    }

    public final String toString() {
        // cancelHandler is always printed as null because no field holds it.
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=null, onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ')';
    }

    public CompletedContinuation(Object result, Function1 onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }
}
