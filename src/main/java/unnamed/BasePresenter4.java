package unnamed;

/**
 * Base of the panels that change a property of the clip under the play head (position and ratio,
 * background, filters and adjustments, photo duration): the current clip and its index come from
 * MultipleClipEditPresenter.
 */
public abstract class BasePresenter4<V extends ClipEditView> extends MultipleClipEditPresenter<V> {

    public BasePresenter4(V view) {
        super(view);
    }
}
