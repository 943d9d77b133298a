/*
 * Immutable description of a fill shape: name, gradient style, path fill rule, start and end
 * points, colour and opacity values, two float animations and a hidden flag. createAnimation turns
 * it into a ShapeFillContent bound to the drawable and layer, and that content can read these
 * values back through the getters.
 */
package unnamed;

import android.graphics.Path;

public class ShapeFill implements ValueFactory2 {
    private final String name;
    private final GradientType style;
    private final Path.FillType fillType;
    private final AnimatableStartValue startPoint;
    private final AnimatableEndValue endPoint;
    private final AnimatableFillValue color;
    private final AnimatableFillValue opacity;
    private final AnimatableFloat opacityAnimation;
    private final AnimatableFloat colorAnimation;
    private final boolean hidden;

    /**
     * Parameter order differs from field order: colorAnimation is passed before opacityAnimation,
     * so callers must supply them in that order.
     */
    public ShapeFill(String name, GradientType style, Path.FillType fillType, AnimatableStartValue startPoint, AnimatableEndValue endPoint, AnimatableFillValue color, AnimatableFillValue opacity, AnimatableFloat colorAnimation, AnimatableFloat opacityAnimation, boolean hidden) {
        this.style = style;
        this.fillType = fillType;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.color = color;
        this.opacity = opacity;
        this.name = name;
        this.colorAnimation = colorAnimation;
        this.opacityAnimation = opacityAnimation;
        this.hidden = hidden;
    }

    /**
     * Returns a new content object on each call; the fill keeps no reference to it.
     */
    @Override
    public Content2 createAnimation(com.airbnb.lottie.LottieDrawable lottieDrawable, BaseLayer bl) {
        return new ShapeFillContent(lottieDrawable, bl, this);
    }

    public AnimatableFillValue getOpacity() {
        return this.opacity;
    }

    public Path.FillType getFillType() {
        return this.fillType;
    }

    public AnimatableStartValue getStartPoint() {
        return this.startPoint;
    }

    public GradientType getStyle() {
        return this.style;
    }

    public String getName() {
        return this.name;
    }

    public AnimatableEndValue getEndPoint() {
        return this.endPoint;
    }

    public AnimatableFillValue getColor() {
        return this.color;
    }

    public boolean isHidden() {
        return hidden;
    }
}
