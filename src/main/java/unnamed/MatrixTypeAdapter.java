package unnamed;

import android.graphics.Matrix;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter that stores an android.graphics.Matrix as the array of its 9 values (the clips'
 * and items' matrices in drafts and copies); null reads and writes as JSON null.
 */
public class MatrixTypeAdapter extends TypeAdapter<Matrix> {

    @Override
    public void write(JsonWriter out, Matrix matrix) throws IOException {
        if (matrix == null) {
            out.nullValue();
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        out.beginArray();
        for (float v : values) {
            out.value(v);
        }
        out.endArray();
    }

    @Override
    public Matrix read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        float[] values = new float[9];
        int i = 0;
        in.beginArray();
        while (in.hasNext()) {
            float v = (float) in.nextDouble();
            if (i < 9) {
                values[i] = v;
            }
            i++;
        }
        in.endArray();
        Matrix matrix = new Matrix();
        if (i >= 9) {
            matrix.setValues(values);
        }
        return matrix;
    }
}
