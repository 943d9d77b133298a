package unnamed;

/**
 * When run, sends the owner a surfaceDestroyed event with no arguments.
 */
final class SurfaceDestroyedRunnable implements Runnable {
    final SurfaceHolderCallbacks owner;
    SurfaceDestroyedRunnable(SurfaceHolderCallbacks gesturePart) {
        this.owner = gesturePart;
    }
    @Override
    public final void run() {
        SurfaceHolderCallbacks.dispatchEvent(owner, "surfaceDestroyed", new String[0]);
    }
}
