/*
 * Headset type with a fixed name. Equality, hash code and toString all derive from that name, so
 * any two WiredHeadset instances are equal and hash alike.
 */
package unnamed;

public final class WiredHeadset extends HeadsetType {

    public final String name = "Wired Headset";


    @Override
    public final String getName() {
        return name;
    }

    /**
     * Identity returns true at once; otherwise only another WiredHeadset whose name matches is
     * equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof WiredHeadset) {
                WiredHeadset wiredHeadset = (WiredHeadset) obj;
                if (this.name.equals(wiredHeadset.name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public final String toString() {
        return "WiredHeadset(name=" + this.name + ")";
    }

}
