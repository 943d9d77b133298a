/*
 * Fills the combined path of its path contents with an animated color and opacity, and reports the
 * padded bounds of that path. The color and opacity animations are registered with the layer, as
 * is an optional color-filter animation bound later. Each of them calls onValueChanged on every
 * update, which invalidates the drawable so draw runs again. setContents must run before drawing
 * or measuring, since both rebuild the shared path from the collected contents on each call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a path with a solid color
 */
public class FillContent implements Content, BaseKeyframeAnimation.AnimationListener, ListenerHost {
  private final Path path = new Path();
  private final Paint paint = new CompatPaint(Paint.ANTI_ALIAS_FLAG);

  private final BaseLayer layer;
  private final String name;
  private final boolean hidden;
  private final com.airbnb.lottie.a lottieDrawable;
  private final List<ContentModel> contents = new ArrayList<>();

  private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
  private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
  private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  /**
   * When the fill has no color or no opacity, both animations stay null and the fill type is never
   * set on the path.
   */
  public FillContent(com.airbnb.lottie.a lottieDrawable, BaseLayer layer, ShapeFill fillContent) {
    this.layer = layer;
    this.name = fillContent.getName();
    this.hidden = fillContent.isHidden();
    this.lottieDrawable = lottieDrawable;

    if (fillContent.getColor() == null || fillContent.getOpacity() == null) {
      colorAnimation = null;
      opacityAnimation = null;
      return;
    }

    path.setFillType(fillContent.getFillType());

    colorAnimation = fillContent.getColor().createAnimation();
    colorAnimation.addUpdateListener(this);
    layer.addAnimation(colorAnimation);

    opacityAnimation = fillContent.getOpacity().createAnimation();
    opacityAnimation.addUpdateListener(this);
    layer.addAnimation(opacityAnimation);
  }

  @Override public void onValueChanged() {
    lottieDrawable.invalidateSelf();
  }

  /**
   * Only ContentModel entries from contentsAfter are kept, appended to whatever earlier calls
   * collected; contentsBefore is ignored.
   */
  @Override public void setContents(List<Content2> contentsBefore, List<Content2> contentsAfter) {
    for (int i = 0; i < contentsAfter.size(); i++) {
      Content2 content = contentsAfter.get(i);
      if (content instanceof ContentModel) {
        contents.add((ContentModel) content);
      }
    }
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    path.reset();
    for (int i = 0; i < contents.size(); i++) {
      path.addPath(contents.get(i).getPath(), parentMatrix);
    }
    path.computeBounds(outBounds, false);
    // Add one pixel of padding on each side.
    outBounds.set(outBounds.left - 1, outBounds.top - 1,
        outBounds.right + 1, outBounds.bottom + 1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> void bind(T property, ValueCallback<T> callback) {
    // A color-filter binding first takes any earlier filter animation off the layer. A null
    // callback then leaves no replacement, while a non-null one adds a new animation that also
    // triggers redraws.
    if (property == AnimatableProperties.COLOR) {
      colorAnimation.setValueCallback((ValueCallback<Integer>) callback);
    } else if (property == AnimatableProperties.OPACITY) {
      opacityAnimation.setValueCallback((ValueCallback<Integer>) callback);
    } else if (property == AnimatableProperties.COLOR_FILTER) {
      if (colorFilterAnimation != null) {
        layer.removeAnimation(colorFilterAnimation);
      }

      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new ValueCallbackAnimation<>(callback);
        colorFilterAnimation.addUpdateListener(this);
        layer.addAnimation(colorFilterAnimation);
      }
    }
  }

  @Override
  public void resolve(KeyPath keyPath, int depth, List<KeyPath> accumulator,
      KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    // Hidden fills draw nothing, although getBounds still measures them.
    if (hidden) {
      return;
    }
    TraceUtil.beginSection("FillContent#draw");
    paint.setColor(((ColorKeyframeAnimation) this.colorAnimation).getIntValue());
    // Parent alpha and opacity percentage combine by multiplication: parentAlpha 255 with opacity
    // 50 gives 0.5 * 255 = 127.5, truncated to 127 and then clamped into 0 to 255.
    int alpha = (int) ((parentAlpha / 255f * opacityAnimation.getValue() / 100f) * 255);
    paint.setAlpha(MiscUtils.clamp(alpha, 0, 255));
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }

    // The path is rebuilt on every draw so that changed contents and a new parent matrix are
    // picked up.
    path.reset();
    for (int i = 0; i < contents.size(); i++) {
      path.addPath(contents.get(i).getPath(), parentMatrix);
    }

    canvas.drawPath(path, paint);
    TraceUtil.endSection("FillContent#draw");
  }
}
