/*
 * Runs one of two install steps for a Flutter method call on behalf of an InstallSessionHandler,
 * chosen by action when invoke() is called. Action 0 reads an APK from the handler's cache and
 * returns a map with its package, version, SHA-256 signer digests and this app's own package and
 * version. Any other action copies that APK into a new PackageInstaller session, hashing the bytes
 * as they are written, checks the hash against the caller's sha256 and commits the session with a
 * broadcast to InstallStatusReceiver. Each install step is recorded in the "update_attempt"
 * preferences, so a failed attempt leaves its stage, outcome and reason behind, and copy progress
 * is posted through the handler's handler.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.welvitia.theia.InstallStatusReceiver;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Holds the handler, the call and the action so the work can run later as a Function0; all three
 * fields are set once in the constructor.
 */
public final class ApkInstallCallable implements Function0 {

    public final int action;
    public final InstallSessionHandler plugin;
    public final MethodCall call;

    public ApkInstallCallable(InstallSessionHandler installSessionHandler, MethodCall methodCall, int action) {
        this.action = action;
        this.plugin = installSessionHandler;
        this.call = methodCall;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            InstallSessionHandler installSessionHandler = this.plugin;
            MethodCall methodCall = this.call;
            // Action 0 inspects the APK; every other value falls through to the install branch in
            // default.
            switch (this.action) {
                case 0: {
                    Map result = null;
                    Object pathArg = methodCall.argument("path");
                    // getClass() here and below only forces a NullPointerException when the value
                    // is null, so a missing "path" argument fails before any lookup.
                    pathArg.getClass();
                    Context context = installSessionHandler.activity;
                    PackageManager packageManager = context.getPackageManager();
                    // The path is resolved through the handler's cache rather than used as given,
                    // and both archive reads below use this resolved path.
                    String path = installSessionHandler.resolveApkInCache((String) pathArg).getPath();
                    packageManager.getClass();
                    path.getClass();
                    int sdk = Build.VERSION.SDK_INT;
                    // Signing certificates on API 28+, legacy signatures before.
                    int flags = sdk >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
                    PackageInfo packageArchiveInfo = sdk >= Build.VERSION_CODES.TIRAMISU
                        ? packageManager.getPackageArchiveInfo(path, PackageManager.PackageInfoFlags.of(flags))
                        : packageManager.getPackageArchiveInfo(path, flags);
                    if (packageArchiveInfo != null) {
                        List signatures = InstallSessionHandler.getSignatureBytes(packageArchiveInfo);
                        // Some archives give no signing certificates through the API 28 flag, so
                        // on those versions the archive is read a second time with GET_SIGNATURES;
                        // if that second read fails, the signer list is empty rather than null.
                        if (signatures.isEmpty() && sdk >= Build.VERSION_CODES.P) {
                            PackageInfo legacyArchiveInfo = sdk >= Build.VERSION_CODES.TIRAMISU
                                ? packageManager.getPackageArchiveInfo(path, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNATURES))
                                : packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
                            signatures = legacyArchiveInfo != null ? InstallSessionHandler.getSignatureBytes(legacyArchiveInfo) : CollectionsKt.emptyList();
                        }
                        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        String archivePackage = packageArchiveInfo.packageName;
                        Pair packageEntry = new Pair("package", archivePackage);
                        // API 28+ reports the full 64-bit version code; older releases only have
                        // the int versionCode, which is widened to long.
                        long longVersionCode = sdk >= Build.VERSION_CODES.P ? packageArchiveInfo.getLongVersionCode() : packageArchiveInfo.versionCode;
                        Pair versionCodeEntry = new Pair("versionCode", Long.valueOf(longVersionCode));
                        String versionName = packageArchiveInfo.versionName;
                        Pair versionNameEntry = new Pair("versionName", versionName);
                        ArrayList signers = new ArrayList(CollectionUtils.sizeOrDefault(signatures));
                        for (byte[] signature : (List<byte[]>) signatures) {
                            // Each signer is the SHA-256 of that signature's bytes, each byte
                            // formatted by MultiFormatFunction(10) and joined with ":", so a
                            // 32-byte digest gives 32 parts separated by 31 colons.
                            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature);
                            digest.getClass();
                            signers.add(ArrayUtils.join(digest, ":", new MultiFormatFunction(10)));
                        }
                        Pair signersEntry = new Pair("signers", signers);
                        String packageName = context.getPackageName();
                        Pair ownPackageEntry = new Pair("ownPackage", packageName);
                        packageInfo.getClass();
                        long ownVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                        // The map has six keys; ownPackage and ownVersionCode describe the running
                        // app, read from packageInfo, so the caller can set them beside the
                        // archive's package and versionCode.
                        result = Maps.mapOf(packageEntry, versionCodeEntry, versionNameEntry, signersEntry, ownPackageEntry, new Pair("ownVersionCode", Long.valueOf(ownVersionCode)));
                    } else {
                        // No map is built for an archive Android cannot parse; the failure goes
                        // through Check.fail.
                        Check.fail("Android could not read the APK");
                    }
                    return result;
                }
                default: {
                    Object pathArg = methodCall.argument("path");
                    pathArg.getClass();
                    String path = (String) pathArg;
                    Object shaArg = methodCall.argument("sha256");
                    shaArg.getClass();
                    String sha256 = (String) shaArg;
                    Number versionCode = methodCall.argument("versionCode");
                    // A missing versionCode is stored as target 0.
                    if (versionCode == null) {
                        versionCode = 0;
                    }
                    long targetVersion = versionCode.longValue();
                    // stage starts at "commit" and is overwritten by each catch that handles a
                    // failing step, so a failure in session.commit or session.close is reported as
                    // "commit".
                    String stage = "commit";
                    File apkFile = installSessionHandler.resolveApkInCache(path);
                    Context context = installSessionHandler.activity;
                    context.getClass();
                    // The attempt record is cleared first so no key from an earlier attempt
                    // survives, and commit() writes it synchronously before any session work
                    // starts.
                    SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("update_attempt", Context.MODE_PRIVATE).edit().clear().putLong("target", targetVersion);
                    int shaLength = sha256.length();
                    // Only the first 12 characters of sha256 are kept: a 64-character value keeps
                    // 12, an 8-character one is kept whole. session -1 marks that no session
                    // exists yet.
                    editor.putString("sha", sha256.substring(0, 12 <= shaLength ? 12 : shaLength)).putString("stage", "create").putString("outcome", "started").putInt("session", -1).putLong("time", System.currentTimeMillis()).commit();
                    installSessionHandler.pendingIntent = null;
                    PackageInstaller packageInstaller = installSessionHandler.activity.getPackageManager().getPackageInstaller();
                    packageInstaller.getClass();
                    // -1 means no session was created; the cleanup after the attempt block
                    // abandons a session only when this is 0 or more.
                    int sessionId = -1;
                    Exception failure;
                    // Each failing step stores its exception in failure and sets its stage, then
                    // breaks out of this block to the shared cleanup; only a fully successful
                    // commit returns from inside it.
                    attempt: {
                        int abandoned;
                        try {
                            // Its result is what a successful install returns; an exception from
                            // this call, or from creating the session, is reported as stage
                            // "create".
                            abandoned = installSessionHandler.abandonStaleSessions(packageInstaller);
                            // Full install of this app's own package, install location chosen by the system.
                            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                            sessionParams.setAppPackageName(installSessionHandler.activity.getPackageName());
                            sessionParams.setSize(apkFile.length());
                            sessionParams.setInstallLocation(PackageInfo.INSTALL_LOCATION_AUTO);
                            sessionId = packageInstaller.createSession(sessionParams);
                            Context sessionContext = installSessionHandler.activity;
                            sessionContext.getClass();
                            // The new session id is saved at once so the record names the session
                            // even if a later step fails; the handler keeps it in its sessionId
                            // field too.
                            sessionContext.getApplicationContext().getSharedPreferences("update_attempt", Context.MODE_PRIVATE).edit().putInt("session", sessionId).commit();
                            installSessionHandler.sessionId = sessionId;
                            installSessionHandler.pendingIntent = null;
                        } catch (Exception e) {
                            failure = e;
                            stage = "create";
                            break attempt;
                        }
                        PackageInstaller.Session session;
                        try {
                            session = packageInstaller.openSession(sessionId);
                        } catch (Exception e) {
                            failure = e;
                            stage = "write";
                            break attempt;
                        }
                        Throwable sessionError;
                        sessionBody: {
                            MessageDigest digest;
                            try {
                                digest = MessageDigest.getInstance("SHA-256");
                                // The digest is updated by the same reads that feed the session,
                                // so the hash covers exactly the bytes written, not a second read
                                // of the file.
                                DigestInputStream input = new DigestInputStream(new FileInputStream(apkFile), digest);
                                try {
                                    // The session entry is named update.apk and declared from
                                    // offset 0 with the file's length.
                                    OutputStream output = session.openWrite("update.apk", 0L, apkFile.length());
                                    try {
                                        byte[] buffer = new byte[65536];
                                        long total = apkFile.length();
                                        long written = 0L;
                                        int lastPercent = -1;
                                        while (true) {
                                            int read = input.read(buffer);
                                            if (read < 0) {
                                                break;
                                            }
                                            output.write(buffer, 0, read);
                                            written += read;
                                            // Progress is the whole-number percent written so far;
                                            // an empty file counts as 100 at once.
                                            int percent = total > 0L ? (int) (100L * written / total) : 100;
                                            // Report progress in steps of 5 percent and once at 100.
                                            if (percent >= lastPercent + 5 || (percent == 100 && lastPercent != 100)) {
                                                // Example for a 1,000,000-byte file read in
                                                // 65,536-byte chunks: the first chunk gives 6,
                                                // reported because 6 >= -1 + 5; the second gives 13,
                                                // reported because 13 >= 11; the last chunk gives
                                                // 100. Posting to the handler moves the update off
                                                // this thread.
                                                installSessionHandler.handler.post(new ProgressRunnable(installSessionHandler, percent, 0));
                                                lastPercent = percent;
                                            }
                                        }
                                        // fsync runs before the stream is closed, so the written
                                        // bytes are flushed within the session before anything is
                                        // committed.
                                        session.fsync(output);
                                    } catch (Throwable writeError) {
                                        // On failure the output is closed with the error attached
                                        // and the error rethrown; the outer catch then closes the
                                        // input the same way, so both streams are closed on every
                                        // path.
                                        MediaUtils.closeWithSuppressed(output, writeError);
                                        throw writeError;
                                    }
                                    MediaUtils.closeWithSuppressed(output, null);
                                } catch (Throwable readError) {
                                    MediaUtils.closeWithSuppressed(input, readError);
                                    throw readError;
                                }
                                input.close();
                            } catch (Throwable copyError) {
                                // Any copy failure, from opening the file through fsync, is
                                // reported as stage "write".
                                sessionError = copyError;
                                stage = "write";
                                break sessionBody;
                            }
                            try {
                                byte[] hash = digest.digest();
                                hash.getClass();
                                // The hash bytes are formatted by MultiFormatFunction(0) with no
                                // separator and compared with sha256 ignoring case; a mismatch
                                // throws SecurityException, reported as stage "hash", so the
                                // session is never committed.
                                if (!ArrayUtils.join(hash, "", new MultiFormatFunction(0)).equalsIgnoreCase(sha256)) {
                                    throw new SecurityException("The APK changed after it was checked");
                                }
                            } catch (Throwable hashError) {
                                sessionError = hashError;
                                stage = "hash";
                                break sessionBody;
                            }
                            try {
                                Intent intent = new Intent(installSessionHandler.activity, InstallStatusReceiver.class);
                                // FLAG_MUTABLE | FLAG_UPDATE_CURRENT on API 31+, FLAG_UPDATE_CURRENT before.
                                int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
                                // The request code is the session id, so each session gets its own
                                // PendingIntent; on API 31+ it is mutable so the installer can add
                                // its status extras to the broadcast.
                                PendingIntent broadcast = PendingIntent.getBroadcast(installSessionHandler.activity, sessionId, intent, pendingFlags);
                                Log.i("theia-update", "Committing install session " + sessionId + ", " + apkFile.length() + " bytes");
                                Context updateContext = installSessionHandler.activity;
                                updateContext.getClass();
                                // The reopen time goes to the "theia_update" preferences, separate
                                // from the attempt record, and is written before the commit.
                                updateContext.getSharedPreferences("theia_update", Context.MODE_PRIVATE).edit().putLong("reopen_after_install_at", System.currentTimeMillis()).commit();
                                Context attemptContext = installSessionHandler.activity;
                                attemptContext.getClass();
                                // The record is marked committed before session.commit is called;
                                // if commit throws, the cleanup overwrites it with outcome
                                // "failed" and stage "commit".
                                attemptContext.getApplicationContext().getSharedPreferences("update_attempt", Context.MODE_PRIVATE).edit().putString("stage", "commit").putString("outcome", "committed").commit();
                                session.commit(broadcast.getIntentSender());
                            } catch (Throwable commitError) {
                                sessionError = commitError;
                                break sessionBody;
                            }
                            try {
                                session.close();
                            } catch (Exception e) {
                                failure = e;
                                break attempt;
                            }
                            // Reached only after commit and close succeed; the install outcome
                            // arrives later through InstallStatusReceiver.
                            return abandoned;
                        }
                        try {
                            // Failures inside sessionBody close the session with the error
                            // attached, then rethrow it so the catch below stores it as failure; a
                            // Throwable that is not an Exception passes on to the outer catch
                            // instead.
                            MediaUtils.closeWithSuppressed(session, sessionError);
                            throw sessionError;
                        } catch (Exception e) {
                            failure = e;
                        }
                    }
                    if (sessionId >= 0) {
                        try {
                            // Abandoning discards the partly written session so it is not left
                            // open; an error here is swallowed so the original failure is still
                            // reported.
                            packageInstaller.abandonSession(sessionId);
                        } catch (Throwable ignored) {
                            // Best effort: the failure below is what gets reported.
                        }
                    }
                    Context failureContext = installSessionHandler.activity;
                    // The reason is built by DetailFormatter.format from the stage, the code -100
                    // and the exception message; the stored message falls back to the exception's
                    // class name when there is no message, and passes through
                    // DetailFormatter.sanitizeMessage.
                    String reason = DetailFormatter.format(stage, -100, failure.getMessage(), null);
                    String message = failure.getMessage();
                    if (message == null) {
                        message = failure.getClass().getSimpleName();
                    }
                    failureContext.getClass();
                    failureContext.getApplicationContext().getSharedPreferences("update_attempt", Context.MODE_PRIVATE).edit().putString("stage", stage).putString("outcome", "failed").putString("reason", reason).putString("message", DetailFormatter.sanitizeMessage(message)).commit();
                    // The failure is rethrown as a CodedException carrying the stage, so the
                    // caller learns which step failed.
                    throw new CodedException(stage, failure);
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, leaves invoke() unchanged through sneakyThrow;
            // its return value is never used because sneakyThrow always throws.
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions pass through invoke() undeclared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown without
        // wrapping.
        throw (T) thrown;
    }
}
