/*
 * Adapts a list of InternalAudioBean entries to RecyclerView rows inflated from
 * item_internal_audio. Every row has a title, an icon, an action image and a check image. In
 * normal mode a row shows the bean's name and icon and hides the check. In edit mode only the
 * check is shown. The adapter keeps the caller's list reference, so the item count follows
 * whatever that list holds.
 */
package com.torsavia.aorecorder.home.internalapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.beans.InternalAudioBean;
import com.torsavia.aorecorder.home.R;

import java.util.List;

public class InternalAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<InternalAudioBean> audioList;
    private Context context;
    private boolean editMode;

    public InternalAudioAdapter(Context context, List<InternalAudioBean> audioList) {
        this.context = context;
        this.audioList = audioList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the flag; rows take on the new mode the next time they are bound, which needs
     * the caller to trigger a refresh.
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // In edit mode no text or icon is set, so a reused holder keeps whatever it last showed in
        // its hidden views.
        if (editMode) {
            myHolder.iconView.setVisibility(View.GONE);
            myHolder.titleView.setVisibility(View.GONE);
            myHolder.actionView.setVisibility(View.GONE);
            myHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            myHolder.iconView.setVisibility(View.VISIBLE);
            myHolder.titleView.setVisibility(View.VISIBLE);
            myHolder.actionView.setVisibility(View.VISIBLE);
            myHolder.checkView.setVisibility(View.GONE);

            InternalAudioBean bean = audioList.get(position);
            // A null entry still counts as a row and shows its views, but its title and icon are
            // left as they were in the reused holder.
            if (bean != null) {
                myHolder.titleView.setText(bean.getName());
                myHolder.iconView.setImageDrawable(bean.getIcon());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the item layout's size parameters
        // apply while RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_internal_audio, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the four child views once per holder so binding does not repeat findViewById for
     * each row.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private ImageView actionView;
        private ImageView checkView;

        private MyViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.audio_title);
            iconView = (ImageView) view.findViewById(R.id.audio_icon);
            actionView = (ImageView) view.findViewById(R.id.audio_action);
            checkView = (ImageView) view.findViewById(R.id.audio_check);
        }
    }
}
