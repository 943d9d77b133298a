/*
 * Mutable holder for one sticker item, pairing display metadata (item type, icon URL, pro marker)
 * with its StickerData payload. @Keep stops shrinking tools from removing or renaming its members,
 * so code that binds fields by name still finds them.
 */
package com.jalralin.videoglitch.edit.addsticker;

import androidx.annotation.Keep;

import com.jalralin.videoglitch.edit.bean.StickerData;

@Keep
public class StickerServerData {
    private String itemType;
    private String iconURL;
    /**
     * An int rather than a boolean; nothing in this class gives meaning to particular values.
     */
    private int isPro;
    private StickerData sticker;

    public String getIconURL() {
        return iconURL;
    }

    public int getIsPro() {
        return isPro;
    }

    public String getItemType() {
        return itemType;
    }

    public StickerData getSticker() {
        return sticker;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setIsPro(int isPro) {
        this.isPro = isPro;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setSticker(StickerData sticker) {
        this.sticker = sticker;
    }

    @Override
    public String toString() {
        // Nested sticker is rendered through its own toString; StickerData defines none, so it
        // prints the default identity form.
        return "StickerServerData{" +
                "itemType='" + itemType + '\'' +
                ", iconURL='" + iconURL + '\'' +
                ", isPro=" + isPro +
                ", sticker=" + sticker +
                '}';
    }
}
