/*
 * Answers data-binding lookups for the seller package, using empty tables. Both getDataBinder
 * overloads return null, getLayoutId returns 0 and convertBrIdToString resolves only id 0. Its
 * single dependency is the library's base-adapter mapper; the app-level mapper reaches this class
 * by listing it among its own dependencies.
 */
package com.welsavel.qsm.wise.seller;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // With jMainBr empty, get returns 0 for every layoutId, so this tag check can never fail.
    if(jMainBr.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // Null or empty arrays return null before view[0] is touched.
    if(view == null || view.length == 0) {
      return null;
    }
    if(jMainBr.get(layoutId) > 0 && view[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // Missing tags fall back to 0, the same as a null tag.
    Integer tmpVal = LayoutIds.jMainIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 resolves, to "_all"; other ids give null.
    String tmpVal = BrIds.jMainIds.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class LayoutIds {
    public static final HashMap<String, Integer> jMainIds = new HashMap<String, Integer>(0);
  }

  private static class BrIds {
    public static final SparseArray<String> jMainIds = new SparseArray<String>(2);
    static {
      jMainIds.put(0, "_all" );
    }
  }

  private static final SparseIntArray jMainBr;
  static {
    jMainBr = new SparseIntArray(0);
  }
}
