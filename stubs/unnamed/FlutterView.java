/*
 * Stand-in for Flutter's io.flutter.embedding.android.FlutterView as the tree names it: the view
 * that shows the engine's output. Only what the accessibility glue reads is here: the attached
 * engine (through which the renderer's FlutterJNI is reached) and the accessibility bridge, which
 * gets this view as its change listener's target.
 */
package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.view.AccessibilityBridge;

public class FlutterView extends FrameLayout {
    public FlutterEngine flutterEngine;
    public AccessibilityBridge accessibilityBridge;

    public FlutterView(Context context) {
        super(context);
    }

    /** Attaches the engine and builds the accessibility bridge for this view. */
    public void attachToFlutterEngine(FlutterEngine engine) {
        this.flutterEngine = engine;
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        this.accessibilityBridge = new AccessibilityBridge(this, manager);
        this.accessibilityBridge.setOnAccessibilityChangeListener(new AccessibilityBridge.OnAccessibilityChangeListener(this));
        this.accessibilityBridge.onAccessibilityChangeListener.onAccessibilityChanged(manager.isEnabled(), manager.isTouchExplorationEnabled());
    }

    public void detachFromFlutterEngine() {
        if (accessibilityBridge != null) {
            accessibilityBridge.release();
            accessibilityBridge = null;
        }
        flutterEngine = null;
    }
}
