/*
 * One change applied to an AccessibilityNodeInfo for a node; id names the kind of change.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class NodeInfoAction {
    public NodeInfoAction(int id) {
    }

    public abstract void applyTo(AccessibilityNodeInfo info, AccessibilityNode node);
}
