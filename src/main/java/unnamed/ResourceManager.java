package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * GL textures the compositor shares between its clips: lookup tables by id (the built-in table
 * "lookup/&lt;id&gt;.png" of the assets), uploaded once and freed on release. GL thread only.
 */
public class ResourceManager {
    private final Context context;
    private final Map<Integer, Integer> lutTextures = new HashMap<>();

    public ResourceManager(Context context) {
        this.context = context;
    }

    /** The texture of lookup table lutId (-1 when it cannot be read). */
    public int getLutTexture(int lutId) {
        Integer texture = lutTextures.get(lutId);
        if (texture != null) {
            return texture;
        }
        Bitmap bitmap = new EffectBitmapDecoder().decode(context, "lookup/" + lutId + ".png", lutId);
        int id = bitmap != null ? TextureUtils.loadTexture(bitmap, TextureUtils.NO_TEXTURE, true) : -1;
        lutTextures.put(lutId, id);
        return id;
    }

    public void release() {
        for (int texture : lutTextures.values()) {
            TextureUtils.deleteTexture(texture);
        }
        lutTextures.clear();
    }
}
