/*
 * Marks a dispatcher that can also schedule delayed blocks.
 */
package unnamed;

public interface Delay {
}
