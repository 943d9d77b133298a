/*
 * Fetches a subclass's JSON catalogue and then has the subclass read it from disk. The constructor
 * either runs loadData on the NETWORK pool or calls loadConfig. loadConfig downloads to
 * getSavePath, checks that the text parses as a JSON object, and renames it to getConfigFilePath.
 * Every branch of loadConfig ends in loadData, including missing storage permission, a failed
 * download and bad JSON, so the last copy on disk stays in use when a fetch fails.
 */
package com.jalralin.videoglitch.edit.loaddata;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

import org.json.JSONObject;

import unnamed.DensityUtils;
import unnamed.DownloadTask;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import unnamed.TextFileUtils;
import unnamed.ThreadPools;
import unnamed.UrlHelper;

public abstract class BaseLoadClient<T extends BaseData>{

    Context context;
    String cacheDir;
    Handler handler;
    /**
     * Null until setModel is called; DataLoader's handler sets it on the main thread once loadData
     * posts a result.
     */
    protected T model;

    public BaseLoadClient(Context context, Handler handler, boolean isPreload) {
        this.context = context;
        this.handler = handler;
        this.cacheDir = DensityUtils.getCacheDir(context);
        // A preload skips the download and reads only local data, off the calling thread.
        if (!isPreload) {
            loadConfig();
        } else {
            ThreadPools.NETWORK.execute(this::loadLocalOnBackground);
        }
    }

    public void loadConfig() {
        //无权限，本地加载
        if(!PermissionUtils.hasStoragePermission(context)) {
            ThreadPools.NETWORK.execute(this::loadLocalOnNoPermission);
            return;
        }

        String savePath = getSavePath();
        boolean isDirect = NetworkUtils.isDirect(context);
        String configUrl;
        // On a non-direct network the subclass URL is rewritten through UrlHelper.toMirrorUrl;
        // getConfigUrl receives the flag in both cases.
        if (isDirect) {
            configUrl = getConfigUrl(isDirect);
        } else {
            configUrl = UrlHelper.toMirrorUrl(getConfigUrl(isDirect));
        }
        Logger.info("BaseLoadClient", "base load client url:" + configUrl);
        ThreadPools.NETWORK.execute(new DownloadTask(configUrl, savePath, new DownloadTask.Callback() {
            @Override
            public void onSuccess(String filePath) {
                Logger.debug("threan name:" + Thread.currentThread().getName());
                if (!TextUtils.isEmpty(filePath)) {
                    File downloadFile = new File(filePath);
                    String text = TextFileUtils.readText(downloadFile, "utf-8");
                    if (text != null) {
                        try {
                            // Parsed only to validate, and the object is discarded. A body that is
                            // not a JSON object is deleted, so it never replaces the last good
                            // config.
                            new JSONObject(text);
                        } catch (Exception e) {
                            e.printStackTrace();
                            //下载的配置读取错误，删除
                            FileUtils.delete(filePath);
                            loadData();
                            return;
                        }
                        String realFilePath = getConfigFilePath();
                        Logger.info("BaseLoadClient", "configFilePath=" + realFilePath);
                        // The download is moved into place only after validation; if the rename
                        // fails, loadData still runs and reads the older config.
                        if (FileUtils.rename(downloadFile, new File(realFilePath))) {
                            loadData();
                            Logger.info("BaseLoadClient", "download  Config ok " + realFilePath);
                        } else {
                            loadData();
                            Logger.info("BaseLoadClient", "download  ConfigOk, rename failed");
                        }
                    } else {
                        loadData();
                    }
                } else {
                    loadData();
                }
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onFailure(int codeOrPercent, Exception e) {
                Logger.debug("threan name:" + Thread.currentThread().getName());
                Logger.info("BaseLoadClient", "download  Config failed, responseCode " + codeOrPercent);
                loadData();
            }
        }));
    }

    /**
     * 获取下载到本地的config 路径
     */
    abstract String getConfigFilePath();

    /**
     * Temporary target of the download, kept apart from the config path so a partial or invalid
     * file never overwrites the last good one.
     */
    abstract String getSavePath();

    abstract String getConfigUrl(boolean isDirect);


    /**
     * Reads the local config and posts the result; called from every branch of loadConfig and from
     * a preload.
     */
    abstract void loadData();

    private void loadLocalOnNoPermission() {
        loadData();
        Logger.info("BaseLoadClient", "no Permissions ,load local data");
    }

    private void loadLocalOnBackground() {
        loadData();
        Logger.info("BaseLoadClient", "no Permissions ,load local data");
    }


    public void setModel(T model) {
        this.model = model;
    }

    /** The catalogue loaded last; null until one has loaded. */
    public T getModel() {
        return model;
    }
}
