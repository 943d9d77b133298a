package unnamed;

/**
 * A group an item may belong to; the board's items are built without one.
 */
public class ItemGroup {
}
