/*
 * Callback interface whose single method receives an Event.
 */
package unnamed;

interface Listener {
   void onEvent(Event event);
}
