package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.jalralin.graphicproc.graphicsitems.StickerItem;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Checks that the files a draft names are still there. A code of 1 means all are; the other codes
 * tell which kind is missing, and whether it was the user's own file or one the app downloaded
 * (kept under the app's files).
 */
public final class AssetChecker {
    private AssetChecker() {
    }

    private static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    private static boolean isAppFile(Context context, String path) {
        String appDir = context.getFilesDir().getParent();
        File external = context.getExternalFilesDir(null);
        return path != null && ((appDir != null && path.startsWith(appDir))
                || (external != null && path.startsWith(external.getParentFile().getAbsolutePath())));
    }

    /** 1 when every clip's file is there, -2 when none is, -7 when some are missing. */
    public static int checkVideoClips(Context context, List<VideoItem> clips) {
        if (clips == null || clips.isEmpty()) {
            return -2;
        }
        int missing = 0;
        for (VideoItem clip : clips) {
            if (clip == null || (!clip.isBlank() && !exists(clip.getPath()))) {
                missing++;
            }
        }
        return missing == 0 ? 1 : missing == clips.size() ? -2 : -7;
    }

    /** {1} when all audio files are there; -10 for a missing own file, -11 for a missing downloaded one. */
    public static HashSet<Integer> checkAudioClips(List<? extends AudioClip> clips, Context context) {
        HashSet<Integer> codes = new HashSet<>();
        codes.add(1);
        if (clips != null) {
            for (AudioClip clip : clips) {
                if (clip != null && !exists(clip.getPath())) {
                    codes.add(isAppFile(context, clip.getPath()) ? -11 : -10);
                }
            }
        }
        return codes;
    }

    /** 1 when every picture in picture's file is there, -8 when none is, -9 when some are missing. */
    public static int checkPipClips(Context context, List<? extends PipMaskItem> clips) {
        if (clips == null || clips.isEmpty()) {
            return 1;
        }
        int missing = 0;
        for (PipMaskItem clip : clips) {
            if (clip == null || !exists(clip.getSourcePath())) {
                missing++;
            }
        }
        return missing == 0 ? 1 : missing == clips.size() ? -8 : -9;
    }

    /** {1} when all sticker pictures are there; -13 for a missing own picture, -14 for a downloaded one. */
    public static HashSet<Integer> checkStickers(List<StickerItem> items, Context context) {
        HashSet<Integer> codes = new HashSet<>();
        codes.add(1);
        if (items != null) {
            for (StickerItem item : items) {
                if (item != null && !exists(item.getPath())) {
                    codes.add(isAppFile(context, item.getPath()) ? -14 : -13);
                }
            }
        }
        return codes;
    }

    /** {1} when all frames of the animated stickers are there, else also -14. */
    public static HashSet<Integer> checkAnimatedStickers(List<EmojiItem> items, Context context) {
        HashSet<Integer> codes = new HashSet<>();
        codes.add(1);
        if (items != null) {
            for (EmojiItem item : items) {
                if (item == null || item.getPaths() == null) {
                    continue;
                }
                for (String path : item.getPaths()) {
                    if (!exists(path)) {
                        codes.add(-14);
                        break;
                    }
                }
            }
        }
        return codes;
    }

    /** {1} when every text's font file is there (or it uses the default font), else also -16. */
    public static HashSet<Integer> checkFonts(List<TextItem> items, Context context) {
        HashSet<Integer> codes = new HashSet<>();
        codes.add(1);
        if (items != null) {
            for (TextItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.getFontPath()) && item.getFontPath().startsWith("/")
                        && !exists(item.getFontPath())) {
                    codes.add(-16);
                }
            }
        }
        return codes;
    }
}
