/*
 * Turns a PackageInstaller status broadcast into an update-flow result. When
 * InstallSessionHandler.instance is null, only a success for the own session matters: the status
 * is marked and, through goAsync, AssetCopier.reopenAfterInstall is started. Otherwise other
 * sessions are ignored, the status is marked, and the code either launches the system confirmation
 * screen or posts an InstallStatusReporter for success, failure or cancel to the session's
 * handler.
 */
package com.welvitia.theia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;

import unnamed.AssetCopier;
import unnamed.DetailFormatter;
import unnamed.InstallSessionHandler;
import unnamed.InstallStatusReporter;
import unnamed.ParcelableIntents;
import unnamed.PendingResultTask;
import unnamed.SessionHelper;

public final class InstallStatusReceiver extends BroadcastReceiver {
    public static final int ID;

    static {
        ID = 0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // getClass() on each argument makes a null context or intent throw NullPointerException at
        // once.
        context.getClass();
        intent.getClass();
        InstallSessionHandler session = InstallSessionHandler.instance;
        if (session == null) {
            Log.i("theia-update", "Install status with the app closed");
            if (!SessionHelper.isOwnSession(context, intent)) return;
            SessionHelper.markStatus(context, intent);
            // A missing status extra defaults to STATUS_FAILURE, so only an explicit success goes
            // on to reopen the app.
            int status = intent.getIntExtra("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);
            if (status != PackageInstaller.STATUS_SUCCESS) return;
            // goAsync keeps the broadcast pending after onReceive returns; its PendingResult goes
            // into the task given to reopenAfterInstall.
            BroadcastReceiver.PendingResult pending = goAsync();
            AssetCopier.reopenAfterInstall(context, "install-status", new PendingResultTask(pending, 0));
            return;
        }
        int status = intent.getIntExtra("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);
        String message = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
        // legacy stays null when the extra is absent, so the log shows "legacy null" rather than a
        // made-up 0.
        Integer legacy = intent.hasExtra("android.content.pm.extra.LEGACY_STATUS")
                ? Integer.valueOf(intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS", 0))
                : null;
        Log.i("theia-update", "Install status " + status + " legacy " + legacy);
        if (!SessionHelper.isOwnSession(session.activity, intent)) {
            Log.i("theia-update", "Ignored the status of an earlier session");
            return;
        }
        SessionHelper.markStatus(session.activity, intent);
        // Any other status drops the stored confirmation intent; only the pending-user-action
        // branch sets a new one.
        if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) session.pendingIntent = null;
        String detail;
        String label;
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The user has to confirm the install on a system screen
            Intent screen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? (Intent) ParcelableIntents.getConfirmationIntent(intent)
                    : (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
            // A pending-action status without an intent cannot be confirmed, so it is reported as
            // failed with the "dialog" detail.
            if (screen == null) {
                session.handler.post(new InstallStatusReporter(session, "failed", status,
                        "Android sent no confirmation screen", null, "dialog"));
                return;
            }
            session.pendingIntent = screen;
            // Window focus is sampled before startActivity, so it records whether the activity was
            // in front when the confirmation screen was launched.
            session.installScreenShown = session.activity.hasWindowFocus();
            try {
                session.activity.startActivity(screen);
                session.handler.post(new InstallStatusReporter(session, "confirming", status, null, null, null));
            } catch (Exception error) {
                String cause = error.getMessage();
                if (cause == null) cause = error.getClass().getSimpleName();
                session.handler.post(new InstallStatusReporter(session, "failed", status, cause, null, "dialog"));
            }
        } else if (status == PackageInstaller.STATUS_SUCCESS) {
            session.handler.post(new InstallStatusReporter(session, "success", status, message, legacy, null));
        } else {
            Context activity = session.activity;
            activity.getClass();
            // A failure or cancel removes reopen_after_install_at from theia_update; commit writes
            // it synchronously before the report is posted.
            activity.getSharedPreferences("theia_update", Context.MODE_PRIVATE).edit().remove("reopen_after_install_at").commit();
            detail = DetailFormatter.format("status", status, message, legacy);
            // The label is "canceled" only when DetailFormatter returns exactly that string; any
            // other detail is reported as "failed".
            label = detail.equals("canceled") ? "canceled" : "failed";
            session.handler.post(new InstallStatusReporter(session, label, status, message, legacy, detail));
        }
    }
}
