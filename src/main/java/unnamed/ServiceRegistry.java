/*
 * Builds the shared services list once, during class initialization, and the list holds a single
 * ServiceProvider.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class ServiceRegistry {
    public static final List services;

    static {
        Iterator iterator;
        try {
            iterator = Arrays.asList(new ServiceProvider[]{new ServiceProvider()}).iterator();
        } catch (Throwable e) {
            // Any failure while constructing the provider surfaces as ServiceConfigurationError,
            // which fails class initialization.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        iterator.getClass();
        services = SequenceUtils.toList(new OnceSequence(new SourceIterable(2, iterator)));
    }
}
