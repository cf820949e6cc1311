/*
 * Handles Flutter method-channel calls for crash reporting. setInstallId, start and stop are
 * queued as tasks on one shared single-thread executor, while logFolder answers at once on the
 * calling thread. The constructor registers this handler on the channel and then queues a startup
 * check. That check is told whether the theia_crash_reports preferences contain a since key.
 * Because the executor is static with one worker, tasks from every instance run one at a time in
 * the order they were submitted.
 */
package unnamed;

import kotlin.collections.MapsKt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CrashReportPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Static, so all plugin instances share this single worker thread and never run their tasks in
     * parallel.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static volatile String installId = "";
    public static volatile long sinceMillis = Long.MAX_VALUE;
    /**
     * Matches "/data/app/", then an optional "~~segment/", then one more path segment. For
     * example, it matches "/data/app/~~abc/pkg-1" but not anything deeper.
     */
    public static final SafeRegex appPathPattern = new SafeRegex("/data/app/(?:~~[^/]+/)?[^/]+");
    public static final List logFileNames = ArrayUtils.asList(new String[]{"app-log-1.txt", "app-log-2.txt"});
    public final Context context;
    public final Handler mainHandler;
    public Map metadata;

    public CrashReportPlugin(Context context, MethodChannel methodChannel) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        metadata = MapsKt.emptyMap();
        methodChannel.setMethodCallHandler(this);
        // Only the key's presence is checked here, not its stored value.
        boolean hasSince = context.getSharedPreferences("theia_crash_reports", Context.MODE_PRIVATE).contains("since");
        StartupCheck startupCheck = new StartupCheck(this, hasSince);
        executor.execute(startupCheck);
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        methodCall.getClass();
        String method = methodCall.method;
        int hashCode = method.hashCode();
        // Switches on the hash with an equals check in each case. A different name sharing a hash,
        // like any unknown method, ends at the final result.notImplemented() call.
        switch (hashCode) {
            case 1568433620:
                if (method.equals("setInstallId")) {
                    CallAction action = new CallAction(this, methodCall, 1);
                    executor.execute(new TaskRunnable(action, this, result, 3));
                    return;
                }
                break;
            case 109757538:
                if (method.equals("start")) {
                    CallAction action = new CallAction(this, methodCall, 0);
                    executor.execute(new TaskRunnable(action, this, result, 3));
                    return;
                }
                break;
            case 1575299282:
                if (method.equals("logFolder")) {
                    File filesDir = context.getFilesDir();
                    filesDir.getClass();
                    // Returns the path of filesDir/crash_log without creating or checking the
                    // directory.
                    File logFolder = new File(filesDir, "crash_log");
                    result.success(logFolder.getAbsolutePath());
                    return;
                }
                break;
            case 3540994:
                if (method.equals("stop")) {
                    StopAction action = new StopAction(0, this);
                    executor.execute(new TaskRunnable(action, this, result, 3));
                    return;
                }
                break;
        }
        result.notImplemented();
    }
}
