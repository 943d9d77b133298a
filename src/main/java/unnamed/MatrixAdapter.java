package unnamed;

/**
 * MatrixTypeAdapter under the name some presenters register (Gson adapter of android.graphics.Matrix:
 * its 9 values as a JSON array).
 */
public class MatrixAdapter extends MatrixTypeAdapter {
}
