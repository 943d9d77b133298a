package unnamed;

import android.graphics.PointF;

/**
 * The default collage layouts: for n photos, n cells side by side in columns of equal width, in
 * two rows when there are more than three. Each cell is its corner points clockwise from the top
 * left, in fractions of the canvas (0 to 1).
 */
public final class LayoutPointsFactory {

    private LayoutPointsFactory() {
    }

    public static PointF[][] create(int count) {
        if (count <= 0) {
            return new PointF[0][];
        }
        int rows = count > 3 ? 2 : 1;
        PointF[][] cells = new PointF[count][];
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int columns = row == 0 ? (count + rows - 1) / rows : count - (count + rows - 1) / rows;
            float top = (float) row / rows;
            float bottom = (float) (row + 1) / rows;
            for (int column = 0; column < columns; column++) {
                float left = (float) column / columns;
                float right = (float) (column + 1) / columns;
                cells[index++] = new PointF[]{new PointF(left, top), new PointF(right, top),
                        new PointF(right, bottom), new PointF(left, bottom)};
            }
        }
        return cells;
    }
}
