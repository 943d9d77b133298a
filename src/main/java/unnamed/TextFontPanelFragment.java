/*
 * Shows a selectable font list in a RecyclerView and reports choices to its presenter and, when
 * the host activity implements EditActivityHost, to the host. onViewCreated binds the views, finds
 * the ItemView in the host activity and sets up the adapter over fontFamilies. It also wires the
 * retry button to reload through the presenter. The presenter updates the panel through
 * showProgress, showFontList, setSelectedFont and invalidateItemView. A tap in the list updates
 * selectedIndex, informs the presenter and rebinds every row. It then passes the chosen font's
 * file path to the host.
 */
package unnamed;

import android.app.Activity;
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

public class TextFontPanelFragment extends BasePresenterFragment<ImageTextFontView, ImageTextFontPresenter> implements ImageTextFontView {

    private RecyclerView recyclerView;
    private TextView titleView;
    private View progressView;
    private View emptyView;
    private Button retryButton;
    private ItemView itemView;

    private String[][] fontFamilies;
    private FontListAdapter fontAdapter;
    private EditActivityHost fontListener;

    private int selectedIndex = 0;

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_text_font_panel;
    }

    @Override
    protected String getFragmentTag() {
        return "ImageTextFontPanel";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The ItemView is looked up in the host activity's layout, not this fragment's; it stays
        // null if the activity has none, which invalidateItemView checks.
        itemView = (ItemView) hostActivity.findViewById(ResourceIdTable.item_view);
        fontAdapter = new FontListAdapter();
        // Keeps any table already assigned, otherwise uses FontLoader.FONT_TABLE; each row's first
        // string is used as its label.
        if (fontFamilies == null) {
            fontFamilies = FontLoader.FONT_TABLE;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(fontAdapter);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the spinner and hides both the empty view and the list before reloading,
                // so only the spinner shows until showFontList is called.
                showProgress(true);
                PanelViewUtils.setVisible(emptyView, false);
                PanelViewUtils.setVisible(recyclerView, false);
                ((ImageTextFontPresenter) presenter).loadFonts();
            }
        });
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(ResourceIdTable.font_recycler_view);
        titleView = (TextView) view.findViewById(ResourceIdTable.title_text);
        progressView = view.findViewById(ResourceIdTable.progress_view);
        emptyView = view.findViewById(ResourceIdTable.empty_view);
        retryButton = (Button) view.findViewById(ResourceIdTable.retry_button);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host is kept only when its class implements EditActivityHost; otherwise fontListener
        // stays null and selections reach only the presenter.
        if (EditActivityHost.class.isAssignableFrom(context.getClass())) {
            fontListener = (EditActivityHost) context;
        }
    }

    @Override
    public void setSelectedFont(int select) {
        selectedIndex = select;
        fontAdapter.notifyDataSetChanged();
        recyclerView.Y1(selectedIndex);
    }

    @Override
    protected ImageTextFontPresenter createPresenter(ImageTextFontView view) {
        return new ImageTextFontPresenter(view);
    }

    @Override
    public void showFontList(boolean succeed) {
        // Exactly one of the empty view and the list is visible afterwards.
        PanelViewUtils.setVisible(emptyView, !succeed);
        PanelViewUtils.setVisible(recyclerView, succeed);
    }

    @Override
    public void showProgress(boolean show) {
        PanelViewUtils.setVisible(progressView, show);
    }

    @Override
    public void invalidateItemView() {
        if (itemView != null) {
            itemView.postInvalidateOnAnimation();
        }
    }

    @Override
    public void J9() {
        super.J9();
    }

    private class FontListAdapter extends RecyclerView.Adapter<FontViewHolder> implements View.OnClickListener {

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.item_font, viewGroup, false);
            return new FontViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FontViewHolder fontHolder, int i) {
            // Row i is drawn in FontLoader.loadTypeface(i), labelled with the first string of
            // fontFamilies[i], and tagged with i for onClick to read back.
            fontHolder.fontNameView.setTypeface(FontLoader.loadTypeface(i));
            fontHolder.fontNameView.setText(fontFamilies[i][0]);
            fontHolder.fontNameView.setTag(i);
            fontHolder.fontNameView.setChecked(i == selectedIndex);
            fontHolder.fontNameView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // Zero rows while fontFamilies is unassigned.
            return fontFamilies == null ? 0 : fontFamilies.length;
        }

        @Override
        public void onClick(View view) {
            // The tag holds the bound position, so a tap on the selected row or one tagged −1
            // changes nothing; otherwise the presenter, all rows and the host are updated in that
            // order.
            int index = (int) view .getTag();
            if (selectedIndex != index && index != -1) {
                selectedIndex = index;
                ((ImageTextFontPresenter) presenter).selectFont(index);
                notifyDataSetChanged();
                if (fontListener != null) {
                    fontListener.onFontSelected(FontLoader.getFontFilePath(selectedIndex));
                }
            }
        }
    }

    private class FontViewHolder extends RecyclerView.ViewHolder {

        CheckedTextView fontNameView;

        FontViewHolder(View itemView) {
            super(itemView);
            fontNameView = (CheckedTextView) itemView;
        }
    }

}
