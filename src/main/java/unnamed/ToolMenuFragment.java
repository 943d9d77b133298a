package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.videoglitch.edit.loaddata.DataLoader;
import com.jalralin.videoglitch.edit.loaddata.FilterLoadClient;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The photo editor's tool menu (action 6, opened over the main menu): Text adds a text over the
 * picture and opens the overlay menu to type it, Sticker opens the sticker panel the video editor
 * shares, Filter shows the video editor's filter tiles, whose entries set the selected photo's
 * filter (the photo is decoded again through it).
 */
public class ToolMenuFragment extends BaseFragment implements FilterAdapter.FilterListener, DataListener {

    private View filterList;
    private FilterAdapter filterAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_tool_menu;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterList = view.findViewById(R.id.tool_menu_filter_list);
        view.findViewById(R.id.tool_menu_back).setOnClickListener(v -> closeMenu());
        view.findViewById(R.id.tool_menu_text).setOnClickListener(v -> addText());
        view.findViewById(R.id.tool_menu_sticker).setOnClickListener(v -> showPanel(VideoStickerFragment.class));
        view.findViewById(R.id.tool_menu_filter).setOnClickListener(v ->
                filterList.setVisibility(filterList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        bindFilters(view.findViewById(R.id.tool_menu_filter_list));
    }

    private ImageEditView host() {
        return getActivity() instanceof ImageEditView ? (ImageEditView) getActivity() : null;
    }

    private void closeMenu() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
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
        item.setTextEditing(true);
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

    /** The video editor's filter tiles: a tile not yet downloaded downloads on its first tap, a downloaded one applies. */
    private void bindFilters(RecyclerView list) {
        filterAdapter = new FilterAdapter(LayoutIds.item_filter, requireContext(), this);
        list.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(filterAdapter);
        DataLoader loader = DataLoader.getInstance();
        loader.addListener(this);
        loader.preload();
        if (loader.filterClient != null && loader.filterClient.hasItems()) {
            filterAdapter.setFilterList(loader.filterClient.getItems());
        }
    }

    @Override
    public void onDataLoaded(int type, BaseData data) {
        if (type == 5 && data instanceof FilterLoadClient.FilterModel && filterAdapter != null) {
            filterAdapter.setFilterList(((FilterLoadClient.FilterModel) data).items);
        }
    }

    @Override
    public void onDestroyView() {
        DataLoader.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onMoreClick() {
    }

    /**
     * Sets the tapped filter on the selected photo (its lookup as the video editor's filter panel
     * takes it: the downloaded file, else the name) and decodes the photo again off the main thread.
     */
    @Override
    public void onFilterClick(FilterItem item, boolean isPremium) {
        ContainerItem container = GraphicsManager.getInstance(requireContext()).getContainerItem();
        ControlledGraphicItem photo = container != null ? container.getSelectedItem() : null;
        if (photo == null) {
            return;
        }
        FilterProperty property = photo.getGpuFilter().getFilterProperty();
        property.setId(item.getId());
        property.setLookupName(item.getId() == 0 ? null : item.isBuiltIn() ? item.getPath() : item.lookupImageName);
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
                    FileLogger.error("ToolMenuFragment", "filter reload failed", e);
                    if (host != null) {
                        host.setLoading(false);
                    }
                });
    }
}
