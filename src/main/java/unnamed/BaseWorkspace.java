/*
 * Keeps one project draft: a profile made by the subclass, loaded from the JSON stored under the
 * draft key, upgraded on load, saved and deleted. It also compares stored item counts to decide
 * whether the editor scene must be rebuilt. Item totals are the sum of GraphicsManager's two
 * counters; onRestoreAfterLoad records that sum and shouldRestoreFromGc compares it with the live
 * one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

/**
 * 工作空间
 */

public abstract class BaseWorkspace<T extends ProjectProfile> {
    private static final String TAG = "BaseWorkspace";
    Context context;
    GraphicsManager preferences;
    T profile;
    String draftKey;
    int version;
    Gson store = new Gson();

    /**
     * createProfile runs before any subclass field initializers, so an override cannot rely on the
     * subclass's own fields. A null result makes construction throw.
     */
    BaseWorkspace(Context context, String projectId) {
        this.context = context;
        this.draftKey = projectId;
        version = 1285;
        profile = createProfile();
        preferences = GraphicsManager.getInstance(context);

        if (profile == null) {
            throw new IllegalStateException("You have to create one project profile");
        }
    }

    public abstract T createProfile();

    int countItems() {
        return preferences.getPrimaryItemCount() + preferences.getSecondaryItemCount();
    }

    private int getCurrentItemCount() {
        return countItems();
    }

    private int getGcItemCount(Context context) {
        return AppPreferences.getItemCountForGc(context);
    }

    private boolean isInvalidTextItem(GraphicItem item) {
        return ItemChecks.isInvalidText(item) || ItemChecks.isInvalidStyle(item) || ItemChecks.isInvalidLayout(item);
    }

    /**
     * Removing through the iterator lets the list shrink during the loop, so the list passed in
     * must support removal.
     */
    private void removeInvalidTextItems(List<? extends GraphicItem> items) {
        Iterator<? extends GraphicItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            GraphicItem item = iterator.next();
            if (isInvalidTextItem(item)) {
                iterator.remove();
                FileLogger.log(TAG, "removeInvalidTextItem: remove item=" + item);
            }
        }
    }

    private void notifyProfileLoaded(T profile, int oldVersion, int newVersion) {
        if (profile != null) {
            profile.onUpgrade(profile, oldVersion, newVersion);
        }
    }

    /**
     * True only when a profile exists and its version is above this workspace's 1285.
     */
    boolean isVersionSupported() {
        return profile != null && profile.version > 1285;
    }

    /**
     * Returns -2000 when no JSON is stored and -2001 when the profile rejects it. On success it
     * returns 1, after onUpgrade gets the profile's version after loading as the old version and
     * this workspace's version as the new one.
     */
    public int openWorkspace() {
        String json = CollectionUtils.readString(draftKey);
        if (TextUtils.isEmpty(json)) {
            FileLogger.log(TAG, "No workspace config json");
            return -2000;
        }

        if (profile.load(context, json)) {
            notifyProfileLoaded(profile, profile.version, version);
            return 1;
        }

        FileLogger.log(TAG, "Open workspace failed");
        return -2001;
    }


    /**
     * Only old versions 249 through 253 are cleaned. For example, 250 drops invalid text, sticker
     * and animation items, while 248 or 254 change nothing.
     */
    void upgradeFromOldVersion(GraphicItemInfo profile, int oldVersion, int newVersion) {
        if (oldVersion > 248 && oldVersion < 254) {
            if (profile.mTextItems != null) {
                removeInvalidTextItems(profile.mTextItems);
            }
            if (profile.mStickerItems != null) {
                removeInvalidTextItems(profile.mStickerItems);
            }
            if (profile.mAnimationItems != null) {
                removeInvalidTextItems(profile.mAnimationItems);
            }
            FileLogger.log(TAG, "fxied, oldVersion:" + oldVersion + " newVersion:" + newVersion);
        }
    }

    /**
     * Only animation items are deselected; text and sticker items keep their selection state.
     */
    void unselectItems(GraphicItemInfo profile) {
        List<EmojiItem> emojiItems = profile.mAnimationItems;
        if (emojiItems == null) return;
        for (GraphicItem item : emojiItems) {
            item.setSelected(false);
        }
    }

    public T getProfile() {
        return profile;
    }

    /** Starts a new draft: the profile is made afresh. */
    public void prepareWorkspace() {
        profile = createProfile();
    }

    /** How much the workspace holds, counted in items. */
    int computeMemoryUsage() {
        return countItems();
    }

    public void deleteDraft() {
        CollectionUtils.deleteFile(draftKey);
        FileLogger.log(TAG, "delete draft " + draftKey);
    }

    /**
     * Only an EditorWorkspace records its item count for shouldRestoreFromGc to compare later; the
     * result is always true.
     */
    public boolean onRestoreAfterLoad(TimelineEvent event) throws IOException {
        if (this instanceof EditorWorkspace) {
            AppPreferences.setItemCountForGc(context, countItems());
        }
        return true;
    }



    /**
     * The JSON is first written to a .profile file in the video profile directory, with the writer
     * closed in finally even if writing fails. That file is then copied to projectPath.
     */
    public void saveProfile(String projectPath, String json) throws IOException {
        File config = CollectionUtils.createFile(AppUtils.getVideoProfileDir(context), ".profile");
        FileOutputStream fileOutputStream = new FileOutputStream(config);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
        try {
            outputStreamWriter.write(json);
        } finally {
            outputStreamWriter.close();
        }

        //copy to project path
        CollectionUtils.copyFile(config.getPath(), projectPath);
    }

    /**
     * A stored count of -1 means nothing was recorded, so no restore. Otherwise a restore is
     * needed exactly when the counts differ: stored 5 and current 3 gives true.
     */
    public boolean shouldRestoreFromGc(Context context) {
        int itemCountForGc = getGcItemCount(context);
        if (itemCountForGc == -1) {
            FileLogger.log(TAG, "From Gc: There is no need to restore the editor scene, No Gc occurred, itemCountForGc=" + itemCountForGc);
            return false;
        }
        int itemCountForCurrent = getCurrentItemCount();
        if (itemCountForGc != itemCountForCurrent) {
            FileLogger.log(TAG, "From Gc: restore editor workspace from Gc");
            return true;
        }
        FileLogger.log(TAG, "From Gc: There is no need to restore the editor scene, No Gc occurred, itemCountForGc=" + itemCountForGc + ", itemCountForCurrent=" + itemCountForCurrent);
        return false;
    }


}
