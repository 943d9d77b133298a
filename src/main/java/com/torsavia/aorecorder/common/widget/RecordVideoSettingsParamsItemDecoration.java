package com.torsavia.aorecorder.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.utils.UIUtils;

/**
 * Spaces the option cells of a horizontal settings list: the given gap in dp between cells and a
 * wider margin before the first and after the last.
 */
public class RecordVideoSettingsParamsItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;
    private final int edge;
    private final LinearLayoutManager layoutManager;

    public RecordVideoSettingsParamsItemDecoration(Context context, int gapDp, LinearLayoutManager layoutManager) {
        this.gap = UIUtils.dp2px(context, gapDp);
        this.edge = UIUtils.dp2px(context, 16f);
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = layoutManager.getItemCount() - 1;
        outRect.left = position == 0 ? edge : gap / 2;
        outRect.right = position == last ? edge : gap / 2;
    }
}
