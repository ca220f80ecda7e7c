/*
 * The declaration container of top-level callables: the facade class of their package.
 */
package unnamed;

public final class PackageOwnerReference extends DeclarationContainer {
    public PackageOwnerReference(Class jClass) {
        super(jClass);
    }
}
