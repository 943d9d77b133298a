/*
 * Holds three values of independent types in public final fields; toString prints "(first, second,
 * third)", and equals stays Object's identity.
 */
package unnamed;

/** Three values together. */
public class Triplet<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Triplet(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
