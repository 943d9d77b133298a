package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.fragment.video.BaseVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter panel (main menu "filter"): a row of the catalogue's filters (the first, id 0, is no
 * filter), the filter's strength, apply-to-all, and apply/close. The presenter writes the choice
 * into the clip's FilterProperty as it changes; Back or apply closes the panel keeping it.
 */
public class FilterAdjustFragment extends BaseVideoFragment<FilterAdjustView, FilterAdjustPresenter>
        implements FilterAdjustView, SeekBar.OnSeekBarChangeListener {

    private RecyclerView filterList;
    private SeekBar strengthBar;
    private TextView strengthText;
    private final FilterListAdapter adapter = new FilterListAdapter();
    private int selectedId;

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
        view.setOnTouchListener((v, e) -> true);
        filterList = view.findViewById(IdRes.filter_list);
        strengthBar = view.findViewById(IdRes.filter_strength_bar);
        strengthText = view.findViewById(IdRes.filter_strength_text);
        filterList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(adapter);
        strengthBar.setMax(100);
        strengthBar.setOnSeekBarChangeListener(this);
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
        adapter.setItems(items);
    }

    @Override
    public void setAdjustParams(FilterProperty params) {
        if (params == null) {
            return;
        }
        selectedId = params.getId();
        strengthBar.setProgress(Math.round(params.getAlpha() * 100));
        strengthText.setText(Math.round(params.getAlpha() * 100) + "%");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateFilterState(boolean applied, FilterProperty params) {
        selectedId = params == null ? 0 : params.getId();
        strengthBar.setEnabled(applied);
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
        if (fromUser) {
            presenter.setIntensityAndRefresh(progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        presenter.markModified();
    }

    /** The filter tiles: a coloured square with the filter's name; the chosen one is framed. */
    private class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<FilterItem> items = new ArrayList<>();

        void setItems(List<FilterItem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tile = new TextView(parent.getContext());
            int size = AppUtils.dpToPx(parent.getContext(), 64f);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            lp.setMargins(6, 6, 6, 6);
            tile.setLayoutParams(lp);
            tile.setGravity(Gravity.CENTER | Gravity.BOTTOM);
            tile.setTextColor(Color.WHITE);
            tile.setTextSize(11);
            tile.setPadding(4, 4, 4, 8);
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterItem item = items.get(position);
            TextView tile = (TextView) holder.itemView;
            tile.setText(item.getName());
            android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
            bg.setColor(parseColor(item.getBackgroundColor()));
            bg.setCornerRadius(8f);
            if (item.getId() == selectedId) {
                bg.setStroke(AppUtils.dpToPx(tile.getContext(), 2f), 0xFFFFC107);
            }
            tile.setBackground(bg);
            tile.setOnClickListener(v -> {
                presenter.onFilterItemClick(item);
                selectedId = item.getId();
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private int parseColor(String color) {
            try {
                return color == null ? 0xFF455A64 : Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return 0xFF455A64;
            }
        }
    }
}
