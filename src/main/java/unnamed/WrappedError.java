/*
 * Wraps an Error as the cause of a new Error of this type.
 */
package unnamed;

/**
 * 为Error进行包装
 */

public final class WrappedError extends Error {
    public WrappedError(Error error) {
        super(error);
    }
}
