/*
 * Presenter for the font picker. It tracks one text item and keeps the view's selected font index
 * matched to that item's font. processCreate resolves the item from a saved index or the current
 * selection. It then shows the list if the font list is loaded, or else shows progress and starts
 * downloading. Download callbacks switch between progress and list, and onFontSelected writes the
 * chosen path and typeface to the selected text item. The constructor registers a selection
 * listener, and processDestroy removes it along with the download listener.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.videoglitch.edit.loaddata.DataLoader;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

public class VideoTextFontPresenter extends BaseMvpPresenter<FontView> implements DownloadListener {
    private GraphicsManager graphicsManager;
    /**
     * Forwards timeline selections to setTextItem, which logs and ignores anything that is not a
     * TextItem.
     */
    private ItemSelectionCallback itemListener = new ItemSelectionCallback() {
        @Override
        public void onItemSelected(TimelineItem item) {
            super.onItemSelected(item);
            if (item instanceof GraphicItem) {
                VideoTextFontPresenter.this.setTextItem((GraphicItem) item);
            }
        }
    };
    private TextItem currentTextItem;
    private ServerData serverData;

    private int getSelectedIndex(Bundle savedState) {
        // Falls back to index 0 when there is no saved state or the key is absent.
        return savedState != null ? savedState.getInt("Key.Selected.Item.Index", 0) : 0;
    }

    private int findFontIndex(String fontPath) {
        // Linear search over FONT_TABLE by file path. It returns -1 when nothing matches, and
        // applyCurrentFont passes that -1 straight to the view.
        for (int i = 0; i < FontLoader.FONT_TABLE.length; i++) {
            if (TextUtils.equals(fontPath, FontLoader.getFontFilePath(i))) {
                return i;
            }
        }
        return -1;
    }

    private TextItem getSelectedTextItem(Bundle savedState) {
        int index = getSelectedIndex(savedState);
        // Prefers the item at the saved index and falls back to the manager's selected text item
        // when that item is not a TextItem.
        GraphicItem item = graphicsManager.getItem(index);
        FileLogger.log("VideoTextFontPresenter",
                "index=" + index + ", item=" + item + ", size=" + graphicsManager.getItemCount());
        if (item instanceof TextItem) {
            return (TextItem) item;
        }
        return graphicsManager.getSelectedTextItem();
    }

    private void applyCurrentFont() {
        TextItem textItem = graphicsManager.getSelectedTextItem();
        if (textItem == null) return;

        String fontPath = textItem.getFontPath();
        // Relative paths are placed under the fonts folder, so "a.ttf" becomes resourceRoot +
        // "/fonts/a.ttf". Paths already starting with the root are unchanged.
        String fullPath = fontPath.startsWith(AppPaths.resourceRoot)
                ? textItem.getFontPath()
                : AppPaths.resourceRoot + "/fonts/" + textItem.getFontPath();

        if (!TextUtils.isEmpty(fullPath)) {
            int index = findFontIndex(fullPath);
            model.setSelectedIndex(index);
        }
    }

    @Override
    public void onDownloadFailed(ServerData data, int errorCode) {
        model.showProgress(false);
        model.showList(false);
    }

    private void setTextItem(GraphicItem graphicItem) {
        if (!(graphicItem instanceof TextItem)) {
            FileLogger.log("VideoTextFontPresenter", "Not a TextItem instance, " + graphicItem);
            return;
        }
        // Once a text item is held it is never replaced, so later selections do not reapply the
        // font index.
        if (currentTextItem != null) {
            FileLogger.log("VideoTextFontPresenter", "No need to reset");
            return;
        }
        currentTextItem = (TextItem) graphicItem;
        applyCurrentFont();
    }

    @Override
    public void processDestroy() {
        super.processDestroy();
        DataLoader.getInstance().removeListener(this);
        graphicsManager.removeListener(itemListener);
    }

    public VideoTextFontPresenter(FontView fontView) {
        super(fontView);
        graphicsManager = GraphicsManager.getInstance(context);
        graphicsManager.addListener(itemListener);
    }

    @Override
    public String getTag() {
        return "VideoTextFontPresenter";
    }

    @Override
    public void processCreate(Intent intent, Bundle savedState, Bundle activityArgs) {
        super.processCreate(intent, savedState, activityArgs);
        setTextItem(getSelectedTextItem(savedState));
        // A missing or empty font list triggers a download. The listener is added first so the
        // download's callbacks reach this presenter.
        if (!CollectionUtils.isNotEmpty(DataLoader.getFontList())) {
            model.showProgress(true);
            DataLoader.getInstance().addListener(this);
            startFontDownload();
        } else {
            model.showList(true);
            model.showProgress(false);
        }
    }

    @Override
    public void onDownloadProgress(ServerData data, int progress) {
    }

    public void resetTextItemState() {
        // Hides the border of the held text item, if any.
        BorderItem borderItem = currentTextItem;
        if (borderItem != null) {
            borderItem.setBorderVisible(false);
        }
    }

    public void startFontDownload() {
        // When offline, both list and progress are hidden. The ServerData is created once and
        // reused across later download attempts.
        if (NetworkUtils.isConnected(context)) {
            if (serverData == null) {
                serverData = new ServerData();
            }
            DataLoader.getInstance().download(
                    "https://cdn.example/VideoGlitch/res" + "/fonts.zip",
                    serverData);
        } else {
            model.showList(false);
            model.showProgress(false);
        }
    }

    public void onFontSelected(int index) {
        // Out-of-range indices, including -1, are ignored. When no text item is selected, the view
        // still updates its index.
        if (index >= 0 && index < FontLoader.FONT_TABLE.length) {
            TextItem textItem = graphicsManager.getSelectedTextItem();
            if (textItem != null) {
                String fontFilePath = FontLoader.getFontFilePath(index);
                textItem.setFontPath(fontFilePath);
                textItem.setTypeface(TypefaceCache.getTypeface(context, fontFilePath));
            }
            model.setSelectedIndex(index);
            model.refreshItemView();
        }
    }

    @Override
    public void onDownloadStarted(ServerData data) {
    }

    @Override
    public void onFileReady(ServerData data, String result) {
        model.showProgress(false);
        model.showList(true);
    }
}
