/*
 * Draws the selection frame for a transformable doodle item and decides whether a touch lands on
 * the frame, on the delete icon at its top-left corner, or on the scale handle to the right of its
 * right edge. Drawing and every hit test reuse the same scratch touchPoint and tempBounds,
 * refilling tempBounds from getBounds() each time, so no value carries over between calls. Hit
 * tests work in the item's local, unrotated space: the touch is shifted by getPosition(), rotated
 * back about the centre, then compared with axis-aligned rectangles. Sizes are counted in the
 * host's unitSize.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.torsavia.aorecorder.artboard.utils.DrawUtil;

/**
 * 选择框抽象类
 */
public abstract class DoodleSelectBox extends TransformableItem {
    //触控点
    private PointF touchPoint = new PointF();
    //辅助矩形
    private Rect tempBounds = new Rect();
    //是否被选中
    private boolean changing = false;
    //辅助画笔
    private Paint selectionPaint = new Paint();
    //删除位图
    private Bitmap deleteBitmap;
    //缩放位图
    private Bitmap scaleBitmap;

    /**
     * Both bitmaps are read from the host once, here. Either may be null: that icon is then not
     * drawn, and a null delete bitmap also changes how isHit and isOnDeleteHandle test.
     */
    public DoodleSelectBox(Doodle host, int id, float x, float y) {
        super(host, id, x, y);
        deleteBitmap = host.getDeleteBitmap();
        scaleBitmap = host.getScaleBitmap();

    }

