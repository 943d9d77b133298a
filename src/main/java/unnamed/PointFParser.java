/*
 * Reads a point from JSON, given either as an array or as two bare numbers, and scales it.
 */
package unnamed;

import java.io.IOException;

public class PointFParser implements ValueParser<PointFValue> {
    public static final PointFParser INSTANCE = new PointFParser();

    private PointFParser() {
    }

    @Override
    public PointFValue parse(JsonReader reader, float scale) throws IOException {
        boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }

        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        // Any values after x and y are skipped so that endArray finds the close of the array.
        while (reader.hasNext()) {
            reader.skipValue();
        }

        if (isArray) {
            reader.endArray();
        }

        // Inputs are percentages of scale, so [50, 20] with scale 2 gives (1.0, 0.4).
        return new PointFValue(x / 100 * scale, y / 100 * scale);
    }
}
