/*
 * A no-argument callback that is fired when an event happens.
 */
package unnamed;

interface OnEventListener {
    void onEvent();
}
