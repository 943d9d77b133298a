package unnamed;

import java.util.List;

/**
 * A state of the project as the undo history keeps it: a is the timeline length, b the canvas
 * ratio, c the position mode, d the paths of the clips in order, e copies of the clips, f of the
 * audio clips, g of the effects, h of the pictures in picture, i the label of the edit, and
 * mGraphicItemInfo the texts and stickers. Parts a state does not hold stay null.
 */
public class TimelineEvent {
    public long a;
    public double b;
    public int c;
    public List<String> d;
    public List<VideoClip> e;
    public List<AudioClipInfo> f;
    public List<EffectItem> g;
    public List<PipMaskItem> h;
    public String i;
    public GraphicItemInfo mGraphicItemInfo;
}
