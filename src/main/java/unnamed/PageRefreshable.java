package unnamed;

/**
 * A page of a tabbed style panel (colours, borders...) that the panel asks to show the current
 * item's values again when it comes into view: refreshPage (refresh is the same).
 */
public abstract class PageRefreshable<V extends MvpView, P extends BaseMvpPresenter<V>> extends BaseMenuHidingFragment<V, P> {

    /** Shows the current item's values again; does nothing unless overridden. */
    public void refreshPage() {
    }

    public void refresh() {
        refreshPage();
    }
}
