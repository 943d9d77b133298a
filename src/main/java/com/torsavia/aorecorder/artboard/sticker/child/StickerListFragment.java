/*
 * Lists built-in emoji stickers vertically through an adapter that starts from a stored preference
 * string and is asked to save its state on each pause. A click, reported through onEmojiClick,
 * refreshes the adapter and then posts the emoji's resource Uri as a StickerSelectEvent with
 * fromEmoji true.
 */
package com.torsavia.aorecorder.artboard.sticker.child;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.artboard.R;
import com.torsavia.aorecorder.artboard.sticker.adapter.EmojiAdapter;
import com.torsavia.aorecorder.artboard.sticker.constants.StickerSelectEvent;
import com.torsavia.aorecorder.artboard.utils.ResourceUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class StickerListFragment extends Fragment implements EmojiAdapter.EmojiClickLisenner {
    private View rootView;
    private EmojiAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.artboard_sticker_list, container, false);
        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView() {
        RecyclerView rv = rootView.findViewById(R.id.z0);
        String savedData = SPUtils.getDefaultString("ST190jc", null);
        adapter = new EmojiAdapter(getActivity(), this, savedData, this);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
    }

    @Override
    public void onEmojiClick(int resourceId) {
        if (adapter != null) {
            // Only row 0 is redrawn unless the adapter reports that a full refresh is needed.
            if (!adapter.needsFullRefresh()) {
                adapter.notifyItemChanged(0);
            } else {
                adapter.notifyDataSetChanged();
            }
            // The refresh above runs even when the activity is finishing; only the event is
            // skipped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            Uri uri = ResourceUtils.getResourceUri(getActivity(), resourceId);
            // Unlike picked files, which use the one-argument constructor, this event carries
            // fromEmoji true.
            EventBus.getDefault().post(new StickerSelectEvent(uri, true));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Each pause asks the adapter to save its state.
            adapter.saveState();
        }
    }
}
