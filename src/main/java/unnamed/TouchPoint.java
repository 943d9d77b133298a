/*
 * Mutable point with a selection flag; the flag-only constructor leaves x and y at 0.
 */
package unnamed;

public class TouchPoint {
    public boolean selected;
    public float x;
    public float y;

    public TouchPoint(float x, float y) {
        this.selected = false;
        this.x = x;
        this.y = y;
    }

    public TouchPoint(boolean selected) {
        this.selected = selected;
    }
}
