/*
 * Base for serializable callable references that resolve their descriptor lazily and cache it. A
 * reference carries a bound receiver, or the NO_RECEIVER sentinel, plus owner class, name and
 * signature. Subclasses provide computeReflected; getReflected caches its result, and getOwner
 * picks a package or a class owner based on isTopLevel.
 */
package unnamed;

import java.io.Serializable;

public abstract class ReflectiveCallable implements CallableDescriptor, Serializable {
    /**
     * Sentinel for unbound references, so a null receiver stays distinct from no receiver at all.
     */
    public static final Object NO_RECEIVER = NoReceiver.INSTANCE;
    /**
     * Transient, so it starts empty after deserialization and is rebuilt on the next getReflected.
     */
    private transient CallableDescriptor cachedReflected;
    protected final Object receiver;
    private final Class ownerClass;
    private final String name;
    private final String signature;
    private final boolean isTopLevel;

    private static class NoReceiver implements Serializable {
        private static final NoReceiver INSTANCE = new NoReceiver();
    }

    public ReflectiveCallable() {
        this(NO_RECEIVER);
    }

    protected ReflectiveCallable(Object receiver) {
        this(receiver, null, null, null, false);
    }

    protected ReflectiveCallable(Object receiver, Class ownerClass, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.ownerClass = ownerClass;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public CallableDescriptor getReflected() {
        CallableDescriptor reflected = this.cachedReflected;
        if (reflected != null) {
            return reflected;
        } else {
            reflected = computeReflected();
            this.cachedReflected = reflected;
            return reflected;
        }
    }

    protected abstract CallableDescriptor computeReflected();

    public Object getReceiver() {
        return this.receiver;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns null when no owner class was given, as with the short constructors.
     */
    public DeclarationOwner getOwner() {
        Class ownerClass = this.ownerClass;
        if (ownerClass == null) {
            return null;
        } else {
            return this.isTopLevel ? ReflectionLookup.packageOwner(ownerClass) : ReflectionLookup.classOwner(ownerClass);
        }
    }

    /**
     * A subclass whose computeReflected returns itself has no real descriptor, so this throws
     * ReflectionUnavailableError instead of returning the same object.
     */
    protected CallableDescriptor getNonSelfReflected() {
        CallableDescriptor reflected = getReflected();
        if (reflected == this) {
            throw new ReflectionUnavailableError();
        }
        return reflected;
    }

    public String getSignature() {
        return this.signature;
    }
}
