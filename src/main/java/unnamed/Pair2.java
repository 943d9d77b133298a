package unnamed;

/** Three values together. */
public class Pair2<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Pair2(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
