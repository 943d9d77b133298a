/*
 * Supplies a shared DEFAULT: a BufferedStream wrapping a new RawBuffer.
 */
package unnamed;

public interface DefaultFactory {

  DefaultFactory DEFAULT = createDefault();

  static DefaultFactory createDefault() {
    return new BufferedStream(new RawBuffer());
  }
}
