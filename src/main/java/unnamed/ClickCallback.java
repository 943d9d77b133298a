package unnamed;

/**
 * Receives the clicks that ClickUtils.throttleClicks lets through (the value is null for a click).
 */
public interface ClickCallback<T> {
    void accept(T value);
}
