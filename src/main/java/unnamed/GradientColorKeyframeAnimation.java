/*
 * Animates colour gradients by blending a keyframe's start and end gradients into one reused
 * ColorGradient.
 */
package unnamed;

import java.util.List;

public class GradientColorKeyframeAnimation extends BaseKeyframeAnimation<ColorGradient> {

    private final ColorGradient gradientColor;


    public GradientColorKeyframeAnimation(List<Keyframe2<ColorGradient>> keyframes) {
        super(keyframes);
        // Sized from the first keyframe, or zero when its start value is null; an empty list
        // throws here.
        int count = keyframes.get(0).startValue != null ? keyframes.get(0).startValue.size() : 0;
        gradientColor = new ColorGradient(new float[count], new int[count]);
    }

    @Override
    ColorGradient getValue(Keyframe2<ColorGradient> keyframe, float keyframeProgress) {
        // The same object comes back on every call, so a result that is kept changes with the next
        // frame.
        gradientColor.interpolateFrom(keyframe.startValue, keyframe.endValue, keyframeProgress);
        return gradientColor;
    }
}
