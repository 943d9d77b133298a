package unnamed;

/** Posted while the opacity panel's bar moves: the opacity in bar units (0..100). */
public class OpacityChangedEvent {
    public int opacity;
}
