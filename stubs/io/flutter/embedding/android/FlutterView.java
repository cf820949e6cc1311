// Stand-in for Flutter's io.flutter.embedding.android.FlutterView: the view that
// shows the engine's frames; engineHost is the engine it is attached to.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.TextureHost;

public class FlutterView extends FrameLayout {
    public final TextureHost engineHost;

    /**
     * Unlike Flutter's FlutterView, which takes its engine later through attachToFlutterEngine.
     */
    public FlutterView(Context context, TextureHost engineHost) {
        super(context);
        this.engineHost = engineHost;
    }
}
