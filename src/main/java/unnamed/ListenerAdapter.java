/*
 * Bridges EventListener callbacks to an Observable2 by passing each received event to the
 * upstream's e.
 */
package unnamed;

final class ListenerAdapter implements EventListener 
{
    final Observable2 upstream;

    ListenerAdapter(Observable2 locationApi) 
    {
        this.upstream = locationApi;
    }

    @Override
    public final void onEvent(Event locationStatus) 
    {
        this.upstream.e(locationStatus);
    }
}
