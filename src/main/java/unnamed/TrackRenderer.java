/*
 * Base for a renderer. attach links it to a controller and an event sink, and reset drops both
 * links. Subclasses supply message handling and stream preparation.
 */
package unnamed;

public abstract class TrackRenderer {
    /**
     * Fails through Assertions.checkNotNull when called before attach or after reset.
     */
    protected final EventListenerRegistry getSink() {
        EventListenerRegistry sink = this.sink;
        Assertions.checkNotNull(sink);
        return sink;
    }

    public void reset() {
        controller = null;
        sink = null;
    }

    private RendererController controller;
    private EventListenerRegistry sink;

    public final void attach(RendererController controller, EventListenerRegistry sink) {
        this.controller = controller;
        this.sink = sink;
    }


    public abstract void handleMessage(Object message);

    public MediaClock getClock() {
        throw null;
    }

    public void seekTo(Position wrap) {
        throw null;
    }

    public boolean isEnded() {
        throw null;
    }

    public abstract RendererConfig prepareStream(Format[] formats, StreamSource streamSource, PeriodInfo periodInfo, Timeline timeline) throws PlaybackException;

    /**
     * Does nothing while no controller is attached, so calls made before attach or after reset are
     * silently ignored.
     */
    protected final void notifyListener() {
        RendererController list = controller;
        if (list != null) {
            list.notifyChanged();
        }
    }
}
