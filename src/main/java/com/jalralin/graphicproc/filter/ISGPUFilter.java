/*
 * Pairs the colour adjustment properties with the grain settings and renders them onto a bitmap on
 * the GPU. doFilter returns the input untouched when it is invalid or when neither part changes
 * the picture. Otherwise it writes the grain mode into the given FilterContext and builds a
 * FilterProcessor from that context. It then passes the processor to FilterRenderer with a
 * callback that loads both parts into it. Both parts are kept through Gson keys and as
 * Serializable values in a Parcel.
 */
package com.jalralin.graphicproc.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BitmapUtils;
import unnamed.FilterContext;
import unnamed.FilterProperty;
import unnamed.FilterProcessor;
import unnamed.FilterRenderer;
import unnamed.GpuUtils;
import unnamed.GrainFilter;
import com.google.gson.annotations.SerializedName;
import unnamed.FileLogger;

public class ISGPUFilter implements Parcelable {
    @SerializedName(value = "ISGF_1", alternate = "c")
    private FilterProperty filterParams;

    @SerializedName("ISGF_2")
    private GrainFilter grainFilter;

    /**
     * Both parts are created here, so the other methods use them without null checks.
     */
    public ISGPUFilter() {
        filterParams = new FilterProperty();
        grainFilter = new GrainFilter();
        grainFilter.setEnabled(true);
    }

    public static final Parcelable.Creator<ISGPUFilter> CREATOR = new Parcelable.Creator<ISGPUFilter>() {
        // Reads the two parts in the order writeToParcel writes them.
        public ISGPUFilter createFromParcel(Parcel source) {
            ISGPUFilter fi = new ISGPUFilter();
            fi.filterParams = (FilterProperty) source.readSerializable();
            fi.grainFilter = (GrainFilter) source.readSerializable();
            return fi;
        }

        public ISGPUFilter[] newArray(int size) {
            return new ISGPUFilter[size];
        }
    };

    /**
     * Replaces the fresh instance's parts with clones of this one's, so edits to the copy do not
     * reach the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ISGPUFilter gpuProperty = new ISGPUFilter();
        gpuProperty.filterParams = (FilterProperty) this.filterParams.clone();
        gpuProperty.grainFilter = this.grainFilter.clone();
        return gpuProperty;
    }

    /** Same as doFilter: the filtered bitmap (the input may be recycled). */
    public Bitmap applyFilter(Context context, Bitmap bitmap, FilterContext filterContext) {
        return doFilter(context, bitmap, filterContext);
    }

    /** The filter changes the picture (some part is not at its default). */
    public boolean hasEffect() {
        return isEffective();
    }

    /**
     * filterContext is needed only when the filter has an effect, and its grainMode is changed
     * before the processor is built so the processor sees it.
     */
    public Bitmap doFilter(Context context, Bitmap bitmap, FilterContext filterContext) {
        if (!BitmapUtils.isValid(bitmap)) {
            FileLogger.debug("ISGPUFilter", "doFilter bitmap is not valid");
            return bitmap;
        }

        // Skips GPU rendering when no part changes the picture.
        if (!isEffective()) {
            return bitmap;
        }

        logFilterInfo(context);
        filterContext.grainMode = grainFilter.getGrainMode();
        FilterProcessor processor = new FilterProcessor(filterContext);
        // The lambda puts off loading the properties and grain until the renderer calls it.
        return FilterRenderer.render(bitmap, processor, () -> applyParams(processor), true);
    }

    private void applyParams(FilterProcessor processor) {
        processor.setFilters(filterParams, grainFilter);
    }


    private void logFilterInfo(Context context) {
        FileLogger.debug("ISGPUFilter", "filter, isGrainUnsupported:" + GpuUtils.isGrainUnsupported(context) + ", " + grainFilter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GrainFilter getGrainFilter() {
        return grainFilter;
    }

    public FilterProperty getFilterProperty() {
        return filterParams;
    }

    /** Whether a part changes the picture: an adjustment, a lookup table or the grain. */
    public boolean isEffective() {
        // Either part alone is enough: adjustments that are not empty, or grain that is not at its
        // default.
        return !filterParams.isEmpty() || !grainFilter.isDefault();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel.
        dest.writeSerializable(filterParams);
        dest.writeSerializable(grainFilter);
    }
}
