/*
 * Draws an animated star or polygon for a Lottie drawable. The constructor takes the shape's
 * animated values and subscribes to each, so any change marks the cached path stale and
 * invalidates the drawable. f rebuilds the path lazily from the current values and moves it to the
 * animated position. It then passes the path through the simultaneous trim paths collected in b.
 * Inner radius and inner roundedness exist only for stars and are null for polygons.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class PolystarContent implements PathContent, BaseKeyframeAnimation.b, KeyPathElementContent {
    private final Path path = new Path();
    private CompoundTrimPathContent pathMerger;

    private final String name;
    private final com.airbnb.lottie.LottieDrawable lottieDrawable;
    private final boolean hidden;

    private final PolystarShape.Type type;

    private final BaseKeyframeAnimation<?, Float> points;
    private final BaseKeyframeAnimation<?, PointF> position;
    private final BaseKeyframeAnimation<?, Float> rotation;
    private final BaseKeyframeAnimation<?, Float> innerRadius;
    private final BaseKeyframeAnimation<?, Float> outerRadius;
    private final BaseKeyframeAnimation<?, Float> innerRoundedness;
    private final BaseKeyframeAnimation<?, Float> outerRoundedness;

    private boolean pathValid;

    public PolystarContent(com.airbnb.lottie.LottieDrawable lottieDrawable, BaseLayer layer, PolystarShape polystarShape) {
        pathMerger = new CompoundTrimPathContent();
        this.lottieDrawable = lottieDrawable;
        name = polystarShape.d();
        type = polystarShape.j();
        hidden = polystarShape.k();
        points = polystarShape.g().a();
        position = polystarShape.h().a();
        rotation = polystarShape.i().a();
        outerRadius = polystarShape.e().a();
        outerRoundedness = polystarShape.f().a();
        if (type == PolystarShape.Type.STAR) {
            innerRadius = polystarShape.b().a();
            innerRoundedness = polystarShape.c().a();
        } else {
            innerRadius = null;
            innerRoundedness = null;
        }

        // Each animation is registered with the layer and then listens back to this content; the
        // inner pair is included only for stars, matching the nulls above.
        layer.j(points);
        layer.j(position);
        layer.j(rotation);
        layer.j(outerRadius);
        layer.j(outerRoundedness);
        if (type == PolystarShape.Type.STAR) {
            layer.j(innerRadius);
            layer.j(innerRoundedness);
        }

        points.a(this);
        position.a(this);
        rotation.a(this);
        outerRadius.a(this);
        outerRoundedness.a(this);
        if (type == PolystarShape.Type.STAR) {
            innerRadius.a(this);
            innerRoundedness.a(this);
        }
    }

    @Override
    public void a() {
        invalidate();
    }

    private void invalidate() {
        pathValid = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void b(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only trim paths that come before this content and have the simultaneous type are merged,
        // and this content is handed to each of them.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.j() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    pathMerger.a(trimPath);
                    trimPath.d(this);
                }
            }
        }
    }

    @Override
    public <T> void e(T property, LottieValueCallback<T> callback) {
        // Maps each supported property to its animation and installs the callback there. Inner
        // radius and inner roundedness are reachable only for stars, and other properties are
        // ignored.
        BaseKeyframeAnimation keyframeAnimation = null;
        if (property == LottieProperty.u) {
            keyframeAnimation = points;
        } else if (property == LottieProperty.v) {
            keyframeAnimation = rotation;
        } else if (property == LottieProperty.l) {
            keyframeAnimation = position;
        } else if (property == LottieProperty.w && innerRadius != null) {
            keyframeAnimation = innerRadius;
        } else if (property == LottieProperty.x) {
            keyframeAnimation = outerRadius;
        } else if (property == LottieProperty.y && innerRoundedness != null) {
            keyframeAnimation = innerRoundedness;
        } else if (property == LottieProperty.z) {
            keyframeAnimation = outerRoundedness;
        }

        if (keyframeAnimation != null) {
            keyframeAnimation.n(callback);
        }
    }

    @Override
    public Path f() {
        // The cached path is reused until an animation change clears pathValid. A hidden shape
        // yields an empty path that is still cached.
        if (pathValid) {
            return path;
        }

        path.reset();

        if (hidden) {
            pathValid = true;
            return path;
        }

        switch (type) {
            case STAR:
                buildStar();
                break;
            case POLYGON:
                buildPolygon();
        }

        path.close();
        // Trim paths from b are applied to the finished, closed path.
        pathMerger.b(path);

        pathValid = true;
        return path;
    }

    @Override
    public void g(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                  KeyPath currentPartialKeyPath) {
        MiscUtils.m(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    private void buildStar() {
        float currentPoints = points.h();

        double currentAngle = rotation == null ? 0D : rotation.h().floatValue();
        // Angles start at -90 degrees, so with zero rotation the first vertex lies straight up
        // from the centre, at negative y.
        currentAngle = Math.toRadians(currentAngle - 90);
        // Each point spans one full step, and outer and inner vertices alternate every half step,
        // e.g. 5 points give 72 degrees per point and 36 per half.
        float anglePerPoint = (float) (2 * Math.PI / currentPoints);
        float halfPerPoint = anglePerPoint / 2.0f;

        // For 5.5 points the fraction is 0.5, anglePerPoint is about 1.142 rad and half a step is
        // about 0.571 rad. The start angle therefore turns by 0.5 × 0.571 ≈ 0.286 rad.
        float partialPointAmount = currentPoints - (int) currentPoints;
        if (partialPointAmount != 0f) {
            currentAngle += (1f - partialPointAmount) * halfPerPoint;
        }

        float outerRadius = this.outerRadius.h();
        float innerRadius = this.innerRadius.h();

        // Roundedness is scaled by 1/100, e.g. 50 gives 0.5; a missing animation counts as 0.
        float innerRoundedness =
                this.innerRoundedness != null ? this.innerRoundedness.h() / 100f : 0;
        float outerRoundedness =
                this.outerRoundedness != null ? this.outerRoundedness.h() / 100f : 0;

        float previousPointX;
        float previousPointY;

        // Radius of the trailing partial point; 0 when the point count is whole.
        float partialPointRadius;
        if (partialPointAmount != 0) {
            // The partial point's radius lies between inner and outer by the fraction: outer 100,
            // inner 50 and fraction 0.5 give 75. The angle then advances by 1.142 × 0.5 / 2 ≈
            // 0.286 rad.
            partialPointRadius = (outerRadius - innerRadius) * partialPointAmount + innerRadius;
            previousPointX = (float) (partialPointRadius * Math.cos(currentAngle));
            previousPointY = (float) (partialPointRadius * Math.sin(currentAngle));
            path.moveTo(previousPointX, previousPointY);
            currentAngle += anglePerPoint * partialPointAmount / 2f;
        } else {
            // A whole count starts on the outer radius, so the loop's first vertex, with
            // longSegment false, is an inner one.
            previousPointX = (float) (outerRadius * Math.cos(currentAngle));
            previousPointY = (float) (outerRadius * Math.sin(currentAngle));
            path.moveTo(previousPointX, previousPointY);
            // add to the angle for the next point
            currentAngle += halfPerPoint;
            partialPointRadius = 0;
        }

        boolean longSegment = false;

        // There are two vertices per point, and a fraction rounds up: 5 gives 10 vertices, 5.5
        // gives 12.
        double numPoints = Math.ceil(currentPoints) * 2;
        for (int i = 0; i < numPoints; i++) {
            float radius = longSegment ? outerRadius : innerRadius;
            float dTheta = halfPerPoint;
            // With a partial point, the second-to-last step turns by the partial angle instead of
            // half a step, and the last vertex uses the partial radius; for 5.5 these are i = 10
            // and i = 11.
            if (partialPointRadius != 0 && i == numPoints - 2) {
                dTheta = anglePerPoint * partialPointAmount / 2f;
            }
            if (partialPointRadius != 0 && i == numPoints - 1) {
                radius = partialPointRadius;
            }

            float x = (float) (radius * Math.cos(currentAngle));
            float y = (float) (radius * Math.sin(currentAngle));

            // Both roundedness values at zero give straight edges. Otherwise each edge is a cubic
            // whose control points lie along the tangents, perpendicular to the radius, at its two
            // vertices.
            if (innerRoundedness == 0 && outerRoundedness == 0) {
                path.lineTo(x, y);
            } else {
                double previousTangentAngle = (float) (Math.atan2(previousPointY, previousPointX) - Math.PI / 2);
                float previousCtX = (float) Math.cos(previousTangentAngle);
                float previousCtY = (float) Math.sin(previousTangentAngle);

                double tangentAngle = (float) (Math.atan2(y, x) - Math.PI / 2);
                float ctX = (float) Math.cos(tangentAngle);
                float ctY = (float) Math.sin(tangentAngle);

                float cpMagnitude = 0.47829f;
                // Handle lengths use the radius and roundedness of the vertex at each end, times a
                // fixed factor. Leaving an outer vertex uses the outer values, and arriving at an
                // inner one uses the inner values.
                float cpLength1 = (longSegment ? innerRadius : outerRadius)
                        * (longSegment ? innerRoundedness : outerRoundedness) * cpMagnitude;
                float cp1x = previousCtX * cpLength1;
                float cp1y = cpLength1 * previousCtY;

                float cpLength2 = (longSegment ? outerRadius : innerRadius)
                        * (longSegment ? outerRoundedness : innerRoundedness) * cpMagnitude;
                float cp2x = ctX * cpLength2;
                float cp2y = cpLength2 * ctY;

                // The handles touching the partial point, on the first and last edges, shrink by
                // the fraction.
                if (partialPointAmount != 0) {
                    if (i == 0) {
                        cp1x *= partialPointAmount;
                        cp1y *= partialPointAmount;
                    } else if (i == numPoints - 1) {
                        cp2x *= partialPointAmount;
                        cp2y *= partialPointAmount;
                    }
                }

                path.cubicTo(previousPointX - cp1x, previousPointY - cp1y,
                        x + cp2x, y + cp2y,
                        x, y);
            }

            // add to the angle for the next point
            currentAngle += dTheta;
            longSegment = !longSegment;
            previousPointX = x;
            previousPointY = y;
        }

        // The path is built around the origin and then moved to the animated position.
        PointF position = this.position.h();
        path.offset(position.x, position.y);
        path.close();
    }

    private void buildPolygon() {
        // Polygons use a whole count, dropping any fraction: 5.7 gives 5 sides, 72 degrees apart.
        int points = (int) Math.floor(this.points.h().floatValue());

        double currentAngle = this.rotation == null ?
                0.0 : this.rotation.h().floatValue();

        currentAngle = Math.toRadians(currentAngle - 90);
        double anglePerPoint = (float) (2.0 * Math.PI / points);

        float outerRoundedness = this.outerRoundedness.h() / 100.0f;
        float radius = outerRadius.h();
        // The path starts at the top vertex and each loop pass steps one side. With 5 sides the
        // fifth pass ends back at the start, e.g. radius 100 and no rotation begin and end at (0,
        // -100).
        float x = (float) (Math.cos(currentAngle) * radius);
        float y = (float) (Math.sin(currentAngle) * radius);
        path.moveTo(x, y);
        currentAngle += anglePerPoint;

        double numPoints = Math.ceil(points);
        for (int i = 0; i < numPoints; i++) {
            float previousX = x;
            float previousY = y;
            x = (float) (Math.cos(currentAngle) * radius);
            y = (float) (radius * Math.sin(currentAngle));

            if (outerRoundedness != 0) {
                double previousTangentAngle =
                        (float) (Math.atan2(previousY, previousX) - Math.PI / 2);
                float cp1Dx = (float) Math.cos(previousTangentAngle);
                float cp1Dy = (float) Math.sin(previousTangentAngle);

                double tangentAngle =
                        (float) (Math.atan2(y, x) - Math.PI / 2);
                float cp2Dx = (float) Math.cos(tangentAngle);
                float cp2Dy = (float) Math.sin(tangentAngle);

                // Handles are a quarter of radius times roundedness, e.g. radius 100 and
                // roundedness 0.5 give 12.5.
                float cpLength = radius * outerRoundedness * .25f;

                path.cubicTo(previousX - cp1Dx * cpLength, previousY - cp1Dy * cpLength,
                        x + cp2Dx * cpLength, y + cpLength * cp2Dy, x, y);
            } else {
                path.lineTo(x, y);
            }
            currentAngle += anglePerPoint;
        }

        PointF position = this.position.h();

        path.offset(position.x, position.y);
        path.close();
    }

    @Override
    public String getName() {
        return name;
    }
}
