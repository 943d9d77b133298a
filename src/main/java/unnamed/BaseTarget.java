/*
 * Gives ImageTarget implementations a default. The request set through setRequest is kept in one
 * field and returned by getRequest, while every lifecycle and load callback does nothing, so
 * subclasses override only the ones they use.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class BaseTarget<Z> implements ImageTarget<Z> {

    private ImageRequest request;

    @Override
    public void onStart() {
    }

    @Override
    public ImageRequest getRequest() {
        return this.request;
    }

    @Override
    public void setRequest(ImageRequest request) {
        this.request = request;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
    }

}
