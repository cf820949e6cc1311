/*
 * Pairs a reflected observer method with its call type, so it can be invoked with the right
 * arguments.
 */
package unnamed;

import java.lang.reflect.Method;

/**
 * An observer's annotated method and how it is called: 0 with no argument, 1 with the owner, 2
 * with the owner and the event.
 */
public final class ObserverMethod {
    public final int callType;
    public final Method method;

    public ObserverMethod(int callType, Method method) {
        this.callType = callType;
        this.method = method;
        // Done once here so that later invocations also reach private or package-private methods.
        method.setAccessible(true);
    }
}
