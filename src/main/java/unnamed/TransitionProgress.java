package unnamed;

/** How far a transition has gone (0..1), eased per kind: pushes and zooms ease in and out. */
public final class TransitionProgress {
    private TransitionProgress() {
    }

    public static float compute(int transitionType, float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        int id = TransitionUtils.getTransitionId(transitionType);
        if (id >= 4 && id != 8) {
            return p * p * (3f - 2f * p);
        }
        return p;
    }
}