    @Override
    public void drawContent(Canvas canvas) {
        // Nothing is drawn for an unselected item. The canvas scale by 1/doodleScale and the
        // scaleRect by doodleScale about the same centre cancel out for the rectangle's position,
        // so it still frames the item. Stroke widths, padding and icons keep their unitSize sizes
        // whatever doodleScale is. Example: doodleScale 2 and bounds 100 wide give a 200-wide rect
        // drawn at half scale.
        if (isSelected()) {
            //保存canvas状态
            int restore = canvas.save();
            //对画布进行缩放
            canvas.scale(1.0f / getHost().getDoodleScale(), 1.0f / getHost().getDoodleScale(),
                    getCenterX() - getPosition().x,
                    getCenterY() - getPosition().y);
            //辅助矩形
            tempBounds.set(getBounds());
            //更新边界
            DrawUtil.scaleRect(tempBounds, getHost().getDoodleScale(),
                    getCenterX() - getPosition().x,
                    getCenterY() - getPosition().y);

            //绘制选择框
            float unitSize = getHost().getUnitSize();
            // Pads the frame by 3 units on each side. With unitSize 2 it grows by 6 per side, and
            // the int casts drop any fractional padding.
            float boundsOffset = 3 * unitSize;
            tempBounds.left = (int) (tempBounds.left - boundsOffset);
            tempBounds.top = (int) (tempBounds.top - boundsOffset);
            tempBounds.right = (int) (tempBounds.right + boundsOffset);
            tempBounds.bottom = (int) (tempBounds.bottom + boundsOffset);

            //恢复画笔属性
            selectionPaint.setShader(null);
            selectionPaint.setColor(0x888888);
            selectionPaint.setStyle(Paint.Style.FILL);
            selectionPaint.setStrokeWidth(1);
            canvas.drawRect(tempBounds, selectionPaint);

            //绘制外边框
            if (isChanging()) {
                // Gold while changing, otherwise white, both at alpha 0x88. The same choice
                // is repeated for the handle below.
                selectionPaint.setColor(0x88FFD700);
            } else {
                selectionPaint.setColor(0x88FFFFFF);
            }
            // The outline is stroked twice on the same rect: first a 2-unit translucent band, then
            // a 0.8-unit grey line along its middle.
            selectionPaint.setStyle(Paint.Style.STROKE);
            selectionPaint.setStrokeWidth(2 * unitSize);
            canvas.drawRect(tempBounds, selectionPaint);

            //绘制边框
            selectionPaint.setColor(0x44888888);
            selectionPaint.setStrokeWidth(0.8f * unitSize);
            canvas.drawRect(tempBounds, selectionPaint);

            //绘制删除和缩放图标
            if (deleteBitmap != null) {
                // The icons are centred on the padded top-left and bottom-right corners. Their
                // pixel sizes are not scaled by unitSize.
                canvas.drawBitmap(deleteBitmap, tempBounds.left - deleteBitmap.getWidth() / 2f, tempBounds.top - deleteBitmap.getHeight() / 2f, null);
            }
            if (scaleBitmap != null) {
                canvas.drawBitmap(scaleBitmap, tempBounds.right - scaleBitmap.getWidth() / 2f, tempBounds.bottom - scaleBitmap.getHeight() / 2f, null);
            }

            if (isChanging()) {
                selectionPaint.setColor(0x88FFD700);
            } else {
                selectionPaint.setColor(0x88FFFFFF);
            }
            selectionPaint.setStyle(Paint.Style.STROKE);
            //绘制手柄直线
            selectionPaint.setStrokeWidth(2 * unitSize);
            // The handle line runs 19 units out from the middle of the right edge and ends where
            // the circle begins: the circle is centred 27 units out with radius 8, and 27 - 8 =
            // 19. The circle's far side reaches 35 units, the extent isOnScaleHandle tests.
            canvas.drawLine(tempBounds.right, tempBounds.top + tempBounds.height() / 2, tempBounds.right + 19 * unitSize, tempBounds.top + tempBounds.height() / 2, selectionPaint);
            //绘制手柄圆形
            canvas.drawCircle(tempBounds.right + 27 * unitSize, tempBounds.top + tempBounds.height() / 2, 8 * unitSize, selectionPaint);

            //绘制边框
            selectionPaint.setColor(0x44888888);
            selectionPaint.setStrokeWidth(0.8f * unitSize);
            // 绘制手柄边框
            canvas.drawLine(tempBounds.right, tempBounds.top + tempBounds.height() / 2, tempBounds.right + 19 * unitSize, tempBounds.top + tempBounds.height() / 2, selectionPaint);
            canvas.drawCircle(tempBounds.right + 27 * unitSize, tempBounds.top + tempBounds.height() / 2, 8 * unitSize, selectionPaint);


            //绘制十字线
            selectionPaint.setColor(Color.WHITE);
            selectionPaint.setStrokeWidth(1 * unitSize);
            selectionPaint.setStyle(Paint.Style.STROKE);
            // Centre crosshair: two 6-unit arms, drawn white at 1 unit, then grey at 0.5 unit on
            // top, then a white dot of radius one unit.
            canvas.drawLine(getCenterX() - getPosition().x - (3 * unitSize), getCenterY() - getPosition().y, getCenterX() - getPosition().x + (3 * unitSize), getCenterY() - getPosition().y, selectionPaint);
            canvas.drawLine(getCenterX() - getPosition().x, getCenterY() - getPosition().y - (3 * unitSize), getCenterX() - getPosition().x, getCenterY() - getPosition().y + (3 * unitSize), selectionPaint);

            selectionPaint.setStrokeWidth(0.5f * unitSize);
            selectionPaint.setColor(Color.GRAY);
            canvas.drawLine(getCenterX() - getPosition().x - (3 * unitSize), getCenterY() - getPosition().y, getCenterX() - getPosition().x + (3 * unitSize), getCenterY() - getPosition().y, selectionPaint);
            canvas.drawLine(getCenterX() - getPosition().x, getCenterY() - getPosition().y - (3 * unitSize), getCenterX() - getPosition().x, getCenterY() - getPosition().y + (3 * unitSize), selectionPaint);

            selectionPaint.setStrokeWidth(1 * unitSize);
            selectionPaint.setStyle(Paint.Style.FILL);
            selectionPaint.setColor(Color.WHITE);
            canvas.drawCircle(getCenterX() - getPosition().x, getCenterY() - getPosition().y, unitSize, selectionPaint);

            //恢复canvas状态
            canvas.restoreToCount(restore);

        }
    }

