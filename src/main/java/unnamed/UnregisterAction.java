/*
 * A no-argument callback that, when invoked, casts the source's backend to LayoutBackend and
 * removes the consumer from it. It returns Unit so that Kotlin code can call it as () -> Unit.
 */
package unnamed;

import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Unregisters the consumer from the source's backend.
 */
public final class UnregisterAction implements Function0<Unit> {
    public final LayoutInfoSource source;
    public final Consumer consumer;

    public UnregisterAction(LayoutInfoSource source, Consumer consumer) {
        this.source = source;
        this.consumer = consumer;
    }

    @Override
    public final Unit invoke() {
        ((LayoutBackend) this.source.backend).unregister(this.consumer);
        return Unit.INSTANCE;
    }
}
