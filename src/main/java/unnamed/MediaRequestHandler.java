/*
 * Contract for handlers that test, then resolve, a result pair.
 */
package unnamed;

public interface MediaRequestHandler {
    boolean canHandle(ResultPair pair, ResolveOptions options);
    ResolveResult resolve(ResultPair pair, ResolveOptions options);
}
