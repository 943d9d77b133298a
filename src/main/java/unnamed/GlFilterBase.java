package unnamed;

/** A filter with shaders of its own, compiled in init. */
public class GlFilterBase extends GlProgram {
    public GlFilterBase(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
