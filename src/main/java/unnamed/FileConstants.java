/*
 * Holds the platform file separator and a UTF-8 Charset as shared constants.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;

public final class FileConstants {
  public static final String FILE_SEPARATOR = File.separator;

  public static final Charset UTF_8 = Charset.forName("UTF-8");
}
