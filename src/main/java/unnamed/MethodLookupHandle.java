/*
 * Lets a reflective handle be built from a class; any NoSuchMethodException comes from the
 * superclass constructor.
 */
package unnamed;

public final class MethodLookupHandle extends ReflectiveHandleBase {
	public MethodLookupHandle(Class<?> clazz) throws NoSuchMethodException {
		super(clazz);
	}
}
