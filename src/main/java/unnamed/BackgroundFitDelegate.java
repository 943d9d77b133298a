/*
 * Snaps the host's media clip back into a fitted layout, but only when the clip already covers the
 * whole view. When the output ratio and the clip ratio differ by at most about 0.1, it removes the
 * clip's translation and rescales it to calculateScale(-25). Otherwise it resets the transform and
 * divides out the current scale. Either way it then asks the view to refresh.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

class BackgroundFitDelegate extends BaseEditDelegate<DelegateHost, IVideoBackgroundPresenter> {

    private final String TAG;
    MediaClip item;

    BackgroundFitDelegate(Context context, DelegateHost renderer, IVideoBackgroundPresenter delegator) {
        super(context, renderer, delegator);
        TAG = "BaseBackgroundDelegate";
        item = delegator.getMediaClip();
    }

    /**
     * Expects a y-up rect whose top lies above its bottom; with any other orientation it returns
     * false for every point.
     */
    private boolean containsPoint(RectF rect, float x, float y){
        return rect.left < rect.right &&  rect.bottom < rect.top && x >= rect.left && x <= rect.right && y >= rect.bottom && y <= rect.top;
    }

    private boolean isWithinBounds(){
        float[] vertex = item.getVertices();
        RectF bounds = new RectF(vertex[0], vertex[1], vertex[6], vertex[7]);
        // The four test points sit just inside the corners of the normalized -1..1 square, so the
        // clip must cover nearly all of it.
        return (containsPoint(bounds, -0.99f, 0.99f) && containsPoint(bounds, 0.99f, 0.99f) &&
                containsPoint(bounds, -0.99f, -0.99f) && containsPoint(bounds, 0.99f, -0.99f));
    }

    public void autoAlign(){
        if(isWithinBounds()){
            double value = Math.abs(clipManager.getOutputRatio() - item.getRatio());

            if(value <= 0.10000000149011612){
                float move[] = item.getTranslation();
                float scaleFactor = item.calculateScale(-25);
                item.postTranslate(-move[0], -move[1]);
                item.postScale(scaleFactor / item.getScale());
            } else {
                item.resetTransform();
                float scaleFactor;
                if(item.getScaleType() == 7){
                    scaleFactor = (1.f / item.getScale()) / item.getFitScale();
                } else {
                    scaleFactor = 1.f / item.getScale();
                }

                item.postScale(scaleFactor);
            }
            view.refresh();
        }
    }
}
