/*
 * Two gradient kinds: linear and radial, in that ordinal order.
 */
package unnamed;

public enum GradientType
{
    LINEAR, RADIAL
}
