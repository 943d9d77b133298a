package unnamed;

/**
 * One entry of the animation panel's lists: an animation type (the id EffectFactory makes an
 * animator for; 0 is none) and its name.
 */
public class AnimationItem {
    public final int type;
    public final String name;

    public AnimationItem(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
