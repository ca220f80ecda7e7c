/*
 * Marks the environment a plugin is attached in.
 */
package unnamed;

public interface Environment {
}
