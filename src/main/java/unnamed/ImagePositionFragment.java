/*
 * Panel for positioning a picture in the editor. The user picks an aspect ratio from a horizontal
 * list, taps one of three fit buttons or drags a seek bar, and each action goes to
 * ImagePositionPresenter. The presenter calls back through the ImagePositionView methods here to
 * set the seek bar, fit icons and button states. The ratio list is built in onAttach and read in
 * onViewCreated, where views are bound and listeners set; the hint layout helper made there is
 * released in onDestroyView.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.instashot.adapter.imageadapter.ImageRatioAdapter;
import com.jalralin.instashot.filter.ui.SeekBarWithTextView;

import java.util.List;

public class ImagePositionFragment extends BaseProgressView<ImagePositionView, ImagePositionPresenter> implements ImagePositionView, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SeekBarWithTextView.SeekBarTextListener {

    /**
     * Inflates the hint layout into the hint container; it is created in onViewCreated and
     * released in onDestroyView, so it is null before the view exists.
     */
    private AdapterBuilder stateLayout;
    private RecyclerView ratioRecyclerView;
    private ImageRatioAdapter ratioAdapter;

    private ImageButton resetButton;
    private SeekBarWithTextView seekBar;
    private ImageView fitButton;
    private ImageView leftTopButton;
    private ImageView rightBottomButton;

    private TextView hintView;
    private ViewGroup container;

    /**
     * The adapter shows this list and the item click handler indexes it by adapter position, so
     * both must keep using the same list.
     */
    private List<AspectRatioItem> ratioItems;

    /**
     * Chooses top/bottom over left/right for the two side buttons, both in their icons and in the
     * fit mode they send.
     */
    private boolean isFlipped = false;

    private void bindViews(View view) {
        this.resetButton = view.findViewById(IdRes.btn_reset);
        this.seekBar = view.findViewById(IdRes.seek_bar);
        this.fitButton = view.findViewById(IdRes.btn_fit);
        this.leftTopButton = view.findViewById(IdRes.btn_fit_left_top);
        this.rightBottomButton = view.findViewById(IdRes.btn_fit_right_bottom);
        this.ratioRecyclerView = view.findViewById(IdRes.ratio_recycler_view);
    }

    /**
     * Returning true consumes every touch the mask receives, so those touches are not passed on to
     * views beneath it.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Switches all three fit buttons together; disabled ones are drawn at 0.2 alpha and stop being
     * clickable.
     */
    private void setButtonsEnabled(boolean enabled) {
        this.fitButton.setEnabled(enabled);
        this.fitButton.setClickable(enabled);
        this.leftTopButton.setEnabled(enabled);
        this.leftTopButton.setClickable(enabled);
        this.rightBottomButton.setEnabled(enabled);
        this.rightBottomButton.setClickable(enabled);
        this.fitButton.setAlpha(enabled ? 1.0f : 0.2f);
        this.leftTopButton.setAlpha(enabled ? 1.0f : 0.2f);
        this.rightBottomButton.setAlpha(!enabled ? 0.2f : 1.0f);
    }

    private void showHint() {
        if (this.hintView != null) {
            // Adds a 6 dp shadow with no offset in opaque black (0xFF000000); nothing is shown if
            // the hint view has not been bound yet.
            this.hintView.setShadowLayer(AppUtils.dpToPx(this.context, 6.0f), 0.0f, 0.0f, -16777216);
            this.hintView.setText(this.context.getString(R.string.position_hint));
            this.hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSeekBarProgress(int progress) {
        this.seekBar.setSeekBarCurrent(progress);
    }

    @Override
    public void setSeekBarMax(int max) {
        this.seekBar.setSeekBarMax(max);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.stateLayout.release();
    }

    /**
     * Side icons follow isFlipped, so setFlipped must be called first for a change to show; the
     * centre button shows the full icon for mode 2 and the fit icon for every other mode.
     */
    @Override
    public void updateFitIcons(int mode) {
        if (isFlipped) {
            this.leftTopButton.setImageResource(DrawableIds.icon_fit_top);
            this.rightBottomButton.setImageResource(DrawableIds.icon_fit_bottom);
        } else {
            this.leftTopButton.setImageResource(DrawableIds.icon_fit_left);
            this.rightBottomButton.setImageResource(DrawableIds.icon_fit_right);

        }
        if (mode == 2) {
            this.fitButton.setImageResource(DrawableIds.icon_fit_full);
        } else {
            this.fitButton.setImageResource(DrawableIds.icon_fit_fit);
        }
    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Marks the matching ratio and enables the fit buttons only for a positive scale: 1.5 enables
     * them, while 0 or -1 disables them. Nothing happens before onViewCreated creates the adapter.
     */
    @Override
    public void onScaleChanged(float scale) {
        if (this.ratioAdapter != null) {
            this.ratioAdapter.setSelectedRatio(scale);
            setButtonsEnabled(!(scale <= 0.0f));
        }
    }

    @Override
    public String getProgressText(int value) {
        return this.presenter.getProgressText(value);
    }

    /**
     * Only stores the flag; icons update on the next updateFitIcons call, and onClick reads the
     * flag when a button is clicked.
     */
    @Override
    public void setFlipped(boolean flipped) {
        this.isFlipped = flipped;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        container = view.findViewById(IdRes.hint_container);
        this.ratioRecyclerView.addItemDecoration(new SpacingItemDecoration(context));
        // The adapter is kept so that onScaleChanged and onClick can set or read the selected
        // ratio.
        this.ratioRecyclerView.setAdapter(this.ratioAdapter = new ImageRatioAdapter(this.ratioItems));
        this.ratioRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        new RecyclerGestureListener(ImagePositionFragment.this.ratioRecyclerView) {
            @Override
            public void onItemClick(MotionEvent motionEvent, RecyclerView.ViewHolder viewHolder, int position) {
                if (viewHolder == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                AspectRatioItem aspectRatioItem = ImagePositionFragment.this.ratioItems.get(position);
                if (aspectRatioItem == null) {
                    return;
                } else {
                    // A ratio of zero or less calls applyOriginalRatio instead; any positive ratio
                    // is passed to the presenter as given.
                    if (aspectRatioItem.getRatio() <= 0.0F) {
                        ImagePositionFragment.this.presenter.applyOriginalRatio();
                        return;
                    }
                    ImagePositionFragment.this.presenter.applyRatio(aspectRatioItem.getRatio());
                }

            }
        };

        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekBar.setSeekBarTextListener(this);
        // The bind callback stores the hint text view once the layout is inflated; showHint below
        // needs it.
        this.stateLayout = new AdapterBuilder(new AdapterBuilder.OnItemBindListener() {
            @Override
            public void onItemBind(XBaseViewHolder holder) {
                hintView = holder.getView(IdRes.hint_text);
            }
        }).inflate(container, LayoutIds.layout_position_hint);

        view.findViewById(IdRes.touch_mask).setOnTouchListener((touchedView, motionEvent) -> consumeTouch(touchedView, motionEvent));
        showHint();
        // One fit touch listener is shared by the three fit buttons, which also get click handling
        // through onClick.
        FitTouchListener fitTouchListener = new FitTouchListener();
        ViewClickUtils.setClickListener(this.resetButton, this);
        ViewClickUtils.setClickListener(this.fitButton, this);
        ViewClickUtils.setClickListener(this.leftTopButton, this);
        ViewClickUtils.setClickListener(this.rightBottomButton, this);
        this.fitButton.setOnTouchListener(fitTouchListener);
        this.leftTopButton.setOnTouchListener(fitTouchListener);
        this.rightBottomButton.setOnTouchListener(fitTouchListener);

    }

    @Override
    protected String getLogTag() {
        return "ImagePositionFragment";
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_image_position;
    }

    /** The picture is drawn by the editor screen behind the panel. */
    @Override
    public void requestRender() {
        // getActivity() is null when detached, so instanceof is false and nothing is requested.
        if (getActivity() instanceof ImageEditView) {
            ((ImageEditView) getActivity()).requestRender();
        }
    }

    @Override
    public View getContainerView() {
        return getActivity() instanceof ImageEditView ? ((ImageEditView) getActivity()).getContainerView() : null;
    }

    /**
     * Unlike setButtonsEnabled, this and setLeftTopEnabled change only enabled state and alpha,
     * not clickability.
     */
    @Override
    public void setRightBottomEnabled(boolean enabled) {
        this.rightBottomButton.setEnabled(enabled);
        this.rightBottomButton.setAlpha(enabled ? 1.0f : 0.2f);
    }

    @Override
    public void setLeftTopEnabled(boolean enabled) {
        this.leftTopButton.setEnabled(enabled);
        this.leftTopButton.setAlpha(enabled ? 1.0f : 0.2f);
    }

    @Override
    protected ImagePositionPresenter createPresenter(ImagePositionView view) {
        return new ImagePositionPresenter(view);
    }

    /**
     * Maps the clicked view to a fit mode and passes it to setFitMode. Apply, reset and any other
     * view pass 0.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        int i = 0;
        if (id == IdRes.btn_apply) {
            this.presenter.apply();
            i = 0;
        } else if (id == IdRes.btn_reset) {
            this.presenter.reset();
            i = 0;
        } else if (id == IdRes.btn_fit) {
            // While the selected ratio is -1, each fit button returns early and no mode is set.
            if (ratioAdapter.getSelectedRatio() == -1.0f) return;
            // Toggles the mode: from mode 2 the button sends 1, and from any other mode, such as 3
            // after a left tap, it sends 2.
            if (this.presenter.getFitMode() == 2) {
                i = 1;
                Analytics.logEvent("ImagePositionFragment:fit_fit");
                FileLogger.log("TesterLog-Fit", "点击Fit模式按钮");
            } else {
                i = 2;
                Analytics.logEvent("ImagePositionFragment:fit_full");
                FileLogger.log("TesterLog-Fit", "点击Full模式按钮");
            }
        } else if (id == IdRes.btn_fit_left_top) {
            if (ratioAdapter.getSelectedRatio() == -1.0f) return;
            // When flipped, this button sends 4 instead of 3; the right/bottom button likewise
            // sends 6 instead of 5.
            if (isFlipped) {
                i = 4;
            } else {
                i = 3;
            }
            Analytics.logEvent("ImagePositionFragment:fit_left_top");
            FileLogger.log("TesterLog-Fit", "点击Left模式按钮");
        } else if (id == IdRes.btn_fit_right_bottom) {
            if (ratioAdapter.getSelectedRatio() == -1.0f) return;
            if (isFlipped) {
                i = 6;
            } else {
                i = 5;
            }
            Analytics.logEvent("ImagePositionFragment:fit_right_bottom");
            FileLogger.log("TesterLog-Fit", "点击Right模式按钮");
        }
        this.presenter.setFitMode(i);
    }


    @org.greenrobot.eventbus.Subscribe
    public void onEvent(RefreshEvent event) {
        this.presenter.onRefreshEvent();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are forwarded to the presenter.
        if (fromUser) this.presenter.updateProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Asks the presenter to reset the position; unlike the reset button, no fit mode is set
     * afterwards.
     */
    public void resetPosition() {
        this.presenter.resetPosition();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The items are built here because onViewCreated, which runs later, reads them.
        this.ratioItems = AspectRatioItem.createRatioItems(this.context);
    }
}
