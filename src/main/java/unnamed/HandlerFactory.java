/*
 * Creates class-bound and name-bound handler implementations, and returns adapter and filter
 * references as their interface types without wrapping them. It also names a callable after the
 * first generic interface its class implements.
 */
package unnamed;

public class HandlerFactory {
    public ClassHandler newClassHandler(Class createdClass) {
        return new ClassHandlerImpl(createdClass);
    }

    public NamedHandler newNamedHandler(Class ownerClass, String name) {
        return new NamedHandlerImpl(ownerClass, name);
    }

    public HandlerAdapter asAdapter(AdapterReference reference) {
        return reference;
    }

    public HandlerFilter asFilter(FilterReference reference) {
        return reference;
    }

    // Strips the "kotlin.jvm.functions." prefix from the first implemented interface
    public String getInterfaceSimpleName(CallableBase callable) {
        String interfaceName = callable.getClass().getGenericInterfaces()[0].toString();
        // substring(21) removes exactly the 21-character prefix, so
        // "kotlin.jvm.functions.Function1<A, B>" becomes "Function1<A, B>". A class with no
        // interfaces throws at index 0. A non-generic interface prints as "interface ..." and is
        // returned unchanged.
        return interfaceName.startsWith("kotlin.jvm.functions.") ? interfaceName.substring(21) : interfaceName;
    }

    public String describeCallable(CallableLambda callable) {
        return this.getInterfaceSimpleName(callable);
    }
}
