/*
 * Holds R.color resource ids for button text, disabled and normal text, the keyframe background
 * and the title arrow tint.
 */
package unnamed;

/** Colour resources of the editor's widgets and pickers. */
public final class ColorRes {
    public static final int button_text_base = R.color.button_text_base;
    public static final int button_text_enabled = R.color.button_text_enabled;
    public static final int disabled_text = R.color.disabled_text;
    public static final int keyframe_background = R.color.keyframe_background;
    public static final int normal_text = R.color.normal_text;
    public static final int title_arrow_tint = R.color.title_arrow_tint;

    /**
     * Private, so the class only serves its static ids.
     */
    private ColorRes() {
    }
}
