package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One frame for VideoCompositor: the main clip's layer, during a transition the next clip's
 * layer (mixed in by transitionProgress 0..1), the effect layers drawn over them, a transform for
 * all, the effect id and frame index, and the frame's time (µs).
 */
public class RenderRequest {
    public EffectLayer main;
    public EffectLayer transition;
    public List<EffectLayer> effects = new ArrayList<>();
    public ClipTransform transform;
    public int id;
    public int index;
    public long time;
    public float transitionProgress;
}
