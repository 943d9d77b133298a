package com.chad.library.adapter.base.entity;

/*
 * Stand-in for the unserved RecyclerView adapter helper library (v2 API): a row that holds child
 * rows and can be expanded or collapsed.
 */

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
