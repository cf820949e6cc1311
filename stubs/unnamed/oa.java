// Stand-in for Flutter's io.flutter.embedding.android.FlutterView (named oa in the app's build): the view that
// shows the engine's frames; engineHost is the engine it is attached to.
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class oa extends FrameLayout {
    public final TextureHost engineHost;

    public oa(Context context, TextureHost engineHost) {
        super(context);
        this.engineHost = engineHost;
    }
}
