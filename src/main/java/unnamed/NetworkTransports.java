package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The NetworkCapabilities.TRANSPORT_* ids and their names.
 */
public final class NetworkTransports {
    public static final List<ValuePair> entries = Arrays.asList(
            new ValuePair(0, "cellular"),
            new ValuePair(1, "wifi"),
            new ValuePair(2, "bluetooth"),
            new ValuePair(3, "ethernet"),
            new ValuePair(4, "vpn"),
            new ValuePair(5, "wifiAware"),
            new ValuePair(6, "lowpan"),
            new ValuePair(8, "usb"),
            new ValuePair(9, "thread"),
            new ValuePair(10, "satellite"));

    private NetworkTransports() {
    }
}
