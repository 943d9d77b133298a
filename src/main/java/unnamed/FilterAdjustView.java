package unnamed;

/**
 * The filter and adjustment panel as FilterAdjustPresenter drives it.
 */
public interface FilterAdjustView extends ClipEditView, MvpView<FilterAdjustPresenter> {
}
