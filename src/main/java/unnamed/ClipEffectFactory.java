/*
 * Maps an integer effect type to an animation class, creates an instance of that class by
 * reflection and binds it to a clip. createEffect first looks up the class, then builds it through
 * its no-argument constructor and finally records the requested type on it. Unknown types and
 * failed construction both return null.
 */
package unnamed;

public class ClipEffectFactory {

    /**
     * Example: type 3 maps to AnimationZoom, so a new AnimationZoom gets the clip and then
     * setType(3); type 22 returns null before anything is built.
     */
    public static AnimationBase createEffect(AnimatableClip clip, int type) {
        Class<? extends AnimationBase> clz = effectClassForType(type);
        if (clz == null) {
            return null;
        }

        AnimationBase effect = instantiateEffect(clz, clip);
        if (effect != null) {
            // Several types share one class (2 and 3 are both zoom, 4 to 7 are all slide), so the
            // stored type is what tells those variants apart.
            effect.setType(type);
        }
        return effect;
    }

    private static AnimationBase instantiateEffect(
            Class<? extends AnimationBase> clz, AnimatableClip clip) {

        AnimationBase effect = null;
        try {
            // Needs an accessible no-argument constructor; any exception is printed and effect
            // stays null.
            effect = clz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (effect != null) {
            effect.setClip(clip);
        }
        return effect;
    }

    public static Class<? extends AnimationBase> effectClassForType(int type) {
        switch (type) {
            case 1:
                return AnimationFade.class;

            case 2:
            case 3:
                return AnimationZoom.class;

            case 4:
            case 5:
            case 6:
            case 7:
                return AnimationSlide.class;

            case 8:
            case 9:
            case 10:
            case 11:
                return AnimationWipe.class;

            case 12:
                return AnimationBounce.class;

            case 13:
                return AnimationShake.class;

            case 14:
                return AnimationPulse.class;

            case 15:
            case 16:
                return AnimationRotate.class;

            case 17:
            case 18:
                return AnimationSwing.class;

            case 19:
                return AnimationFlicker.class;

            case 20:
                return AnimationHeartbeat.class;

            case 21:
                return AnimationWave.class;

            default:
                return null;
        }
    }
}
