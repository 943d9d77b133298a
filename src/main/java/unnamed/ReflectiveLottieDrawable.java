/*
 * Reaches private fields of its Lottie superclass by name through reflection, resolving them once
 * in the constructor. Font and image asset managers are then built lazily for the stored context
 * and written back into those fields for reuse. Both overrides return null when no drawable
 * callback is set or no manager can be built.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public class ReflectiveLottieDrawable extends com.airbnb.lottie.a {

    private Field imageAssetsFolderField;
    private Field imageAssetDelegateField;
    private Field compositionField;

    private Field fontAssetManagerField;
    private Field fontAssetDelegateField;

    private Field animatorField;

    private Field imageAssetManagerField;


    /**
     * Context used for every asset manager built here; image managers tied to a different context
     * are discarded.
     */
    private Context context;
    public ReflectiveLottieDrawable(Context context) {
        // Any throwable is caught and printed, so fields assigned after a failing step stay null;
        // the getters check those fields for null before use.
        try {
            this.context = context;

            animatorField = ReflectionUtil.findField(com.airbnb.lottie.a.class, "animator");

            imageAssetManagerField = ReflectionUtil.findField(com.airbnb.lottie.a.class, "imageAssetManager");
            imageAssetsFolderField = ReflectionUtil.findField(com.airbnb.lottie.a.class, "imageAssetsFolder");
            imageAssetDelegateField = ReflectionUtil.findField(com.airbnb.lottie.a.class, "imageAssetDelegate");
            compositionField = ReflectionUtil.findField(com.airbnb.lottie.a.class, "composition");

            fontAssetManagerField = ReflectionUtil.findField(com.airbnb.lottie.a.class, "fontAssetManager");
            fontAssetDelegateField = ReflectionUtil.findField(com.airbnb.lottie.a.class, "fontAssetDelegate");

            // reset the animator's cached frame
            Field frameField = ReflectionUtil.findField(LottieFrameListener.class, "frame");
            // Depends on animatorField, so it runs after every other lookup; if animatorField is
            // null the call throws and the catch block prints it.
            frameField.set(animatorField.get(this), -1);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    private FontAssetManager getFontAssets() {
        Drawable.Callback callback = getCallback();

        // With no Drawable.Callback set, no manager is looked up or built and the caller gets
        // null.
        if (callback == null) {
            return null;
        }

        FontAssetManager fontAssets = null;

        try {
            if (fontAssetManagerField != null && fontAssetDelegateField != null) {
                fontAssets = (FontAssetManager) fontAssetManagerField.get(this);
                // Built once and written back into the superclass field, so later calls reuse the
                // same manager.
                if (fontAssets == null) {
                    fontAssets =
                            new FontAssetManagerImpl(context, getCallback(),
                                    (FontAssetDelegate)fontAssetDelegateField.get(this));
                    fontAssetManagerField.set(this, fontAssets);
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return fontAssets;
    }


    @SuppressLint("RestrictedApi")
    private ImageAssetManager getImageAssets() {
        Drawable.Callback callback = getCallback();

        if (callback == null) {
            return null;
        }

        ImageAssetManager imageAssets = null;

        try {
            if (imageAssetManagerField != null) {
                imageAssets = (ImageAssetManager) imageAssetManagerField.get(this);
                // A cached manager bound to another context is dropped and rebuilt below.
                if (imageAssets != null && !imageAssets.hasSameContext(context)) {
                    imageAssets = null;
                }
            }

            if (imageAssets == null && imageAssetsFolderField != null && imageAssetDelegateField != null && compositionField != null) {
                // If no composition is set yet, getImages throws, the catch prints it, and null is
                // returned.
                LottieComposition composition = (LottieComposition)compositionField.get(this);
                imageAssets =
                        new ImageAssetManagerImpl(
                                context,
                                getCallback(),
                                (String)imageAssetsFolderField.get(this),
                                (ImageAssetDelegate) imageAssetDelegateField.get(this),
                                composition.getImages());
                imageAssetManagerField.set(this, imageAssets);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }


        return imageAssets;
    }
    /**
     * Overrides G with a typeface lookup by family and style through the font manager, or null
     * when none is available.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public Typeface G(String fontFamily, String style) {
        FontAssetManager fontAssetManager = getFontAssets();
        if (fontAssetManager != null) {
            return fontAssetManager.getTypeface(fontFamily, style);
        }
        return null;
    }
    /**
     * Overrides t to fetch a bitmap by asset id from the image manager, or null when none is
     * available.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public Bitmap t(String assetName) {
        ImageAssetManager imageAssetManager = getImageAssets();
        if (imageAssetManager != null) {
            return imageAssetManager.bitmapForId(assetName);
        }
        return null;
    }
}
