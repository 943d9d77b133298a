/*
 * Overrides a() of b20 to return a new one-element list holding the base-adapters
 * DataBinderMapperImpl.
 */
package com.jalralin;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import unnamed.b20;

public class DataBinderMapperImpl extends b20 {
    private static final SparseIntArray EMPTY_KEYS = new SparseIntArray(0);

    @Override
    public List<b20> a() {
        List<b20> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