    /**
     * The touch is rotated back by -rotation about the centre so it can be tested against the
     * unrotated bounds. The int cast drops fractional degrees. This writes into the shared
     * touchPoint and tempBounds.
     */
    public boolean isOnScaleHandle(float x, float y) {
        Doodle host = getHost();
        PointF pointTemp = DrawUtil.rotatePoint(touchPoint, (int) -getRotation(), x - getPosition().x, y - getPosition().y,
                getCenterX() - getPosition().x,
                getCenterY() - getPosition().y);
        tempBounds.set(getBounds());
        // Offsets are divided by doodleScale because the drawn handle keeps unitSize sizes after
        // the scale is undone, so in item space it shrinks as doodleScale grows. The zone reaches
        // 13 units above the top and 13 below the bottom.
        float offset = 13 * getHost().getUnitSize() / getHost().getDoodleScale();
        tempBounds.top = (int) (tempBounds.top - offset);
        tempBounds.right = (int) (tempBounds.right + 3 * getHost().getUnitSize() / getHost().getDoodleScale());
        tempBounds.bottom = (int) (tempBounds.bottom + offset);

        // Accepts x from the padded right edge out 35 more units, the far side of the circle, and
        // any y in the widened band. Example: unitSize 2, doodleScale 1, right 100 give x in
        // 106..176.
        if (pointTemp.x >= tempBounds.right && pointTemp.x <= tempBounds.right + 35 * host.getUnitSize() / getHost().getDoodleScale()
                && pointTemp.y >= tempBounds.top && pointTemp.y <= tempBounds.bottom) {
            return true;
        }

        return false;
    }

    public boolean isChanging() {
        return changing;
    }

    /**
     * Tests a bitmap-sized square centred on the top-left corner of the unpadded bounds, in the
     * same rotated-back local space as isOnScaleHandle.
     */
    public boolean isOnDeleteHandle(float x, float y) {
        //计算旋转后的矩形的坐标
        PointF pointTemp = DrawUtil.rotatePoint(touchPoint, (int) -getRotation(), x - getPosition().x, y - getPosition().y,
                getCenterX() - getPosition().x,
                getCenterY() - getPosition().y);
        tempBounds.set(getBounds());
        if (deleteBitmap != null) {
            if (pointTemp.x >= tempBounds.left - deleteBitmap.getWidth() / 2f && pointTemp.x <= tempBounds.left + deleteBitmap.getWidth() / 2f
                    && pointTemp.y >= tempBounds.top - deleteBitmap.getHeight() / 2f && pointTemp.y <= tempBounds.top + deleteBitmap.getHeight() / 2f) {
                return true;
            }
            return false;
        }else {
            if (pointTemp.x >= tempBounds.left && pointTemp.x <= tempBounds.left
                    && pointTemp.y >= tempBounds.top  && pointTemp.y <= tempBounds.top) {
                return true;
            }
            return false;
        }

    }

    /**
     * drawContent reads this flag to pick gold over white for the frame and handle; setting it
     * does not trigger a redraw.
     */
    public void setChanging(boolean changing) {
        this.changing = changing;
    }

    @Override
    public boolean isHit(float x, float y) {
        // Without a delete bitmap, the inherited test decides.
        if (deleteBitmap == null){
            return super.isHit(x, y);
        }
        //计算旋转后的矩形的坐标
        updateBounds(getBounds());
        // Moves the touch into local, unrotated space; the result is kept in touchPoint for the
        // contains check.
        touchPoint = DrawUtil.rotatePoint(touchPoint, (int) -getRotation(), x - getPosition().x, y - getPosition().y,
                getCenterX() - getPosition().x,
                getCenterY() - getPosition().y);
        tempBounds.set(getBounds());
        float unitSize = getHost().getUnitSize();
        float offset = 3 * unitSize;
        // Grows the bounds by the frame padding plus half the delete icon, so the icon overhanging
        // the corner counts as a hit. Example: bounds 0..100, unitSize 2 and a 40-px icon give
        // -26..126. Rect.contains includes left and top but excludes right and bottom, and the
        // point is cut to int first.
        tempBounds.left = (int) (tempBounds.left - offset - deleteBitmap.getWidth() / 2f);
        tempBounds.top = (int) (tempBounds.top - offset - deleteBitmap.getHeight() / 2f);
        tempBounds.right = (int) (tempBounds.right + offset + deleteBitmap.getWidth() / 2f);
        tempBounds.bottom = (int) (tempBounds.bottom + offset + deleteBitmap.getHeight() / 2f);
        return tempBounds.contains((int) touchPoint.x, (int) touchPoint.y);
    }

}
