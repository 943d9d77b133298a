package unnamed;

/**
 * Marks items that the video compositor draws itself, so the item view leaves them out unless
 * they are the item it is told to draw.
 */
public interface StickerGraphicItem {
}
