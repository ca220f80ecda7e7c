/*
 * Sets an accessibility node's class name to a fixed string.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ClassNameAction extends NodeInfoAction {
    public final String className;

    public ClassNameAction(String className) {
        super(21);
        this.className = className;
    }

    @Override // unnamed.NodeInfoAction
    public final void applyTo(AccessibilityNodeInfo accessibilityNodeInfo, AccessibilityNode accessibilityNode) {
        // Overwrites any class name already set on the node info.
        accessibilityNodeInfo.setClassName(this.className);
    }
}
