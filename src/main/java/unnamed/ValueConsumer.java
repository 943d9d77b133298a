/*
 * Marker interface that fixes ResultHandler to ImageResultPresenter.
 */
package unnamed;

public interface ValueConsumer extends ResultHandler<ImageResultPresenter> {
}
