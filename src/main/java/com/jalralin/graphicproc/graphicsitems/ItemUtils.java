/*
 * Static helpers around GraphicItem. They classify items by runtime subclass, read app settings
 * for border width and frame ratio, and ask the GraphicsManager instance for the container item or
 * the item list. These feed full-screen checks, touch hit tests across all items and the validity
 * check of an item being edited.
 */
package com.jalralin.graphicproc.graphicsitems;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.BorderItem;
import unnamed.ContainerItem;
import unnamed.ControlledGraphicItem;
import unnamed.EmojiItem;
import unnamed.FrameChecker;
import unnamed.GraphicsManager;
import unnamed.GraphicOverlayItem;
import unnamed.ImageItem;
import unnamed.LogoItem;
import unnamed.FileLogger;
import unnamed.StickerGraphicItem;
import unnamed.TextItem;

public class ItemUtils {

    public static boolean debugMode = false;

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Each is... check below is a single instanceof test, so a null item gives false.
     */
    public static boolean isGraphicItem(GraphicItem item) {
        return item instanceof GraphicOverlayItem;
    }

    public static boolean isPipItem(GraphicItem item) {
        return item instanceof ImageItem;
    }

    public static boolean isImageItem(GraphicItem item) {
        return item instanceof ControlledGraphicItem;
    }

    public static boolean isEffectItem(GraphicItem item) {
        return item instanceof ContainerItem;
    }

    public static boolean isTextItem(GraphicItem item) {
        return item instanceof TextItem;
    }

    public static boolean isMaskItem(GraphicItem item) {
        return item instanceof StickerItem;
    }

    public static boolean isAudioItem(GraphicItem item) {
        return item instanceof BorderItem;
    }

    public static boolean isStickerItem(GraphicItem item) {
        return item instanceof StickerGraphicItem;
    }

    public static boolean isShapeItem(GraphicItem item) {
        return item instanceof LogoItem;
    }

    public static boolean isLayerItem(GraphicItem item) {
        return item instanceof EmojiItem;
    }

    /**
     * True only when a container item exists and its layout mode is 1.
     */
    public static boolean isFullScreenMode(Context context) {
        ContainerItem containerItem = GraphicsManager.getInstance(context).getContainerItem();
        return containerItem != null && containerItem.getLayoutMode() == 1;
    }

    /**
     * Width over height: 400 x 300 gives 1.333. When the degree is not a multiple of 180, as with
     * 90, 270 or 45, it is inverted to 0.75. Zero sample sizes fall back to the size read from the
     * image file, and a null item gives 1.0.
     */
    public static float getImageAspectRatio(ControlledGraphicItem item) {
        if (!isImageItem(item)) {
            return 1.0f;
        }
        float imageRadio;
        if (item.getSampleImageWidth() == 0 || item.getSampleImageHeight() == 0) {
            FileLogger.log("ItemUtils", "imageItem.getSampleImageWidth() == 0 || imageItem.getSampleImageHeight() == 0");
            imageRadio = BitmapUtils.getAspectRatio(BitmapUtils.getImageSize(item.appContext, item.getImagePath()));
        } else {
            imageRadio = (float) item.getSampleImageWidth() / item.getSampleImageHeight();
        }
        // 图片是竖着放的
        if (item.getDegree() % 180 != 0) {
            imageRadio = 1 / imageRadio;
        }
        return imageRadio;
    }

    /**
     * Zero in full-screen mode; otherwise, the width from settings.
     */
    public static float getBorderWidth(Context context) {
        return isFullScreenMode(context) ? 0 : AppSettings.getBorderWidth(context);
    }

    /**
     * Zero unless the frame index is 1 to 9, frames are enabled and the frame resource is not a
     * nine-patch. The nine-patch check reads the resource before the enabled flag is tested.
     */
    public static float getFrameRatio(Context context) {
        int frameId = AppSettings.getFrameIndex(context);
        if (frameId <= 0 || frameId > 9) {
            return 0.0f;
        }
        boolean isNinePatch = FrameChecker.isNinePatch(AppSettings.getFrameResource(context, frameId));
        if (!AppSettings.isFrameEnabled(context) || isNinePatch) {
            return 0.0f;
        }
        return AppSettings.getFrameRatio(context);
    }

    public static boolean isSpecialItem(GraphicItem item) {
        return isMaskItem(item) || isTextItem(item);
    }

    /**
     * 判断带有自定义的文字，则返回true，否则返回false
     */
    public static boolean hasCustomText(Context context, GraphicItem item) {
        if (!isTextItem(item)) {
            return false;
        }

        TextItem textItem = (TextItem) item;

        String text = textItem.getText();

        // TextUtils.equals and isEmpty both accept null, so null text ends in false.
        if (TextUtils.equals(text, TextItem.getPlaceholderText(context))) {
            return false;
        }

        if (TextUtils.isEmpty(text)) {
            return false;
        }

        return true;
    }

    /**
     * Returns on the first item, in list order, that contains the point. Null entries and items
     * for which isPipItem holds are skipped, and a null or empty list gives false.
     */
    public static boolean isTouchingItem(Context context, float x, float y) {
        List<GraphicItem> itemList = GraphicsManager.getInstance(context).getItems();
        if (itemList != null && itemList.size() > 0) {
            for (GraphicItem item : itemList) {
                if (!isPipItem(item)) {
                    if (item != null && item.containsPoint(x, y)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** As isTouchingItem: whether (x, y) is on an overlay item other than a picture-in-picture. */
    public static boolean isTouchOnItem(Context context, float x, float y) {
        return isTouchingItem(context, x, y);
    }

    /** An item that is there to edit: not null, visible, and in the overlay list. */
    public static boolean isValidItem(GraphicItem item) {
        if (item == null || !item.isVisible()) {
            return false;
        }
        GraphicsManager manager = GraphicsManager.getInstance();
        // When no manager instance exists, visibility alone decides; otherwise the item must be in
        // its list.
        return manager == null || manager.indexOf(item) >= 0;
    }
}
