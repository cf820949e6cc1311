package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.ProcessLifecycleOwner;

public final class ProcessLifecycleCallbacks extends ActivityLifecycleAdapter {
    final ProcessLifecycleOwner lifecycleOwner;

    public ProcessLifecycleCallbacks(ProcessLifecycleOwner processLifecycleOwner) {
        this.lifecycleOwner = processLifecycleOwner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        // Below API 29 the pre and post activity callbacks are unavailable, so the tagged report
        // fragment gets the listener instead. The fragment must already exist or getClass()
        // throws.
        if (Build.VERSION.SDK_INT < 29) {
            Fragment fragment = activity.getFragmentManager()
                    .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            fragment.getClass();
            ((ReportFragment) fragment).processListener = this.lifecycleOwner.initializationListener;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner processLifecycleOwner = this.lifecycleOwner;
        int i = processLifecycleOwner.resumedCounter - 1;
        processLifecycleOwner.resumedCounter = i;
        // Only when the last resumed activity pauses. The pause runnable is posted 700 ms later
        // rather than run at once.
        if (i == 0) {
            Handler handler = processLifecycleOwner.handler;
            handler.getClass();
            handler.postDelayed(processLifecycleOwner.delayedPauseRunnable, 700L);
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        ProcessLifecycleOwner processLifecycleOwner = this.lifecycleOwner;
        // These per-activity callbacks count starts and resumes only after the activity's own
        // onStart and onResume have run.
        ActivityCallbacksRegistrar.register(activity, new ActivityLifecycleAdapter() {
            @Override
            public final void onActivityPostResumed(Activity activity2) {
                activity2.getClass();
                processLifecycleOwner.activityResumed();
            }

            @Override
            public final void onActivityPostStarted(Activity activity2) {
                activity2.getClass();
                ProcessLifecycleOwner processLifecycleOwner2 = processLifecycleOwner;
                int i = processLifecycleOwner2.startedCounter + 1;
                processLifecycleOwner2.startedCounter = i;
                // ON_START is sent only on the first start after an ON_STOP, so the two events
                // alternate.
                if (i == 1 && processLifecycleOwner2.stopSent) {
                    processLifecycleOwner2.registry.handleLifecycleEvent(LifecycleEvent.ON_START);
                    processLifecycleOwner2.stopSent = false;
                }
            }
        });
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner processLifecycleOwner = this.lifecycleOwner;
        int i = processLifecycleOwner.startedCounter - 1;
        processLifecycleOwner.startedCounter = i;
        // ON_STOP needs both zero started activities and a pause already sent, which keeps STOP
        // after PAUSE.
        if (i == 0 && processLifecycleOwner.pauseSent) {
            processLifecycleOwner.registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
            processLifecycleOwner.stopSent = true;
        }
    }
}
