/*
 * Keeps Flutter's accessibility bridge and the FlutterView in step with Android touch exploration.
 * When exploration turns off, it leaves accessible navigation and ends any hover. Then, if a
 * change listener is registered, it recomputes whether the view may skip drawing. Nothing happens
 * once the bridge is released.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import io.flutter.view.AccessibilityBridge;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
   public final AccessibilityBridge flutterAccessibility;
   public final AccessibilityManager accessibilityManager;

   public TouchExplorationListener(AccessibilityBridge flutterAccessibility, AccessibilityManager accessibilityManager) {
      this.flutterAccessibility = flutterAccessibility;
      this.accessibilityManager = accessibilityManager;
   }

   @Override
   public final void onTouchExplorationStateChanged(boolean isTouchExplorationEnabled) {
      if (!this.flutterAccessibility.isReleased) {
         if (!isTouchExplorationEnabled) {
            this.flutterAccessibility.setAccessibleNavigation(false);
            // The hovered node gets a hover-exit event for its id and is then cleared, so no later
            // exit is sent for it.
            if (this.flutterAccessibility.hoveredObject != null) {
               this.flutterAccessibility.sendAccessibilityEvent(this.flutterAccessibility.hoveredObject.id, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
               this.flutterAccessibility.hoveredObject = null;
            }
         }

         if (this.flutterAccessibility.onAccessibilityChangeListener != null) {
            boolean accessibilityEnabled = this.accessibilityManager.isEnabled();
            FlutterView view = (FlutterView)this.flutterAccessibility.onAccessibilityChangeListener.target;
            // With hardware rendering the view skips its own drawing only while both accessibility
            // and touch exploration are off; under software rendering it always draws.
            if (!view.flutterEngine.renderer.flutterJNI.getIsSoftwareRenderingEnabled()) {
               view.setWillNotDraw(!accessibilityEnabled && !isTouchExplorationEnabled);
            } else {
               view.setWillNotDraw(false);
            }
         }

      }
   }
}
