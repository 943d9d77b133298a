/*
 * Turns a numeric filter code into a freshly constructed GlProgram subclass, passing the Android
 * Context and the code itself to every constructor. Many codes share one class and differ only by
 * a small integer first argument, a fill colour, or a set of resource ids. Codes that match no
 * case, such as 0, 57, 58 or 1008, fall through the switch and yield null, so callers must check
 * the result. Each call builds a new object and nothing is cached.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

/**
 * Maps integer filter type codes to new filter instances (GpuFilter, or SharpenFilter). Each filter also receives its own
 * code, so cases that share a class are told apart by that value.
 */
public class FilterFactory {
    public static GlProgram createFilter(Context context, int type) {
        GlProgram filter = null;

        switch (type) {
            case 1:
                filter = new BasicFilter(context, type);
                break;
            case 2:
                // Color.rgb packs an opaque ARGB int, so codes 2 and 3 give the same class filled
                // with opaque black and opaque white respectively.
                filter = new ColorFillFilter(Color.rgb(0, 0, 0), context, type);
                break;
            case 3:
                filter = new ColorFillFilter(Color.rgb(255, 255, 255), context, type);
                break;
            case 4:
                filter = new LookupFilter(context, type);
                break;

            // The first argument is not in code order here: 5, 6, 7, 8 map to 0, 1, 3, 2, so code
            // 7 passes 3 and code 8 passes 2.
            case 5:
                filter = new MirrorFilter(0, context, type);
                break;
            case 6:
                filter = new MirrorFilter(1, context, type);
                break;
            case 7:
                filter = new MirrorFilter(3, context, type);
                break;
            case 8:
                filter = new MirrorFilter(2, context, type);
                break;

            // Same 0, 1, 3, 2 ordering as the MirrorFilter group: code 11 passes 3 and code 12
            // passes 2.
            case 9:
                filter = new SharpenFilter(0, context, type);
                break;
            case 10:
                filter = new SharpenFilter(1, context, type);
                break;
            case 11:
                filter = new SharpenFilter(3, context, type);
                break;
            case 12:
                filter = new SharpenFilter(2, context, type);
                break;

            // Eight codes cover arguments 0 to 7, with the upper pairs swapped: 17 passes 5, 18
            // passes 4, 19 passes 7 and 20 passes 6.
            case 13:
                filter = new BlurFilter(0, context, type);
                break;
            case 14:
                filter = new BlurFilter(1, context, type);
                break;
            case 15:
                filter = new BlurFilter(2, context, type);
                break;
            case 16:
                filter = new BlurFilter(3, context, type);
                break;
            case 17:
                filter = new BlurFilter(5, context, type);
                break;
            case 18:
                filter = new BlurFilter(4, context, type);
                break;
            case 19:
                filter = new BlurFilter(7, context, type);
                break;
            case 20:
                filter = new BlurFilter(6, context, type);
                break;

            // Two-variant groups from here on pass 0 for the lower code and 1 for the higher,
            // except grayscale and colour balance below, which are reversed.
            case 21:
                filter = new SaturationFilter(0, context, type);
                break;
            case 22:
                filter = new SaturationFilter(1, context, type);
                break;

            case 23:
                filter = new HueFilter(0, context, type);
                break;
            case 24:
                filter = new HueFilter(1, context, type);
                break;

            // Code 25 builds a filter whose progress value starts at 0 and is pushed to the
            // shader's start uniform before each draw.
            case 25:
                filter = new WhiteFlashTransitionFilter(context, type);
                break;

            case 26:
                filter = new ToneFilter(context, type);
                break;

            case 27:
                filter = new ToneCurveFilter(context, type);
                break;

            case 28:
                filter = new NoiseFilter(context, type);
                break;

            case 29:
                filter = new ContrastFilter(context, type);
                break;

            case 30:
                filter = new SepiaFilter(0, context, type);
                break;
            case 31:
                filter = new SepiaFilter(1, context, type);
                break;

            case 32:
                filter = new BrightnessFilter(context, type);
                break;

            case 33:
                filter = new ExposureFilter(context, type);
                break;

            case 34:
                filter = new VignetteFilter(0, context, type);
                break;
            case 35:
                filter = new VignetteFilter(1, context, type);
                break;

            // Reversed relative to the surrounding pairs: 36 passes 1 and 37 passes 0.
            case 36:
                filter = new GrayscaleFilter(1, context, type);
                break;
            case 37:
                filter = new GrayscaleFilter(0, context, type);
                break;

            // Also reversed: 38 passes 1 and 39 passes 0.
            case 38:
                filter = new ColorBalanceFilter(1, context, type);
                break;
            case 39:
                filter = new ColorBalanceFilter(0, context, type);
                break;

            // Three variants in ascending order: 40, 41 and 42 pass 0, 1 and 2.
            case 40:
                filter = new InvertFilter(0, context, type);
                break;
            case 41:
                filter = new InvertFilter(1, context, type);
                break;
            case 42:
                filter = new InvertFilter(2, context, type);
                break;

            case 43:
                filter = new GammaFilter(context, type);
                break;

            // Descending mapping: 44 passes 3 down to 47 passing 0, so a larger code means a
            // smaller argument.
            case 44:
                filter = new PosterizeFilter(3, context, type);
                break;
            case 45:
                filter = new PosterizeFilter(2, context, type);
                break;
            case 46:
                filter = new PosterizeFilter(1, context, type);
                break;
            case 47:
                filter = new PosterizeFilter(0, context, type);
                break;

            // Four codes share one class with no extra argument; the code passed to the
            // constructor is the only thing telling these variants apart.
            case 48:
            case 49:
            case 50:
            case 51:
                filter = new ImageTransitionFilter(context, type);
                break;

            // Five codes, 52 to 56, likewise rely solely on the passed code to select their
            // variant.
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                filter = new PixelateFilter(context, type);
                break;

            case 59:
                filter = new StickerFilter(context, type);
                break;

            case 60:
                filter = new TextFilter(context, type);
                break;

            // Each transition case passes three boolean switches plus the ids returned by
            // ResourceUtil.getResourceIds for a name pattern whose %02d is a zero-padded two-digit
            // number, with a count of 4.
            case 61:
                filter = new TransitionFilter(false, false, false, ResourceUtil.getResourceIds(context, "tran_photo_flow_%02d", 4), context, type);
                break;

            case 62:
                filter = new TransitionFilter(false, false, false, ResourceUtil.getResourceIds(context, "tran_photo_fade_%02d", 4), context, type);
                break;

            // Only this case sets the second flag.
            case 63:
                filter = new TransitionFilter(false, true, false, ResourceUtil.getResourceIds(context, "tran_photo_facula_%02d", 4), context, type);
                break;

            case 64:
                filter = new TransitionFilter(false, false, false, ResourceUtil.getResourceIds(context, "tran_photo_stroke_%02d", 4), context, type);
                break;

            // The only transition case with the first and third flags set.
            case 65:
                filter = new TransitionFilter(true, false, true, ResourceUtil.getResourceIds(context, "tran_photo_radial_%02d", 4), context, type);
                break;

            // Codes from 1000 upward form a second, sparse range in which 1004, 1005 and 1008 have
            // no case.
            case 1000:
                filter = new DistortFilter(context, type);
                break;

            case 1001:
                filter = new EdgeFilter(context, type);
                break;

            case 1002:
                filter = new ChromaFilter(context, type);
                break;

            case 1003:
                filter = new ShaderFilter(context, type);
                break;

            case 1006:
                filter = new BasicFrameFilter(0, context, type);
                break;
            case 1007:
                filter = new BasicFrameFilter(1, context, type);
                break;

            case 1009:
                filter = new CropFilter(context, type);
                break;

            // The swirl family is split: 1010 to 1014 pass 1 to 5, while 4195319 passes 0 and
            // 4195321 passes 6.
            case 1010:
                filter = new SwirlFilter(1, context, type);
                break;

            case 1011:
                filter = new SwirlFilter(2, context, type);
                break;

            case 1012:
                filter = new SwirlFilter(3, context, type);
                break;

            case 1013:
                filter = new SwirlFilter(4, context, type);
                break;

            case 1014:
                filter = new SwirlFilter(5, context, type);
                break;

            // MaskFilter is created only for 8888, and always with argument 0.
            case 8888:
                filter = new MaskFilter(0, context, type);
                break;

            // The remaining large codes are matched exactly; nearby values such as 4195310 or
            // 4195311 have no case and return null.
            case 4195308:
                filter = new GifFilter(context, type);
                break;

            case 4195309:
                filter = new VideoFilter(context, type);
                break;

            case 4195312:
                filter = new OverlayFilter(context, type);
                break;

            case 4195319:
                filter = new SwirlFilter(0, context, type);
                break;

            case 4195320:
                filter = new BlendFilter(context, type);
                break;

            case 4195321:
                filter = new SwirlFilter(6, context, type);
                break;
        }

        return filter;
    }
}
