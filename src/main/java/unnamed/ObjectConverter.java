/*
 * A converter that takes any object and returns a ConversionFuture.
 */
package unnamed;

public interface ObjectConverter extends Converter2
{
    ConversionFuture convert(Object input);
}
