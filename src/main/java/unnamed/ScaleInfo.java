/*
 * Immutable holder for a type code plus horizontal and vertical scale factors.
 */
package unnamed;

public class ScaleInfo {
    public final int type;
    public final float scaleX;
    public final float scaleY;

    public ScaleInfo(int type, float scaleX, float scaleY) {
        this.type = type;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
