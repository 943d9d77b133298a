/*
 * Builds the filter list from the app's own items and posts it to DataLoader's handler. It never
 * downloads, because its constructor runs in preload mode and the config methods return null.
 * loadData puts a "none" entry first and skips every item whose flag FilterItemLoader.hasFlag
 * accepts. getItems keeps a static copy shared by all instances.
 */
package com.jalralin.videoglitch.edit.loaddata;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

import unnamed.DensityUtils;
import unnamed.FilterItem;
import unnamed.FilterItemLoader;
import unnamed.IconRes;
import unnamed.Logger;
import unnamed.StringRes;

public class FilterLoadClient extends BaseLoadClient<FilterLoadClient.FilterModel> {

    /**
     * Filled once from the first model with items; later models do not replace it while it is
     * non-empty.
     */
    private static final List<FilterItem> cachedItems = new ArrayList<>();

    public FilterLoadClient(Context context, Handler handler) {
        super(context, handler, true);
    }

    @Override
    String getConfigFilePath() {
        return null;
    }

    @Override
    String getSavePath() {
        return null;
    }

    @Override
    String getConfigUrl(boolean isDirect) {
        return null;
    }

    @Override
    void loadData() {
        // Stays null when the loader returns nothing, so the handler reports type -1 instead of
        // filter data.
        FilterModel filterModel = null;
        try {
            List<FilterItem> itemList = FilterItemLoader.loadItems(context);
            if (itemList != null && !itemList.isEmpty()) {
                filterModel = new FilterModel();

                List<FilterItem> list = new ArrayList<>();

                // Id 0 with view type 3 is the entry for no filter, always at index 0 of a built
                // list.
                FilterItem item = new FilterItem();
                item.setId(0);
                item.setViewType(3);
                item.setTitle(context.getString(StringRes.none));
                item.setIcon(IconRes.icon_none);
                item.setColor("#666666");
                list.add(item);

                for (FilterItem i : itemList) {
                    if (FilterItemLoader.hasFlag(i.getFlag())) {
                        continue;
                    }

                    list.add(i);
                }
                filterModel.items = (list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("reload data sticker Exception:" + e.getMessage());
        }
        // what 1: data loaded, arg1 5: filter data
        handler.obtainMessage(1, 5, -1, filterModel).sendToTarget();
    }

    public boolean hasItems() {
        if (model == null) {
            return false;
        }

        List<FilterItem> items = model.items;
        // All three checks must pass; a null model or a null list gives false.
        return items != null && !items.isEmpty() && !DensityUtils.isEmptyList(items);
    }

    public List<FilterItem> getItems() {
        if (cachedItems.isEmpty()) {
            if (model != null && model.items != null) {
                cachedItems.addAll(model.items);
            }
        }

        return cachedItems;
    }

    @Keep
    public class FilterModel extends BaseData {
        public int version;
        public List<FilterItem> items;
        public String lastUpdateTime;
    }
}
