/*
 * Exposes one menu resource id as a constant for other code.
 */
package unnamed;

public final class MenuRes {
    public static final int videoItemMore = R.menu.video_item_more;
}
