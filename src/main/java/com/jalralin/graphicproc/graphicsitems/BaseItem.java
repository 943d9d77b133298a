package com.jalralin.graphicproc.graphicsitems;

import unnamed.TimelineItem;

/**
 * An item drawn on the editor's canvas, as item listeners and presenters name it; GraphicItem
 * holds its geometry and drawing.
 */
public abstract class BaseItem extends TimelineItem {
}
