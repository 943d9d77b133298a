/*
 * Wraps one inflated item_float_view_guide page: the inflate factory builds the view tree, then
 * the private constructor looks up its five image views once, so callers reach them as fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * View binding of item_float_view_guide: one guide banner page with its five pictures.
 */
public final class ItemFloatViewGuideBinding {
    private final FrameLayout root;
    public final ImageView mImvAvatar;
    public final ImageView mImvHd;
    public final ImageView mImvMp4;
    public final ImageView mImvSd;
    public final ImageView mImvWifi;

    private ItemFloatViewGuideBinding(FrameLayout root) {
        this.root = root;
        mImvAvatar = root.findViewById(R.id.mImvAvatar);
        mImvHd = root.findViewById(R.id.mImvHd);
        mImvMp4 = root.findViewById(R.id.mImvMp4);
        mImvSd = root.findViewById(R.id.mImvSd);
        mImvWifi = root.findViewById(R.id.mImvWifi);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static ItemFloatViewGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_float_view_guide, parent, attachToParent);
        // With attachToParent the inflater returns parent itself, so the new page is read back as
        // parent's last child; otherwise the returned view is the page.
        return new ItemFloatViewGuideBinding((FrameLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view));
    }
}
