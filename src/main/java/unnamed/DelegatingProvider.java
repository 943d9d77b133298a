/*
 * A Supplier that takes the value of a SetDataSource provider and passes it through the factory's
 * d; the cast fails if the provider is of another type.
 */
package unnamed;

public final class DelegatingProvider implements Supplier 
{
    private final DelegateFactory delegate;
    private final Provider provider;

    public DelegatingProvider(DelegateFactory delegate, Provider provider) {
        this.delegate = delegate;
        this.provider = provider;
    }

    @Override
    public final Object b() {
        DelegateFactory factory = this.delegate;
        return factory.d(((SetDataSource)this.provider).b());
    }
}
