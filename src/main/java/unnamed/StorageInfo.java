package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** Free and total space of the device's storage, in bytes unless a method says megabytes. */
public final class StorageInfo {
    private StorageInfo() {
    }

    /** The bytes free on the volume holding path (its nearest existing folder), 0 when unknown. */
    public static long getAvailableBytes(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(file.getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return file.getUsableSpace();
        }
    }

    /** Whether the volume holding path has more than neededMb megabytes free. */
    public static boolean hasEnoughSpace(String path, long neededMb) {
        return getAvailableBytes(path) > neededMb * 1024L * 1024L;
    }

    public static long getFreeSpaceForSaving(Context context) {
        return getAvailableBytes(AppUtils.getBaseDir(context));
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Megabytes free on the internal data volume. */
    public static long getFreeInternalSpace() {
        return Environment.getDataDirectory().getUsableSpace() / (1024L * 1024L);
    }

    public static long getTotalInternalSpace() {
        return Environment.getDataDirectory().getTotalSpace() / (1024L * 1024L);
    }

    /** Megabytes free on the shared external volume. */
    public static long getFreeExternalSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace() / (1024L * 1024L);
    }

    public static long getTotalExternalSpace() {
        return Environment.getExternalStorageDirectory().getTotalSpace() / (1024L * 1024L);
    }
}
