/*
 * Describes one entry of an aspect-ratio picker and builds the fixed lists of entries that the
 * picker shows. Each item carries a numeric ratio (width divided by height), a localized title, an
 * optional icon and a preview size in pixels, set through setters that return the item so calls
 * can be chained. getItemType returns whatever setType stored, so a multi-type adapter can choose
 * a layout per entry. The two static factories build the main and alternate lists. toRatioLabel
 * maps a float ratio back to a fixed "w:h" text.
 */
package unnamed;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AspectRatioItem implements MultiItemEntity {
    private int iconRes;
    /**
     * View type reported by getItemType; the factories use 1 for title-only entries (iconRes is
     * never set, so it stays 0), 2 for the one icon entry without a title, and 3 for entries with
     * both an icon and a title.
     */
    private int type;

    /**
     * Preview height in pixels; the factories convert it from dp with DensityUtils, so the same dp
     * value gives different pixel values on different screens.
     */
    private int height;
    /**
     * Width divided by height, e.g. 16:9 is stored as 1.7777778 and 4:5 as 0.8; the free entry
     * uses -1.0, which toRatioLabel maps to an empty string.
     */
    private float ratio;
    private String title;
    private int width;

    public int getIconRes() {
        return this.iconRes;
    }

    public int getHeight() {
        return this.height;
    }

    public float getRatio() {
        return this.ratio;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public int getItemType() {
        return this.type;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Each setter returns this, which lets the factories build an item in a single expression.
     */
    public AspectRatioItem setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public AspectRatioItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public AspectRatioItem setType(int type) {
        this.type = type;
        return this;
    }

    public AspectRatioItem setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public AspectRatioItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public AspectRatioItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Returns a new list on each call, with 11 entries when the app-wall preference is on and 12
     * when it is off, because the free-ratio entry is added first only in the off case. Every
     * later index is therefore one lower when the free entry is missing, so code that picks an
     * entry by position has to allow for both layouts.
     */
    public static List<AspectRatioItem> createRatioItems(Context context) {
        List<AspectRatioItem> items = new ArrayList<>();
        if (!AppPreferences.isAppWallEnabled(context)) {
            items.add(new AspectRatioItem().setType(3).setRatio(-1.0f).setIconRes(DrawableIds.icon_ratio_free).setTitle(context.getResources().getString(R.string.ratio_free)).setWidth(DensityUtils.dpToPx(context, 60.0f)).setHeight(DensityUtils.dpToPx(context, 60.0f)));
        }
        items.add(new AspectRatioItem().setType(3).setRatio(1.0f).setIconRes(DrawableIds.icon_ratio_square).setTitle(context.getResources().getString(R.string.ratio_1_1)).setWidth(DensityUtils.dpToPx(context, 60.0f)).setHeight(DensityUtils.dpToPx(context, 60.0f)));
        // The 51x64 dp preview only approximates the 0.8 ratio (51/64 is about 0.797), so preview
        // sizes are display hints and not exact ratios.
        items.add(new AspectRatioItem().setType(3).setRatio(0.8f).setIconRes(DrawableIds.icon_ratio_square).setTitle(context.getResources().getString(R.string.ratio_4_5)).setWidth(DensityUtils.dpToPx(context, 51.0f)).setHeight(DensityUtils.dpToPx(context, 64.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(1.7777778f).setTitle(context.getResources().getString(R.string.ratio_16_9)).setWidth(DensityUtils.dpToPx(context, 70.0f)).setHeight(DensityUtils.dpToPx(context, 40.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(0.5625f).setTitle(context.getResources().getString(R.string.ratio_9_16)).setWidth(DensityUtils.dpToPx(context, 43.0f)).setHeight(DensityUtils.dpToPx(context, 75.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(0.75f).setTitle(context.getResources().getString(R.string.ratio_3_4)).setWidth(DensityUtils.dpToPx(context, 45.0f)).setHeight(DensityUtils.dpToPx(context, 57.0f)));
        items.add(new AspectRatioItem().setType(3).setRatio(1.3333334f).setIconRes(DrawableIds.icon_ratio_landscape).setTitle(context.getResources().getString(R.string.ratio_4_3)).setWidth(DensityUtils.dpToPx(context, 57.0f)).setHeight(DensityUtils.dpToPx(context, 45.0f)));
        // This entry never calls setTitle, so its getTitle returns null. Its 2.7 ratio is turned
        // into a label only by toRatioLabel, which gives "820:312".
        items.add(new AspectRatioItem().setType(2).setRatio(2.7f).setIconRes(DrawableIds.icon_ratio_landscape).setWidth(DensityUtils.dpToPx(context, 60.0f)).setHeight(DensityUtils.dpToPx(context, 22.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(0.6666667f).setTitle(context.getResources().getString(R.string.ratio_2_3)).setWidth(DensityUtils.dpToPx(context, 40.0f)).setHeight(DensityUtils.dpToPx(context, 60.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(1.5f).setTitle(context.getResources().getString(R.string.ratio_3_2)).setWidth(DensityUtils.dpToPx(context, 60.0f)).setHeight(DensityUtils.dpToPx(context, 40.0f)));
        items.add(new AspectRatioItem().setType(3).setRatio(2.0f).setIconRes(DrawableIds.icon_ratio_wide).setTitle(context.getResources().getString(R.string.ratio_2_1)).setWidth(DensityUtils.dpToPx(context, 72.0f)).setHeight(DensityUtils.dpToPx(context, 36.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(0.5f).setTitle(context.getResources().getString(R.string.ratio_1_2)).setWidth(DensityUtils.dpToPx(context, 36.0f)).setHeight(DensityUtils.dpToPx(context, 72.0f)));
        return items;
    }

    /**
     * Compares the ratio with each known constant in turn, allowing an error of 0.001, and returns
     * the label of the first match. The constants are at least 0.04 apart, so at most one can
     * match and the order of the checks does not change the result. Any other input returns an
     * empty string, including -1.0 (free), 1.25 (the 5:4 entry of the alternate list) and NaN,
     * because every comparison with NaN is false. For example, 1.7775 differs from 1.7777778 by
     * about 0.0003 and returns "16:9".
     */
    public static String toRatioLabel(float ratio) {
        if (Math.abs(ratio - 1.0f) < 0.001f) {
            return "1:1";
        }
        if (Math.abs(ratio - 0.8f) < 0.001f) {
            return "4:5";
        }
        if (Math.abs(ratio - 1.7777778f) < 0.001f) {
            return "16:9";
        }
        if (Math.abs(ratio - 0.5625f) < 0.001f) {
            return "9:16";
        }
        if (Math.abs(ratio - 0.75f) < 0.001f) {
            return "3:4";
        }
        if (Math.abs(ratio - 1.3333334f) < 0.001f) {
            return "4:3";
        }
        if (Math.abs(ratio - 0.6666667f) < 0.001f) {
            return "2:3";
        }
        if (Math.abs(ratio - 1.5f) < 0.001f) {
            return "3:2";
        }
        if (Math.abs(ratio - 2.0f) < 0.001f) {
            return "2:1";
        }
        if (Math.abs(ratio - 0.5f) < 0.001f) {
            return "1:2";
        }
        if (Math.abs(ratio - 2.7f) < 0.001f) {
            return "820:312";
        }
        // 1.4545455 is 16/11; neither factory in this class creates an item with this ratio.
        if (Math.abs(ratio - 1.4545455f) < 0.001f) {
            return "16:11";
        }
        return "";
    }

    /**
     * Always returns 14 entries, and the free entry is included without any preference check. Some
     * ratios appear twice with a different type, icon and title: 0.5625 appears as types 1 and 3,
     * 1.3333334 as types 1 and 3, and 1.7777778 as types 1 and 3. An item therefore cannot be
     * identified by its ratio alone.
     */
    public static List<AspectRatioItem> createAlternateRatioItems(Context context) {
        List<AspectRatioItem> items = new ArrayList<>();
        items.add(new AspectRatioItem().setType(3).setRatio(-1.0f).setIconRes(DrawableIds.icon_alternate_ratio_free).setTitle(context.getResources().getString(R.string.alternate_ratio_free)).setWidth(DensityUtils.dpToPx(context, 60.0f)).setHeight(DensityUtils.dpToPx(context, 60.0f)));
        items.add(new AspectRatioItem().setType(3).setRatio(1.0f).setIconRes(DrawableIds.icon_alternate_ratio_square).setTitle(context.getResources().getString(R.string.ratio_1_1)).setWidth(DensityUtils.dpToPx(context, 60.0f)).setHeight(DensityUtils.dpToPx(context, 60.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(0.5625f).setTitle(context.getResources().getString(R.string.ratio_9_16)).setWidth(DensityUtils.dpToPx(context, 33.0f)).setHeight(DensityUtils.dpToPx(context, 58.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(1.7777778f).setTitle(context.getResources().getString(R.string.ratio_16_9)).setWidth(DensityUtils.dpToPx(context, 58.0f)).setHeight(DensityUtils.dpToPx(context, 33.0f)));
        items.add(new AspectRatioItem().setType(3).setRatio(0.8f).setIconRes(DrawableIds.icon_alternate_ratio_square).setTitle(context.getResources().getString(R.string.ratio_4_5)).setWidth(DensityUtils.dpToPx(context, 41.0f)).setHeight(DensityUtils.dpToPx(context, 51.0f)));
        items.add(new AspectRatioItem().setType(3).setRatio(0.5625f).setIconRes(DrawableIds.icon_alternate_ratio_square).setTitle(context.getResources().getString(R.string.alternate_ratio_9_16)).setWidth(DensityUtils.dpToPx(context, 33.0f)).setHeight(DensityUtils.dpToPx(context, 58.0f)));
        // The 1.25 ratio has no case in toRatioLabel, so its label there is an empty string even
        // though the item has a 5:4 title.
        items.add(new AspectRatioItem().setType(1).setRatio(1.25f).setTitle(context.getResources().getString(R.string.ratio_5_4)).setWidth(DensityUtils.dpToPx(context, 51.0f)).setHeight(DensityUtils.dpToPx(context, 41.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(1.3333334f).setTitle(context.getResources().getString(R.string.ratio_4_3)).setWidth(DensityUtils.dpToPx(context, 43.0f)).setHeight(DensityUtils.dpToPx(context, 35.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(0.75f).setTitle(context.getResources().getString(R.string.ratio_3_4)).setWidth(DensityUtils.dpToPx(context, 35.0f)).setHeight(DensityUtils.dpToPx(context, 43.0f)));
        items.add(new AspectRatioItem().setType(3).setRatio(1.3333334f).setIconRes(DrawableIds.icon_alternate_ratio_landscape).setTitle(context.getResources().getString(R.string.alternate_ratio_4_3)).setWidth(DensityUtils.dpToPx(context, 41.0f)).setHeight(DensityUtils.dpToPx(context, 30.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(0.6666667f).setTitle(context.getResources().getString(R.string.ratio_2_3)).setWidth(DensityUtils.dpToPx(context, 28.0f)).setHeight(DensityUtils.dpToPx(context, 41.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(1.5f).setTitle(context.getResources().getString(R.string.ratio_3_2)).setWidth(DensityUtils.dpToPx(context, 41.0f)).setHeight(DensityUtils.dpToPx(context, 28.0f)));
        items.add(new AspectRatioItem().setType(3).setRatio(1.7777778f).setIconRes(DrawableIds.icon_alternate_ratio_wide).setTitle(context.getResources().getString(R.string.alternate_ratio_16_9)).setWidth(DensityUtils.dpToPx(context, 58.0f)).setHeight(DensityUtils.dpToPx(context, 33.0f)));
        items.add(new AspectRatioItem().setType(1).setRatio(0.5f).setTitle(context.getResources().getString(R.string.ratio_1_2)).setWidth(DensityUtils.dpToPx(context, 26.0f)).setHeight(DensityUtils.dpToPx(context, 40.0f)));
        return items;
    }
}
