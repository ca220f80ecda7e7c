/*
 * Stand-in for Flutter's io.flutter.view.AccessibilityBridge, which maps the Dart semantics tree
 * onto Android accessibility. Only the state the app's TouchExplorationListener reads is here:
 * released flag, hovered node, accessible-navigation switch, the view's change listener and
 * sending an event for a virtual view. The bridge registers that listener with the
 * AccessibilityManager, as the real bridge does.
 */
package io.flutter.view;

import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import unnamed.TouchExplorationListener;

public class AccessibilityBridge {
    public final View rootAccessibilityView;
    public final AccessibilityManager accessibilityManager;
    public final TouchExplorationListener touchExplorationListener;
    public boolean isReleased;
    public boolean accessibleNavigation;
    /** The node the finger hovers over during touch exploration, or null. */
    public SemanticsNode hoveredObject;
    public OnAccessibilityChangeListener onAccessibilityChangeListener;

    public AccessibilityBridge(View rootAccessibilityView, AccessibilityManager accessibilityManager) {
        this.rootAccessibilityView = rootAccessibilityView;
        this.accessibilityManager = accessibilityManager;
        this.touchExplorationListener = new TouchExplorationListener(this, accessibilityManager);
        accessibilityManager.addTouchExplorationStateChangeListener(touchExplorationListener);
    }

    public void setAccessibleNavigation(boolean accessibleNavigation) {
        this.accessibleNavigation = accessibleNavigation;
    }

    /** Sends an event of eventType for the virtual view virtualViewId, when accessibility is on. */
    public void sendAccessibilityEvent(int virtualViewId, int eventType) {
        if (!accessibilityManager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = new AccessibilityEvent(eventType);
        event.setPackageName(rootAccessibilityView.getContext().getPackageName());
        event.setSource(rootAccessibilityView, virtualViewId);
        ViewParent parent = rootAccessibilityView.getParent();
        if (parent != null) {
            parent.requestSendAccessibilityEvent(rootAccessibilityView, event);
        }
    }

    /** A node of the semantics tree; id is its virtual view id. */
    public static class SemanticsNode {
        public int id;
    }

    /** FlutterView's accessibility-change listener; target is the FlutterView it updates. */
    public static class OnAccessibilityChangeListener {
        public final Object target;

        public OnAccessibilityChangeListener(Object target) {
            this.target = target;
        }
    }
}
