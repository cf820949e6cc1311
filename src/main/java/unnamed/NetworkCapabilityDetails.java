/*
 * A Function0 that, when invoked, puts the network's signal strength into a shared map under
 * netSignalStrength and returns Unit.
 */
package unnamed;

import android.net.NetworkCapabilities;
import android.os.Build;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 adds the active network's signal strength (API 29 and up) to the map.
 */
public final class NetworkCapabilityDetails implements Function0 {
    public final int kind;
    public final NetworkCapabilities capabilities;
    public final LinkedHashMap map;

    public NetworkCapabilityDetails(int kind, NetworkCapabilities capabilities, LinkedHashMap map) {
        this.kind = kind;
        this.capabilities = capabilities;
        this.map = map;
    }

    @Override
    public final Object invoke() {
        // getSignalStrength exists only from API 29; on older devices the key is left out of the
        // map entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.map.put("netSignalStrength", this.capabilities.getSignalStrength());
        }
        return Unit.INSTANCE;
    }
}
