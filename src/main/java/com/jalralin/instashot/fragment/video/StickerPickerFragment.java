package com.jalralin.instashot.fragment.video;

import androidx.fragment.app.Fragment;

/**
 * The full-screen sticker picker the sticker panel can open (VideoStickerFragment.showStickerFragment).
 * The panel's own tabs list the stickers; this page stays empty.
 */
public class StickerPickerFragment extends Fragment {
}
