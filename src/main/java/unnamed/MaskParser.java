/*
 * Reads one mask JSON object into a Mask. It takes the mode, path, opacity and inversion flag from
 * the short keys and skips any other key.
 */
package unnamed;

import java.io.IOException;

/**
 * Parses mask for layers.
 */
class MaskParser {

  static Mask parse(JsonReader reader, LottieComposition composition) throws IOException {
    Mask.MaskMode mode = null;
    AnimatableShape maskPath = null;
    AnimatableFloatValue opacity = null;
    boolean inverted = false;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "mode":
          // The codes a, s, n and i map to add, subtract, none and intersect. Any other code is
          // logged and treated as add.
          String modeName = reader.nextString();
          switch (modeName) {
            case "a":
              mode = Mask.MaskMode.MASK_MODE_ADD;
              break;
            case "s":
              mode = Mask.MaskMode.MASK_MODE_SUBTRACT;
              break;
            case "n":
              mode = Mask.MaskMode.MASK_MODE_NONE;
              break;
            case "i":
              // An intersect mask still gets the intersect mode, but the composition also records
              // a warning for it.
              composition.addWarning("Animation contains intersect masks. They are not supported" +
                  " but will be treated like add masks.");
              mode = Mask.MaskMode.MASK_MODE_INTERSECT;
              break;
            default:
              AppLog.warning("Unknown mask mode " + modeName + ". Defaulting to Add.");
              mode = Mask.MaskMode.MASK_MODE_ADD;
          }
          break;
        case "pt":
          maskPath = ValueParser.parseShape(reader, composition);
          break;
        case "o":
          opacity = ValueParser.parseFloat(reader, composition);
          break;
        case "inv":
          inverted = reader.nextBoolean();
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();

    // A key missing from the object leaves mode, path or opacity null, and inverted false.
    return new Mask(mode, maskPath, opacity, inverted);
  }
}
