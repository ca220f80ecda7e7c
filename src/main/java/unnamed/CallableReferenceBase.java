/*
 * Base for serializable callable references that keep a bound receiver, the declaring class, a
 * name and a signature. It resolves the owner as either a package-level or a class declaration
 * container.
 */
package unnamed;

import java.io.Serializable;

public abstract class CallableReferenceBase implements ReflectedCallable, Serializable {

    /**
     * A lazily filled cache of the reflected form. It is transient, so a deserialized reference
     * computes it again.
     */
    public transient ReflectedCallable reflected;
    public final Object receiver;

    public final Class owner;
    public final String name;
    public final String signature;
    /**
     * When true, the owner class is treated as a package facade instead of a class.
     */
    public final boolean isTopLevel;

    public CallableReferenceBase(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    /**
     * Returns a fresh package owner wrapping the class for top-level callables. Otherwise it
     * returns the class object from ReflectionSupport.
     */
    public final DeclarationContainer getOwner() {
        boolean isTopLevel = this.isTopLevel;
        Class owner = this.owner;
        if (isTopLevel) {
            ReflectionSupport.factory.getClass();
            return new PackageOwnerReference(owner);
        }
        return ReflectionSupport.getOrCreateClass(owner);
    }

    public abstract ReflectedCallable computeReflection();
}
