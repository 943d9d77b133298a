package unnamed

/**
 * The timestamp switch turned on or off outside the settings page.
 */
class TimeMarkSwitchEvent(val value: Boolean)
