package com.chad.library.adapter.base.entity;

/*
 * Stand-in for the unserved RecyclerView adapter helper library (v2 API): a row that names its own
 * view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
