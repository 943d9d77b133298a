/*
 * Produces the scale for a point within a keyframe, letting the value callback supply it when that
 * returns non-null and otherwise combining start and end per axis through MiscUtils.k.
 */
package unnamed;

import java.util.List;

public class ScaleKeyframeAnimation extends KeyframeAnimation<ScaleXY> {

  /**
   * One object is reused for every computed value, so a returned scale changes on the next call
   * unless the caller copies it.
   */
  private final ScaleXY interpolatedValue = new ScaleXY();

  public ScaleKeyframeAnimation(List<Keyframe<ScaleXY>> keyframes) {
    super(keyframes);
  }

  @Override
  public ScaleXY getValue(Keyframe<ScaleXY> keyframe, float keyframeProgress) {
    // Both ends are required even when a callback would supply the value.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    ScaleXY scale1 = keyframe.startValue;
    ScaleXY scale2 = keyframe.endValue;

    if (valueCallback != null) {
      ScaleXY value =
              valueCallback.getValueInternal(
                      keyframe.startFrame,
                      keyframe.endFrame,
                      scale1,
                      scale2,
                      keyframeProgress,
                      e(),
                      f());
      if (value != null) {
        return value;
      }
    }

    interpolatedValue.d(
            MiscUtils.k(scale1.b(), scale2.b(), keyframeProgress),
            MiscUtils.k(scale1.c(), scale2.c(), keyframeProgress));

    return interpolatedValue;
  }
}
