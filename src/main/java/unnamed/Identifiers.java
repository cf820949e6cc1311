/*
 * Holds one random UUID generated at class load and shared for the life of the process.
 */
package unnamed;

import java.util.UUID;

/**
 * Identifiers fixed for the life of the process.
 */
public final class Identifiers {
    public static final UUID uuid = UUID.randomUUID();

    private Identifiers() {
    }
}
