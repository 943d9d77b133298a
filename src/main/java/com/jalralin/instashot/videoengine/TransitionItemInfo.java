package com.jalralin.instashot.videoengine;

/**
 * One transition of the catalogue (unnamed.VideoTransitionManager): its type (0 none, 1-12 the kinds
 * TransitionUtils draws), name, the colours of its tile, its cover icon file, the pack it belongs
 * to and whether it overlaps both clips.
 */
public class TransitionItemInfo {
    private final int type;
    private final String name;
    private final String defaultColor;
    private final String maskColor;
    private final String coverIcon;
    private final String packageId;
    private final boolean shared;

    public TransitionItemInfo(int type, String name, String defaultColor, String maskColor, String coverIcon,
                              String packageId, boolean shared) {
        this.type = type;
        this.name = name;
        this.defaultColor = defaultColor;
        this.maskColor = maskColor;
        this.coverIcon = coverIcon;
        this.packageId = packageId;
        this.shared = shared;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** The tile's colour as #AARRGGBB. */
    public String getDefaultColor() {
        return defaultColor;
    }

    /** The colour over a selected tile as #AARRGGBB. */
    public String getMaskColor() {
        return maskColor;
    }

    /** The cover icon's file name (the code's name for it). */
    public String getConverIcon() {
        return coverIcon;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getPackageId() {
        return packageId;
    }

    public boolean isShared() {
        return shared;
    }
}
