/*
 * Supplies the same three extractor types for every source through one shared instance; the URI
 * and header map are not consulted.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

/** {@link ExtractorsFactory} that always returns the same three extractors. */
public final class BasicExtractorsFactory implements ExtractorsFactory {

  public static final BasicExtractorsFactory INSTANCE = new BasicExtractorsFactory();

  private BasicExtractorsFactory() {}

  @Override
  public final Extractor[] createExtractors(Uri uri, Map map) {
    int defaultFlags = ExtractorDefaults.FLAGS;
    int mediaFlags = MediaDefaults.FLAGS;
    // New instances are built on each call, so extractors handed out for different sources never
    // share state.
    return new Extractor[] {
      new PrimaryExtractor(0),
      new FallbackExtractor(0),
      new FragmentedExtractor(0, null)
    };
  }

}
