// Stand-in for loading the native engine's libraries (isffmpeg, issdl, isplayer, isvideoengine) on
// the host, a Robolectric shadow registered in robolectric.properties. Registering it makes
// Robolectric instrument NativeLibLoader, whose System.loadLibrary calls it then passes over as it
// does in the classes with native methods. The natives themselves are supplied by the shadows of
// VideoEditor, EditablePlayer and FfmpegThumbnailUtil, so the libraries count as loaded.
package unnamed;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@Implements(value = NativeLibLoader.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowNativeLibLoader {
}
