/*
 * Binds a key and a value to an AdManager, so that when a resource item reports a change,
 * handleResource receives the key, the changed item and the value together.
 */
package unnamed;

public final class PresenterResourceListener implements ResourceItem.ResourceListener {
  public final AdManager presenter;

  public final String key;

  public final String value;

  public PresenterResourceListener(AdManager paramBasePresenter, String paramString1, String paramString2) {
    this.presenter = paramBasePresenter;
    this.key = paramString1;
    this.value = paramString2;
  }

  @Override
  public final void onResourceChanged(ResourceItem paramResourceItem) {
    this.presenter.handleResource(this.key, paramResourceItem, this.value);
  }
}
