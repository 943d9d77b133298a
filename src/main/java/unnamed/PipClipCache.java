package unnamed;

// SKELETON-A: being written by area A
public class PipClipCache<T> {
    public PipClipCache(long a, int b, boolean c) {}
}
