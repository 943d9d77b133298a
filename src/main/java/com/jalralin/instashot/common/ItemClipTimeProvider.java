package com.jalralin.instashot.common;

import unnamed.BaseItem2;
import unnamed.ConversionTimeProvider;

/**
 * Times of items without a source of their own, such as effects: their length is their time on
 * the timeline.
 */
public class ItemClipTimeProvider extends ConversionTimeProvider {
    @Override
    protected long toSourceUs(BaseItem2 item, long delta) {
        return delta;
    }
}
