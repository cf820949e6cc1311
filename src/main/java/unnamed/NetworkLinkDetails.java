/*
 * A Function0 that, when invoked, looks up one network's link properties and writes its details
 * into a shared map. Keys this device cannot supply are left out.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Adds the active network's interface name and whether private DNS is in use; nothing when the
 * network has no link properties.
 */
public final class NetworkLinkDetails implements Function0 {
    public final ConnectivityManager connectivityManager;
    public final Network network;
    public final LinkedHashMap map;

    public NetworkLinkDetails(ConnectivityManager connectivityManager, Network network, LinkedHashMap map) {
        this.connectivityManager = connectivityManager;
        this.network = network;
        this.map = map;
    }

    @Override
    public final Object invoke() {
        // Null when the ConnectivityManager does not know the network, for example after it
        // disconnected; then neither key is written.
        LinkProperties linkProperties = this.connectivityManager.getLinkProperties(this.network);
        if (linkProperties != null) {
            // The interface name can itself be null and is stored as it is.
            this.map.put("netInterface", linkProperties.getInterfaceName());
            // isPrivateDnsActive exists only from API 28, so older devices get netInterface alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.map.put("netPrivateDnsActive", linkProperties.isPrivateDnsActive());
            }
        }
        return Unit.INSTANCE;
    }
}
