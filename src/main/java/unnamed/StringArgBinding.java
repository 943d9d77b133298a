/*
 * Binds a dispatch target and a string tag to one event dispatch.
 */
package unnamed;

public final class StringArgBinding implements EventDispatcher {
    public final DispatchTarget source;
    public final String tag;

    public StringArgBinding(DispatchTarget source, String tag) {
        this.source = source;
        this.tag = tag;
    }

    /**
     * Passing anything other than an AdEvent throws ClassCastException at the cast.
     */
    @Override
    public final void dispatch(Object event) {
        // only the event type is checked
        AdEvent adEvent = (AdEvent) event;
    }
}
