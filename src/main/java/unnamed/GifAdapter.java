package unnamed;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.List;

/** The animated stickers of a GIF pack in the sticker page's grid, played from the server. */
public class GifAdapter extends StickerImageAdapter {

    public GifAdapter(Context context, Fragment fragment, int columns, List<String> paths) {
        super(context, fragment, paths, columns, false);
    }

    @Override
    protected void load(ImageView image, String path) {
        Glide.with(fragment).asGif().load(path).into(image);
    }
}
