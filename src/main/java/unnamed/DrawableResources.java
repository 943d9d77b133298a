package unnamed;

/**
 * Drawable resources of the editor's files that name them DrawableResources.x.
 */
public final class DrawableResources {
    private DrawableResources() {
    }

    public static final int deleteIcon = R.drawable.delete_icon;
    public static final int rotateIcon = R.drawable.rotate_icon;
    public static final int flipIcon = R.drawable.flip_icon;
    public static final int copyIcon = R.drawable.copy_icon;
}
