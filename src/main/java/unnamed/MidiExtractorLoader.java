/*
 * Singleton that loads the media3 MIDI extractor by reflection and returns its public no-argument
 * constructor. A missing class or constructor throws the declared exceptions, and a class that is
 * not an Extractor makes asSubclass throw ClassCastException.
 */
package unnamed;

import java.lang.reflect.Constructor;

public final class MidiExtractorLoader implements ExtractorLoader {

  public static final MidiExtractorLoader INSTANCE = new MidiExtractorLoader();

  private MidiExtractorLoader() {}

  @Override
  public final Constructor getExtractorConstructor() throws ClassNotFoundException, NoSuchMethodException {
    return Class.forName("androidx.media3.decoder.midi.MidiExtractor")
        .asSubclass(Extractor.class)
        .getConstructor();
  }

}
