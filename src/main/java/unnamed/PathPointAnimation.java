/*
 * Animates a point along the path held by each keyframe: the keyframe progress picks a distance
 * along that path's measured length, and the point found there is the value. A value callback,
 * when set and returning non-null, takes precedence over the path.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public class PathPointAnimation extends KeyframeValueAnimation<PointF> {
    /**
     * Reused as every call's result, so each caller gets the same instance, overwritten by the
     * next call.
     */
    private final PointF pointValue = new PointF();
    private final float[] pointCoords = new float[2];
    private final PathMeasure pathMeasure = new PathMeasure();
    /**
     * Keyframe whose path pathMeasure currently holds, compared by identity.
     */
    private PathPointKeyframe lastKeyframe;

    public PathPointAnimation(List<? extends AnimationKeyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValue(AnimationKeyframe<PointF> keyframe, float progress) {
        PathPointKeyframe pathKeyframe = (PathPointKeyframe)keyframe;
        Path path = pathKeyframe.getPath();
        if (path == null) {
            return keyframe.startValue;
        }
        if (valueCallback != null) {
            PointF valueCallbackResult = (PointF) valueCallback.getValueInternal(pathKeyframe.startFrame, pathKeyframe.endFrame, pathKeyframe.startValue,
                    pathKeyframe.endValue, getLinearCurrentKeyframeProgress(), progress, getInterpolatedCurrentKeyframeProgress());
            if (valueCallbackResult != null) {
                return valueCallbackResult;
            }
        }
        // Re-measure only when the keyframe's path changes
        if (lastKeyframe != pathKeyframe) {
            pathMeasure.setPath(path, false);
            lastKeyframe = pathKeyframe;
        }
        // Progress 0.25 on a path of length 200 reads the position at distance 50; the tangent is
        // not needed, hence null.
        pathMeasure.getPosTan(pathMeasure.getLength() * progress, pointCoords, null);
        pointValue.set(pointCoords[0], pointCoords[1]);
        return pointValue;
    }
}
