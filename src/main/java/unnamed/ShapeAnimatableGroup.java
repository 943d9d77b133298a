/*
 * Turns a list of shape masks into two parallel animation lists, one from each mask's path and one
 * from its opacity, so index i in either list belongs to keyframes.get(i).
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class ShapeAnimatableGroup {

    private final List<PropertyAnimation<ShapePathData, Path>> pathAnimations;
    private final List<PropertyAnimation<Integer, Integer>> intAnimations;
    private final List<ShapeMask> keyframes;

    /**
     * The keyframe list is stored by reference and all three getters return the live lists, so
     * changes made through them affect this group.
     */
    public ShapeAnimatableGroup(List<ShapeMask> keyframes) {
        this.keyframes = keyframes;
        this.pathAnimations = new ArrayList<>(keyframes.size());
        this.intAnimations = new ArrayList<>(keyframes.size());
        for (int i = 0; i < keyframes.size(); i++) {
            pathAnimations.add(keyframes.get(i).getPath().createAnimation());
            intAnimations.add(keyframes.get(i).getOpacity().createAnimation());
        }
    }

    public List<PropertyAnimation<ShapePathData, Path>> getPathAnimations() {
        return pathAnimations;
    }

    public List<ShapeMask> getKeyframes() {
        return keyframes;
    }

    public List<PropertyAnimation<Integer, Integer>> getIntAnimations() {
        return intAnimations;
    }


}
