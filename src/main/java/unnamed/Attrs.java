package unnamed;

/** Attributes the editor's widgets define. */
public final class Attrs {
    public static final int state_mask = R.attr.state_mask;

    private Attrs() {
    }
}
