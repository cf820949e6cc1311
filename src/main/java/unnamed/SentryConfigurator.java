/*
 * Configures and filters crash reporting through the Sentry SDK, with one class serving as three
 * of its callbacks around a CrashReportPlugin. configure sets the DSN, environment and release
 * from the plugin's metadata, turns off most automatic collection and registers a new instance as
 * the before-send callback. execute then scrubs each event before sending: it drops old events,
 * rewrites log text and app paths, strips user and request data, trims breadcrumbs and contexts
 * and may attach crash logs. run applies the same install tag and log attachments to a scope. All
 * three read the static installId, sinceMillis, appPathPattern and logFileNames from
 * CrashReportPlugin.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import io.sentry.Attachment;
import io.sentry.Breadcrumb;
import io.sentry.Hint;
import io.sentry.IScope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.hints.AbnormalExit;
import io.sentry.protocol.App;
import io.sentry.protocol.Contexts;
import io.sentry.protocol.DebugImage;
import io.sentry.protocol.DebugMeta;
import io.sentry.protocol.Device;
import io.sentry.protocol.Message;
import io.sentry.protocol.OperatingSystem;
import io.sentry.protocol.SentryException;
import io.sentry.protocol.SentryRuntime;
import io.sentry.protocol.SentryStackFrame;
import io.sentry.protocol.SentryStackTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

public final class SentryConfigurator implements Sentry.OptionsConfiguration, ScopeCallback, SentryOptions.BeforeSendCallback {

    public final CrashReportPlugin plugin;

    public SentryConfigurator(CrashReportPlugin crashReportPlugin) {
        this.plugin = crashReportPlugin;
    }

    /**
     * Each metadata value that is not a String, including a missing one, is passed to Sentry as
     * null.
     */
    public final void configure(SentryOptions sentryOptions) {
        SentryAndroidOptions sentryAndroidOptions = (SentryAndroidOptions) sentryOptions;
        sentryAndroidOptions.getClass();
        CrashReportPlugin crashReportPlugin = this.plugin;
        Object dsn = crashReportPlugin.metadata.get("dsn");
        sentryAndroidOptions.setDsn(dsn instanceof String ? (String) dsn : null);
        Object environment = crashReportPlugin.metadata.get("environment");
        sentryAndroidOptions.setEnvironment(environment instanceof String ? (String) environment : null);
        Object release = crashReportPlugin.metadata.get("release");
        sentryAndroidOptions.setRelease(release instanceof String ? (String) release : null);
        // Default PII, threads, screenshots, view hierarchy, session tracking and each listed
        // breadcrumb and tracing source are turned off, so events carry little beyond what execute
        // passes on.
        sentryAndroidOptions.setSendDefaultPii(false);
        sentryAndroidOptions.setAttachThreads(false);
        sentryAndroidOptions.setAttachScreenshot(false);
        sentryAndroidOptions.setAttachViewHierarchy(false);
        sentryAndroidOptions.setEnableAutoSessionTracking(false);
        sentryAndroidOptions.setTracesSampleRate((Double) null);
        sentryAndroidOptions.setEnableUserInteractionTracing(false);
        sentryAndroidOptions.setEnableUserInteractionBreadcrumbs(false);
        sentryAndroidOptions.setEnableActivityLifecycleBreadcrumbs(false);
        sentryAndroidOptions.setEnableAppLifecycleBreadcrumbs(false);
        sentryAndroidOptions.setEnableSystemEventBreadcrumbs(false);
        sentryAndroidOptions.setEnableAppComponentBreadcrumbs(false);
        sentryAndroidOptions.setEnableNetworkEventBreadcrumbs(false);
        sentryAndroidOptions.setEnableAutoActivityLifecycleTracing(false);
        sentryAndroidOptions.setEnableFramesTracking(false);
        sentryAndroidOptions.setEnableRootCheck(false);
        sentryAndroidOptions.setSendClientReports(false);
        sentryAndroidOptions.setAttachAnrThreadDump(false);
        sentryAndroidOptions.setAttachRawTombstone(false);
        // Scope sync stays on, and the scope keeps at most 20 breadcrumbs, the same limit execute
        // applies.
        sentryAndroidOptions.setEnableScopeSync(true);
        sentryAndroidOptions.setMaxBreadcrumbs(20);
        // The before-send callback is a new SentryConfigurator for the same plugin, so its execute
        // method runs on every event.
        sentryAndroidOptions.setBeforeSend(new SentryConfigurator(crashReportPlugin));
    }

    /**
     * Returning null drops the event; otherwise the same event object is changed in place and
     * returned.
     */
    public final SentryEvent execute(SentryEvent sentryEvent, Hint hint) {
        sentryEvent.getClass();
        hint.getClass();
        String installId = CrashReportPlugin.installId;
        long since = CrashReportPlugin.sinceMillis;
        // installId must be non-null; an empty value only means no install tag is added below.
        installId.getClass();
        Date timestamp = sentryEvent.getTimestamp();
        // Events from before the cut-off time are dropped.
        if (timestamp != null && timestamp.getTime() < since) {
            return null;
        }
        Message message = sentryEvent.getMessage();
        if (message != null) {
            // Both message strings pass through HostSanitizer.sanitizeLog, and params are cleared.
            String formatted = message.getFormatted();
            message.setFormatted(formatted != null ? HostSanitizer.sanitizeLog(formatted) : null);
            String rawMessage = message.getMessage();
            message.setMessage(rawMessage != null ? HostSanitizer.sanitizeLog(rawMessage) : null);
            message.setParams(null);
        }
        List<SentryException> exceptions = sentryEvent.getExceptions();
        if (exceptions != null) {
            for (SentryException sentryException : exceptions) {
                String value = sentryException.getValue();
                sentryException.setValue(value != null ? HostSanitizer.sanitizeLog(value) : null);
                SentryStackTrace stackTrace = sentryException.getStacktrace();
                if (stackTrace != null) {
                    List<SentryStackFrame> frames = stackTrace.getFrames();
                    if (frames != null) {
                        for (SentryStackFrame frame : frames) {
                            String framePackage = frame.getPackage();
                            if (framePackage != null) {
                                SafeRegex appPath = CrashReportPlugin.appPathPattern;
                                appPath.getClass();
                                // Matches of appPathPattern in each frame's package and absolute
                                // path are replaced by "/data/app/<app>"; null values stay null.
                                String replaced = appPath.pattern.matcher(framePackage).replaceAll("/data/app/<app>");
                                replaced.getClass();
                                framePackage = replaced;
                            } else {
                                framePackage = null;
                            }
                            frame.setPackage(framePackage);
                            String frameAbsPath = frame.getAbsPath();
                            if (frameAbsPath != null) {
                                SafeRegex appPath = CrashReportPlugin.appPathPattern;
                                appPath.getClass();
                                String replaced = appPath.pattern.matcher(frameAbsPath).replaceAll("/data/app/<app>");
                                replaced.getClass();
                                frameAbsPath = replaced;
                            } else {
                                frameAbsPath = null;
                            }
                            frame.setAbsPath(frameAbsPath);
                        }
                    }
                }
            }
        }
        // Debug images get the same path replacement on their code file and debug file names.
        DebugMeta debugMeta = sentryEvent.getDebugMeta();
        if (debugMeta != null) {
            Iterable images = debugMeta.getImages();
            if (images != null) {
                Iterator it = images.iterator();
                while (it.hasNext()) {
                    DebugImage debugImage = (DebugImage) it.next();
                    String codeFile = debugImage.getCodeFile();
                    if (codeFile != null) {
                        SafeRegex appPath = CrashReportPlugin.appPathPattern;
                        appPath.getClass();
                        String replaced = appPath.pattern.matcher(codeFile).replaceAll("/data/app/<app>");
                        replaced.getClass();
                        codeFile = replaced;
                    } else {
                        codeFile = null;
                    }
                    debugImage.setCodeFile(codeFile);
                    String debugFile = debugImage.getDebugFile();
                    if (debugFile != null) {
                        SafeRegex appPath = CrashReportPlugin.appPathPattern;
                        appPath.getClass();
                        String replaced = appPath.pattern.matcher(debugFile).replaceAll("/data/app/<app>");
                        replaced.getClass();
                        debugFile = replaced;
                    } else {
                        debugFile = null;
                    }
                    debugImage.setDebugFile(debugFile);
                }
            }
        }
        // User, request, server name, transaction, modules and extras are removed outright.
        sentryEvent.setUser(null);
        sentryEvent.setRequest(null);
        sentryEvent.setServerName(null);
        sentryEvent.setTransaction(null);
        sentryEvent.setModules(null);
        sentryEvent.setExtras(null);
        Map tagsMap;
        // Existing tags are replaced, not merged: the event ends with only the install tag, or
        // with no tags when installId is empty.
        if (installId.length() == 0) {
            tagsMap = MapsKt.emptyMap();
        } else {
            tagsMap = Collections.singletonMap("install", installId);
            tagsMap.getClass();
        }
        sentryEvent.setTags(tagsMap);
        List breadcrumbs = sentryEvent.getBreadcrumbs();
        if (breadcrumbs == null) {
            breadcrumbs = CollectionsKt.emptyList();
        }
        int size = breadcrumbs.size();
        // Keep at most the last 20 breadcrumbs.
        Iterable lastBreadcrumbs = 20 >= size ? CollectionUtils.toList(breadcrumbs) : null;
        // With more than 20, only the tail from index size - 20 is copied: 25 breadcrumbs leave
        // entries 5 to 24. Random-access lists are read by index, others through a list iterator
        // started at that index.
        if (lastBreadcrumbs == null) {
            ArrayList tail = new ArrayList(20);
            if (breadcrumbs instanceof RandomAccess) {
                int index = size - 20;
                while (index < size) {
                    tail.add(breadcrumbs.get(index));
                    index++;
                }
            } else {
                Iterator it = breadcrumbs.listIterator(size - 20);
                while (it.hasNext()) {
                    tail.add(it.next());
                }
            }
            lastBreadcrumbs = tail;
        }
        ArrayList<Breadcrumb> sanitizedBreadcrumbs = new ArrayList<>(CollectionUtils.sizeOrDefault(lastBreadcrumbs));
        Iterator it = lastBreadcrumbs.iterator();
        while (it.hasNext()) {
            Breadcrumb breadcrumb = (Breadcrumb) it.next();
            // Each breadcrumb is rebuilt from only its timestamp, sanitized message, category and
            // level, so none of its other fields are carried over; a null message becomes an empty
            // string before sanitizing.
            Breadcrumb copy = new Breadcrumb(breadcrumb.getTimestamp());
            String breadcrumbMessage = breadcrumb.getMessage();
            if (breadcrumbMessage == null) {
                breadcrumbMessage = "";
            }
            copy.setMessage(HostSanitizer.sanitizeLog(breadcrumbMessage));
            copy.setCategory(breadcrumb.getCategory());
            copy.setLevel(breadcrumb.getLevel());
            sanitizedBreadcrumbs.add(copy);
        }
        sentryEvent.setBreadcrumbs(sanitizedBreadcrumbs);
        Contexts contexts = sentryEvent.getContexts();
        // The four contexts are read before clear() because clear() removes every context,
        // including any this code does not restore.
        contexts.getClass();
        OperatingSystem os = contexts.getOperatingSystem();
        Device device = contexts.getDevice();
        App app = contexts.getApp();
        SentryRuntime runtime = contexts.getRuntime();
        contexts.clear();
        // Only selected fields of these contexts are put back.
        if (os != null) {
            OperatingSystem osCopy = new OperatingSystem();
            osCopy.setName(os.getName());
            osCopy.setVersion(os.getVersion());
            osCopy.setBuild(os.getBuild());
            contexts.setOperatingSystem(osCopy);
        }
        if (device != null) {
            Device deviceCopy = new Device();
            deviceCopy.setModel(device.getModel());
            deviceCopy.setManufacturer(device.getManufacturer());
            deviceCopy.setArchs(device.getArchs());
            deviceCopy.setProcessorCount(device.getProcessorCount());
            deviceCopy.setMemorySize(device.getMemorySize());
            deviceCopy.setSimulator(device.isSimulator());
            contexts.setDevice(deviceCopy);
        }
        if (app != null) {
            App appCopy = new App();
            appCopy.setAppVersion(app.getAppVersion());
            appCopy.setAppBuild(app.getAppBuild());
            contexts.setApp(appCopy);
        }
        // The runtime context is put back whole, unlike the other three.
        if (runtime != null) {
            contexts.setRuntime(runtime);
        }
        File filesDir = plugin.context.getFilesDir();
        filesDir.getClass();
        // Log files are looked for under crash_log in the app's files directory, the same folder
        // run uses.
        File logFolder = new File(filesDir, "crash_log");
        // Log files are attached only for hints of type io.sentry.hints.AbnormalExit, and only the files that
        // exist on disk.
        if (AbnormalExit.class.isInstance(hint.get("sentry:typeCheckHint"))) {
            Iterable logFileNames = CrashReportPlugin.logFileNames;
            ArrayList logFiles = new ArrayList(CollectionUtils.sizeOrDefault(logFileNames));
            // Each name from CrashReportPlugin.logFileNames becomes a file in that folder, and
            // names whose file is missing are skipped rather than attached.
            for (String name : (Iterable<String>) logFileNames) {
                logFiles.add(new File(logFolder, name));
            }
            ArrayList existingFiles = new ArrayList();
            Iterator fileIterator = logFiles.iterator();
            while (fileIterator.hasNext()) {
                Object next = fileIterator.next();
                if (((File) next).isFile()) {
                    existingFiles.add(next);
                }
            }
            Iterator attachIterator = existingFiles.iterator();
            while (attachIterator.hasNext()) {
                File logFile = (File) attachIterator.next();
                hint.addAttachment(new Attachment(logFile.getAbsolutePath(), logFile.getName()));
            }
        }
        return sentryEvent;
    }

    /**
     * Resets the scope's user and install tag, then replaces all its attachments with one per name
     * in logFileNames; unlike execute, it adds the files without checking that they exist.
     */
    public final void run(IScope iScope) {
        iScope.getClass();
        iScope.setUser(null);
        // Removing the tag first means an empty installId leaves the scope with no install tag
        // instead of an old one.
        iScope.removeTag("install");
        if (CrashReportPlugin.installId.length() > 0) {
            iScope.setTag("install", CrashReportPlugin.installId);
        }
        File filesDir = plugin.context.getFilesDir();
        filesDir.getClass();
        File logFolder = new File(filesDir, "crash_log");
        iScope.clearAttachments();
        Iterator it = CrashReportPlugin.logFileNames.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            iScope.addAttachment(new Attachment(new File(logFolder, name).getAbsolutePath(), name));
        }
    }
}
