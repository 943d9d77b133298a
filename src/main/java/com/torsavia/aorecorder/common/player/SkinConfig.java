package com.torsavia.aorecorder.common.player;

/**
 * A player's look: colour and drawable resources (0 keeps the default), plus its icon and thumbnail
 * placeholder.
 */
public class SkinConfig {
    public final int titleColorRes;
    public final int timeColorRes;
    public final int progressDrawableRes;
    public final int bottomBarColorRes;
    public final int skinIconRes;
    public final int thumbPlaceholderRes;

    public SkinConfig(int titleColorRes, int timeColorRes, int progressDrawableRes, int bottomBarColorRes, int skinIconRes, int thumbPlaceholderRes) {
        this.titleColorRes = titleColorRes;
        this.timeColorRes = timeColorRes;
        this.progressDrawableRes = progressDrawableRes;
        this.bottomBarColorRes = bottomBarColorRes;
        this.skinIconRes = skinIconRes;
        this.thumbPlaceholderRes = thumbPlaceholderRes;
    }
}
