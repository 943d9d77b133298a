package unnamed;

/** The user tapped outside the reorder panel, which closes it. */
public class ScrollEvent {
}
