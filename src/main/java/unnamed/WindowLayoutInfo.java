/*
 * Immutable wrapper around a list of display features whose equality and hash delegate entirely to
 * that list.
 */
package unnamed;

import java.util.List;

public final class WindowLayoutInfo {
    public final List displayFeatures;

    public WindowLayoutInfo(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class, so subclasses never compare equal.
        if (!(o != null && WindowLayoutInfo.class.equals(o.getClass()))) {
            return false;
        }
        WindowLayoutInfo other = (WindowLayoutInfo) o;
        return this.displayFeatures.equals(other.displayFeatures);
    }

    @Override
    public int hashCode() {
        return this.displayFeatures.hashCode();
    }

    @Override
    public String toString() {
        return ListUtils.joinToString(this.displayFeatures, ", ", "WindowLayoutInfo{ DisplayFeatures[", "] }", null, 56);
    }
}
