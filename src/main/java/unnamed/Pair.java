/*
 * An immutable pair of two values, compared by value.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

/**
 * Holds two values fixed at construction and compares them by value: equals matches another Pair
 * whose first and second are each equal or both null, and hashCode is first's hash times 31 plus
 * second's, so equal pairs hash alike. toString prints "(first, second)", and MapUtils.mapOf reads
 * first as a key and second as its value.
 */
public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) other;
        return Objects.equals(this.first, pair.first) && Objects.equals(this.second, pair.second);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.first) * 31 + Objects.hashCode(this.second);
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
