/*
 * Performs the field writes that bt8 and WaitNode need, through sun.misc.Unsafe. The static
 * initializer obtains the Unsafe instance and resolves the offsets of bt8 fields q, p and o and of
 * WaitNode fields a and b; every method then works through those offsets. The swap methods loop,
 * reading the current value and compare-and-swapping the new one until it sticks, and return the
 * value they replaced.
 */
package unnamed;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

final class UnsafeAtomicHelper
extends qs8 {
    static final long waitersOffset;
    static final long listenersOffset;
    static final long valueOffset;
    static final long threadOffset;
    static final long nextOffset;
    static final Unsafe UNSAFE;

    static {
        Unsafe unsafe;
        try {
            // If direct access is refused with SecurityException, the instance is instead found
            // reflectively inside a privileged block.
            unsafe = Unsafe.getUnsafe();
        }
        catch (SecurityException securityException) {
            try {
                unsafe = AccessController.doPrivileged(new PrivilegedExceptionAction<Unsafe>(){
                    @Override
                    public final Unsafe run() throws IllegalAccessException {
                        // Takes the first declared field of Unsafe whose value, read without an
                        // instance, is an Unsafe.
                        for (Field field : Unsafe.class.getDeclaredFields()) {
                            field.setAccessible(true);
                            Class<Unsafe> clazz = Unsafe.class;
                            Object object = field.get(null);
                            if (!clazz.isInstance(object)) continue;
                            return Unsafe.class.cast(object);
                        }
                        // If no such field exists, NoSuchFieldError is thrown; being an Error, it
                        // passes through doPrivileged unwrapped and escapes the initializer.
                        throw new NoSuchFieldError("the Unsafe");
                    }
                });
            }
            catch (PrivilegedActionException privilegedActionException) {
                // Checked failures such as IllegalAccessException arrive wrapped; their cause is
                // rethrown inside a RuntimeException, which fails class initialization.
                throw new RuntimeException("Could not initialize intrinsics", privilegedActionException.getCause());
            }
        }
        try {
            // Offsets are looked up by field name, so renaming any of these fields makes the
            // initializer throw.
            waitersOffset = unsafe.objectFieldOffset(bt8.class.getDeclaredField("q"));
            listenersOffset = unsafe.objectFieldOffset(bt8.class.getDeclaredField("p"));
            valueOffset = unsafe.objectFieldOffset(bt8.class.getDeclaredField("o"));
            threadOffset = unsafe.objectFieldOffset(WaitNode.class.getDeclaredField("a"));
            nextOffset = unsafe.objectFieldOffset(WaitNode.class.getDeclaredField("b"));
            // UNSAFE is assigned only after every offset has resolved.
            UNSAFE = unsafe;
        }
        catch (NoSuchFieldException noSuchFieldException) {
            throw new RuntimeException(noSuchFieldException);
        }
        catch (RuntimeException runtimeException) {
            throw runtimeException;
        }
    }

    UnsafeAtomicHelper(ConstructorMarker marker) {
        super(null);
    }

    /**
     * Replaces the listeners with the given value and returns the previous ones. If another thread
     * changes the field between the read and the CAS, the loop reads again; if the field already
     * holds the new value, it returns without writing.
     */
    @Override
    final Listeners swapListeners(bt8 future, Listeners listeners) {
        Listeners current;
        do {
            current = bt8.k(future);
        } while (listeners != current && !this.casListeners(future, current, listeners));
        return current;
    }

    /**
     * Runs the same retry loop on the waiters field, returning the head it replaced.
     */
    @Override
    final WaitNode swapWaiters(bt8 future, WaitNode waitNode) {
        WaitNode current;
        do {
            current = bt8.l(future);
        } while (waitNode != current && !this.casWaiters(future, current, waitNode));
        return current;
    }

    @Override
    final void setNext(WaitNode waitNode, WaitNode next) {
        // Plain putObject writes, unlike the compare-and-swap helpers below.
        UNSAFE.putObject(waitNode, nextOffset, next);
    }

    @Override
    final void setThread(WaitNode waitNode, Thread thread) {
        UNSAFE.putObject(waitNode, threadOffset, thread);
    }

    @Override
    final boolean casListeners(bt8 future, Listeners expected, Listeners update) {
        // Each CAS helper passes its own offset to UnsafeCasHelper; the listeners, value and
        // waiters variants differ only in that offset.
        return UnsafeCasHelper.compareAndSwap(UNSAFE, future, listenersOffset, expected, update);
    }

    @Override
    final boolean casValue(bt8 future, Object expected, Object update) {
        return UnsafeCasHelper.compareAndSwap(UNSAFE, future, valueOffset, expected, update);
    }

    @Override
    final boolean casWaiters(bt8 future, WaitNode expected, WaitNode update) {
        return UnsafeCasHelper.compareAndSwap(UNSAFE, future, waitersOffset, expected, update);
    }
}
