/*
 * Describes one aspect-ratio preset for a multi-type list adapter and builds the fixed list of
 * eleven presets. Every setter returns the same object, so buildPresets configures each entry in
 * one chained expression. Each entry carries the item type the adapter uses to choose a layout, a
 * numeric ratio used for matching, an id, a label from resources and a preview box size.
 * findIndexByRatio maps a stored ratio back to a position in a list built this way.
 */
package unnamed;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AspectRatioPreset implements MultiItemEntity {
    private String name;
    private int iconRes;
    /**
     * Preview box width. buildPresets passes values already run through DensityUtils.dpToPx, so
     * the stored number is the converted one, not the dp figure.
     */
    private int widthDp;
    private int heightDp;
    private int aspectX;
    private int aspectY;
    private int itemType;
    /**
     * Width divided by height, for example 0.8 for the 4:5 entry and 1.3333334 for 4:3. The first
     * entry stores -1 instead of a real quotient.
     */
    private float ratio;
    /**
     * Kept apart from list order: entries are built with ids 1, 2, 3, 11, 10, 13, 6, 7, 4, 5, 8,
     * so an id is not a position.
     */
    private int ratioId;

    public int getRatioId() {
        return this.ratioId;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    /**
     * Labels are read from the context's resources on each call, and a new list of new objects is
     * returned every time. Entries of item type 3 also get an icon, while type 1 entries leave
     * iconRes at 0.
     */
    public static List<AspectRatioPreset> buildPresets(Context context) {
        ArrayList<AspectRatioPreset> list = new ArrayList<>();
        // Ratio -1 with aspect 0:0 matches no real width/height quotient, so findIndexByRatio
        // finds this entry only for a value within 0.002 of -1.
        list.add(new AspectRatioPreset().setItemType(3).setRatio(-1.0f).setRatioId(1).setAspect(0, 0).setIconRes(DrawableIds.icon_original).setName(context.getResources().getString(StringIds.vp_full)).setWidthDp(DensityUtils.dpToPx(context, 60.0f)).setHeightDp(DensityUtils.dpToPx(context, 60.0f)));
        list.add(new AspectRatioPreset().setItemType(3).setRatio(1.0f).setRatioId(2).setAspect(1, 1).setIconRes(DrawableIds.square_icon_1).setName(context.getResources().getString(StringIds.album_square)).setWidthDp(DensityUtils.dpToPx(context, 60.0f)).setHeightDp(DensityUtils.dpToPx(context, 60.0f)));
        list.add(new AspectRatioPreset().setItemType(3).setRatio(0.8f).setRatioId(3).setAspect(4, 5).setIconRes(DrawableIds.square_icon_1).setName(context.getResources().getString(StringIds.ins_instagram)).setWidthDp(DensityUtils.dpToPx(context, 41.0f)).setHeightDp(DensityUtils.dpToPx(context, 51.0f)));
        list.add(new AspectRatioPreset().setItemType(3).setRatio(0.5625f).setRatioId(11).setAspect(16, 9).setIconRes(DrawableIds.ins_reels).setName(context.getResources().getString(StringIds.ins_reels)).setWidthDp(DensityUtils.dpToPx(context, 33.0f)).setHeightDp(DensityUtils.dpToPx(context, 58.0f)));
        list.add(new AspectRatioPreset().setItemType(3).setRatio(16.0f / 9.0f).setRatioId(10).setAspect(16, 9).setIconRes(DrawableIds.ins_reels_horizontal).setName(context.getResources().getString(StringIds.album_horizontal)).setWidthDp(DensityUtils.dpToPx(context, 58.0f)).setHeightDp(DensityUtils.dpToPx(context, 33.0f)));
        list.add(new AspectRatioPreset().setItemType(1).setRatio(1.25f).setRatioId(13).setAspect(5, 4).setName(context.getResources().getString(StringIds.aspect_ratio_5_4)).setWidthDp(DensityUtils.dpToPx(context, 51.0f)).setHeightDp(DensityUtils.dpToPx(context, 41.0f)));
        list.add(new AspectRatioPreset().setItemType(1).setRatio(0.75f).setRatioId(6).setAspect(3, 4).setName(context.getResources().getString(StringIds.aspect_ratio_3_4)).setWidthDp(DensityUtils.dpToPx(context, 35.0f)).setHeightDp(DensityUtils.dpToPx(context, 43.0f)));
        list.add(new AspectRatioPreset().setItemType(1).setRatio(1.3333334f).setRatioId(7).setAspect(4, 3).setName(context.getResources().getString(StringIds.aspect_ratio_4_3)).setWidthDp(DensityUtils.dpToPx(context, 43.0f)).setHeightDp(DensityUtils.dpToPx(context, 35.0f)));
        list.add(new AspectRatioPreset().setItemType(1).setRatio(0.6666667f).setRatioId(4).setAspect(2, 3).setName(context.getResources().getString(StringIds.aspect_ratio_2_3)).setWidthDp(DensityUtils.dpToPx(context, 28.0f)).setHeightDp(DensityUtils.dpToPx(context, 41.0f)));
        list.add(new AspectRatioPreset().setItemType(1).setRatio(1.5f).setRatioId(5).setAspect(3, 2).setName(context.getResources().getString(StringIds.aspect_ratio_3_2)).setWidthDp(DensityUtils.dpToPx(context, 41.0f)).setHeightDp(DensityUtils.dpToPx(context, 28.0f)));
        list.add(new AspectRatioPreset().setItemType(1).setRatio(0.5f).setRatioId(8).setAspect(1, 2).setName(context.getResources().getString(StringIds.aspect_ratio_1_2)).setWidthDp(DensityUtils.dpToPx(context, 26.0f)).setHeightDp(DensityUtils.dpToPx(context, 40.0f)));
        return list;
    }

    public int getHeightDp() {
        return this.heightDp;
    }

    public float getRatio() {
        return this.ratio;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public int getWidthDp() {
        return this.widthDp;
    }

    public AspectRatioPreset setAspect(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    public AspectRatioPreset setRatioId(int i) {
        this.ratioId = i;
        return this;
    }

    public AspectRatioPreset setIconRes(int i) {
        this.iconRes = i;
        return this;
    }

    public AspectRatioPreset setHeightDp(int i) {
        this.heightDp = i;
        return this;
    }

    public AspectRatioPreset setItemType(int i) {
        this.itemType = i;
        return this;
    }

    public AspectRatioPreset setRatio(float f) {
        this.ratio = f;
        return this;
    }

    public AspectRatioPreset setName(String name) {
        this.name = name;
        return this;
    }

    public AspectRatioPreset setWidthDp(int i) {
        this.widthDp = i;
        return this;
    }

    /**
     * Returns the index of the preset whose ratio matches {@code f}, 0 if none matches,
     * or -1 for a null or empty list.
     */
    public static int findIndexByRatio(List<AspectRatioPreset> list, float f) {
        // A null or empty list gives -1, which callers must tell apart from 0, the no-match
        // result.
        if (list == null || list.size() <= 0) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            // A 0.002 tolerance replaces equality because stored values such as 0.6666667 are
            // rounded floats. For example, 0.56 differs from 0.5625 by 0.0025, so it does not
            // match.
            if (Math.abs(list.get(i).getRatio() - f) < 0.002f) {
                return i;
            }
        }
        // With no match the result is 0, the same as a match on the first entry. In a list from
        // buildPresets that entry is the -1 one.
        return 0;
    }
}
