package unnamed;

/**
 * The frame drawables that collage frame templates use by default. The app ships no frame
 * templates, so every frame starts without a drawable (0) until one is stored for it.
 */
public final class TemplateDrawables {

    private TemplateDrawables() {
    }

    public static int getDefaultId(int frameIndex) {
        return 0;
    }
}
