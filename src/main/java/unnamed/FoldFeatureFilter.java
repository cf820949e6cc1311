/*
 * Predicate over sidecar display features that keeps only those of type 1 or 2, wrapped as a
 * one-argument Kotlin function.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

import kotlin.jvm.functions.Function1;

public final class FoldFeatureFilter extends LambdaImpl implements Function1 {
    public static final FoldFeatureFilter INSTANCE = new FoldFeatureFilter(1);

    public FoldFeatureFilter(int arity) {
        super(arity);
    }

    // types 1 and 2 are the fold and hinge features
    public final Boolean isFoldOrHinge(SidecarDisplayFeature feature) {
        return Boolean.valueOf(feature.getType() == 1 || feature.getType() == 2);
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a SidecarDisplayFeature; any other object raises
        // ClassCastException.
        return isFoldOrHinge((SidecarDisplayFeature) obj);
    }
}
