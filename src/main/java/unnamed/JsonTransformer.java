/*
 * Declares one object-to-object conversion that may throw JSON, invalid-data or conversion
 * exceptions.
 */
package unnamed;

import org.json.JSONException;

public interface JsonTransformer {
    Object convert(Object input) throws JSONException, InvalidDataException, ConversionException;
}
