/*
 * Holds shared bitmap decoding settings and the media store's album-art content URI for loading
 * album artwork, plus a helper that strips the extension from a display name.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

public class AlbumArtLoader extends Loader 
{
	private static final BitmapFactory.Options albumOptions = new BitmapFactory.Options();
    private static final BitmapFactory.Options thumbnailOptions = new BitmapFactory.Options();
    
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Cuts at the last dot, so "song.mp3" gives "song", "a.b.c" gives "a.b" and ".hidden" gives
     * "". A null or empty name, or one with no dot, comes back unchanged.
     */
    public static String removeExtension(String displayName) {
        final String DOT = ".";
        if (!TextUtils.isEmpty(displayName)) {
            int index = displayName.lastIndexOf(DOT);
            if (index > -1 && index < displayName.length()) {
                return displayName.substring(0, index);
            }
        }
        
        return displayName;
    }

    static {
        // Both option sets decode to RGB_565 at two bytes per pixel with no alpha, with dithering
        // to soften the banding from the reduced colour depth.
        albumOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        albumOptions.inDither = true;
        thumbnailOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        thumbnailOptions.inDither = true;
    }

    protected Bitmap decode(Object data, int width, int height, Options options) 
    {
        throw new AbstractMethodError();
    }

    protected AlbumArtLoader() 
    {
        super(null);
    }
}
