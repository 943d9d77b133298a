/*
 * Adapts a ViewSource to the supplier interface; get and getView both ask the source for its view
 * on each call.
 */
package unnamed;

import android.view.View;

public final class ViewSupplier implements AdTypeSupplier {
    public final View getView() {
        return this.source.getView();
    }

    @Override
    public final Object get() {
        return this.source.getView();
    }

    private final ViewSource source;

    public ViewSupplier(ViewSource source) {
        this.source = source;
    }
}
