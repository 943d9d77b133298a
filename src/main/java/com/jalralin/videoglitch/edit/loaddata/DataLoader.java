/*
 * Process-wide hub for the editor's materials: it owns the four catalogue clients and the
 * per-resource downloads, and relays every result to listeners on the main thread. Catalogue
 * clients and download callbacks post messages to one Handler on the main looper. handleMessage
 * stores catalogues into their clients and forwards events to LoadListenerHub by message code (1
 * loaded, 3 started, 4 progress, 5 ready, 6 failed). fileStates records which ServerData are
 * already on disk; resumeDownload and setStatus keep it in step with the files. Call load or
 * preload before reading any client field, since each stays null until then.
 */
package com.jalralin.videoglitch.edit.loaddata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;
import jp.co.cyberagent.android.gpuimage.entity.ServerData;

import unnamed.AppContext;
import unnamed.CachePaths;
import unnamed.DirUtils;
import unnamed.DataListener;
import unnamed.DownloadListener;
import unnamed.DownloadTask;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.ServerPaths;
import unnamed.ServerUrls;
import unnamed.ThreadPools;
import unnamed.UnzipManager;
import unnamed.UrlTools;

/**
 * 负责单个资源的加载、下载、通知
 */
public class DataLoader {

    /**
     * Flag file at the cache root; UnzipDownloadCallback deletes it after a successful archive
     * unpack.
     */
    public static String getFlagFilePath() {
        return CachePaths.getCacheDirPath() + File.separator + ".flag.profile";
    }

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile DataLoader instance;
    private final Context appContext;
    /**
     * Download state per resource: 1 means its file was seen on disk, and no entry reads as 0
     * through getStatus. Other values come only from setStatus.
     */
    private Map<ServerData, Byte> fileStates;
    private final Handler handler;
    private final LoadListenerHub listenerHub;
    public FilterLoadClient filterClient;
    public StickerLoadClient stickerClient;
    public MusicLoadClient musicClient;
    public EffectLoadClient effectClient;

    public static DataLoader getInstance() {
        if (instance == null) {
            synchronized (DataLoader.class) {
                if (instance == null) {
                    instance = new DataLoader();
                }
            }
        }

        return instance;
    }

