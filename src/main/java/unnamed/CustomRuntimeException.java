/*
 * Unchecked exception with no fields and only the implicit constructor.
 */
package unnamed;

public class CustomRuntimeException extends RuntimeException {
}
