/*
 * Base of socket adapters that reach a TLS socket class's methods through reflection.
 */
package unnamed;

public class ReflectiveHandleBase {
    public ReflectiveHandleBase(Class<?> socketClass) throws NoSuchMethodException {
    }
}
