/*
 * Dispatches an event by casting the listener to StateListener and passing it the owner's current
 * selection info.
 */
package unnamed;

public final class OwnerEventHandler implements EventDispatcher {
    public final PlaybackState owner;

    public OwnerEventHandler(PlaybackState owner) {
        this.owner = owner;
    }

    @Override
    public final void dispatch(Object obj) {
        PlaybackState owner = this.owner;
        int nextId = PlayerCore.nextId;
        ((StateListener) obj).onStateChanged(owner.selection.info);
    }
}
