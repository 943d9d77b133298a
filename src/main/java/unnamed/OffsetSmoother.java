package unnamed;

/**
 * Makes a dragged edge stick to the nearest clip edge: once within snapDistance of it the edge
 * jumps onto it, and it stays there until the drag has pulled releaseDistance further.
 */
public class OffsetSmoother {

    private final int snapDistance;
    private final int releaseDistance;
    private boolean snapped;
    private float pull;

    public OffsetSmoother(int snapDistance, int releaseDistance) {
        this.snapDistance = snapDistance;
        this.releaseDistance = releaseDistance;
    }

    /**
     * The move to apply for a drag of moveDistance, where edgeOffset is the signed distance from
     * the dragged edge to the nearest clip edge.
     */
    public float apply(float moveDistance, float edgeOffset) {
        if (snapped) {
            pull += moveDistance;
            if (Math.abs(pull) < releaseDistance) {
                return 0;
            }
            snapped = false;
            float released = pull;
            pull = 0;
            return released;
        }
        if (Math.abs(edgeOffset) < snapDistance) {
            snapped = true;
            pull = 0;
            return -edgeOffset;
        }
        return moveDistance;
    }

    public void reset() {
        snapped = false;
        pull = 0;
    }
}
