/*
 * A job that completes with a value.
 */
package unnamed;

public class Deferred extends JobBase {
}
