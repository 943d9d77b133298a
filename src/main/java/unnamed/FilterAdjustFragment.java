/*
 * Connects the filter panel's views to FilterAdjustPresenter. It sets up a horizontal
 * FilterAdapter list whose taps go to onFilterItemClick, a 0–100 strength bar mapped to an alpha
 * of 0–1, and the apply and apply-to-all buttons. The presenter sends state back through the
 * FilterAdjustView methods, which select the filter by id, set the bar and its percent label, and
 * enable or dim the bar. A drag updates the presenter on every user step and marks the edit
 * modified once the touch ends.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.fragment.video.BaseVideoFragment;

import java.util.List;

/**
 * The filter panel (main menu "filter"): a row of the catalogue's filters (the first, id 0, is no
 * filter), the filter's strength, apply-to-all, and apply/close. The presenter writes the choice
 * into the clip's FilterProperty as it changes; Back or apply closes the panel keeping it.
 */
public class FilterAdjustFragment extends BaseVideoFragment<FilterAdjustView, FilterAdjustPresenter>
        implements FilterAdjustView, SeekBar.OnSeekBarChangeListener, FilterAdapter.FilterListener {

    private RecyclerView filterList;
    private SeekBar strengthBar;
    private TextView strengthText;
    private FilterAdapter adapter;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_filter_adjust;
    }

    @Override
    protected String getFragmentTag() {
        return "FilterAdjustFragment";
    }

    @Override
    protected FilterAdjustPresenter createPresenter(FilterAdjustView view) {
        return new FilterAdjustPresenter(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consumes every touch on the panel, so touches do not fall through to the views beneath
        // it.
        view.setOnTouchListener((v, e) -> true);
        filterList = view.findViewById(IdRes.filter_list);
        strengthBar = view.findViewById(IdRes.filter_strength_bar);
        strengthText = view.findViewById(IdRes.filter_strength_text);
        filterList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FilterAdapter(LayoutIds.item_filter, getContext(), this);
        filterList.setAdapter(adapter);
        // With 100 steps, progress maps straight to strength and to the percent label; for
        // example, alpha 0.35 sets progress 35 and "35%".
        strengthBar.setMax(100);
        strengthBar.setOnSeekBarChangeListener(this);
        // Apply takes the same path as Back, so both close the panel under the presenter's rules.
        view.findViewById(IdRes.filter_apply).setOnClickListener(v -> presenter.onBackPressed());
        view.findViewById(IdRes.filter_apply_all).setOnClickListener(v -> presenter.copyAdjustToAll());
    }

    @Override
    public boolean onBackPressed() {
        return presenter.onBackPressed();
    }

    // FilterAdjustView

    @Override
    public void showFilterItems(List<FilterItem> items) {
        adapter.setFilterList(items);
    }

    @Override
    public void setAdjustParams(FilterProperty params) {
        if (params == null) {
            return;
        }
        adapter.selectFilterById(params.getId());
        // Math.round keeps a value such as 0.999 from being truncated to 99.
        strengthBar.setProgress(Math.round(params.getAlpha() * 100));
        strengthText.setText(Math.round(params.getAlpha() * 100) + "%");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateFilterState(boolean applied, FilterProperty params) {
        // A null property selects id 0, the no-filter entry.
        adapter.selectFilterById(params == null ? 0 : params.getId());
        strengthBar.setEnabled(applied);
        // A disabled bar is dimmed to 40% opacity.
        strengthBar.setAlpha(applied ? 1f : 0.4f);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateSeekPosition(int clipIndex, long positionInClipUs) {
        setSeekPosition(clipIndex, positionInClipUs);
    }

    @Override
    public void updateTimeline(long us) {
        updateTimeText(us);
    }

    // The strength bar

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        strengthText.setText(progress + "%");
        // Only user drags reach the presenter; the setProgress call in setAdjustParams updates the
        // label without feeding the value back.
        if (fromUser) {
            presenter.setIntensityAndRefresh(progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The edit is marked modified once per drag instead of on every step.
        presenter.markModified();
    }

    // The filter list (FilterAdapter)

    @Override
    public void onFilterClick(FilterItem item, boolean isPremium) {
        presenter.onFilterItemClick(item);
    }

    /** The chosen filter's adjust mark: the strength row shows or hides. */
    @Override
    public void onMoreClick() {
        // Toggles the bar's parent view, so the whole strength row shows or hides as one.
        View strengthRow = (View) strengthBar.getParent();
        strengthRow.setVisibility(strengthRow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
