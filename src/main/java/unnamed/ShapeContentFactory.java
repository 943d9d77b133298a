/*
 * Immutable description of a Lottie star or polygon shape: its name, type, hidden flag, and
 * animatable position, points, radii, roundness and rotation. createAnimation turns it into a
 * PolystarContent for a given drawable and layer, passing this object so the content can read
 * these values through the getters.
 */
package unnamed;

import android.graphics.PointF;

public class ShapeContentFactory implements ValueFactory2 {
    @Override
    public Content2 createAnimation(com.airbnb.lottie.LottieDrawable drawable,
                                    BaseLayer layer) {
        // A new content object is created on each call, and every one receives this same
        // description.
        return new PolystarContent(drawable, layer, this);
    }

    /**
     * Shape kind, stored as an integer value: 1 is a star, 2 is a polygon.
     */
    public enum ShapeType {
        STAR(1),
        POLYGON(2);

        private final int value;

        ShapeType(int value) {
            this.value = value;
        }

        /**
         * Returns the type for an integer value, or null if none matches.
         */
        public static ShapeType fromValue(int intValue) {
            // Scans the constants in order: fromValue(2) gives POLYGON, while 0 or 3 match nothing
            // and give null.
            for (ShapeType type : ShapeType.values()) {
                if (type.value == intValue) {
                    return type;
                }
            }
            return null;
        }
    }

    private final String name;
    private final ShapeType type;

    private final AnimatableFloat position;

    private final AnimatablePoint<PointF, PointF> points;

    private final AnimatableFloat innerRoundness;
    private final AnimatableFloat outerRadius;
    private final AnimatableFloat outerRoundness;
    private final AnimatableFloat innerRadius;

    private final AnimatableFloat rotation;

    private final boolean hidden;

    /**
     * The parameter order differs from the field order (innerRoundness, outerRadius,
     * outerRoundness, then innerRadius), so callers must pass the values in exactly this order or
     * the radii and roundness will be swapped.
     */
    public ShapeContentFactory(String name, ShapeType type, AnimatableFloat position, AnimatablePoint<PointF, PointF> points,
                               AnimatableFloat innerRoundness, AnimatableFloat outerRadius, AnimatableFloat outerRoundness, AnimatableFloat innerRadius,
                               AnimatableFloat rotation, boolean hidden) {
        this.name = name;
        this.type = type;
        this.position = position;
        this.points = points;
        this.innerRoundness = innerRoundness;
        this.outerRadius = outerRadius;
        this.outerRoundness = outerRoundness;
        this.innerRadius = innerRadius;
        this.rotation = rotation;
        this.hidden = hidden;
    }

    public AnimatableFloat getOuterRadius() {
        return outerRadius;
    }

    public AnimatableFloat getInnerRadius() {
        return innerRadius;
    }

    public String getName() {
        return name;
    }

    public AnimatableFloat getOuterRoundness() {
        return outerRoundness;
    }

    public AnimatableFloat getRotation() {
        return rotation;
    }

    public AnimatableFloat getPosition() {
        return position;
    }

    public AnimatablePoint<PointF, PointF> getPoints() {
        return points;
    }

    public AnimatableFloat getInnerRoundness() {
        return innerRoundness;
    }

    public ShapeType getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }
}
