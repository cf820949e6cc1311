/*
 * Holds a fixed, ordered table that maps each NetworkCapabilities transport id to a short name.
 */
package unnamed;

import android.net.NetworkCapabilities;

import java.util.Arrays;
import java.util.List;

/**
 * The NetworkCapabilities.TRANSPORT_* ids and their names.
 */
public final class NetworkTransports {
    /**
     * The ids are compile-time int constants copied into this class, so the newer ones such as
     * THREAD and SATELLITE need no newer API level at run time. Arrays.asList gives a fixed-size
     * list, so add or remove throws.
     */
    public static final List<ValuePair> entries = Arrays.asList(
            new ValuePair(NetworkCapabilities.TRANSPORT_CELLULAR, "cellular"),
            new ValuePair(NetworkCapabilities.TRANSPORT_WIFI, "wifi"),
            new ValuePair(NetworkCapabilities.TRANSPORT_BLUETOOTH, "bluetooth"),
            new ValuePair(NetworkCapabilities.TRANSPORT_ETHERNET, "ethernet"),
            new ValuePair(NetworkCapabilities.TRANSPORT_VPN, "vpn"),
            new ValuePair(NetworkCapabilities.TRANSPORT_WIFI_AWARE, "wifiAware"),
            new ValuePair(NetworkCapabilities.TRANSPORT_LOWPAN, "lowpan"),
            new ValuePair(NetworkCapabilities.TRANSPORT_USB, "usb"),
            new ValuePair(NetworkCapabilities.TRANSPORT_THREAD, "thread"),
            new ValuePair(NetworkCapabilities.TRANSPORT_SATELLITE, "satellite"));

    /**
     * Private, so this holder of the table is never instantiated.
     */
    private NetworkTransports() {
    }
}
