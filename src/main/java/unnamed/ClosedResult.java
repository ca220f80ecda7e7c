/*
 * Base of the result a closed channel gives.
 */
package unnamed;

public class ClosedResult {
}
