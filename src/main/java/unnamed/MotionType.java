/*
 * Three motion kinds; declaration order gives NONE, SHAKE and FLICK the ordinals 0, 1 and 2.
 */
package unnamed;

public enum MotionType
{
    NONE,
    SHAKE,
    FLICK
}
