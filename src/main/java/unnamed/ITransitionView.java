package unnamed;

/**
 * The transition panel (VideoTransitionFragment) as its presenter drives it.
 */
public interface ITransitionView extends VideoView {
}
