/*
 * Gives a function reference an arity and a reflection cache, with equality based on name,
 * signature, receiver and owner. When reflection support is absent it prints a fallback
 * description.
 */
package unnamed;

public abstract class FunctionReference extends CallableReferenceBase implements ArityFunction, ReflectedCallable, ReflectedFunction {
    public final int arity;

    public FunctionReference(int arity, Class owner, String name, String signature, int flags) {
        // Uses the shared no-receiver marker, so unbound references compare equal when their other
        // fields match.
        this(arity, NoReceiver.INSTANCE, owner, name, signature, flags, 0);
    }

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int reserved) {
        // Only bit 0 of flags is read: flags 1 or 3 mark the reference as top-level, and 0 or 2 do
        // not.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
    }

    @Override // unnamed.ArityFunction
    public final int getArity() {
        return this.arity;
    }

    @Override // unnamed.CallableReferenceBase
    public final ReflectedCallable computeReflection() {
        ReflectionSupport.factory.getClass();
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FunctionReference) {
            FunctionReference functionReference = (FunctionReference) obj;
            return this.name.equals(functionReference.name) && this.signature.equals(functionReference.signature) && this.receiver.equals(functionReference.receiver) && getOwner().equals(functionReference.getOwner());
        }
        if (obj instanceof ReflectedFunction) {
            ReflectedCallable reflectedCallable = this.reflected;
            if (reflectedCallable == null) {
                computeReflection();
                reflectedCallable = this;
                this.reflected = reflectedCallable;
            }
            return obj.equals(reflectedCallable);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines owner, name and signature with factor 31, for example ((o*31)+n)*31+s. The
        // receiver is left out, which still keeps equal references hashing alike.
        getOwner();
        return (((getOwner().hashCode() * 31) + this.name.hashCode()) * 31) + this.signature.hashCode();
    }

    @Override
    public final String toString() {
        ReflectedCallable reflectedCallable = this.reflected;
        if (reflectedCallable == null) {
            computeReflection();
            reflectedCallable = this;
            this.reflected = reflectedCallable;
        }
        if (reflectedCallable != this) {
            return reflectedCallable.toString();
        }
        String name = this.name;
        if ("<init>".equals(name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return "function " + name + " (Kotlin reflection is not available)";
    }
}
