package com.jalralin.instashot.common;

import unnamed.TimelineItem;
import unnamed.ConversionTimeProvider;

/**
 * Times of items without a source of their own, such as effects: their length is their time on
 * the timeline.
 */
public class ItemClipTimeProvider extends ConversionTimeProvider {
    @Override
    protected long toSourceUs(TimelineItem item, long delta) {
        return delta;
    }
}
