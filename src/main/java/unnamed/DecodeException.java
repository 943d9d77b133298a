/*
 * Checked exception that adds no fields or constructors beyond the default ones.
 */
package unnamed;

public class DecodeException extends Exception {
}
