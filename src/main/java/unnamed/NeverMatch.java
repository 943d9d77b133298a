/*
 * Transition that never matches any target. One shared instance and one shared factory serve every
 * type argument. The unchecked casts work because neither object holds anything of type R, and the
 * factory returns that same instance whatever its two flags are.
 */
package unnamed;

public class NeverMatch<R>
    implements Transition<R>
{
    private static final NeverMatch<?> INSTANCE = new NeverMatch<>();
    
    private static final TransitionFactory<?> FACTORY = new NeverMatchFactory<>();
    
    @SuppressWarnings("unchecked")
    public static <R> Transition<R> instance() {
        return (Transition<R>)INSTANCE;
    }
    
    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> factory() {
        return (TransitionFactory<R>)FACTORY;
    }
    
    @Override
    public boolean matches(final Object target, final Transition.TransitionContext context) {
        return false;
    }
    
    public static class NeverMatchFactory<R>
        implements TransitionFactory<R>
    {
        @SuppressWarnings("unchecked")
        @Override
        public Transition<R> create(final boolean drawFromMemoryCache, final boolean isFirstResource) {
            return (Transition<R>)INSTANCE;
        }
    }
}
