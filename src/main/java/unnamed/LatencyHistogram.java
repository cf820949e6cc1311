/*
 * Holds nine sparse count tables, a listener list and a sample collector that is built with this
 * instance, all tagged by an index. The static recordLatency adds one count to the millisecond
 * bucket of a nanosecond latency.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseIntArray;

import java.util.ArrayList;

public final class LatencyHistogram {
    public static HandlerThread workerThread;
    public static Handler workerHandler;
    public SparseIntArray[] buckets = new SparseIntArray[9];
    public final ArrayList listeners = new ArrayList();
    public final SampleCollector collector = new SampleCollector(this);
    public final int index;

    // Rounds the nanosecond value to whole milliseconds and counts it in that bucket.
    public static void recordLatency(SparseIntArray counts, long latencyNs) {
        if (counts != null) {
            // Adding half a millisecond before the integer division rounds half up. For example,
            // 1,499,999 ns gives bucket 1 and 1,500,000 ns gives bucket 2.
            int bucketMs = (int) ((500000 + latencyNs) / 1000000);
            // Negative latencies are dropped. The bucket is computed for them but never stored.
            if (latencyNs >= 0) {
                // SparseIntArray.get returns 0 for an absent key, so the first sample in a bucket
                // stores 1.
                counts.put(bucketMs, counts.get(bucketMs) + 1);
            }
        }
    }

    public LatencyHistogram(int index) {
        this.index = index;
    }
}
