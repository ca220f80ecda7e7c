/*
 * A function reference that, when invoked as a failure callback, forwards the throwable to its
 * bound receiver.
 */
package unnamed;

public final class ThrowableReference extends FunctionReference implements UnaryFunction {
    @Override // unnamed.UnaryFunction
    public final Object invoke(Object value) {
        // The receiver must be an ErrorReceiver and the argument a Throwable, or the cast fails;
        // the call always returns the unit value.
        Throwable throwable = (Throwable) value;
        ((ErrorReceiver) this.receiver).handleError(throwable);
        return UnitValue.INSTANCE;
    }

    public ThrowableReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int reserved) {
        super(arity, receiver, owner, name, signature, flags, reserved);
    }
}
