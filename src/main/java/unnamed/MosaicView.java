/*
 * Lets the user paint a blurred copy of an image over the image with finger strokes, erase parts
 * of it, and undo. setBitmap supplies the image, and ensureBitmaps, once the view is measured,
 * scales it to the view and builds the blurred bitmap and the alpha mask; until then onDraw just
 * shows the scaled image. Touch input extends whichever working path is active, ACTION_UP commits
 * both working paths as a pair, and every frame rebuilds the mask from all pairs. applyMosaic
 * applies the same compositing to another bitmap, scaling to its size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 马赛克绘制View
 * 1. 将原图处理后得到马赛克图("Mbitmap")。
 * 2. 手指绘制的路径画到ALPHA_8蒙版图层("Dstbitmap")上，擦除路径用CLEAR模式从蒙版上擦掉。
 * 3. 绘制时先画蒙版，再用SRC_IN画马赛克图，最后用DST_OVER画原图。
 */
public class MosaicView extends View {

	/**
	 * Brush and erase width in dp; drawStroke converts it to pixels on each stroke.
	 */
	public static int DEFAULT_BRUSH_SIZE = 20;

    private Paint mosaicPaint;
    private Bitmap sourceBitmap;
    private Bitmap mosaicBitmap;
    private Canvas mosaicCanvas;
    private Bitmap mosaicLayer;
    private Paint mosaicStrokePaint;
    private Paint maskPaint;

	private Path currentPath;

	private Path currentErasePath;

	/**
	 * Committed strokes, stored in pairs: each even index holds a mosaic path and the next odd
	 * index its erase path, and widthList holds each path's width at the same index. commitPaths
	 * and undo add and remove two at a time, keeping the pairing that onDraw's step of 2 relies
	 * on.
	 */
	private ArrayList<Path> pathList;

	private ArrayList<Integer> widthList;

	private int paintWidth;
	private int eraseWidth;

	private OnMosaicAddListener mosaicListener;

    private Paint overlayPaint;
    private final Matrix transformMatrix = new Matrix();
    private Paint erasePaint;
    private float lastX;
    private float lastY;
    /**
     * The path that touch input extends; it is always either currentPath or currentErasePath.
     */
    private Path activePath;

	public interface OnMosaicAddListener {
		void onMosaicAdded();
	}

	public MosaicView(Context context) {
		super(context);

        pathList = new ArrayList<>();
        widthList = new ArrayList<>();

		paintWidth = DEFAULT_BRUSH_SIZE;
		eraseWidth = DEFAULT_BRUSH_SIZE;

        mosaicPaint = new Paint();
        mosaicPaint.setAntiAlias(true);

        erasePaint = new Paint();
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setPathEffect(new CornerPathEffect(10));
        erasePaint.setColor(Color.TRANSPARENT);

        overlayPaint = new Paint();
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        overlayPaint.setAntiAlias(true);

        currentPath = new Path();
        currentErasePath = new Path();
        activePath = currentPath;

        // Draws through an offscreen software layer, so the SRC_IN and DST_OVER draws in onDraw
        // combine with this view's own pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mosaicStrokePaint = new Paint();
        mosaicStrokePaint.setStyle(Paint.Style.STROKE);
        mosaicStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mosaicStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicStrokePaint.setPathEffect(new CornerPathEffect(10));
        // Only alpha is kept on the ALPHA_8 mask, so an opaque color marks each stroked pixel as
        // covered.
        mosaicStrokePaint.setColor(Color.WHITE);

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
	}

    private static Bitmap createBlurredBitmap(Bitmap copySrc) {
        return new com.jalralin.stackblur.StackBlur(copySrc).blur(50);
    }

