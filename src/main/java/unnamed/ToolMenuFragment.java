package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The photo editor's tool menu (action 6, opened over the main menu): Text adds a text over the
 * picture and opens the overlay menu to type it, Sticker opens the sticker panel the video editor
 * shares, Filter shows the filter strip whose entries set the selected photo's filter (the photo
 * is decoded again through it).
 */
public class ToolMenuFragment extends BaseFragment {

    private View filterScroll;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_tool_menu;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterScroll = view.findViewById(R.id.tool_menu_filter_scroll);
        view.findViewById(R.id.tool_menu_back).setOnClickListener(v -> closeMenu());
        view.findViewById(R.id.tool_menu_text).setOnClickListener(v -> addText());
        view.findViewById(R.id.tool_menu_sticker).setOnClickListener(v -> showPanel(VideoStickerFragment.class));
        view.findViewById(R.id.tool_menu_filter).setOnClickListener(v ->
                filterScroll.setVisibility(filterScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        bindFilters(view.findViewById(R.id.tool_menu_filter_list));
    }

    private ImageEditView host() {
        return getActivity() instanceof ImageEditView ? (ImageEditView) getActivity() : null;
    }

    private void closeMenu() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void showPanel(Class panel) {
        if (host() != null) {
            host().showMenu(panel, null, true);
        }
    }

    /** A text with the placeholder, sized to the canvas, selected; the overlay menu takes its words. */
    private void addText() {
        GraphicsManager manager = GraphicsManager.getInstance(requireContext());
        ContainerItem container = manager.getContainerItem();
        if (container == null || container.getLayoutWidth() <= 0 || container.getLayoutHeight() <= 0) {
            return;
        }
        int width = container.getLayoutWidth();
        int height = container.getLayoutHeight();
        TextItem item = new TextItem(requireContext());
        item.setText(TextItem.getPlaceholderText(requireContext()));
        item.setEditing2(true);
        item.setLayoutWidth(width);
        item.setLayoutHeight(height);
        item.setLayerIndex(Math.min(width, height));
        item.refreshStyle();
        manager.addItem(item);
        manager.selectItem(item);
        if (host() != null) {
            host().requestRender();
        }
        showPanel(OverlayMenuFragment.class);
    }

    /** One entry per filter of the catalogue (res/raw/filter_items.json), after "None". */
    private void bindFilters(LinearLayout list) {
        addFilterEntry(list, getString(R.string.image_menu_filter_none), null);
        List<FilterItem> items = FilterItemLoader.loadItems(requireContext());
        if (items != null) {
            for (FilterItem item : items) {
                addFilterEntry(list, item.getName(), item);
            }
        }
    }

    private void addFilterEntry(LinearLayout list, String name, FilterItem item) {
        TextView entry = new TextView(requireContext());
        entry.setText(name);
        entry.setTextColor(0xFFFFFFFF);
        entry.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        entry.setPadding(padding, 0, padding, 0);
        entry.setOnClickListener(v -> applyFilter(item));
        list.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Sets the filter (null: none) on the selected photo and decodes it again off the main thread. */
    private void applyFilter(FilterItem item) {
        ContainerItem container = GraphicsManager.getInstance(requireContext()).getContainerItem();
        ControlledGraphicItem photo = container != null ? container.getSelectedItem() : null;
        if (photo == null) {
            return;
        }
        FilterProperty property = photo.getGpuFilter().getFilterProperty();
        property.setId(item != null ? item.getId() : 0);
        property.setLookupName(item != null ? item.lookupImageName : null);
        ImageEditView host = host();
        if (host != null) {
            host.setLoading(true);
        }
        Observable.fromCallable(photo::reloadBitmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    container.updateItems();
                    if (host != null) {
                        host.setLoading(false);
                        host.requestRender();
                    }
                }, e -> {
                    Logger2.error("ToolMenuFragment", "filter reload failed", e);
                    if (host != null) {
                        host.setLoading(false);
                    }
                });
    }
}
