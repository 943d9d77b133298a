/*
 * Restores a saved video editing draft into the clip, audio, picture-in-picture, effect and
 * graphic managers, and saves the timeline back to the profile. openWorkspace parses each section
 * in a fixed order, checks referenced files, and reports missing assets through Logger and
 * Analytics. It returns -1 when the clip config is absent, -6 or -1007 on any exception, and
 * otherwise the video check code. prepareWorkspace defers the base preparation to a DraftTask
 * callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class VideoWorkspaceLoader extends BaseWorkspace<VideoProfile> implements EditorWorkspace {

    private final String logTag = "VideoWorkspace";

    private final ClipManager projectState;
    private final GraphicsManager mItemManager;
    private final AudioClipManager assetStore;
    private final EffectClipManager effectStore;
    private final PipClipManager screenStore;

    public VideoWorkspaceLoader(Context context, String sourcePath) {
        super(context, sourcePath);
        this.projectState = ClipManager.getInstance(context);
        this.mItemManager = GraphicsManager.getInstance(context);
        this.assetStore = AudioClipManager.getInstance(context);
        this.effectStore = EffectClipManager.getInstance(context);
        this.screenStore = PipClipManager.getInstance(context);
    }

    /** A path worth looking up: not empty. */
    private static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path);
    }

    /**
     * Drops nic items whose source path is non-empty but whose image fails to pre-cache.
     * Iterator.remove allows editing mid-loop without ConcurrentModificationException. Null items,
     * non-nic items and nic items with an empty path are kept.
     */
    private void removeUnavailableNics(MediaClipInfo info) {
        List<VideoItem> items = info.mClips;
        if (items == null) return;

        Iterator<VideoItem> it = items.iterator();
        while (it.hasNext()) {
            VideoItem mediaItem = it.next();
            if (mediaItem == null || !mediaItem.isNic() || mediaItem.getSourceInfo() == null) continue;

            if (isValidPath(mediaItem.getSourceInfo().getPath())
                    && !ImageCacheHelper.INSTANCE.preCacheImage(context, mediaItem.getSourceInfo())) {
                it.remove();
                Logger.log("VideoWorkspace", "Missing required nic, cache failed");
            }
        }
    }

    /**
     * For every non-nic item with a non-empty source path, evicts that path from ClipPathCache.
     * The list itself is left unchanged.
     */
    private void purgeStaleClips(MediaClipInfo info) {
        List<VideoItem> items = info.mClips;
        if (items == null) return;

        for (VideoItem item : items) {
            if (item == null || item.isNic() || item.getSourceInfo() == null) continue;

            if (isValidPath(item.getSourceInfo().getPath())) {
                ClipPathCache.getInstance().remove(item.getSourceInfo().getPath());
            }
        }
    }

    /**
     * Logs each code other than 1, and sends an analytics event for -10 and -11. A null set, an
     * empty set, or a set holding only 1 returns early. Example: {1, -10} logs -10 once and sends
     * music_import.
     */
    private void reportMissingAudio(HashSet<Integer> missing) {
        if (missing == null || missing.isEmpty()) return;
        if (missing.size() == 1 && missing.contains(1)) return;

        for (Integer code : missing) {
            if (code != 1) {
                Logger.log(logTag, "Missing required audio file, error " + code);
            }
            if (code == -10) {
                Analytics.logEvent(context, "draft_asset_missing", "music_import");
            } else if (code == -11) {
                Analytics.logEvent(context, "draft_asset_missing", "music_inapp");
            }
        }
    }

    /**
     * Same pattern as the audio report: every code other than 1 is logged, and -16 also sends the
     * font event.
     */
    private void reportMissingFonts(HashSet<Integer> missing) {
        if (missing == null || missing.isEmpty()) return;
        if (missing.size() == 1 && missing.contains(1)) return;

        for (Integer code : missing) {
            if (code != 1) {
                Logger.log(logTag, "Missing required font file, error " + code);
            }
            if (code == -16) {
                Analytics.logEvent(context, "draft_asset_missing", "font");
            }
        }
    }

    /**
     * Merges output into input in place, then reports the union. Codes other than 1 are logged,
     * and -13 or -14 send the import or in-app sticker event. If either set is null, nothing is
     * reported.
     */
    private void reportMissingStickers(HashSet<Integer> input, HashSet<Integer> output) {
        if (input == null || output == null) return;

        input.addAll(output);
        if (input.size() == 1 && input.contains(1)) return;

        for (Integer code : input) {
            if (code != 1) {
                Logger.log(logTag, "Missing required stick file, error " + code);
            }
            if (code == -13) {
                Analytics.logEvent(context, "draft_asset_missing", "stickers_import");
            } else if (code == -14) {
                Analytics.logEvent(context, "draft_asset_missing", "stickers_inapp");
            }
        }
    }

    /**
     * Only -8 and -9 are reported; every other code is ignored.
     */
    private void reportMissingPip(int code) {
        if (code == -8 || code == -9) {
            Logger.log(logTag, "Missing required pip file, error " + code);
            Analytics.logEvent(context, "draft_asset_missing", "pip");
        }
    }

    /**
     * -2 is reported as all clips missing and -7 as some clips missing; other codes are silent.
     */
    private void reportMissingVideo(int code) {
        if (code == -2) {
            Logger.log(logTag, "Missing all required video file, error " + code);
            Analytics.logEvent(context, "draft_asset_missing", "all_clips");
        } else if (code == -7) {
            Logger.log(logTag, "Missing part required video file, error " + code);
            Analytics.logEvent(context, "draft_asset_missing", "partial_clips");
        }
    }

    /**
     * True only when the state has at least one text item. A null at any level gives false.
     */
    private boolean hasClipTracks(TimelineEvent state) {
        return state != null &&
                state.mGraphicItemInfo != null &&
                state.mGraphicItemInfo.mTextItems != null &&
                state.mGraphicItemInfo.mTextItems.size() > 0;
    }

    /**
     * For each text item that fails the size or position check, logs its geometry, matrix values
     * and positions. The text is built through ItemStateException and only its message is logged.
     */
    private void logIllegalStates(TimelineEvent s, Throwable th) {
        if (!hasClipTracks(s)) return;

        for (TextItem item : s.mGraphicItemInfo.mTextItems) {
            if (ItemStateChecker.isInvalidSize(item) || ItemStateChecker.isInvalidPosition(item)) {
                Logger.log(logTag, new ItemStateException("Illegal state, " +
                        "width=" + item.getWidth() + ", " +
                        "height=" + item.getHeight() + ", " +
                        "squareSize=" + item.getSquareSize() + ", " +
                        "matrix=" + Arrays.toString(MatrixUtils.getMatrixValues(item.getMatrix())) + ", " +
                        "originalPosition=" + Arrays.toString(item.getOriginalPosition()) + ", " +
                        "currentPosition=" + Arrays.toString(item.getCurrentPosition())).getMessage());
            }
        }
    }

    private void logOpenFailure(Throwable th) {
        WorkspaceOpenException err = new WorkspaceOpenException("Open video workspace occur exception", th);
        Logger.logError(logTag, err.getMessage(), th);
    }

    /**
     * Replaces an open-ended duration (Long.MAX_VALUE) with the time left to the project's end,
     * but never less than the timeline minimum. Example: total 10000 and start 4000 give 6000; a
     * start past the end gives a negative difference, so the minimum wins. Both managers must
     * already be restored.
     */
    private void fixInvalidTimestamps() {
        List<com.jalralin.graphicproc.graphicsitems.GraphicItem> items = mItemManager.getItems();
        long now = projectState.getTotalDuration();

        for (int i = 0; i < items.size(); i++) {
            com.jalralin.graphicproc.graphicsitems.GraphicItem item = items.get(i);
            if (item.getDuration() >= Long.MAX_VALUE) {
                item.setDuration(Math.max(TimelineUtils.getMinDuration(), now - item.getStartTime()));
            }
        }
    }

    /**
     * Profiles saved at version 1281 or lower take each effect's start and duration from the clip
     * at the index found for the effect's position. Effects whose index has no clip keep their
     * stored timing. Newer profiles are returned as parsed.
     */
    private EffectState remapGraphicItems(EffectClipConfig loader, int version, int resVersion) {
        EffectState decorations = loader.parseEffects();
        if (version <= 1281) {
            int count = decorations.mClips.size();
            for (int i = 0; i < count; i++) {
                EffectItem decor = decorations.mClips.get(i);
                int newIdx = loader.findClipIndex(decor.getPosition());
                if (projectState.getClip(newIdx) != null) {
                    decor.setStartTime(projectState.getClipStartTime(newIdx));
                    decor.setDuration(projectState.getClipDuration(newIdx));
                }
            }
        }
        return decorations;
    }

    /**
     * Lets the DraftTask callback reach the base prepareWorkspace. Calling prepareWorkspace on
     * self would dispatch back to this override and start another task.
     */
    private void finishSuperTask() {
        super.prepareWorkspace();
    }

    /**
     * Runs the base post-load hook, then updates the profile. Only a true result is serialized to
     * JSON and written under draftKey. IOException from saving propagates to the caller.
     */
    public boolean saveWorkspace(TimelineEvent state) throws IOException {
        super.onRestoreAfterLoad(state);
        boolean result = profile.update(context, state);
        if (result) {
            String file = profile.toJson();
            saveProfile(draftKey, file);
        }
        return result;
    }

    @Override
    public void prepareWorkspace() {
        VideoWorkspaceLoader self = this;
        new DraftTask(context).execute(context, draftKey, () -> {
            self.finishSuperTask();
        });
        // Runs once execute returns, without waiting on the callback.
        AppPreferences.setDraftState(context, -1);
    }

    @Override
    int computeMemoryUsage() {
        return super.computeMemoryUsage() + projectState.getMemoryUsage() + assetStore.getMemoryUsage()
                + effectStore.getMemoryUsage() + screenStore.getMemoryUsage();
    }

    @Override
    public int openWorkspace() {
        super.openWorkspace();

        int code;
        try {
            // With no usable clip config there is nothing to restore, so it returns -1 before
            // touching any manager.
            if (profile.mMediaClipConfig == null
                    || TextUtils.isEmpty(profile.mMediaClipConfig.json)) {
                Logger.log(logTag, "Open video workspace failed: mMediaClipConfig == null || mConfigJson == null");
                return -1;
            }

            MediaClipInfo mci = profile.mMediaClipConfig.parseClipInfo();
            code = AssetChecker.checkVideoClips(context, mci.mClips);
            reportMissingVideo(code);
            // Nic cleanup and cache eviction happen before restore, so the clip manager only
            // receives the kept items.
            removeUnavailableNics(mci);
            purgeStaleClips(mci);
            projectState.restore(mci);

            // When all clips are missing, the clip manager has already been restored. Audio, pip,
            // effects and graphics are skipped and -2 is returned.
            if (code == -2) {
                Logger.log(logTag, "Open video workspace failed, There is no need to restore the video scene: check media clips path failed");
                return code;
            }

            AudioStateSnapshot se = profile.mAudioClipConfig.parse();
            AudioDataSource voc = new AudioDataSource(context);
            reportMissingAudio(AssetChecker.checkAudioClips(se.mClips, context));
            assetStore.setDataSource(voc);
            assetStore.restore(se);

            if (!TextUtils.isEmpty(profile.mTag)) {
                projectState.mTag = profile.mTag;
            }

            PipManagerInfo es = profile.mPipClipConfig.parse();
            PipDataSource eoc = new PipDataSource(context);
            reportMissingPip(AssetChecker.checkPipClips(context, es.clipInfos));
            screenStore.setDataSource(eoc);
            screenStore.createFromSavedState(es, true);

            // Must follow the clip restore above, because old-version remapping reads clip start
            // times and durations from projectState.
            EffectState graphics = remapGraphicItems(
                    profile.mEffectClipConfig,
                    profile.version,
                    version);

            TrackDataSource tds = new TrackDataSource(context);
            effectStore.setDataSource(tds);
            effectStore.restoreState(graphics, false);

            GraphicItemInfo tl = new GraphicItemInfo();
            tl.mTextItems = profile.mTextConfig.parse();
            tl.mStickerItems = profile.mStickerConfig.parse();
            tl.mAnimationItems = profile.mAnimationConfig.parse();
            reportMissingStickers(
                    AssetChecker.checkStickers(tl.mStickerItems, context),
                    AssetChecker.checkAnimatedStickers(tl.mAnimationItems, context));
            reportMissingFonts(AssetChecker.checkFonts(tl.mTextItems, context));
            // Upgrade and deselection act on the parsed items before they reach the item manager.
            upgradeFromOldVersion(tl, profile.version, version);
            unselectItems(tl);

            GraphicDataSource dataSource = new GraphicDataSource(context);
            mItemManager.setDataSource(dataSource);
            mItemManager.restore(context, tl);
            mItemManager.setRestored(true);

            // Must come after mItemManager.restore, since it edits the items just restored.
            fixInvalidTimestamps();

        } catch (Throwable th) {
            th.printStackTrace();
            logOpenFailure(th);
            boolean isRestore = shouldRestoreFromGc(context);
            code = !isRestore ? -6 : -1007;
        }
        // On success this is the video check result, so a partial-missing -7 is still returned
        // after a full restore.
        return code;
    }

    @Override
    public VideoProfile createProfile() {
        return new VideoProfile(context);
    }

    /**
     * Returns true whenever update does not throw, whatever update returns, and writes nothing to
     * disk. On failure it logs text items with invalid geometry.
     */
    public boolean trySave(TimelineEvent state) {
        try {
            profile.update(context, state);
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            logIllegalStates(state, th);
            return false;
        }
    }
}