    private static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0) {
            // An unmeasured size of 0 leaves the bitmap as it is.
            return source;
        }
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }

        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // The input is recycled once a new scaled copy exists, so the bitmap handed to setBitmap
        // must not be used after ensureBitmaps has scaled it.
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    private void drawStroke(Path path, Paint strokePaint, int strokeWidth) {
        // mosaicCanvas wraps mosaicLayer and exists only after ensureBitmaps has run.
        strokePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), strokeWidth));
        mosaicCanvas.drawPath(path, strokePaint);
    }

    private void commitPaths() {
        // Commits even when one of the two paths is empty, so every stroke stays paired with an
        // erase path.
        if (currentPath.isEmpty() && currentErasePath.isEmpty()) {
            return;
        }

        pathList.add(currentPath);
        pathList.add(currentErasePath);
        widthList.add(paintWidth);
        widthList.add(eraseWidth);

        currentPath = new Path();
        currentErasePath = new Path();
        activePath = currentPath;

        OnMosaicAddListener listener = mosaicListener;
        if (listener != null) {
            listener.onMosaicAdded();
        }
    }

	/**
	 * 回收内部的bitmap
	 */
	public void releaseBitmaps() {
        BitmapUtils.recycle(sourceBitmap);
        BitmapUtils.recycle(mosaicBitmap);
		BitmapUtils.recycle(mosaicLayer);

		mosaicLayer = null;
        mosaicBitmap = null;
        sourceBitmap = null;
	}

	/**
	 * 将绘制的马赛克按比例缩放后与传入的图合成，得到新的bitmap.
	 *
	 * @param baseBitmap 需要做处理的图
	 * @return 做完处理后的bitmap
	 */
	public Bitmap applyMosaic(Bitmap baseBitmap) {

		// hasPaths looks only at committed pairs.
		if (!hasPaths()) {
			return baseBitmap;
		}

        // 1. 创建结果图和它的画布
        Bitmap resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        // 2. 判断马赛克图是否可用
        if (mosaicBitmap == null  || mosaicBitmap.isRecycled()) {
            return baseBitmap;
        }
        // 3. 拿马赛克图片的实际宽高
        int mosaicBitmapWidth = mosaicBitmap.getWidth();
        int mosaicBitmapHeight = mosaicBitmap.getHeight();
        // 4. 拿原始输入图片的实际宽高
        int baseWidth = baseBitmap.getWidth();
        int baseHeight = baseBitmap.getHeight();

        Matrix matrix = new Matrix();
        if (mosaicBitmapWidth != baseWidth || mosaicBitmapHeight != baseHeight) {
            // 5. 把马赛克图缩放到输入图大小
            float scaleWidth = (float) baseWidth / (float) mosaicBitmapWidth;
            float scaleHeight = (float) baseHeight / (float) mosaicBitmapHeight;
            matrix.setScale(scaleWidth, scaleHeight);
        }

        // 6. 画蒙版图层
        canvas.drawBitmap(mosaicLayer, matrix, mosaicPaint);
        // 7. 将马赛克图缩放后画到蒙版区域上
        canvas.drawBitmap(mosaicBitmap, matrix, maskPaint);
        // 8. 画上原图片, 承载原图内容
        canvas.drawBitmap(baseBitmap, 0, 0, overlayPaint);
        // mosaicLayer holds the mask as onDraw last drew it, so strokes that were still in
        // progress at that time are included.
        return resultBitmap;
	}

	/**
	 * 判断是否画过马赛克
	 *
	 * @return 画过马赛克返回true,否则返回false
	 */
	public boolean hasPaths() {
		return !pathList.isEmpty();
	}

	/**
	 * 按当前测量尺寸生成马赛克图和蒙版图层
	 */
    public void ensureBitmaps() {
        // Builds only once: a valid mosaic means the bitmaps already exist, and nothing is built
        // without a valid source. setBlurLevel can replace the mosaic later.
        if (BitmapUtils.isValid(mosaicBitmap) ||
                !BitmapUtils.isValid(sourceBitmap)) {
            return ;
        }
        // Example: a 1080x1920 image in a 540x960 view is scaled to 540x960, so onDraw can draw
        // all three bitmaps at 0,0 without a matrix.
        sourceBitmap = scaleBitmap(sourceBitmap, getMeasuredWidth(), getMeasuredHeight());
        mosaicBitmap = createBlurredBitmap(sourceBitmap);

        mosaicLayer = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ALPHA_8);
        mosaicLayer.eraseColor(Color.TRANSPARENT);
		mosaicCanvas = new Canvas(mosaicLayer);

        invalidate();
    }

    public Bitmap getBitmap() {
        return sourceBitmap;
    }

	/**
	 * 设置绘制宽度
	 *
	 * @param clearMode true:设置马赛克宽度；false:设置擦除宽度
	 */
	public void setPaintWidth(boolean clearMode, int width) {
        // Commits first when the path for the mode being resized already has strokes, so those
        // strokes keep the width they were drawn with.
        Path targetPath = clearMode ? currentPath : currentErasePath;
        // 将原来的操作记录添加到记录list以实现撤销功能
        if (!targetPath.isEmpty()) {
            commitPaths();
            // commitPaths resets activePath to the mosaic path; this line points it at the fresh
            // path for the mode whose width is changing.
            activePath = clearMode ? currentPath : currentErasePath;
        }

        if (clearMode) {
            paintWidth = width;
        } else {
            eraseWidth = width;
        }
    }

	/**
	 * 撤销操作
	 */
	public void undo() {
        // 直接把最后两条记录删除，并重新绘制
        if (pathList.size() < 2) {
            return;
        }
        // Removes the newest mosaic and erase pair along with their widths; the uncommitted
        // current paths stay. onDraw then rebuilds the mask from the remaining pairs.
        pathList.remove(pathList.size() - 1);
        pathList.remove(pathList.size() - 1);
        widthList.remove(widthList.size() - 1);
        widthList.remove(widthList.size() - 1);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
        // 0. 原图不可用时不绘制
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        Logger.debug("ImageCropActivity:onDraw is Valid:"+BitmapUtils.isValid(mosaicBitmap));

        if (!BitmapUtils.isValid(mosaicBitmap)) {
            // 1. 使用矩阵把原图缩放到View大小显示
            // 重新设定矩阵的值
            transformMatrix.reset();
            // Example: a 540-pixel-wide image in a 1080-pixel-wide view gives a scaleWidth of 2.0.
            float scaleWidth = getWidth() / (float) sourceBitmap.getWidth();
            float scaleHeight = getHeight() / (float) sourceBitmap.getHeight();
            transformMatrix.setScale(scaleWidth, scaleHeight);
            // 把新的矩阵缩放应用到画布上
            canvas.concat(transformMatrix);
            // 绘制原图
            canvas.drawBitmap(sourceBitmap, 0, 0, mosaicPaint);
        } else {
            // 2. 清空"DstBitmap"后重新绘制所有路径
            mosaicLayer.eraseColor(Color.TRANSPARENT);
            // The mask is redrawn from scratch on each frame, so an undo takes effect at the next
            // invalidate.
            int length = pathList.size();

            for (int i = 0; i < length; i += 2) {
                drawStroke(pathList.get(i), mosaicStrokePaint, widthList.get(i));
                drawStroke(pathList.get(i + 1), erasePaint, widthList.get(i + 1));
            }

            // Current paths are drawn after the committed ones, so an ongoing erase clears earlier
            // mosaic strokes.
            if (!currentPath.isEmpty()) {
                drawStroke(currentPath, mosaicStrokePaint, paintWidth);
            }

            if (!currentErasePath.isEmpty()) {
                drawStroke(currentErasePath, erasePaint, eraseWidth);
            }

            // 把"MosaicBitmap"的内容绘制到"DstBitmap上"(mask子图层上)
            canvas.drawBitmap(mosaicLayer, 0, 0, mosaicPaint);
            canvas.drawBitmap(mosaicBitmap, 0, 0, maskPaint);
            // 把"SrcBitmap"的内容画到已绘制内容的下面
            canvas.drawBitmap(sourceBitmap, 0, 0, overlayPaint);
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            // Returning false from ACTION_DOWN means the rest of this gesture is not delivered to
            // the view.
            if (activePath == currentErasePath
                    && currentPath.isEmpty()
                    && pathList.isEmpty()) {
                // 当前是在清除模式下，并且没有画笔走过位置，直接忽略触屏事件， 防止进行空绘制
                return false;
            } else {
                activePath.moveTo(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
            }
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
            float eventX = event.getX();
            float eventY = event.getY();
            // Skips repeated points, so the path gets no zero-length segments.
            if (eventX != lastX || eventY != lastY) {
                activePath.lineTo(event.getX(), event.getY());
                lastX = eventX;
                lastY = eventY;
            }
			break;
        }

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Finishing a gesture commits both current paths as one undo step.
			commitPaths();
		}
		invalidate();
		return true;
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void setBlurLevel(int intValue) {
        Bitmap oldMosaic = mosaicBitmap;
        // Blurs the current source at the given level, whereas ensureBitmaps uses 50. The old
        // mosaic is recycled unless it is the source itself.
        mosaicBitmap = new com.jalralin.stackblur.StackBlur(sourceBitmap).blur(intValue);
        if (oldMosaic != mosaicBitmap && oldMosaic != sourceBitmap) {
            BitmapUtils.recycle(oldMosaic);
        }
        invalidate();
    }

    public void setClearMode(boolean enable) {
        // Commits only when both paths have strokes; otherwise switching modes keeps adding to the
        // same pair.
        if (!currentPath.isEmpty() && !currentErasePath.isEmpty()) {
            commitPaths();
        }
        // true makes touches paint mosaic, and false makes them erase.
        activePath = enable ? currentPath : currentErasePath;
    }

    public void setOnAddMosaicListener(OnMosaicAddListener listener) {
        this.mosaicListener = listener;
    }
}
