/*
 * View contract for an ImageTextStylePresenter, notified through onDataChanged when data changes.
 */
package unnamed;

public interface PhotoListener extends MvpView<ImageTextStylePresenter>{
    void onDataChanged();
}
