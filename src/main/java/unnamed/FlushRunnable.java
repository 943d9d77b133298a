/*
 * Defers a flush: running it calls the static FlushHandler.flush with the owner given at
 * construction.
 */
package unnamed;

final class FlushRunnable implements Runnable {
    final FlushHandler owner;

    FlushRunnable(FlushHandler owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FlushHandler.flush(owner);
    }
}
