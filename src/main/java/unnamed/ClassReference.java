/*
 * Wraps a Java Class as a ClassDescriptor and derives a Kotlin-style simple name for it. Equality
 * and hashing both go through ProcessState.identityOf, so two references compare and hash alike
 * whenever their identities do. A static table is built once at class load. It maps each Kotlin
 * function interface, Function0 through Function22, to its arity.
 */
package unnamed;

import kotlin.collections.MapsKt;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function12;
import kotlin.jvm.functions.Function13;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function16;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function18;
import kotlin.jvm.functions.Function19;
import kotlin.jvm.functions.Function20;
import kotlin.jvm.functions.Function21;
import kotlin.jvm.functions.Function22;

public final class ClassReference implements ClassDescriptor {
    /**
     * Keys are the Function interface classes and values are their arity as an Integer; the static
     * initializer fills it with 23 entries in arity order.
     */
    public static final Map functionArities;
    public final Class type;

    public ClassReference(Class type) {
        this.type = type;
    }

    @Override
    public final Class getJavaClass() {
        return this.type;
    }

    /**
     * Picks a naming rule by the kind of class. Anonymous classes have no name and yield null, and
     * local classes lose their enclosing method or constructor prefix. Arrays get an element-based
     * name, and everything else uses a Kotlin name when AssetCopier knows one.
     */
    public final String getSimpleName() {
        Class type = this.type;
        String elementName = null;
        if (type.isAnonymousClass()) {
            return null;
        }
        // Tries the enclosing method first and then the enclosing constructor; only when neither
        // exists does the '$' search below apply.
        if (type.isLocalClass()) {
            String name = type.getSimpleName();
            Method enclosingMethod = type.getEnclosingMethod();
            if (enclosingMethod != null) {
                return StringUtils.removePrefix(name, enclosingMethod.getName() + "$");
            }
            Constructor enclosingConstructor = type.getEnclosingConstructor();
            if (enclosingConstructor != null) {
                return StringUtils.removePrefix(name, enclosingConstructor.getName() + "$");
            }
            // Otherwise keeps the text after the first '$'. With no '$', the
            // name is returned unchanged.
            int index = StringUtils.indexOf(name, '$', 6);
            if (index == -1) {
                return name;
            }
            return name.substring(index + 1, name.length());
        } else if (type.isArray()) {
            Class componentType = type.getComponentType();
            if (componentType.isPrimitive()) {
                String kotlinName = AssetCopier.toKotlinName(componentType.getName());
                if (kotlinName != null) {
                    elementName = kotlinName.concat("Array");
                }
            }
            if (elementName == null) {
                return "Array";
            }
            return elementName;
        } else {
            // For other classes the Kotlin name wins when one exists; otherwise the Java simple
            // name is used.
            String kotlinName = AssetCopier.toKotlinName(type.getName());
            return kotlinName == null ? type.getSimpleName() : kotlinName;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // The other object must also be a ClassReference, and the two are then compared by
        // identity rather than by the wrapped Class directly.
        return (obj instanceof ClassReference) && ProcessState.identityOf(this).equals(ProcessState.identityOf((ClassReference) obj));
    }

    @Override
    public final int hashCode() {
        // Uses the same identity as equals, which keeps equal references hashing alike.
        return ProcessState.identityOf(this).hashCode();
    }

    @Override
    public final String toString() {
        // The text is the Class's own toString followed by a fixed marker, e.g. "class
        // java.lang.String (Kotlin reflection is not available)".
        return type.toString() + " " + "(Kotlin reflection is not available)";
    }

    static {
        // Maps each function interface to its arity.
        Iterable functionClasses = ArrayUtils.asList(new Class[]{Function0.class, Function1.class, Function2.class,
                Function3.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class, Function9.class,
                Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class,
                Function16.class, Function17.class, Function18.class, Function19.class, Function20.class, Function21.class,
                Function22.class});
        // Presized from the source iterable so the list does not need to grow while the pairs are
        // added.
        ArrayList pairs = new ArrayList<>(CollectionUtils.sizeOrDefault(functionClasses));
        int index = 0;
        // Each entry's position is its arity: Function0 maps to 0, and Function22 maps to 22.
        for (Object functionClass : functionClasses) {
            int nextIndex = index + 1;
            // Guards the counter against wrapping past Integer.MAX_VALUE, which these 23 classes
            // cannot reach.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            pairs.add(new Pair(functionClass, Integer.valueOf(index)));
            index = nextIndex;
        }
        int size = pairs.size();
        Map map;
        // Chooses the map by count: none gives the empty map, one gives a singleton map, and more
        // gives a LinkedHashMap that keeps insertion order. With 23 pairs the last branch is
        // taken.
        if (size != 0) {
            if (size != 1) {
                // Sized by mapCapacity for the known number of entries before the puts below.
                map = new LinkedHashMap<>(MapsKt.mapCapacity(pairs.size()));
                for (Pair pair : (ArrayList<Pair>) pairs) {
                    map.put(pair.first, pair.second);
                }
            } else {
                Pair pair = (Pair) pairs.get(0);
                map = Collections.singletonMap(pair.first, pair.second);
            }
        } else {
            map = MapsKt.emptyMap();
        }
        functionArities = map;
    }
}
