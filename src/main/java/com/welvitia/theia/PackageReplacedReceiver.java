/*
 * Handles each broadcast it receives, without checking the action, by calling goAsync and passing
 * the PendingResult in a PendingResultTask to AssetCopier.reopenAfterInstall under the
 * "package-replaced" tag.
 */
package com.welvitia.theia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AssetCopier;
import unnamed.PendingResultTask;

public final class PackageReplacedReceiver extends BroadcastReceiver {
    public static final int ID;

    static {
        ID = 0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        BroadcastReceiver.PendingResult result = this.goAsync();
        AssetCopier.reopenAfterInstall(context, "package-replaced", new PendingResultTask(result, 1));
    }
}
