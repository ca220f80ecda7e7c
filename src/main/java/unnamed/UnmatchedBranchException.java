/*
 * Thrown when a value matches none of the cases of a switch that should cover them all.
 */
package unnamed;

public final class UnmatchedBranchException extends RuntimeException {
}
