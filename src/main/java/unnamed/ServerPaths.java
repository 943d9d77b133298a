package unnamed;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/**
 * Where a material file lives on the server and on the device: one folder per material type,
 * the server id being the file name. An effect archive (type 4) is kept in the folder the effect
 * filters read (EffectBitmapLoader.getEffectsDir) and unpacked beside its file, into the folder
 * named without its extension.
 */
public final class ServerPaths {

    private static final String[] TYPE_FOLDERS = {
            "other", "sticker", "font", "background", "effect", "filter", "music", "transition"
    };

    private ServerPaths() {
    }

    public static String getTypeFolder(byte type) {
        return type >= 0 && type < TYPE_FOLDERS.length ? TYPE_FOLDERS[type] : TYPE_FOLDERS[0];
    }

    /**
     * Null when the data names no file.
     */
    public static String getDownloadPath(ServerData data) {
        if (data == null || data.serverID == null || data.serverID.isEmpty()) {
            return null;
        }
        if (data.type == 4) {
            return EffectBitmapLoader.getEffectsDir(AppContext.getContext()) + data.serverID;
        }
        return AppPaths.resourceRoot + File.separator + getTypeFolder(data.type) + File.separator + data.serverID;
    }

    public static String getTmpPath(ServerData data) {
        String path = getDownloadPath(data);
        return path == null ? null : path + ".tmp";
    }
}
