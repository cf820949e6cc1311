// Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity (BaseFlutterActivity in the app's files):
// its content is a FrameLayout with id CONTENT_VIEW_ID; onCreate reads the FlutterInjector (marking it read),
// creates the engine and hands it to configureFlutterEngine, the app's engine hook; onDestroy hands it to
// cleanUpFlutterEngine.
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class BaseFlutterActivity extends Activity {
    public static final int CONTENT_VIEW_ID = View.generateViewId();

    public FlutterInjector injector;
    public TextureHost engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterInjector.initialized = true;
        if (FlutterInjector.instance == null) {
            FlutterInjector.instance = new FlutterInjector();
        }
        injector = FlutterInjector.instance;
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_VIEW_ID);
        setContentView(content);
        engine = new TextureHost(this);
        // Flutter's default hook registers the generated plugins, but the empty one here registers
        // none.
        configureFlutterEngine(engine);
    }

    /** The engine hook: the app creates its channels on the engine here. */
    public void configureFlutterEngine(TextureHost engine) {
    }

    @Override
    protected void onDestroy() {
        cleanUpFlutterEngine(engine);
        super.onDestroy();
    }

    /** The engine hook at the activity's end: the app lets go of what it made on the engine. */
    public void cleanUpFlutterEngine(TextureHost engine) {
    }
}
