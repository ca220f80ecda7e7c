/*
 * Entry point of callable-reference reflection: the (reflection-less) factory and class containers.
 */
package unnamed;

public final class ReflectionSupport {
    public static final Object factory = new Object();

    private ReflectionSupport() {
    }

    public static DeclarationContainer getOrCreateClass(Class jClass) {
        return new DeclarationContainer(jClass);
    }
}
