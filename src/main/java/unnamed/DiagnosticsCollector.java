/*
 * Produces one of two diagnostic maps when invoked, choosing by the mode fixed at construction.
 * Mode 0 reports and then clears the last recorded update attempt. Any other mode reports the
 * app's signing digests, storage space and install state. Both read from the owner's activity
 * context, and the owner also supplies signature extraction and free-space probing. Any exception
 * thrown while collecting, checked or not, escapes invoke unwrapped through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class DiagnosticsCollector implements Function0 {

    /**
     * 0 selects the update-attempt report; every other value selects the environment report.
     */
    public final int mode;
    public final InstallSessionHandler owner;

    public DiagnosticsCollector(InstallSessionHandler installSessionHandler, int mode) {
        this.mode = mode;
        this.owner = installSessionHandler;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.mode) {
                case 0: {
                    Context context = this.owner.activity;
                    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("update_attempt", Context.MODE_PRIVATE);
                    // No "target" key means no attempt was recorded, so nothing is reported and
                    // the preferences stay untouched.
                    if (!prefs.contains("target")) {
                        return null;
                    }
                    long target = prefs.getLong("target", 0);
                    String stage = prefs.getString("stage", null);
                    String outcome = prefs.getString("outcome", null);
                    // The optional ints "status" and "legacy" become null when absent instead of a
                    // misleading 0. ageSeconds uses integer division of the elapsed milliseconds,
                    // so 125,500 ms gives 125. A missing "time" defaults to 0, so the age then
                    // counts from the epoch.
                    Object attempt = Maps.mapOf(new Pair[]{
                            new Pair("target", Long.valueOf(target)),
                            new Pair("sha", prefs.getString("sha", null)),
                            new Pair("stage", stage),
                            new Pair("outcome", outcome),
                            new Pair("status", prefs.contains("status") ? Integer.valueOf(prefs.getInt("status", 0)) : null),
                            new Pair("legacy", prefs.contains("legacy") ? Integer.valueOf(prefs.getInt("legacy", 0)) : null),
                            new Pair("reason", prefs.getString("reason", null)),
                            new Pair("message", prefs.getString("message", null)),
                            new Pair("ageSeconds", Long.valueOf((System.currentTimeMillis() - prefs.getLong("time", 0)) / 1000))});
                    // A recorded attempt is reported once, then cleared.
                    prefs.edit().clear().commit();
                    // commit writes the clear synchronously, so an immediate second invoke in mode
                    // 0 finds no "target" and returns null.
                    return attempt;
                }
                default: {
                    Context context = this.owner.activity;
                    PackageManager pm = context.getPackageManager();
                    // Signing data is requested with the flag the running SDK supports:
                    // GET_SIGNING_CERTIFICATES from Android P onward, and GET_SIGNATURES before
                    // that.
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
                    PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), flags);
                    ApplicationInfo appInfo = context.getApplicationInfo();
                    PackageInstaller installer = pm.getPackageInstaller();
                    Iterable signatures = InstallSessionHandler.getSignatureBytes(packageInfo);
                    ArrayList signers = new ArrayList<>(CollectionUtils.sizeOrDefault(signatures));
                    for (byte[] signature : (Iterable<byte[]>) signatures) {
                        // A fresh SHA-256 digest is used for each signature, so no state carries
                        // over between certificates; each digest is joined with ':' into one
                        // string per signer.
                        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature);
                        signers.add(ArrayUtils.join(digest, ":", new MultiFormatFunction(10)));
                    }
                    Set prefixes = StoragePaths.prefixes;
                    String sourceDir = appInfo.sourceDir;
                    String dataDir = appInfo.dataDir;
                    // Paths under /mnt/expand/ belong to adopted storage. Either the APK or the
                    // data directory living there counts, and a null path counts as not adopted.
                    boolean adopted = (sourceDir != null && sourceDir.startsWith("/mnt/expand/"))
                            || (dataDir != null && dataDir.startsWith("/mnt/expand/"));
                    // The three free-space figures come from the owner's getAvailableBytes for the
                    // APK location, the data partition and the cache directory.
                    Long appFree = this.owner.getAvailableBytes(new File(appInfo.sourceDir));
                    File dataDirectory = Environment.getDataDirectory();
                    Long internalFree = this.owner.getAvailableBytes(dataDirectory);
                    File cacheDir = context.getCacheDir();
                    Long cacheFree = this.owner.getAvailableBytes(cacheDir);
                    // This global setting reads as 0 when it is not set.
                    int forceExternal = Settings.Global.getInt(context.getContentResolver(), "force_allow_on_external", 0);
                    String installerPackage = null;
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        // From Android R the install-source API is used, while older releases use
                        // getInstallerPackageName. Any failure, such as the package not being
                        // found, leaves the installer null rather than failing the whole report.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            installerPackage = packageManager.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
                        } else {
                            installerPackage = packageManager.getInstallerPackageName(context.getPackageName());
                        }
                    } catch (Exception ignored) {
                    }
                    // openSessions counts the installer sessions owned by this app.
                    return Maps.mapOf(new Pair[]{
                            new Pair("signers", signers),
                            new Pair("adopted", Boolean.valueOf(adopted)),
                            new Pair("appFree", appFree),
                            new Pair("internalFree", internalFree),
                            new Pair("cacheFree", cacheFree),
                            new Pair("forceExternal", Integer.valueOf(forceExternal)),
                            new Pair("installer", installerPackage),
                            new Pair("openSessions", Integer.valueOf(installer.getMySessions().size())),
                            new Pair("sdk", Integer.valueOf(Build.VERSION.SDK_INT)),
                            new Pair("manufacturer", Build.MANUFACTURER)});
                }
            }
        } catch (Throwable thrown) {
            // invoke declares no checked exceptions, so the helper rethrows the original Throwable
            // as it is. The throw keyword only gives the method no fall-through path, since
            // sneakyThrow never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
