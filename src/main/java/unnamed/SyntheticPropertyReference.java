package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Reference to a synthetic Java property; every path through resolveReflection ends in an
 * exception.
 */
public final class SyntheticPropertyReference extends PropertyReferenceBase implements ReflectedProperty, Function1 {
    public SyntheticPropertyReference(String name, String signature) {
        super(ReferenceOwners.DEFAULT, io.sentry.android.replay.capture.d.class, name, signature, 0);
    }

    @Override
    public ReflectedCallable getReflected() {
        // getClass() acts as a null check and throws NullPointerException if reflectionSupport is
        // null.
        Platform.reflectionSupport.getClass();
        return this;
    }

    public void resolveReflection() {
        if (kotlinReflectionUnsupported) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties. Please follow/upvote https://youtrack.jetbrains.com/issue/KT-55980");
        }
        ReflectedCallable reflected = computeReflected();
        // Only a different object is resolved further; getting this object back means no
        // reflection implementation is available.
        if (reflected != this) {
            ((SyntheticPropertyReference) ((ReflectedProperty) reflected)).resolveReflection();
        } else {
            throw new KotlinReflectionNotFoundException("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
        }
    }

    @Override
    public Object invoke(Object obj) {
        resolveReflection();
        // Not reached when resolveReflection throws.
        throw null;
    }
}
