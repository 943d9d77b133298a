/*
 * Holds a RenderersSource and passes all five buildRenderers arguments unchanged to its
 * createRenderers, returning that mm9 array as is.
 */
package unnamed;

import android.os.Handler;

public final class RendererHolder {
    public final RenderersSource renderersFactory;

    public RendererHolder(RenderersSource renderersFactory) {
        this.renderersFactory = renderersFactory;
    }

    public final mm9[] buildRenderers(Handler handler, RenderEventListener eventListener, gt9 callback, RenderOutput output, RenderSink sink) {
        return this.renderersFactory.createRenderers(handler, eventListener, callback, output, sink);
    }
}
