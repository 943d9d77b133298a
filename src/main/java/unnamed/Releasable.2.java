package unnamed;

public interface Releasable {
    boolean isReleased();

    void release();
}
