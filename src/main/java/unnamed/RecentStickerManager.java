package unnamed;

import android.net.Uri;

import com.jalralin.videoglitch.edit.bean.RecentUriStickerData;

import java.util.ArrayList;
import java.util.List;

/** The recently added stickers (newest first), as the sticker panel records them in AppPreferences. */
public final class RecentStickerManager {
    private RecentStickerManager() {
    }

    public static List<RecentUriStickerData> getRecentStickers() {
        List<RecentUriStickerData> items = new ArrayList<>();
        for (Uri uri : AppPreferences.getRecentStickers(AppContext.getContext())) {
            RecentUriStickerData data = new RecentUriStickerData();
            data.mUri = uri;
            items.add(data);
        }
        return items;
    }
}
