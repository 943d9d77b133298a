/*
 * A CountProvider whose count returns a fixed constant; count does not read the Criteria held.
 */
package unnamed;

final class TypeIdProvider implements CountProvider 
{
    public final Criteria delegate;
    
    public TypeIdProvider(Criteria criteria) 
    {
        this.delegate = criteria;
    }
    
    @Override
    public final int count() 
    {
        return 1718776947;
    }
}
