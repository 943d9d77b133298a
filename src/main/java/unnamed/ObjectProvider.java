/*
 * Supplier that returns a new ProvidedObject on every get, with instances obtained from
 * ObjectFactory.
 */
package unnamed;

public final class ObjectProvider implements Supplier 
{
	public static ObjectProvider create() 
	{
    return ObjectFactory.create();
  }

  @Override
  public final Object get() 
  {
    return new ProvidedObject();
  }
}
