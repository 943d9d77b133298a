package com.torsavia.aorecorder.home.picker;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.torsavia.aorecorder.common.utils.handler.UIHandlerUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Hands a scan's result to its listener on the main thread, unless the listener is gone by then,
 * so a closed screen is not kept alive by a running scan.
 */
class WeakReferenceLoadListener implements PickerDataLoader.PickerLoadResultListener {
    private final WeakReference<PickerDataLoader.PickerLoadResultListener> listener;

    WeakReferenceLoadListener(PickerDataLoader.PickerLoadResultListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onResult(@NonNull List<PickerData> pickerDataList, SparseArray<String> dateSparseArray) {
        UIHandlerUtils.getInstance().post(() -> {
            PickerDataLoader.PickerLoadResultListener target = listener.get();
            if (target != null) {
                target.onResult(pickerDataList, dateSparseArray);
            }
        });
    }
}
