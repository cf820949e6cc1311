/*
 * Runnable whose kind selects one of five jobs. Kinds 0, 2 and 3 run a task on the calling thread
 * and post its result or error to a handler for a Flutter method reply. Kind 1 delivers a stored
 * error to a reply. Kind 4 logs whether the app process is in the foreground and then invokes a
 * callback. The three generic fields hold different types for each kind, so kind and field
 * contents must match or the casts fail.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import kotlin.jvm.functions.Function0;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; a value outside 0 to 4 makes run do nothing.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The field order differs from the argument order: the callback goes to first, the context to
     * second and the label to third.
     */
    public TaskRunnable(Context context, String label, Function0 callback) {
        this.kind = 4;
        this.second = context;
        this.third = label;
        this.first = callback;
    }

    /**
     * Builds the kind 1 error delivery, with the reply in third, the exception in first and the
     * message in second.
     */
    public TaskRunnable(io.flutter.plugin.common.MethodChannel.Result reply, Exception exception, String message) {
        this.kind = 1;
        this.third = reply;
        this.first = exception;
        this.second = message;
    }

    @Override
    public final void run() {
        Object third = this.third;
        Object first = this.first;
        Object second = this.second;
        switch (this.kind) {
            case 0:
                Function0 task = (Function0) first;
                Handler handler = ((PlatformChannelHandler) second).mainHandler;
                io.flutter.plugin.common.MethodChannel.Result reply = (io.flutter.plugin.common.MethodChannel.Result) third;
                try {
                    // Only the reply is handed to the handler; the task itself runs on the thread
                    // that runs this.
                    handler.post(new RunnableResult(reply, task.invoke(), 0));
                    return;
                } catch (Exception e) {
                    // A null exception message falls back to the class name, e.g. a bare
                    // IllegalStateException reports "IllegalStateException".
                    String message = e.getMessage();
                    if (message == null) {
                        message = e.getClass().getSimpleName();
                    }
                    // Posts a kind 1 TaskRunnable, which calls error on the reply with the
                    // exception's simple class name as the code.
                    handler.post(new TaskRunnable(reply, e, message));
                    return;
                }
            case 1:
                io.flutter.plugin.common.MethodChannel.Result target = (io.flutter.plugin.common.MethodChannel.Result) third;
                Exception exception = (Exception) first;
                String errorMessage = (String) second;
                target.error(exception.getClass().getSimpleName(), errorMessage, null);
                return;
            case 2:
                Function0 installTask = (Function0) first;
                Handler installHandler = ((InstallSessionHandler) second).handler;
                io.flutter.plugin.common.MethodChannel.Result installReply = (io.flutter.plugin.common.MethodChannel.Result) third;
                try {
                    installHandler.post(new RunnableResult(installReply, installTask.invoke(), 1));
                    return;
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = e.getClass().getSimpleName();
                    }
                    // Only a CodedException supplies a stage, giving error details with stage and
                    // reason; other exceptions send null details.
                    CodedException codedException = e instanceof CodedException ? (CodedException) e : null;
                    Object details = null;
                    if (codedException != null) {
                        String stage = codedException.code;
                        details = Maps.mapOf(new Pair[]{new Pair("stage", stage), new Pair("reason", DetailFormatter.format(stage, -100, message, null))});
                    }
                    // The error code uses the cause's class name when a cause exists, so a wrapped
                    // IOException is reported as IOException.
                    Throwable cause = e.getCause();
                    if (cause == null) {
                        cause = e;
                    }
                    String simpleName = cause.getClass().getSimpleName();
                    installHandler.post(new ResultRunnable(installReply, simpleName, message, details, 0));
                    return;
                }
            case 3:
                Function0 crashTask = (Function0) first;
                Handler crashHandler = ((CrashReportPlugin) second).mainHandler;
                io.flutter.plugin.common.MethodChannel.Result crashReply = (io.flutter.plugin.common.MethodChannel.Result) third;
                Object value;
                try {
                    value = crashTask.invoke();
                } catch (Throwable error) {
                    crashHandler.post(new ErrorRunnable(0, crashReply, error));
                    return;
                }
                crashHandler.post(new RunnableResult(crashReply, value, 2));
                return;
            case 4:
                // Finds this process among the running app processes by pid; a null list or no
                // match counts as not in front.
                Object systemService = ((Context) second).getSystemService("activity");
                Iterable<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) systemService).getRunningAppProcesses();
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;
                if (runningAppProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                        if (processInfo.pid == android.os.Process.myPid()) {
                            runningAppProcessInfo = processInfo;
                            break;
                        }
                    }
                }
                // Importance values at or below IMPORTANCE_FOREGROUND count as in front, since
                // lower numbers mean more important.
                boolean inFront = runningAppProcessInfo != null && runningAppProcessInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                // The callback is invoked after this log line whether or not the process is in
                // front.
                Log.i("theia-update", "Reopen: " + ((String) third) + " result " + (inFront ? "in front" : "blocked, not in front"));
                ((Function0) first).invoke();
                return;
        }
    }
}
