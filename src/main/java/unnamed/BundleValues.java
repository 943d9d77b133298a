/*
 * Reads typed values from a Bundle with a fallback, and writes one value under the fixed key
 * "value" using the narrowest of three put methods.
 */
package unnamed;

import android.os.Bundle;

public final class BundleValues
{
  /**
   * Returns defaultValue when the key is absent or maps to null, and throws IllegalStateException
   * when the stored value is not an instance of type.
   */
  public static Object getValue(Bundle bundle, String key, Class type, Object defaultValue)
  {
    Object value = bundle.get(key);
    if (value == null)
      return defaultValue;
    if (!type.isAssignableFrom(value.getClass()))
      throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", new Object[] { key, type.getCanonicalName(), value.getClass().getCanonicalName() }));
    return value;
  }

  /**
   * Double and Long keep their numeric type; anything else is stored as its toString, so an
   * Integer 5 becomes the string "5" and a null value fails at toString.
   */
  public static void putValue(Bundle bundle, Object value)
  {
    if ((value instanceof Double)) {
      bundle.putDouble("value", ((Double)value).doubleValue());
      return;
    }
    if ((value instanceof Long)) {
      bundle.putLong("value", ((Long)value).longValue());
      return;
    }
    bundle.putString("value", value.toString());
    
  }
}
