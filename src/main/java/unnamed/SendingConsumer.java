/*
 * Adapts a ProducerTask to java.util.function.Consumer so that callback-driven values reach the
 * task's channel. The result of trySend is ignored, and kind picks the behaviour.
 */
package unnamed;

import java.util.function.Consumer;

/**
 * Passes each value it accepts on. Kind 1: target is a ProducerTask and the value is sent into
 * its channel without waiting.
 */
public final class SendingConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public SendingConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 1:
                ((ProducerTask) this.target).trySend(value);
                return;
        }
    }
}
