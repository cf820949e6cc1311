/*
 * A function reference that forwards each WindowLayoutInfo it receives to the bound
 * WindowLayoutListener's accept method, then returns Unit.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WindowLayoutAdapter extends FunctionReferenceBase implements Function1 {
    public WindowLayoutAdapter(int arity, Object receiver, Class owner, String name, String signature, int kind, int flags) {
        super(arity, receiver, owner, name, signature, kind, flags);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        WindowLayoutInfo info = (WindowLayoutInfo) obj;
        // Throws a NullPointerException for a null argument before anything is forwarded.
        info.getClass();
        ((WindowLayoutListener) this.boundReceiver).accept(info);
        return Unit.INSTANCE;
    }
}
