package unnamed;

import java.io.File;

/**
 * Where downloaded sticker packs live under the material root: a pack's zip and the folder it is
 * unpacked into (the zip's path without ".zip"), whose info.json marks the pack as downloaded.
 */
public final class StickerPaths {
    /** The kind of file that getFilePath is asked for: a sticker pack. */
    public static final int STICKER_PACK = 5;

    private StickerPaths() {
    }

    public static String getFilePath(int type, String name) {
        String folder = type == STICKER_PACK ? "stickerpacks" : "type" + type;
        return AppPaths.resourceRoot + File.separator + folder + File.separator + name;
    }

    public static String getStickerDir(String itemType) {
        return getFilePath(STICKER_PACK, itemType);
    }
}
