package unnamed;

// SKELETON-C: being written by area C
public @interface SerializedField { String value() default ""; }
