/*
 * The class that declares a callable; two containers are equal when they are of the same kind and
 * wrap the same class.
 */
package unnamed;

public class DeclarationContainer {
    public final Class jClass;

    public DeclarationContainer(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((DeclarationContainer) obj).jClass == jClass;
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }
}
