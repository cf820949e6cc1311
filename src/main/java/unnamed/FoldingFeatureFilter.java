/*
 * Tells whether a sidecar display feature should be skipped: it answers true for any feature whose
 * type is not 1 or whose bounds have zero width or height.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

import kotlin.jvm.functions.Function1;

public final class FoldingFeatureFilter extends LambdaImpl implements Function1 {
    public static final FoldingFeatureFilter INSTANCE = new FoldingFeatureFilter(1);

    public FoldingFeatureFilter(int arity) {
        super(arity);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        // The cast is unchecked, so an argument that is not a SidecarDisplayFeature throws
        // ClassCastException.
        return isIgnorableFeature((SidecarDisplayFeature) obj);
    }

    public final Boolean isIgnorableFeature(SidecarDisplayFeature feature) {
        if (feature.getType() != 1 || feature.getRect().width() == 0 || feature.getRect().height() == 0) {
            return true;
        }
        return false;
    }
}
