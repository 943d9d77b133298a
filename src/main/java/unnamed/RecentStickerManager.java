package unnamed;

import android.net.Uri;

import com.jalralin.videoglitch.edit.bean.RecentStickerData2;

import java.util.ArrayList;
import java.util.List;

/** The recently added stickers (newest first), as the sticker panel records them in AppPreferences. */
public final class RecentStickerManager {
    private RecentStickerManager() {
    }

    public static List<RecentStickerData2> getRecentStickers() {
        List<RecentStickerData2> items = new ArrayList<>();
        for (Uri uri : AppPreferences.getRecentStickers(AppContext.getContext())) {
            RecentStickerData2 data = new RecentStickerData2();
            data.mUri = uri;
            items.add(data);
        }
        return items;
    }
}
