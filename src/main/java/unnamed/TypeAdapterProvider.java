package unnamed;

/**
 * A callback for providing a {@link ValueAdapter}
 */
public interface TypeAdapterProvider {

    /**
     * @param type The class to take an adapter for
     * @return The adapter for the specified class
     */
    ValueAdapter getAdapter(Class<?> type);

}
