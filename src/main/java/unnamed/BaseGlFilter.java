package unnamed;

/** A filter with shaders of its own that may read a second texture with its own coordinates. */
public class BaseGlFilter extends GlProgram {
    public BaseGlFilter(String vertexShader, String fragmentShader, boolean hasSecondCoord) {
        super(vertexShader, fragmentShader);
        this.hasSecondCoord = hasSecondCoord;
    }
}
