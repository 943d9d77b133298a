package unnamed;

/**
 * Decides whether classes and items match.
 */
public interface ClassFilter {

    /**
     * @param item  the item to test
     * @return {@code true} if this filter matches the item, {@code false} otherwise
     */
    boolean matchesItem(FilterItem item);

    /**
     * @param type  the class to test
     * @return {@code true} if this filter matches the class, {@code false} otherwise
     */

    boolean matchesType(Class<?> type);

}
