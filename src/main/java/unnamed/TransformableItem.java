/*
 * Base for canvas items that are positioned, rotated, scaled and selectable. Subclasses measure
 * their content into a Rect and draw it; this class derives bounds from that measure, the scale
 * and the local center, draws the content translated to its position and rotated about the center,
 * and hit-tests with that transform reversed plus a margin. Bounds are recomputed on construction,
 * layout, zoom change and every hit test.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.torsavia.aorecorder.artboard.utils.DrawUtil;

public abstract class TransformableItem extends BaseItem implements SelectableItem {
    private Rect bounds = new Rect();
    private Rect mHitBounds = new Rect();
    private Paint paint = new Paint();
    private boolean selected = false;
    private PointF localTouch=new PointF();

    public TransformableItem(Doodle host,int zOrderOnTop, float centerX, float centerY){
        this(host,null,zOrderOnTop, centerX,centerY);

    }
    public TransformableItem(Doodle host,ItemGroup parent,int zOrderOnTop, float centerX, float centerY) {
        super(host,parent);
        setCenter(centerX, centerY);
        setZOrder(zOrderOnTop);
        // measureContent runs here while a subclass is still being constructed, before that
        // subclass's own field initializers have run.
        updateBounds(bounds);


    }


    @Override
    public void layout(float zoom) {
        super.layout(zoom);
        measureContent(getBounds());
        // Places the top-left so the measured content sits centered on the center point: center
        // (100, 50) with a 40x20 measure gives position (80, 40).
        setPosition(getCenterX() - getBounds().width() / 2 ,
                getCenterY() - getBounds().height() / 2, false);
        updateBounds(getBounds());

    }

    protected abstract void measureContent(Rect bounds);

    public abstract void drawContent(Canvas canvas);

    public Rect getBounds() {
        return bounds;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void drawBackground(Canvas canvas) {
    }

    @Override
    public void drawForeground(Canvas canvas) {
    }



    protected void updateBounds(Rect bounds) {
        measureContent(bounds);
        // Center minus position is the center in the item's local coordinates, where draw
        // translates its origin.
        float offsetX = getCenterX()-getPosition().x;
        float offsetY = getCenterY()-getPosition().y;
        DrawUtil.scaleRect(bounds, getScale(), offsetX, offsetY);
    }


    @Override
    public void setSelected(boolean selected) {
       this.selected=selected;
        setInactive(!selected);
        invalidate();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isHit(float x,float y){
        updateBounds(bounds);
        // 将触摸点反向旋转回未旋转的坐标系，再与扩大后的边界比较
        float poiX=x-getPosition().x;
        float poiY=y-getPosition().y;
        localTouch=DrawUtil.rotatePoint(localTouch, (int) -getRotation(),poiX,poiY,getCenterX()-getPosition().x,getCenterY()-getPosition().y);
        mHitBounds.set(bounds);
        float freedom = getHost().getUnitSize();
        // The bounds grow by three unit sizes on each side, so with a unit size of 2 a touch up to
        // 6 outside the bounds still hits.
        mHitBounds.left = (int) (mHitBounds.left - 3 * freedom);
        mHitBounds.top = (int) (mHitBounds.top - 3 * freedom);
        mHitBounds.right = (int) (mHitBounds.right + 3 * freedom);
        mHitBounds.bottom = (int) (mHitBounds.bottom + 3 * freedom);
        return mHitBounds.contains((int)localTouch.x,(int)localTouch.y);
    }



    @Override
    public void onZoomChanged(float zoom) {
        super.onZoomChanged(zoom);
        updateBounds(bounds);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int count = canvas.save();
        PointF c=getPosition();
        canvas.translate(c.x, c.y);
        // Rotation pivots on the local center after translating, matching the reverse rotation
        // used in isHit.
        canvas.rotate(getRotation(),getCenterX()-getPosition().x,getCenterY()-getPosition().y);
        drawContent(canvas);
        // Restoring to the saved count keeps this item's translate and rotate from reaching
        // anything drawn later.
        canvas.restoreToCount(count);
    }

}
