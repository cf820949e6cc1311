package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SuspendIntrinsics {
    /**
     * The marker a suspending call returns when it has suspended.
     */
    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
