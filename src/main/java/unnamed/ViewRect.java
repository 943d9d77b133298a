/*
 * Immutable rectangle built from an origin and a size. It stores the right and bottom edges along
 * with a resolution value, which getId returns.
 */
package unnamed;

public final class ViewRect 
{
	private final float left;
  private final float top;
  private final float right;
  private final float bottom;
  private final int resolution;

  public ViewRect(float left, float top, float width, float height, int resolution) 
  {
    this.left = left;
    this.top = top;
    // The edges are computed once here: left 10 and width 20 give right 30.
    right = left + width;
    bottom = top + height;
    this.resolution = resolution;
  }

  final float getBottom() {
    return bottom;
  }

  final float getLeft() {
    return left;
  }

  final float getRight() {
    return right;
  }

  final float getTop() {
    return top;
  }

  final int getId() {
    return resolution;
  }
}
