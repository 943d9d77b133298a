/*
 * Routes player events to a StorageController's handlers. A size change goes to the event
 * handler's onResized with the four sizes dropped, ready goes to the same handler's onEvent, and
 * finished goes to the completion handler's onEvent, with each handler fetched again for every
 * event.
 */
package unnamed;

final class OwnerCallbacks implements PlayerEventListener {
    final StorageController owner;

    OwnerCallbacks(StorageController owner) {
        this.owner = owner;
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        StorageController.getEventHandler(owner).onResized();
    }

    @Override
    public final void onReady() {
        StorageController.getEventHandler(owner).onEvent();
    }

    @Override
    public final void onFinished() {
        StorageController.getCompletionHandler(owner).onEvent();
    }
}
