/*
 * Declares the two light-bar setters that subclasses implement, and groups static helpers that
 * share no state. One helper reopens the app once after a self-install, driven by a timestamp kept
 * in shared preferences. Another copies an asset folder recursively. A third maps Java class names
 * to Kotlin simple names through a table filled once in the static initializer. A fourth converts
 * arbitrary values into org.json shapes, recursing through collections, arrays and maps.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * Base of the window's light-bars controllers. Also holds static helpers: reopening the app after an
 * install of itself, copying an asset folder, Kotlin's names of Java classes, and values as JSON
 * holds them.
 */
public abstract class AssetCopier {
    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);

    /**
     * After an install of this app: reopens it when the reopen marker in theia_update is recent,
     * and runs done once it has had time to come to the front (TaskRunnable kind 4 logs whether
     * it did). Without a recent marker, done runs at once. The marker is taken, so only the first
     * caller reopens.
     */
    public static void reopenAfterInstall(Context context, String label, Function0 done) {
        // The marker is read as wall-clock milliseconds; when absent, getLong gives 0, which is
        // always more than ten minutes ago, so done runs at once.
        SharedPreferences prefs = context.getSharedPreferences("theia_update", Context.MODE_PRIVATE);
        long markedAt = prefs.getLong("reopen_after_install_at", 0L);
        // commit writes the removal before returning, rather than in the background as apply
        // would.
        prefs.edit().remove("reopen_after_install_at").commit();
        // Recent means within ten minutes of the commit.
        boolean recent = System.currentTimeMillis() - markedAt <= 600000L;
        // getLaunchIntentForPackage gives null when the package has no launcher activity; nothing
        // can be reopened then, so done runs just as for a stale marker.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (!recent || launch == null) {
            done.invoke();
            return;
        }
        // NEW_TASK is needed because the context need not be an activity, and starting an activity
        // from a non-activity context without it throws.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
        } catch (Exception e) {
            // A failed start is logged under the label and done still runs, so the caller is never
            // left waiting for it.
            Log.i("theia-update", "Reopen: " + label + " failed: " + e.getMessage());
            done.invoke();
            return;
        }
        // Posting to the main looper makes TaskRunnable run on the main thread about two seconds
        // later, whatever thread called this.
        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(context, label, done), 2000L);
    }

    /**
     * Copies the asset folder assetPath, with its subfolders, into target.
     */
    public static void copyAssets(Context context, String assetPath, java.io.File target) throws java.io.IOException {
        android.content.res.AssetManager assets = context.getAssets();
        // mkdirs also creates missing parents; when the folder already exists it returns false
        // without failing, and the copy goes on.
        target.mkdirs();
        // list gives bare entry names, not full paths, so each child path is rebuilt by joining
        // with "/".
        for (String name : assets.list(assetPath)) {
            String child = assetPath + "/" + name;
            java.io.File destination = new java.io.File(target, name);
            // A name that lists entries is a folder.
            String[] entries = assets.list(child);
            // A plain file lists no entries, so null or an empty array sends it to the byte copy
            // below.
            if (entries != null && entries.length > 0) {
                // Recursing with the child as the new target mirrors the asset tree under
                // destination.
                copyAssets(context, child, destination);
                continue;
            }
            // try-with-resources closes both streams even when a read or write throws. The
            // IOException then reaches the caller, and files already copied stay in place.
            try (java.io.InputStream in = assets.open(child);
                 java.io.OutputStream out = new java.io.FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int read;
                // read gives -1 at end of stream, ending the loop. Writing only the read count
                // keeps a short last chunk from copying stale buffer bytes.
                while ((read = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }

    /** Kotlin's simple name of each class that Kotlin names differently from Java or maps to its own. */
    public static final java.util.HashMap<String, String> KOTLIN_NAMES = new java.util.HashMap<>();

    static {
        // Pairs are laid out flat, with the Java name at an even index and its Kotlin simple name
        // next to it. A primitive and its box share a name, so "int" and "java.lang.Integer" both
        // give "Int".
        String[] names = {
            "boolean", "Boolean", "char", "Char", "byte", "Byte", "short", "Short", "int", "Int",
            "float", "Float", "long", "Long", "double", "Double",
            "java.lang.Boolean", "Boolean", "java.lang.Character", "Char", "java.lang.Byte", "Byte",
            "java.lang.Short", "Short", "java.lang.Integer", "Int", "java.lang.Float", "Float",
            "java.lang.Long", "Long", "java.lang.Double", "Double",
            "java.lang.Object", "Any", "java.lang.String", "String", "java.lang.CharSequence", "CharSequence",
            "java.lang.Throwable", "Throwable", "java.lang.Cloneable", "Cloneable", "java.lang.Number", "Number",
            "java.lang.Comparable", "Comparable", "java.lang.Enum", "Enum", "java.lang.annotation.Annotation", "Annotation",
            "java.lang.Iterable", "Iterable", "java.util.Iterator", "Iterator", "java.util.Collection", "Collection",
            "java.util.List", "List", "java.util.Set", "Set", "java.util.ListIterator", "ListIterator",
            "java.util.Map", "Map", "java.util.Map$Entry", "Entry",
            "kotlin.jvm.internal.StringCompanionObject", "Companion", "kotlin.jvm.internal.EnumCompanionObject", "Companion"
        };
        // Steps by two to read one pair at a time; the array length is even, so names[i + 1] stays
        // in range.
        for (int i = 0; i < names.length; i += 2) {
            KOTLIN_NAMES.put(names[i], names[i + 1]);
        }
        // Function0 through Function22 map to their own simple name, so
        // kotlin.jvm.functions.Function3 gives Function3.
        for (int arity = 0; arity <= 22; arity++) {
            KOTLIN_NAMES.put("kotlin.jvm.functions.Function" + arity, "Function" + arity);
        }
    }

    /** Kotlin's simple name for a Java class name, or null when Kotlin uses the Java name. */
    public static String toKotlinName(String javaName) {
        // A name absent from the table, such as java.util.Date, gives null.
        return KOTLIN_NAMES.get(javaName);
    }

    /**
     * A value as JSON holds it: null as JSONObject.NULL, collections and arrays as JSONArray, maps
     * as JSONObject, numbers, booleans, characters and strings as they are, other java.* values as
     * their text; anything else gives null.
     */
    public static Object normalize(Object value) {
        // null becomes JSONObject.NULL so it stays an explicit JSON null inside an array or
        // object.
        if (value == null) {
            return org.json.JSONObject.NULL;
        }
        // Values already in JSON form pass through unchanged, including the NULL sentinel.
        if (value instanceof org.json.JSONArray || value instanceof org.json.JSONObject || value.equals(org.json.JSONObject.NULL)) {
            return value;
        }
        try {
            // Each element converts recursively, so nested collections become nested arrays. An
            // element that converts to null is put as null.
            if (value instanceof java.util.Collection) {
                org.json.JSONArray array = new org.json.JSONArray();
                for (Object item : (java.util.Collection) value) {
                    array.put(normalize(item));
                }
                return array;
            }
            // Reflection reads primitive and object arrays alike, with primitive elements boxed,
            // so an int array of 1 and 2 becomes [1,2].
            if (value.getClass().isArray()) {
                org.json.JSONArray array = new org.json.JSONArray();
                int length = java.lang.reflect.Array.getLength(value);
                for (int i = 0; i < length; i++) {
                    array.put(normalize(java.lang.reflect.Array.get(value, i)));
                }
                return array;
            }
            if (value instanceof java.util.Map) {
                org.json.JSONObject object = new org.json.JSONObject();
                for (Object entry : ((java.util.Map) value).entrySet()) {
                    java.util.Map.Entry e = (java.util.Map.Entry) entry;
                    // Keys are cast to String. A non-string key throws ClassCastException, which
                    // the catch below turns into a null result for this whole map.
                    object.put((String) e.getKey(), normalize(e.getValue()));
                }
                return object;
            }
            if (value instanceof Boolean || value instanceof Byte || value instanceof Character || value instanceof Double
                    || value instanceof Float || value instanceof Integer || value instanceof Long || value instanceof Short
                    || value instanceof String) {
                return value;
            }
            // Other java.* values are stored as their toString text. For example, a BigDecimal is
            // a Number but missing from the list above, so it lands here.
            if (value.getClass().getPackage().getName().startsWith("java.")) {
                return value.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached for values from other packages, and when conversion at this level throws. A
        // nested value that fails becomes null only inside its container.
        return null;
    }
}
