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
        // The superclass sets up builder. The photo collage's container is then built through
        // this creator with the creator's appContext.
        super.createSerializer(context);
        return builder.registerTypeAdapter(ContainerItem.class, new ContextInstanceCreator<ContainerItem>(context) {
            @Override
            public ContainerItem createInstance(Type type) {
                return new ContainerItem(appContext);
            }
        }).create();
    }
}
