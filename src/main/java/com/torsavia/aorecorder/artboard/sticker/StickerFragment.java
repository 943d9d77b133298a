/*
 * Builds the panel from a layout, sends both tabs and the close button to one click handler, and
 * shows the emoji page when first created. A tab click replaces the child page with a new instance
 * and marks only that tab selected. The close button only posts an event on the default EventBus.
 */
package com.torsavia.aorecorder.artboard.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torsavia.aorecorder.artboard.R;
import com.torsavia.aorecorder.artboard.sticker.child.CustomPickListFragment;
import com.torsavia.aorecorder.artboard.sticker.child.StickerListFragment;
import com.torsavia.aorecorder.artboard.sticker.constants.StickerExitEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The artboard's sticker panel: tabs for the emoji list and the user's own images, shown as child
 * pages. Closing it posts StickerExitEvent, which the board answers by removing the panel.
 */
public class StickerFragment extends Fragment implements View.OnClickListener {
    private View emojiTab;
    private View pickTab;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.artboard_sticker_panel, container, false);
        emojiTab = root.findViewById(R.id.artboard_sticker_tab_emoji);
        pickTab = root.findViewById(R.id.artboard_sticker_tab_pick);
        emojiTab.setOnClickListener(this);
        pickTab.setOnClickListener(this);
        root.findViewById(R.id.artboard_sticker_close).setOnClickListener(this);
        // Only on a fresh start; after a restore, the child fragment manager brings back the page
        // it held.
        if (savedInstanceState == null) {
            showPage(emojiTab);
        }
        return root;
    }

    private void showPage(View tab) {
        emojiTab.setSelected(tab == emojiTab);
        pickTab.setSelected(tab == pickTab);
        // Any view other than emojiTab gets the page of the user's own images.
        Fragment page = tab == emojiTab ? new StickerListFragment() : new CustomPickListFragment();
        // commitAllowingStateLoss lets the swap run even after state is saved, but the swap can
        // then be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.artboard_sticker_content, page).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.artboard_sticker_close) {
            EventBus.getDefault().post(new StickerExitEvent());
        } else {
            // Any clicked view other than close is treated as a tab.
            showPage(view);
        }
    }
}
