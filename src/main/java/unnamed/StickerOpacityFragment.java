/*
 * Fragment with a close button and an opacity slider for the current sticker. Once its view exists
 * it binds its views, hides the tip layout and locks the shared item view and its selection.
 * Slider moves pass the progress divided by 100 to the presenter and redraw the item view. Closing
 * or pressing back removes this fragment and, if the arguments name a source fragment class, adds
 * that fragment again with the saved tab position. When the view is destroyed the item view is
 * unlocked, and the tip layout is shown only if no source was named.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.jalralin.graphicproc.graphicsitems.ItemView;
import com.jalralin.instashot.filter.ui.SeekBarWithTextView;

import java.util.concurrent.TimeUnit;

public class StickerOpacityFragment extends BaseMvpFragment<StickerOpacityView, StickerOpacityPresenter>
        implements StickerOpacityView {

    private ImageButton closeButton;
    private SeekBarWithTextView opacitySeekBar;
    private ItemView itemView;
    private ViewGroup tipLayout;

    /**
     * Removes this fragment and reopens the fragment it was opened from.
     */
    private void popBackStack() {
        // Removal comes first, then the source fragment is re-added, so close and back both take
        // the same two steps.
        removeFragment(StickerOpacityFragment.class);
        openAnimationFragment();
    }

    /**
     * Binds the view references.
     */
    private void bindViews(View rootView) {
        closeButton = (ImageButton) rootView.findViewById(ViewIds.btn_close);
        opacitySeekBar = (SeekBarWithTextView) rootView.findViewById(ViewIds.seekbar_opacity);
    }

    /**
     * Retrieves the target tab position from the bundle.
     */
    private int getTabPosition() {
        Bundle bundle = getArguments();
        // Defaults to tab 1 when the arguments or the key are missing.
        return bundle != null ? bundle.getInt("Key.Tab.Position", 1) : 1;
    }

    /**
     * Retrieves the class name of the fragment this one was opened from, or an empty string.
     */
    private String getOpacityFrom() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getString("Key.Sticker.Opacity_From", "") : "";
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_sticker_opacity;
    }

    @Override
    protected StickerOpacityPresenter createPresenter(StickerOpacityView view) {
        return new StickerOpacityPresenter(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initItemView();
        bindListeners();
    }

    @Override
    public boolean interceptBackPressed() {
        popBackStack();
        // Pops first, then lets the base class decide the return value.
        return super.interceptBackPressed();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(v -> onCloseClicked(null));
        opacitySeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                // Progress is scaled down by 100, so progress 40 gives 0.4.
                presenter.setOpacity(progress / 100.0f);
                requestRender();
            }
        });
    }

    private void onCloseClicked(Void unused) {
        popBackStack();
    }

    private void setViewVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        int newVisibility = visible ? View.VISIBLE : View.GONE;
        // Calls setVisibility only when the state actually changes.
        if (view.getVisibility() != newVisibility) {
            view.setVisibility(newVisibility);
        }
    }

    private void initItemView() {
        // Both views are looked up on the host activity rather than in this fragment's root view.
        itemView = (ItemView) activity.findViewById(ViewIds.item_view);
        tipLayout = (ViewGroup) activity.findViewById(ViewIds.tip_layout);
        setViewVisible(tipLayout, false);
        itemView.setLock(true);
        itemView.setLockSelection(true);
    }

    private void restoreItemState() {
        String from = getOpacityFrom();
        itemView.setLock(false);
        itemView.setLockSelection(false);
        // The tip is shown again only when no source fragment was named.
        setViewVisible(tipLayout, TextUtils.isEmpty(from));
        requestRender();
    }

    @Override
    public void setSeekBarProgress(int opacity) {
        opacitySeekBar.setSeekBarCurrent(opacity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the locks set in initItemView.
        restoreItemState();
    }

    @Override
    public void requestRender() {
        // itemView is null before onViewCreated, so a render request at that point does nothing.
        if (itemView != null) {
            itemView.postInvalidateOnAnimation();
        }
    }

    /**
     * Reopens the fragment this one was opened from, if any.
     */
    public void openAnimationFragment() {
        String from = getOpacityFrom();
        // An empty or missing source name means there is nothing to reopen.
        if (TextUtils.isEmpty(from)) {
            return;
        }
        // Any failure, such as a class name that cannot be instantiated, is printed and swallowed.
        try {
            // The reopened fragment gets this fragment's tab position (default 1) and the
            // from-animation flag set to false.
            Bundle bundle = BundleBuilder.create()
                    .putBoolean("Key.Is.From.VideoAnimationFragment", false)
                    .putInt("Key.Tab.Position", getTabPosition())
                    .build();
            // from serves as the class name, the tag and the back-stack name;
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.fragment_container, Fragment.instantiate(context, from, bundle), from)
                    .addToBackStack(from)
                    .commitAllowingStateLoss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
