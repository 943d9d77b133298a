/*
 * Holds two public mutable strings with no checks or defaults.
 */
package unnamed;

public final class StringPair
{
    public String first;
    public String second;
}
