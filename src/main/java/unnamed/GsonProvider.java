package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonProvider extends JsonProviderBase {
    public GsonProvider(Context context) {
        super(context);
    }

    @Override
    protected Gson createSerializer(Context context) {
        // The superclass sets up builder. Settings3 is then built through this creator with the
        // creator's appContext.
        super.createSerializer(context);
        return builder.registerTypeAdapter(Settings3.class, new ContextInstanceCreator<Settings3>(context) {
            @Override
            public Settings3 createInstance(Type type) {
                return new Settings3(appContext);
            }
        }).create();
    }
}
