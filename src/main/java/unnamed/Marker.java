package unnamed;

/**
 * Empty class with no fields or methods. It serves only as a type.
 */
public class Marker {
}
