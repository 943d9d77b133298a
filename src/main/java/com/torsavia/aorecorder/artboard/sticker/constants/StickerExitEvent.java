/*
 * Carries no data, so a receiver can tell it apart only by its type.
 */
package com.torsavia.aorecorder.artboard.sticker.constants;

public class StickerExitEvent {

    public StickerExitEvent() {
    }
}