    private DataLoader() {
        listenerHub = new LoadListenerHub();
        appContext = AppContext.getContext();
        fileStates = new HashMap<>();

        // Bound to the main looper, so every listener callback from the hub runs on the main
        // thread whichever pool thread posted the message.
        handler = new Handler(appContext.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: // data loaded
                        if (msg.obj != null) {
                            BaseData data = (BaseData) msg.obj;

                            Logger.warn("reload data 3");
                            // For what 1, arg1 names the catalogue and must match the value its
                            // client's loadData posts.
                            switch (msg.arg1) {
                                case 5: // filter data
                                    if (filterClient != null) {
                                        filterClient.setModel(null);
                                        filterClient.setModel((FilterLoadClient.FilterModel) data);
                                        listenerHub.notifyDataLoaded(msg.arg1, data);
                                    }
                                    break;
                                case 1: // sticker packs
                                    stickerClient.setModel((StickerLoadClient.StickerModel) data);
                                    listenerHub.notifyDataLoaded(msg.arg1, data);
                                    break;
                                case 4: // effects
                                    effectClient.setModel((EffectLoadClient.EffectModel) data);
                                    listenerHub.notifyDataLoaded(msg.arg1, data);
                                    break;
                                case 6: // music
                                    musicClient.setModel((MusicLoadClient.MusicModel) data);
                                    listenerHub.notifyDataLoaded(msg.arg1, data);
                                    break;
                            }
                        } else {
                            // A client that found nothing posts a null obj, so listeners get type
                            // -1 instead of the catalogue type.
                            listenerHub.notifyDataLoaded(-1, null);
                        }
                        break;
                    case 5: // file ready
                        if (msg.obj != null) {
                            listenerHub.notifyFileReady((ServerData) msg.obj);
                        }
                        break;
                    case 3: // download started
                        if (msg.obj != null) {
                            listenerHub.notifyDownloadStarted((ServerData) msg.obj);
                        }
                        break;
                    // For codes 4 and 6, arg1 is the progress percent or the failure code set by
                    // the callbacks.
                    case 4: // download progress
                        if (msg.obj != null) {
                            listenerHub.notifyDownloadProgress((ServerData) msg.obj, msg.arg1);
                        }
                        break;
                    case 6: // download failed
                        if (msg.obj != null) {
                            listenerHub.notifyDownloadFailed((ServerData) msg.obj, msg.arg1);
                        }
                        break;
                    default:
                        //no-op
                }
            }
        };
    }

    /**
     * Reruns the filter client's local load; load uses it when the filter model has no items.
     */
    private void reloadFilterData() {
        filterClient.loadData();
    }

    public void addListener(DownloadListener listener) {
        listenerHub.addListener(listener);
    }

    public void addListener(DataListener listener) {
        listenerHub.addDownloadListener(listener);
    }

    /**
     * Reconciles fileStates with the disk. An entry of 1 whose file is gone is dropped, and a
     * resource with no entry whose file exists is marked 1. Other states are left alone.
     */
    public void resumeDownload(ServerData data) {
        String flag;
        // type 4 resources are checked through a flag file
        if (data.type == 4) {
            // The flag file is written only after the archive unpacks, so a downloaded but
            // unpacked archive does not count as present.
            flag = getFlagFilePathFor(data);
        } else {
            flag = ServerPaths.getDownloadPath(data);
        }

        if (TextUtils.isEmpty(flag)) {
            return;
        }

        File file = new File(flag);
        Byte state = fileStates.get(data);

        if (state != null) {
            if (state == 1) {
                if (!file.exists()) {
                    fileStates.remove(data);
                }
            }
        } else {
            if (file.exists()) {
                fileStates.put(data, (byte) 1);
            }
        }
    }

    /**
     * Posts the started event before the task is queued, so listeners see it first. The file
     * downloads to a temp path, and ResourceDownloadCallback moves it into place.
     */
    public void download(ServerData data) {
        String serverId = data.serverID;
        String url = ServerUrls.buildUrl(data.type, serverId);
        String tmpFilePath = ServerPaths.getTmpPath(data);
        String downloadFilePath = ServerPaths.getDownloadPath(data);
        Logger.info("LoadDataManager", "tmpFilePath:" + tmpFilePath + ",downloadFilePath:" + downloadFilePath);
        handler.obtainMessage(3, -1, -1, data).sendToTarget();
        ThreadPools.NETWORK.execute(new DownloadTask(UrlTools.normalize(url), tmpFilePath,
                new ResourceDownloadCallback(data, downloadFilePath)));
    }

    /**
     * Variant for an archive fetched from an explicit URL on the UNZIP pool: it downloads into the
     * tmp directory path and unpacks into the cache directory.
     */
    public void download(String url, ServerData data) {
        String tmpFilePath = CachePaths.getTmpDirPath();
        String downloadFilePath = CachePaths.getDownloadDirPath();
        Logger.info("LoadDataManager", "tmpFilePath:" + tmpFilePath + ",downloadFilePath:" + downloadFilePath);
        handler.obtainMessage(3, -1, -1, data).sendToTarget();
        ThreadPools.UNZIP.execute(new DownloadTask(UrlTools.normalize(url), tmpFilePath,
                new UnzipDownloadCallback(data, downloadFilePath)));
    }

    public byte getStatus(ServerData data) {
        Byte state = fileStates.get(data);

        return state != null ? state : (byte) 0;
    }

    /**
     * Drops the last four characters of the download path and puts the flag inside a folder of
     * that name; for example, pack.zip under dir gives dir/pack/.flag.profile.
     */
    public String getFlagFilePathFor(ServerData data) {
        String path = ServerPaths.getDownloadPath(data);
        return path.substring(0, path.length() - 0x0004) + File.separator + ".flag.profile";
    }

    public int getDownloadIndex(String serverId) {
        return listenerHub.getStateByServerId(serverId);
    }

    /**
     * The first call only creates the filter client, whose preload-mode constructor loads on the
     * NETWORK pool, and returns true. Later calls return false and reload in the background only
     * when the model still has no items.
     */
    public boolean load() {
        if (filterClient == null) {
            filterClient = new FilterLoadClient(appContext, handler);
            return true;
        }

        if (!filterClient.hasItems()) {
            ThreadPools.NETWORK.execute(this::reloadFilterData);
        }

        return false;
    }

    /**
     * Loads the materials ahead of their panels when the editor opens: the filters from the app,
     * and once per process the catalogues of sticker packs, music and effects from the server.
     */
    public void preload() {
        // Also starts the filter load. The other three clients are created once, and because they
        // are not in preload mode, each fetches its config on construction.
        load();
        if (stickerClient == null) {
            stickerClient = new StickerLoadClient(appContext, handler);
            musicClient = new MusicLoadClient(appContext, handler);
            effectClient = new EffectLoadClient(appContext, handler);
        }
    }

    /**
     * The font files unpacked from the downloaded fonts archive; empty until it has been fetched.
     */
    public static List<File> getFontList() {
        List<File> fonts = new ArrayList<>();
        // listFiles gives null when the font folder does not exist yet, which yields an empty
        // list; directories and zero-length files are skipped.
        File[] files = new File(CachePaths.getCacheDirPath(), "font").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.length() > 0) {
                    fonts.add(file);
                }
            }
        }
        return fonts;
    }

    public void removeListener(DownloadListener listener) {
        listenerHub.removeListener(listener);
    }

    public void removeListener(DataListener listener) {
        listenerHub.removeDownloadListener(listener);
    }

    public void setStatus(ServerData data, byte state) {
        fileStates.put(data, state);
    }

    /**
     * Handles a single-resource download: it moves the temp file to its final path, unpacks type 4
     * archives, then reports 5 with arg1 100 or 6 with arg1 -1.
     */
    private class ResourceDownloadCallback implements DownloadTask.Callback {

        private String downloadPath;
        private ServerData serverData;

        public ResourceDownloadCallback(ServerData serverData, String path) {
            this.serverData = serverData;
            this.downloadPath = path;
        }

        @Override
        public void onSuccess(String tmpFilePath) {

            boolean success;
            // A missing temp file or a failed rename counts as failure; for type 4, the unpack and
            // the flag creation must also succeed.
            boolean rename = FileUtils.exists(tmpFilePath)
                    && FileUtils.rename(new File(tmpFilePath), new File(downloadPath));
            if (rename && serverData.type == 4) {
                // An archive is unpacked beside it; the flag file that resumeDownload checks
                // marks it complete.
                File flag = new File(getFlagFilePathFor(serverData));
                try {
                    rename = UnzipManager.getInstance().unzip(downloadPath, flag.getParent())
                            && (flag.exists() || flag.createNewFile());
                } catch (java.io.IOException e) {
                    rename = false;
                }
            }
            if (rename) {
                success = true;
            } else {
                success = false;
            }

            final int what;
            if (success) {
                what = 5;
            } else {
                what = 6;
            }

            Message message = handler.obtainMessage(what, -1, -1, serverData);
            if (success) {
                message.arg1 = 100;
            }

            message.sendToTarget();
        }

        @Override
        public void onProgress(int progress) {
            handler.obtainMessage(4, progress, -1, serverData).sendToTarget();
        }

        @Override
        public void onFailure(int errorCode, Exception e) {
            handler.obtainMessage(6, errorCode, -1, serverData).sendToTarget();
        }
    }

    /**
     * Downloads an archive and unpacks it, registering itself with UnzipManager for unpack
     * progress. Every exit from onSuccess and onFailure removes it again, so the shared manager
     * keeps no stale listener.
     */
    private class UnzipDownloadCallback implements DownloadTask.Callback, UnzipManager.Listener {

        private final String tempDir;
        private String targetPath;
        private ServerData serverData;

        public UnzipDownloadCallback(ServerData data, String downloadPath) {
            targetPath = downloadPath;
            serverData = data;
            tempDir = CachePaths.getCacheDirPath();
        }

        @Override
        public void onUnzipProgress(float progress) {
            // Unpacking fills the last tenth of the bar: a fraction p maps to 90 + 10p, so 0.5
            // gives 95.
            handler.obtainMessage(4, (int)(progress * 10 + 90), -1, serverData).sendToTarget();
        }

        @Override
        public void onProgress(int progress) {
            if (progress == 3) {
                if (DirUtils.exists(tempDir)) {
                    DirUtils.deleteDir(new File(tempDir));
                }
            }
            // Compound assignment truncates back to int, so the download covers 0 to 90: 50
            // becomes 45 and 100 becomes 90.
            progress *= 0.9;

            handler.obtainMessage(4, progress, -1, serverData).sendToTarget();
        }

        @Override
        public void onFailure(int errorCode, Exception e) {
            UnzipManager.getInstance().removeListener(this);
            handler.obtainMessage(6, errorCode, -1, serverData).sendToTarget();
        }

        @Override
        public void onSuccess(String tmpFilePath) {
            try {
                if (FileUtils.exists(tmpFilePath)) {
                    File mkdir = new File(tmpFilePath);
                    UnzipManager.getInstance().addListener(this);
                    if (UnzipManager.getInstance().unzip(mkdir.getAbsolutePath(), tempDir)) {
                        // Ready is posted before cleanup; the archive and the cache-root flag file
                        // are removed afterwards.
                        handler.obtainMessage(5, 100, -1, serverData).sendToTarget();
                        FileUtils.deleteFile(DataLoader.getFlagFilePath());
                        //删除监听列表的listener
                        UnzipManager.getInstance().removeListener(this);
                        FileUtils.delete(tmpFilePath);
                    } else {
                        FileUtils.delete(tmpFilePath);
                        DirUtils.deleteDir(new File(tempDir));
                        UnzipManager.getInstance().removeListener(this);
                        handler.obtainMessage(6, -1, -1, serverData).sendToTarget();
                    }
                } else {
                    UnzipManager.getInstance().removeListener(this);
                    handler.obtainMessage(6, -1, -1, serverData).sendToTarget();
                }

            } catch (Exception e) {
                // Any exception during unpack or cleanup is reported as a failure with arg1 -1.
                e.printStackTrace();
                UnzipManager.getInstance().removeListener(this);
                handler.obtainMessage(6, -1, -1, serverData).sendToTarget();
            }

        }
    }
}
