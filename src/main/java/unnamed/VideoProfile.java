/*
 * Keeps a video project's saved sections on top of the shared project ones. The constructor
 * creates empty media, audio, picture-in-picture and effect sections; update fills them from one
 * TimelineEvent state; copySections takes another profile's stored data; onUpgrade passes version
 * changes on to the media clip section after the base profile.
 */
package unnamed;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved video project: beside the texts and stickers of every project, the clips of the main
 * track with the canvas, the audio tracks, the pictures in picture and the effects.
 */
public class VideoProfile extends ProjectProfile {
    /** The heights a video can be saved at, largest first. */
    private static final int[] SUPPORTED_SIZES = {1080, 720, 640, 480};

    /**
     * Gson reads and writes these fields under the keys "VP_0" to "VP_4", so renaming a field
     * keeps saved projects readable, but changing a key does not.
     */
    @SerializedName("VP_0")
    public MediaClipConfig mMediaClipConfig;
    @SerializedName("VP_1")
    public StateConfig<AudioStateSnapshot> mAudioClipConfig;
    @SerializedName("VP_2")
    public StateConfig<PipManagerInfo> mPipClipConfig;
    @SerializedName("VP_3")
    public EffectClipConfig mEffectClipConfig;
    @SerializedName("VP_4")
    public String mTag;

    public VideoProfile(Context context) {
        super(context);
        mMediaClipConfig = new MediaClipConfig(context);
        mAudioClipConfig = new StateConfig<>(context, AudioStateSnapshot.class);
        mPipClipConfig = new StateConfig<>(context, PipManagerInfo.class);
        mEffectClipConfig = new EffectClipConfig(context);
    }

    public static int[] getSupportedSizes() {
        // A clone is returned, so a caller that changes its array cannot change the sizes other
        // callers get.
        return SUPPORTED_SIZES.clone();
    }

    /** Writes a state of the project into the sections. Returns false when the state holds no clips. */
    public boolean update(Context context, TimelineEvent state) {
        if (state == null) {
            return false;
        }
        // Every section is rewritten even when the state has no clips; only the return value
        // reports that case.
        mMediaClipConfig.setClips(state.mVideoClips, state.mRatio, state.mPositionMode, state.mDuration);
        AudioStateSnapshot audio = new AudioStateSnapshot();
        // A null audio list stores an empty snapshot; otherwise each audio clip is wrapped as a
        // TimelineClip.
        if (state.mAudioClips != null) {
            for (AudioClipInfo clip : state.mAudioClips) {
                audio.mClips.add(new TimelineClip(clip));
            }
        }
        mAudioClipConfig.set(audio);
        PipManagerInfo pip = new PipManagerInfo();
        // A null list is stored as an empty one, and the stored list is a new list rather than the
        // state's own.
        pip.clipInfos = state.mPips == null ? new ArrayList<>() : new ArrayList<>(state.mPips);
        mPipClipConfig.set(pip);
        EffectState effects = new EffectState();
        effects.mClips = state.mEffects == null ? new ArrayList<>() : new ArrayList<>(state.mEffects);
        mEffectClipConfig.set(effects);
        GraphicItemInfo items = state.mGraphicItemInfo;
        // Without graphic info, the text, sticker and animation sections keep whatever they held
        // before.
        if (items != null) {
            mTextConfig.set(items.mTextItems);
            mStickerConfig.set(items.mStickerItems);
            mAnimationConfig.set(items.mAnimationItems);
        }
        return state.mVideoClips != null && !state.mVideoClips.isEmpty();
    }

    @Override
    protected void copySections(ProjectProfile saved) {
        super.copySections(saved);
        if (saved instanceof VideoProfile) {
            VideoProfile video = (VideoProfile) saved;
            mMediaClipConfig.copyFrom(video.mMediaClipConfig);
            // Only the stored json strings are taken, and a null section on the other profile
            // clears this one to null.
            mAudioClipConfig.json = video.mAudioClipConfig == null ? null : video.mAudioClipConfig.json;
            mPipClipConfig.json = video.mPipClipConfig == null ? null : video.mPipClipConfig.json;
            mEffectClipConfig.json = video.mEffectClipConfig == null ? null : video.mEffectClipConfig.json;
            mTag = video.mTag;
        }
    }

    @Override
    public void onUpgrade(ProjectProfile profile, int oldVersion, int newVersion) {
        super.onUpgrade(profile, oldVersion, newVersion);
        mMediaClipConfig.onUpgrade(profile, oldVersion, newVersion);
    }
}
