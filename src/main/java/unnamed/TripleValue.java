/*
 * Immutable holder grouping an event callback, event info and extras; getSecond returns the
 * callback and getFirst the event info.
 */
package unnamed;

public final class TripleValue {

    private final EventCallback second;
    private final EventInfo first;
    private final EventExtras third;

    public TripleValue(EventCallback listener, EventInfo event, EventExtras extras) {
        this.second = listener;
        this.first = event;
        this.third = extras;
    }

    public final EventExtras getThird() {
        return this.third;
    }

    public final EventInfo getFirst() {
        return this.first;
    }

    public final EventCallback getSecond() {
        return this.second;
    }
}
