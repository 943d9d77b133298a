/*
 * Callback with one method, onChanged, which receives a ViewportEvent.
 */
package unnamed;

public interface VideoPositionListener {
    void onChanged(ViewportEvent event);
}
