/*
 * A function of no arguments that the ADB service runs on its executor.
 */
package unnamed;

public interface Action {
    Object run();
}
