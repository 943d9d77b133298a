/*
 * Creates the animator for an effect category. classForType maps the category to a class,
 * instantiate builds it and sets its owner, and create also stamps the category on BaseAnimation
 * results. An unknown category or a failed construction gives null.
 */
package unnamed;

public class EffectFactory {
    public static MediaAnimator create(EffectContext resource, int category) {
        Class<? extends MediaAnimator> presenterClass = classForType(category);
        if (presenterClass == null) {
            return null;
        }
        MediaAnimator animator = instantiate(presenterClass, resource);
        if (animator instanceof BaseAnimation) {
            ((BaseAnimation) animator).setType(category);
        }
        return animator;
    }

    /**
     * newInstance needs an accessible no-argument constructor; any exception is printed and
     * becomes null, so setOwner runs only on a built object.
     */
    private static MediaAnimator instantiate(Class<? extends MediaAnimator> cls, EffectContext resource) {
        MediaAnimator presenter;
        try {
            presenter = cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            presenter = null;
        }
        if (presenter != null) {
            presenter.setOwner(resource);
        }
        return presenter;
    }

    /**
     * Several categories share one class, e.g. 9 gives StickerEffectPresenter just as 8, 10 and 11
     * do. Anything outside 1 to 21, such as 0 or 22, gives null.
     */
    public static Class<? extends MediaAnimator> classForType(int category) {
        switch (category) {
            case 1:
                return CropEffectPresenter.class;
            case 2:
            case 3:
                return FilterEffectPresenter.class;
            case 4:
            case 5:
            case 6:
            case 7:
                return TextEffectPresenter.class;
            case 8:
            case 9:
            case 10:
            case 11:
                return StickerEffectPresenter.class;
            case 12:
                return AudioEffectPresenter.class;
            case 13:
                return OverlayEffectPresenter.class;
            case 14:
                return SpeedEffectPresenter.class;
            case 15:
            case 16:
                return TransitionEffectPresenter.class;
            case 17:
            case 18:
                return ScaleFlipAnimation.class;
            case 19:
                return ChromaEffectPresenter.class;
            case 20:
                return CycleRotateAnimator.class;
            case 21:
                return AnimationEffectPresenter.class;
            default:
                return null;
        }
    }
}
