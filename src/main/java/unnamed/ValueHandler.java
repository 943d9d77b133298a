package unnamed;

/** Takes one value of a TaskFlow (a result or an error). */
public interface ValueHandler<T> {
    void accept(T value);
}
