/*
 * A four-parameter function marker that adds no methods beyond ResultFunction.
 */
package unnamed;

public interface FourArgFunction<P1, P2, P3, P4, R> extends ResultFunction<R> {
}
