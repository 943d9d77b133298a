/*
 * An annotation holding one string value, empty unless given.
 */
package unnamed;

public @interface SerializedField { String value() default ""; }
