package unnamed;

import android.content.Context;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.util.List;

/** The text and sticker track's items for its panel: GraphicsManager's items. */
public class GraphicDataSource extends BaseDataSource {
    private final GraphicsManager manager;

    public GraphicDataSource(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        manager = GraphicsManager.getInstance(context);
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public List<? extends TimelineItem> getItems() {
        return manager.getItems();
    }

    @Override
    public TimelineItem getDefaultItem() {
        return manager.getSelectedItem();
    }

    /** Graphic items are made by their own panels (text, sticker), never by the track. */
    @Override
    public TimelineItem createItem(int index) {
        return null;
    }

    @Override
    public int indexOfItem(TimelineItem item) {
        return item instanceof GraphicItem ? manager.indexOf((GraphicItem) item) : -1;
    }
}
