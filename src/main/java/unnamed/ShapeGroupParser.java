/*
 * Reads one shape group from JSON. The keys nm, c, o, tr and hd fill the name, color, opacity,
 * transform and hidden flag, and any other key's value is skipped. It loops over the names of an
 * object the caller has already entered; keys that are absent leave null or false.
 */
package unnamed;

import java.io.IOException;

class ShapeGroupParser {
  private static JsonReader.Options names = JsonReader.Options.of(
      "nm", "c", "o", "tr", "hd");

  static ShapeGroup parse(JsonReader reader, Composition composition) throws IOException {
    String name = null;
    AnimatedValue colorAnimation = null;
    AnimatedValue opacityAnimation = null;
    AnimatedTransform animatableTransformBuilder = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(names)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          colorAnimation = AnimatedValueParser.parseValue(reader, composition, false);
          break;
        case 2:
          opacityAnimation = AnimatedValueParser.parseValue(reader, composition, false);
          break;
        case 3:
          animatableTransformBuilder = TransformParser.parse(reader, composition);
          break;
        case 4:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipValue();
      }
    }

    return new ShapeGroup(name, colorAnimation, opacityAnimation, animatableTransformBuilder, hidden);
  }
}
