/*
 * Draws a small logo bitmap and an optional icon anchored to the bottom-right corner of the item's
 * layout area. It can also paint the logo, or a cycling series of frames, into a separate bitmap.
 * updateLayout computes both rects from the layout size, density-scaled margins and the scale
 * factor, so setScaleFactor must come before it; draw, containsPoint and getScaledLogoRect then
 * read those rects. The icon and logo bitmaps are decoded once in the constructor and released by
 * refreshLayout, while applyBitmap decodes a fresh frame on every call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

public class LogoItem extends GraphicItem
{
    private int[] mAnimationFrames;
    private Bitmap mIconBitmap;
    private RectF mIconRect;
    private int mFrameIndex;
    private boolean mIconVisible;
    private Bitmap mLogoBitmap;
    private int mLogoResId;
    private RectF mLogoRect;
    private boolean mActive;
    private RectF mTouchRect;
    private final Paint mStrokePaint;
    private final Paint mBitPaint;
    private float mScaleFactor;
    private float touchPadding;

    /**
     * n is the icon's drawable resource id and mLogoResId the logo's; the logo id is kept so
     * applyBitmap can decode it again on its own.
     */
    public LogoItem(final Context context, final int n, final int mLogoResId) {
        super(context);
        this.mIconRect = new RectF();
        this.mLogoRect = new RectF();
        this.mIconVisible = false;
        this.mActive = true;
        this.mTouchRect = new RectF();
        this.mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Scaled bitmaps are smoothed.
        this.mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.mLogoResId = mLogoResId;
        this.mStrokePaint.setColor(Color.RED);
        this.mStrokePaint.setStyle(Paint.Style.STROKE);
        // Extra hit margin around the icon, 5dp in pixels, used by containsPoint.
        this.touchPadding = DensityUtils.dp2px(this.appContext, 5.0f);
        this.mIconBitmap = BitmapUtils.decodeResource(context.getResources(), n);
        this.mLogoBitmap = BitmapUtils.decodeResource(context.getResources(), mLogoResId);
    }

    /**
     * Draws nothing while inactive. Otherwise it draws the icon, only when shown, then the logo on
     * top; the null source rect stretches each whole bitmap into its rect, so the rects must be
     * laid out first.
     */
    @Override
    public void draw(final Canvas canvas) {
        if (!this.mActive) {
            return;
        }
        if (BitmapUtils.isValid(this.mIconBitmap) && this.mIconVisible) {
            canvas.drawBitmap(this.mIconBitmap, (Rect)null, this.mIconRect, this.mBitPaint);
        }
        if (BitmapUtils.isValid(this.mLogoBitmap)) {
            canvas.drawBitmap(this.mLogoBitmap, (Rect)null, this.mLogoRect, this.mBitPaint);
        }
    }

    public boolean isIconVisible() {
        return this.mIconVisible;
    }

    public boolean isInteractable() {
        // Both this item's active flag and the visible flag from GraphicItem must be set.
        return this.mActive && this.visible;
    }

    /**
     * Rescales the logo rect from layout width to the given width. Example: layout width 1080 and width 540
     * give a factor of 0.5, so left 900 becomes 450. The layout width must be non-zero.
     */
    public Rect getScaledLogoRect(final int width) {
        final float scale = (float) width / this.getLayoutWidth();
        final Rect rect = new Rect();
        rect.left = Math.round(this.mLogoRect.left * scale);
        rect.top = Math.round(this.mLogoRect.top * scale);
        rect.right = Math.round(this.mLogoRect.right * scale);
        rect.bottom = Math.round(this.mLogoRect.bottom * scale);
        return rect;
    }

    @Override
    public LogoItem clone() throws CloneNotSupportedException {
        // Each RectF is copied into a new instance, so moving the clone does not move this item's
        // rects; other fields keep whatever super.clone gives, and the clone always starts active
        // with its icon visible.
        final LogoItem logoItem = (LogoItem)super.clone();
        (logoItem.mIconRect = new RectF()).set(this.mIconRect);
        (logoItem.mLogoRect = new RectF()).set(this.mLogoRect);
        (logoItem.mTouchRect = new RectF()).set(this.mTouchRect);
        logoItem.mIconVisible = true;
        logoItem.mActive = true;
        return logoItem;
    }

    /**
     * Resets the inherited transform, then anchors both rects to the bottom-right corner. The logo
     * is 190 by 35 units scaled by mScaleFactor/768: with factor 768, a 1080 by 1920 layout and
     * density 1, it spans x 886 to 1076 and y 1878 to 1913. The icon is a 14dp square, 2dp from
     * the right and 24dp above the bottom. Always returns true.
     */
    public boolean updateLayout() {
        this.transformMatrix.reset();
        final float iconWidth = DensityUtils.dp2px(this.appContext, 14.0f);
        final float iconHeight = DensityUtils.dp2px(this.appContext, 14.0f);
        final float iconRightMargin = DensityUtils.dp2px(this.appContext, 2.0f);
        final float iconBottomMargin = DensityUtils.dp2px(this.appContext, 24.0f);
        final float logoRightMargin = DensityUtils.dp2px(this.appContext, 4.0f);
        final float logoBottomMargin = DensityUtils.dp2px(this.appContext, 7.0f);
        final float mScaleFactor = this.mScaleFactor;
        // With the default scale factor of zero, the logo rect has zero width and height, so
        // nothing visible is drawn until setScaleFactor runs.
        this.mLogoRect.set(this.layoutWidth - 190.0f * mScaleFactor / 768.0f - logoRightMargin, this.layoutHeight - mScaleFactor * 35.0f / 768.0f - logoBottomMargin, this.layoutWidth - logoRightMargin, this.layoutHeight - logoBottomMargin);
        this.mIconRect.set(this.layoutWidth - iconWidth - iconRightMargin, this.layoutHeight - iconHeight - iconBottomMargin, this.layoutWidth - iconRightMargin, this.layoutHeight - iconBottomMargin);
        new StringBuilder().append("mLogoRect=").append(this.mLogoRect).append(", mIconRect=").append(this.mIconRect).append(", mLayoutWidth=").append(this.layoutWidth).append(", mLayoutHeight=").append(this.layoutHeight);
        return true;
    }

    public void setIconVisible(final boolean mIconVisible) {
        this.mIconVisible = mIconVisible;
    }

    @Override
    public RectF getBounds() {
        // Returns the live logo rect, not a copy; a caller that changes it moves the logo until
        // the next updateLayout.
        return this.mLogoRect;
    }

    public void setActive(final boolean mActive) {
        this.mActive = mActive;
    }

    public void setScaleFactor(final float mScaleFactor) {
        this.mScaleFactor = mScaleFactor;
    }

    public void setAnimationFrames(final int[] mAnimationFrames) {
        this.mAnimationFrames = mAnimationFrames;
        // The index restarts at zero, so a shorter new array is never read past its end.
        this.mFrameIndex = 0;
    }

    /**
     * A hit lies inside the logo rect or inside the icon rect grown by touchPadding on every side;
     * an inactive item never hits. mTouchRect is reused as scratch space on each call.
     */
    @Override
    public boolean containsPoint(final float n, final float n2) {
        if (!this.mActive) {
            return false;
        }
        this.mTouchRect.set(this.mIconRect);
        this.mTouchRect.inset(-this.touchPadding, -this.touchPadding);
        return this.mLogoRect.contains(n, n2) || this.mTouchRect.contains(n, n2);
    }

    @Override
    public void refreshLayout() {
        // Releases both cached bitmaps; nothing in this class decodes them into these fields
        // again.
        BitmapUtils.recycle(this.mLogoBitmap);
        BitmapUtils.recycle(this.mIconBitmap);
    }

    /**
     * Paints one frame scaled to fill the whole target bitmap: the current animation frame when
     * frames are set, else the logo resource. The decoded frame is recycled right after drawing.
     * The index advances only when a frame was drawn, so with three frames it goes 0, 1, 2, 0
     * across successful calls.
     */
    @Override
    public void applyBitmap(final Bitmap bitmap) {
        final Canvas canvas = new Canvas(bitmap);
        final boolean animated = this.mAnimationFrames != null && this.mAnimationFrames.length > 0;
        final Bitmap frame = BitmapUtils.decodeResource(this.appContext.getResources(), animated ? this.mAnimationFrames[this.mFrameIndex] : this.mLogoResId);
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new RectF(0.0f, 0.0f, (float)canvas.getWidth(), (float)canvas.getHeight()), this.mBitPaint);
            BitmapUtils.recycle(frame);
            // Advance to the next animation frame, wrapping around at the end
            if (animated && ++this.mFrameIndex >= this.mAnimationFrames.length) {
                this.mFrameIndex = 0;
            }
        }
    }

    /** The logo frames drawn in turn, as drawable resource ids. */
    public void setResources(int[] frames) {
        setAnimationFrames(frames);
    }

    /** The logo's rect at an output width, scaled from the layout width. */
    public Rect getBounds(int outputWidth) {
        return getScaledLogoRect(outputWidth);
    }
}
