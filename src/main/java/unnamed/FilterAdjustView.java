package unnamed;

import java.util.List;

/**
 * The filter and adjustment panel (FilterAdjustFragment) as FilterAdjustPresenter drives it.
 */
public interface FilterAdjustView extends ClipEditView, MvpView<FilterAdjustPresenter> {
    /** The filters of the catalogue, once loaded. */
    void showFilterItems(List<FilterItem> items);

    /** Shows the current clip's filter and adjustments. */
    void setAdjustParams(FilterProperty params);

    /** Whether a filter is applied (true) or none, with the properties shown. */
    void updateFilterState(boolean applied, FilterProperty params);

    void updateSeekPosition(int clipIndex, long positionInClipUs);

    void updateTimeline(long us);
}
