package unnamed;

/**
 * Posted when the floating windows go away, so screens shown over them close too.
 */
public class FloatGoneEvent {
}
