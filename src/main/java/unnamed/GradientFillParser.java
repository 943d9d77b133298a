/*
 * Reads one gradient fill shape from Lottie JSON into a GradientFill. Each member name is matched
 * by index against NAMES and parsed into a local, and unknown names are skipped with their values.
 * The reader must already be positioned inside the object, since this method reads its members but
 * never opens or closes it. Absent keys leave nulls or defaults.
 */
package unnamed;

import android.graphics.Path;

import java.io.IOException;
import java.util.Collections;

class GradientFillParser {
  /**
   * Key order fixes the switch cases below: nm=0, g=1, o=2, t=3, s=4, e=5, r=6, hd=7.
   */
  private static final JsonReader.Options NAMES = JsonReader.Options.of("nm", "g", "o", "t", "s", "e", "r", "hd");
  private static final JsonReader.Options POSITION_KEYS = JsonReader.Options.of("p", "k");

  static GradientFill parseGradientFill(JsonReader reader, LottieComposition composition) throws IOException {
    String name = null;
    GradientType type = null;
    AnimatableGradientColorValue color = null;
    AnimatablePointValue startPoint = null;
    AnimatablePointValue endPoint = null;
    AnimatableIntegerValue opacity = null;
    Path.FillType fillType = Path.FillType.WINDING;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          // The color is parsed as soon as 'k' is read, using whatever count has been seen; if 'p'
          // is missing or comes after 'k', -1 is passed.
          int numPoints = -1;
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.selectName(POSITION_KEYS)) {
              case 0:
                numPoints = reader.nextInt();
                break;
              case 1:
                color = AnimatableValueParser.parseGradientColor(reader, composition, numPoints);
                break;
              default:
                reader.skipName();
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case 2:
          opacity = AnimatableValueParser.parseInteger(reader, composition);
          break;
        case 3:
          // Only 1 gives linear; any other number, 2 included, gives radial.
          type = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
          break;
        case 4:
          startPoint = AnimatableValueParser.parsePoint(reader, composition);
          break;
        case 5:
          endPoint = AnimatableValueParser.parsePoint(reader, composition);
          break;
        case 6:
          // Only 1 gives nonzero winding; any other number gives even-odd, and a missing key keeps
          // winding.
          fillType = reader.nextInt() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
          break;
        case 7:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }

    // A missing 'o' key yields a constant opacity of 100 held as a single keyframe.
    if (opacity == null) {
      opacity =  new AnimatableIntegerValue(Collections.singletonList(new Keyframe<>(100)));
    }

    // Type, color and both points stay null if their keys were absent; the two null arguments are
    // always passed.
    return new GradientFill(
        name, type, fillType, color, opacity, startPoint, endPoint, null, null, hidden);
  }
}
