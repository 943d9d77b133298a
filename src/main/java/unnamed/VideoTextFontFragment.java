/*
 * Font picker panel. Fonts are listed in a RecyclerView, each row drawn in its own typeface, and
 * the row at selectedIndex is checked. A tap on a row stores its index and reports it to the
 * presenter. The presenter drives the view through setSelectedIndex, showList, showProgress and
 * refreshItemView. The confirm button hides the list and the empty view, shows progress and asks
 * the presenter to start a font download. fontData is taken from FontLoader.FONT_TABLE when the
 * view is created, unless it is already set.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.graphicproc.graphicsitems.ItemView;

public class VideoTextFontFragment extends BaseMenuHidingFragment<FontView, VideoTextFontPresenter> implements FontView {
    private Button confirmButton;
    private FontAdapter adapter;
    /**
     * Column 0 of each row is the label shown for that font.
     */
    private String[][] fontData;
    private View emptyView;
    private View progressView;
    private RecyclerView recyclerView;
    /**
     * Shared by binding, which sets the check mark, and the click handler, which updates the
     * index.
     */
    private int selectedIndex = 0;
    private TextView titleView;
    private ItemView itemView;
    public final String tag = "VideoTextFontPanel";

    @Override
    protected String getLogTag() {
        return "VideoTextFontPanel";
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.video_text_font;
    }

    @Override
    public void setSelectedIndex(int index) {
        // Rebinding every row moves the check mark. The list then scrolls so the new selection is
        // visible.
        this.selectedIndex = index;
        this.adapter.notifyDataSetChanged();
        this.recyclerView.scrollToPosition(this.selectedIndex);
    }

    @Override
    protected VideoTextFontPresenter createPresenter(FontView fontView) {
        return new VideoTextFontPresenter(fontView);
    }

    @Override
    public void showList(boolean show) {
        // The empty view and the list are shown one at a time, never both.
        PanelViewUtils.setViewVisible(this.emptyView, !show);
        PanelViewUtils.setViewVisible(this.recyclerView, show);
    }

    private void bindViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(IdRes.font_list);
        this.titleView = (TextView) view.findViewById(IdRes.font_panel_title);
        this.progressView = view.findViewById(IdRes.progress_layout);
        this.emptyView = view.findViewById(IdRes.empty_layout);
        this.confirmButton = (Button) view.findViewById(IdRes.confirm_button);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showProgress(boolean show) {
        PanelViewUtils.setViewVisible(this.progressView, show);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            BaseMvpPresenter baseMvpPresenter = this.presenter;
            // The presenter can still be null here, so the reset is skipped in that case.
            if (baseMvpPresenter != null) {
                ((VideoTextFontPresenter) baseMvpPresenter).resetTextItemState();
            }
        }
    }

    @Override
    public void refreshItemView() {
        // Schedules a redraw of the item view on the next animation frame.
        this.itemView.postInvalidateOnAnimation();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
        // The item view belongs to the host activity's layout, not to this fragment's.
        this.itemView = (ItemView) requireActivity().findViewById(IdRes.item_view);
        this.adapter = new FontAdapter();
        // A table that is already set is kept. Otherwise the bundled table is used.
        if (this.fontData == null) {
            this.fontData = FontLoader.FONT_TABLE;
        }
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress view is the only one left visible while the download runs.
                VideoTextFontFragment.this.showProgress(true);
                PanelViewUtils.setViewVisible(VideoTextFontFragment.this.emptyView, false);
                PanelViewUtils.setViewVisible(VideoTextFontFragment.this.recyclerView, false);
                VideoTextFontFragment.this.presenter.startFontDownload();
            }
        });
    }

    private class FontViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView checkedTextView;

        FontViewHolder(View view) {
            super(view);
            checkedTextView = (CheckedTextView) view;
        }
    }

    private class FontAdapter extends RecyclerView.Adapter<FontViewHolder> implements View.OnClickListener {
        @Override
        public int getItemCount() {
            // A null table yields zero rows.
            return VideoTextFontFragment.this.fontData == null ? 0 : VideoTextFontFragment.this.fontData.length;
        }

        @Override
        public void onClick(View view) {
            // The tag is the position stored in onBindViewHolder.
            int intValue = ((Integer) view.getTag()).intValue();
            // Taps on the current row or a -1 tag are ignored. Otherwise the index is stored and
            // passed to the presenter in one step.
            if (VideoTextFontFragment.this.selectedIndex != intValue && intValue != -1) {
                VideoTextFontFragment.this.presenter.onFontSelected(VideoTextFontFragment.this.selectedIndex = intValue);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(FontViewHolder fontViewHolder, int position) {
            // The typeface is looked up by row position, and the label comes from column 0 of the
            // same row.
            fontViewHolder.checkedTextView.setTypeface(FontLoader.getTypeface(position));
            fontViewHolder.checkedTextView.setText(VideoTextFontFragment.this.fontData[position][0]);
            fontViewHolder.checkedTextView.setTag(Integer.valueOf(position));
            fontViewHolder.checkedTextView.setChecked(position == VideoTextFontFragment.this.selectedIndex);
            // The adapter is the single click listener for all rows.
            fontViewHolder.checkedTextView.setOnClickListener(this);
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The holder casts the inflated root, so the font_item layout's root must be a
            // CheckedTextView.
            return new FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.font_item, viewGroup, false));
        }
    }
}
