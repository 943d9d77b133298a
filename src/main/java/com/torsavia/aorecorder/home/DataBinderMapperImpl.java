/*
 * Supplies this module's data-binding mapper. It maps no layouts itself and instead returns two
 * other mappers to be consulted as its dependencies.
 */
package com.torsavia.aorecorder.home;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIdMap = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.jalralin.DataBinderMapperImpl());
    return result;
  }
}
