package unnamed;

/** A pass whose look changes with time, as an animated effect's does. */
public interface Renderable {
    void setTime(float time);
}
