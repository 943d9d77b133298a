/*
 * Delivers the state held by a fixed StateSnapshot to each StateListener passed to dispatch. The
 * argument is cast, so it must be a StateListener.
 */
package unnamed;

public final class LayerBinder implements EventDispatcher {
    public final StateSnapshot target;

    public LayerBinder(StateSnapshot snapshot){
        this.target = snapshot;
    }

    @Override
    public final void dispatch(Object obj) {
        StateSnapshot snapshot = this.target;
        StateListener listener =
                (StateListener) obj;
        // reading the field makes sure StateHolder is initialized
        int i = StateHolder.initMarker;
        listener.onStateChanged(snapshot.state);
    }
}
