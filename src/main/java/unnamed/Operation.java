/*
 * A function of two arguments.
 */
package unnamed;

public interface Operation {
    Object invoke(Object first, Object second);
}
