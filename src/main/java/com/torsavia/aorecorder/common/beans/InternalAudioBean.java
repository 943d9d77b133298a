package com.torsavia.aorecorder.common.beans;

import android.graphics.drawable.Drawable;

/**
 * An app whose sound can be recorded: its label and icon. A blank entry (empty name, no icon)
 * fills the empty list.
 */
public class InternalAudioBean {
    private final String name;
    private final Drawable icon;

    public InternalAudioBean(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
