/*
 * Carries a chosen sticker's Uri and a flag that only the two-argument constructor can set true.
 */
package com.torsavia.aorecorder.artboard.sticker.constants;

import android.net.Uri;

public class StickerSelectEvent {
    public Uri uri;
    /**
     * Left false by the one-argument constructor.
     */
    public boolean fromEmoji;

    public StickerSelectEvent(Uri uri) {
        this.uri = uri;
    }

    public StickerSelectEvent(Uri uri, boolean fromEmoji) {
        this.uri = uri;
        this.fromEmoji = fromEmoji;
    }
}
