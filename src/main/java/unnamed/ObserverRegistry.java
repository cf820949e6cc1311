package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverRegistry {

    public final HashMap observers;
    public final HashMap observersByKind;

    /**
     * Inverts observers so each LifecycleEvent value maps to the keys that carry it. Each key
     * lands in exactly one list.
     */
    public ObserverRegistry(HashMap observers) {
        this.observers = observers;
        HashMap hashMap = new HashMap();
        this.observersByKind = hashMap;
        for (Map.Entry entry : (Set<Map.Entry>) observers.entrySet()) {
            LifecycleEvent kind = (LifecycleEvent) entry.getValue();
            List list = (List) hashMap.get(kind);
            if (list == null) {
                list = new ArrayList();
                hashMap.put(kind, list);
            }
            list.add(entry.getKey());
        }
    }

    public static void dispatch(List methods, LifecycleOwner event, LifecycleEvent kind, Object target) {
        if (methods == null) return;
        // Walks the list from last to first, so observers added later are called first.
        for (int i = methods.size() - 1; i >= 0; i--) {
            ObserverMethod observer = (ObserverMethod) methods.get(i);
            Method method = observer.method;
            try {
                int arity = observer.callType;
                // callType picks the arguments: 0 passes none, 1 passes the event, 2 passes event
                // and kind. Any other value invokes nothing.
                if (arity != 0) {
                    if (arity != 1) {
                        if (arity == 2) {
                            method.invoke(target, event, kind);
                        }
                    } else {
                        method.invoke(target, event);
                    }
                } else {
                    method.invoke(target, null);
                }
            } catch (InvocationTargetException e) {
                // Rethrows with the observer's own exception as the cause.
                throw new RuntimeException("Failed to call observer method", e.getCause());
            } catch (IllegalAccessException e2) {
                throw new RuntimeException(e2);
            }
        }
    }
}
