/*
 * Adapter that binds each FpsItem to an item_fps row: the row's text view shows the item's label
 * and is enabled or disabled by the item's enabled flag.
 */
package com.jalralin.instashot.adapter.videoadapter;

import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;

import unnamed.IdRes;
import unnamed.LayoutIds;

public class VideoChooseFpsAdapter extends XBaseAdapter<VideoChooseFpsAdapter.FpsItem> {

  protected VideoChooseFpsAdapter() {
    super(null);
  }

  @Override
  protected int getLayoutResId(int viewType) {
    return LayoutIds.item_fps;
  }

  @Override
  protected void convert(XBaseViewHolder holder, FpsItem item) {
    holder.getView(IdRes.text_fps).setEnabled(item.enabled);
    holder.setText(IdRes.text_fps, item.label);
  }

  /**
   * Only label and enabled are read when a row is bound; fps is left for callers.
   */
  public static class FpsItem {
    public int fps;
    public String label;
    public boolean enabled;
  }
}
