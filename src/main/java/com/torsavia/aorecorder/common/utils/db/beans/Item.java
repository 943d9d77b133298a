package com.torsavia.aorecorder.common.utils.db.beans;

/**
 * A row of the media database: a seen-file record (NewVideoBean, NewImgBean) or a split record.
 */
public interface Item {
}
