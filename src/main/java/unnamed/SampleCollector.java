/*
 * A frame-metrics listener that feeds one LatencyHistogram. On every frame it walks the nine
 * metric ids in METRICS. For each id whose bit is set in the histogram's index, it records that
 * metric's duration into the bucket at the same position.
 */
package unnamed;

import android.view.FrameMetrics;
import android.view.Window;

/**
 * Counts each frame's durations into the histogram's buckets, for the metrics its flags track.
 */
public final class SampleCollector implements Window.OnFrameMetricsAvailableListener {
    /** The FrameMetrics id of each bucket index; bit i of the histogram's index turns bucket i on. */
    public static final int[] METRICS = {
        FrameMetrics.TOTAL_DURATION, FrameMetrics.INPUT_HANDLING_DURATION, FrameMetrics.LAYOUT_MEASURE_DURATION,
        FrameMetrics.DRAW_DURATION, FrameMetrics.SYNC_DURATION, FrameMetrics.COMMAND_ISSUE_DURATION,
        FrameMetrics.SWAP_BUFFERS_DURATION, FrameMetrics.UNKNOWN_DELAY_DURATION, FrameMetrics.ANIMATION_DURATION
    };
    public final LatencyHistogram histogram;

    public SampleCollector(LatencyHistogram histogram) {
        this.histogram = histogram;
    }

    @Override
    public final void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
        for (int i = 0; i < METRICS.length; i++) {
            // For example, an index of 5 (bits 0 and 2) records only the total and layout-measure
            // durations, into buckets 0 and 2.
            if ((this.histogram.index & (1 << i)) != 0) {
                LatencyHistogram.recordLatency(this.histogram.buckets[i], frameMetrics.getMetric(METRICS[i]));
            }
        }
    }
}
