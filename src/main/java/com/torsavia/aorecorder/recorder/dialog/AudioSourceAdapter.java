/*
 * Binds the audio-source option rows of the audio setting dialog and tracks which row is selected.
 * The dialog sets the selection through setSelectPosition and then refreshes the list. bindView
 * restyles each row from that position: the selected row gets a tinted icon and title, the medium
 * typeface and the selected background, while other rows return to the normal style. Description
 * and link visibility depend on row position, and a tap on the link view opens the internal app
 * list route.
 */
package com.torsavia.aorecorder.recorder.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.base.BaseAdapter;
import com.torsavia.aorecorder.recorder.R;
import com.torsavia.aorecorder.recorder.bean.AudioSourceBean;

import java.util.ArrayList;

public class AudioSourceAdapter extends BaseAdapter<AudioSourceBean> implements View.OnClickListener{

    private int mSelectPos = 0;
    /**
     * Field initializers run after the BaseAdapter constructor, so these reads use the context it
     * stored in mContext.
     */
    private final int changeColor = mContext.getResources().getColor(R.color.audio_source_selected);
    private final int localColor = mContext.getResources().getColor(R.color.audio_source_normal);
    private final Drawable selectDrawable = mContext.getResources().getDrawable(R.drawable.bg_audio_source_selected);
    Typeface mMediaTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    Typeface mNormalTypeface = Typeface.create("sans-serif", Typeface.NORMAL);

    private final SpannableString spannableString;

    public AudioSourceAdapter(Context context, ArrayList<AudioSourceBean> datas, int layoutId) {
        super(context, datas, layoutId);
        String descriptionString = mContext.getResources().getString(R.string.audio_internal_app_list_link);
        spannableString = new SpannableString(descriptionString);
        // The underline spans the whole link text, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, descriptionString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setSelectPosition(int position) {
        if (position < 0) {
            position = 0;
        }
        // Clamps into the list range: -2 becomes 0, and 9 with four items becomes 3; with an empty
        // list the result is -1, which matches no row.
        mSelectPos = position > mDatas.size() - 1 ? mDatas.size() - 1 : position;
    }

    @Override
    public void bindView(MyHolder holder, AudioSourceBean data, int position) {
        View itemLayoutView = holder.findView(R.id.r);
        ImageView imageView = (ImageView) holder.findView(R.id.u);
        TextView titleTextview = (TextView) holder.findView(R.id.v);
        TextView descriptionTextview = (TextView) holder.findView(R.id.t);
        View linkTextview = holder.findView(R.id.M);
        // The adapter itself is the listener; onClick filters by view id.
        holder.findView(R.id.M).setOnClickListener(this);

        imageView.setImageResource(data.getIconRes());
        titleTextview.setText(data.getTitle());
        descriptionTextview.setText(data.getDescription());
        holder.setText(R.id.o, spannableString);

        // Row 0 never shows a description or link, even when selected, because the selected branch
        // below sets visibility only for positions 1 to 3.
        if (position == 0) {
            descriptionTextview.setVisibility(View.GONE);
            linkTextview.setVisibility(View.GONE);
        }

        // Both branches set the same properties, so a row changes completely when the selection
        // moves to or away from it.
        if(position == mSelectPos){
            holder.setVisibility(R.id.L, View.VISIBLE);
            imageView.setColorFilter(changeColor);
            titleTextview.setTextColor(changeColor);
            titleTextview.setTypeface(mMediaTypeface);
            itemLayoutView.setBackground(selectDrawable);
            // With the dialog's list order (mute, mic, internal, mix), position 1 shows only its
            // description, while positions 2 and 3 also show the link.
            if(position == 1) {
                descriptionTextview.setVisibility(View.VISIBLE);
                linkTextview.setVisibility(View.GONE);
            } else if(position == 2) {
                descriptionTextview.setVisibility(View.VISIBLE);
                linkTextview.setVisibility(View.VISIBLE);
            } else if(position == 3){
                descriptionTextview.setVisibility(View.VISIBLE);
                linkTextview.setVisibility(View.VISIBLE);
            }
        }else {
            imageView.setColorFilter(null);
            itemLayoutView.setBackground(null);
            titleTextview.setTypeface(mNormalTypeface);
            titleTextview.setTextColor(localColor);
            holder.setVisibility(R.id.L, View.GONE);
            descriptionTextview.setVisibility(View.GONE);
            linkTextview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the link view carries this listener, and the id check keeps any other view from
        // navigating.
        if(view.getId() == R.id.M){
            ARouter.getInstance().build("/home/internalapplist").navigation();
        }
    }
}
