// The start driver: plays the Dart side of the Flutter stand-in. It launches MainActivity under Robolectric
// (JUnitCore runs the Robolectric class Run), then reads a script (the file named by the first argument, or
// standard input), one call a line: CHANNEL METHOD JSON-ARGUMENTS. Each call goes to the app through the
// engine's messenger; the driver waits for the reply (idling the main looper, up to 30 s) and prints it, and
// prints every call that the app sent to Dart.
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvitia.theia.MainActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

public final class StartDriver {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("theia.script", args[0]);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        org.junit.runner.Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Run {
        private int printed;

        @Test
        public void run() throws Exception {
            KeystoreHardware.install();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Messenger messenger = activity.engine.messenger;
            String script = System.getProperty("theia.script");
            BufferedReader in = new BufferedReader(script != null ? new FileReader(script) : new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.trim().split("\\s+", 3);
                if (parts[0].isEmpty() || parts[0].startsWith("#")) continue;
                Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
                Messenger.Reply reply = messenger.send(parts[0], parts.length > 1 ? parts[1] : "", arguments);
                long end = System.currentTimeMillis() + 30_000;
                while (!reply.done && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                shadowOf(Looper.getMainLooper()).idle();
                printToDart(messenger);
                System.out.println(parts[0] + " " + (parts.length > 1 ? parts[1] : "") + " -> " + reply);
            }
            shadowOf(Looper.getMainLooper()).idle();
            printToDart(messenger);
        }

        private void printToDart(Messenger messenger) {
            for (; printed < messenger.toDart.size(); printed++) System.out.println("to Dart: " + messenger.toDart.get(printed));
        }

        private static Object toJava(Object json) throws Exception {
            if (json == JSONObject.NULL) return null;
            if (json instanceof JSONObject) {
                JSONObject object = (JSONObject) json;
                Map<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, toJava(object.get(key)));
                }
                return map;
            }
            if (json instanceof JSONArray) {
                JSONArray array = (JSONArray) json;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) list.add(toJava(array.get(i)));
                return list;
            }
            return json;
        }
    }
}
