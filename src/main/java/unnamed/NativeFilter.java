/*
 * A ContextFilter whose filter source text comes from FilterNativeUtils.g, given the stored
 * context and filter type.
 */
package unnamed;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

public class NativeFilter extends ContextFilter {

    public NativeFilter(Context context, int filterType) {
        super(context, filterType);
    }

    @Override
    String getFilterString() {
        return FilterNativeUtils.g(context, filterType);
    }
}
