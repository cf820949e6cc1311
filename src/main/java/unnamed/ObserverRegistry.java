/*
 * Inverts a map of observer keys to lifecycle events so the keys can be looked up per event. It
 * also reflectively invokes the ObserverMethod entries in a given list on a target object. The
 * inverse map is built once in the constructor, and the original map is kept alongside it.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverRegistry {

    public final HashMap observers;
    public final HashMap observersByEvent;

    /**
     * Inverts observers so each Lifecycle.Event value maps to the keys that carry it. Each key
     * lands in exactly one list.
     */
    public ObserverRegistry(HashMap observers) {
        this.observers = observers;
        HashMap byEvent = new HashMap();
        this.observersByEvent = byEvent;
        // For example, {a→ON_START, b→ON_START, c→ON_STOP} yields ON_START→[a, b] and ON_STOP→[c].
        // Order within a list follows HashMap iteration.
        for (Map.Entry entry : (Set<Map.Entry>) observers.entrySet()) {
            Lifecycle.Event event = (Lifecycle.Event) entry.getValue();
            List list = (List) byEvent.get(event);
            if (list == null) {
                list = new ArrayList();
                byEvent.put(event, list);
            }
            list.add(entry.getKey());
        }
    }

    public static void dispatch(List methods, LifecycleOwner owner, Lifecycle.Event event, Object target) {
        // A null list means nothing is registered for the event, so the method returns without
        // invoking anything.
        if (methods == null) return;
        // Walks from last to first, so entries later in the list run before earlier ones.
        for (int i = methods.size() - 1; i >= 0; i--) {
            ObserverMethod observer = (ObserverMethod) methods.get(i);
            Method method = observer.method;
            try {
                int callType = observer.callType;
                // callType picks the arguments: 0 passes none, 1 passes the owner, 2 passes owner
                // and event. Any other value invokes nothing.
                if (callType != 0) {
                    if (callType != 1) {
                        if (callType == 2) {
                            method.invoke(target, owner, event);
                        }
                    } else {
                        method.invoke(target, owner);
                    }
                } else {
                    // A null varargs array is treated by Method.invoke as an empty argument list.
                    method.invoke(target, null);
                }
            } catch (InvocationTargetException e) {
                // Rethrows with the observer's own exception as the cause, dropping the reflective
                // wrapper.
                throw new RuntimeException("Failed to call observer method", e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
