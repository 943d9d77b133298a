/*
 * Describes one effect tab: a name, a selection flag and the start and end indices of the effects
 * it covers.
 */
package com.jalralin.videoglitch.edit.bean;

import androidx.annotation.Keep;

@Keep
public class EffectTabBean {
    public int effectStartIndex;
    public int effectEndIndex;

    public String effectName;
    public boolean isTabSelect;

    /**
     * Stores the arguments as given. Nothing checks that startIndex is not greater than endIndex,
     * or fixes whether the end is inclusive.
     */
    public EffectTabBean(int startIndex, int endIndex, String effectName, boolean isTabSelect) {
        this.effectStartIndex = startIndex;
        this.effectEndIndex = endIndex;
        this.effectName = effectName;
        this.isTabSelect = isTabSelect;
    }

    @Override
    public String toString() {
        return "EffectTabBean{" +
                "effectStartIndex=" + effectStartIndex +
                ", effectEndIndex=" + effectEndIndex +
                ", effectName='" + effectName + '\'' +
                ", isTabSelect=" + isTabSelect +
                '}';
    }
}
