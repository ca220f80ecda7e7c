/*
 * Order of a file tree walk: a directory before its contents, or after them.
 */
package unnamed;

public enum WalkDirection {
    TOP_DOWN,
    BOTTOM_UP
}
