package unnamed;

/** Handles one value, such as a throttled click (RxViews). */
public interface Action<T> {
    void call(T value);
}
