/*
 * An annotation that marks a method as an observer of one Lifecycle.Event.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime so the Lifecycle.Event can be read by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface OnLifecycleEvent {
    /**
     * The event the annotated method is called for.
     */
    Lifecycle.Event value();
}
