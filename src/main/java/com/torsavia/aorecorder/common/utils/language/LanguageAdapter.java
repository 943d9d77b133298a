/*
 * Binds a list of language names to rows, styling the row at the selected position differently
 * from all the others.
 */
package com.torsavia.aorecorder.common.utils.language;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.torsavia.aorecorder.common.R;
import com.torsavia.aorecorder.common.base.BaseAdapter;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter<String> {
    int changeColor;
    int localColor;
    /**
     * The position drawn as selected; setSelectPos only stores it, so rows already bound keep
     * their old look until they are bound again.
     */
    int mSelectedPos;

    Typeface mMediaTypeface;
    Typeface mNormalTypeface;

    public LanguageAdapter(Context context, ArrayList<String> data, int itemId, int curPos) {
        super(context, data, itemId);
        mSelectedPos = curPos;
        // Both colours are read once here, so bindView only swaps cached values.
        changeColor = mContext.getResources().getColor(R.color.c);
        localColor = mContext.getResources().getColor(R.color.b);

        mMediaTypeface = Typeface.create("sans-serif-medium",
                Typeface.NORMAL);
        mNormalTypeface = Typeface.create("sans-serif",
                Typeface.NORMAL);
    }

    public void setSelectPos(int index) {
        mSelectedPos = index;
    }

    @Override
    public void bindView(MyHolder holder, String o, int position) {
        TextView tvTextView = (TextView) holder.findView(R.id.Z);
        holder.setText(R.id.Z, o);
        if (mSelectedPos == position) {
            holder.setBackgroundRes(R.id.j, R.drawable.a);
            tvTextView.setTextColor(changeColor);
            tvTextView.setTypeface(mMediaTypeface);
            holder.setVisibility(R.id.q, View.VISIBLE);
        } else {
            holder.setBackgroundRes(R.id.j, 0);
            tvTextView.setTextColor(localColor);
            tvTextView.setTypeface(mNormalTypeface);
            holder.setVisibility(R.id.q, View.GONE);
        }
    }
}
