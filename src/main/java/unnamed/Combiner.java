/*
 * Merges a result value into an input, yielding a new input-typed value.
 */
package unnamed;

public interface Combiner<TInput, TResult> {
    TInput combine(TInput input, TResult result);
}
