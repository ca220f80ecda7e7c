/*
 * Value pairing a feature set with an optional folding feature, with EMPTY as the shared
 * no-features, no-folding instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Set;

public final class FeatureSnapshot {
    public static final FeatureSnapshot EMPTY = new FeatureSnapshot(ListUtils.toSet(new ArrayList()), null);
    public final Set features;
    public final BaseComponent foldingFeature;

    public FeatureSnapshot(Set features, BaseComponent foldingFeature) {
        this.features = features;
        this.foldingFeature = foldingFeature;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FeatureSnapshot) {
            FeatureSnapshot other = (FeatureSnapshot) obj;

            if (!other.features.equals(features)) {
                return false;
            }

            if (ObjectUtils.areEqual(other.foldingFeature, foldingFeature)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = features.hashCode();
        // Hash is (set hash + 1517) * 41 plus the folding hash when present; an empty set with no
        // folding feature gives 62197.
        result = result + 1517;
        result = result * 41;

        if (foldingFeature != null) {
            result += foldingFeature.hashCode();
        }

        return result;
    }
}
