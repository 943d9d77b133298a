package unnamed;

import java.util.List;

/**
 * A state of the project as the undo history keeps it: the timeline length, the canvas ratio, the
 * position mode, the paths of the clips in order, copies of the clips, of the audio clips, of the
 * effects and of the pictures in picture, the label of the edit, and mGraphicItemInfo the texts
 * and stickers. Parts a state does not hold stay null.
 */
public class TimelineEvent {
    public long mDuration;
    public double mRatio;
    public int mPositionMode;
    public List<String> mClipPaths;
    public List<VideoClip> mVideoClips;
    public List<AudioClipInfo> mAudioClips;
    public List<EffectItem> mEffects;
    public List<PipMaskItem> mPips;
    public String mLabel;
    public GraphicItemInfo mGraphicItemInfo;
}
