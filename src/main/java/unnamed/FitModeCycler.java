package unnamed;

/**
 * Fit modes 3 to 6 push a clip against the left, top, right or bottom edge. A quarter turn
 * clockwise moves that edge on by one; the other modes stay as they are.
 */
public final class FitModeCycler {
    private FitModeCycler() {
    }

    public static int cycle(int fitMode) {
        if (fitMode >= 3 && fitMode <= 6) {
            return fitMode == 6 ? 3 : fitMode + 1;
        }
        return fitMode;
    }
}
