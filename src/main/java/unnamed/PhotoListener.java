package unnamed;

/**
 * View bound to ImageTextStylePresenter, adding a single data-change callback.
 */
public interface PhotoListener extends PresenterView<ImageTextStylePresenter>{
    void onDataChanged();
}
