/*
 * Drives the text font picker. It marks the font of the selected text item, applies a chosen font
 * to that item, and tracks whether the font pack is ready. processCreate shows the fonts at once
 * when DataLoader already has a list. Otherwise it registers as a download listener and calls
 * loadFonts, and the download callbacks set the loading and ready flags until processDestroy
 * removes the listener.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralin.videoglitch.edit.loaddata.DataLoader;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

public class ImageTextFontPresenter extends BaseMvpPresenter<ImageTextFontView> implements DownloadListener {
    private ServerData serverData;
    private GraphicsManager dataManager;

    public ImageTextFontPresenter(ImageTextFontView reference) {
        super(reference);
        dataManager = GraphicsManager.getInstance(this.context);
    }

    /**
     * Linear search over the font table comparing full paths; when nothing matches it returns -1,
     * which setSelectedFont then receives.
     */
    private int findFontIndex(String path) {
        for (int i = 0; i < FontLoader.FONT_TABLE.length; i++) {
            if (TextUtils.equals(path, FontLoader.getFontFilePath(i))) {
                return i;
            }
        }
        return -1;
    }

    private void applyCurrentFont() {
        TextItem textItem = this.dataManager.getSelectedTextItem();
        if (textItem != null) {
            String path = textItem.getFontPath();
            // A relative path such as "a.ttf" becomes rootDir + "/fonts/a.ttf", while a path
            // already under rootDir is used unchanged.
            String result = path.startsWith(AppConfig.rootDir) ? textItem.getFontPath() : AppConfig.rootDir + "/fonts/" + textItem.getFontPath();
            if (!TextUtils.isEmpty(result)) {
                model.setSelectedFont(this.findFontIndex(result));
            }
        }
    }

    private void initFont() {
        this.applyCurrentFont();
    }

    @Override
    public void onDownloadFailed(ServerData serverData, int i) {
        model.setLoading(false);
        model.setFontsReady(false);
    }

    @Override
    public void processDestroy() {
        super.processDestroy();
        DataLoader.getInstance().removeListener(this);
    }

    @Override
    public String getTag() {
        return "ImageTextFontPresenter";
    }

    @Override
    public void processCreate(Intent intent, Bundle bundle, Bundle bundle2) {
        super.processCreate(intent, bundle, bundle2);
        this.initFont();
        // This runs after initFont, so the current font is marked whether or not the fonts still
        // need downloading.
        if (CollectionUtils.isNotEmpty(DataLoader.getFontList())) {
            model.setFontsReady(true);
            model.setLoading(false);
        } else {
            model.setLoading(true);
            DataLoader.getInstance().addListener(this);
            this.loadFonts();
        }
    }

    @Override
    public void onDownloadStarted(ServerData serverData) {

    }

    public void loadFonts() {
        // With no network the panel is left neither loading nor ready, and no download is started.
        if (!NetworkUtils.isAvailable(this.context)) {
            this.model.setFontsReady(false);
            this.model.setLoading(false);
            return;
        }
        // One ServerData is reused across repeated calls.
        if (this.serverData == null) {
            this.serverData = new ServerData();
        }

        DataLoader.getInstance().download("https://assets.example/res/fonts.zip", this.serverData);
    }

    public void selectFont(int index) {
        // Out-of-range indexes are ignored. Without a selected text item, only the model's
        // selection changes, and the change is still announced.
        if (index >= 0 && index < FontLoader.FONT_TABLE.length) {
            TextItem textItem = this.dataManager.getSelectedTextItem();
            if (textItem != null) {
                String fontPath = FontLoader.getFontFilePath(index);
                textItem.setFontPath(fontPath);
                textItem.setTypeface(TypefaceCache.getTypeface(this.context, fontPath));
            }
            model.setSelectedFont(index);
            model.notifyFontChanged();
        }
    }

    @Override
    public void onDownloadProgress(ServerData serverData, int progress) {

    }

    @Override
    public void onFileReady(ServerData serverData, String path) {
        model.setLoading(false);
        model.setFontsReady(true);
    }
}
