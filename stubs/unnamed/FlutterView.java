/*
 * Stand-in for Flutter's io.flutter.embedding.android.FlutterView as the tree names it: the view
 * that shows the engine's output. Only what the accessibility glue reads is here: the attached
 * engine, through which the renderer's FlutterJNI is reached.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    public FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }
}
