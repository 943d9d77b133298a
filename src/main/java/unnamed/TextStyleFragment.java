/*
 * Shows text style controls for the selected item: seek bars for opacity, shadow and radius, each
 * with a number label, plus three alignment buttons. User input goes to the presenter, and the
 * presenter pushes values back through the TextStyleView methods such as setOpacityProgress and
 * onAlignmentChanged. onViewCreated must bind the views, then find the activity's ItemView, then
 * attach listeners, since setupListeners uses all of them. The listener added to the ItemView is
 * removed in onDestroyView, so it does not outlive the view.
 */
package unnamed;

import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalralin.graphicproc.graphicsitems.BaseItem;
import com.jalralin.graphicproc.graphicsitems.ItemView;

import java.util.concurrent.TimeUnit;

public class TextStyleFragment extends BaseMenuHidingFragment<TextStyleView, TextStylePresenter> implements TextStyleView {

    private AppCompatSeekBar opacitySeekBar;
    private AppCompatTextView opacityLabel;
    private AppCompatSeekBar shadowSeekBar;
    private AppCompatTextView shadowLabel;
    private AppCompatSeekBar radiusSeekBar;
    private AppCompatTextView radiusLabel;
    private ImageView alignLeftButton;
    private ImageView alignCenterButton;
    private ImageView alignRightButton;
    private FrameLayout alignContainer;
    private LinearLayout groupContainer;
    private ItemView itemView;
    /**
     * When the ItemView's selection changes, it reloads the opacity bar from the presenter so the
     * control shows the newly selected item's value.
     */
    private ItemViewListener itemListener = new ItemViewListener() {
        @Override
        public void onSelectedItemChanged(View view, BaseItem item) {
            super.onSelectedItemChanged(view, item);
            TextStyleFragment.this.setOpacityProgress(presenter.getOpacity());
        }
    };

    /**
     * Must run before setupListeners and before any presenter callback, since those use these
     * fields without null checks.
     */
    private void bindViews(View view) {
        this.opacitySeekBar = (AppCompatSeekBar)view.findViewById(ViewIds.opacity_seekbar);
        this.opacityLabel = (AppCompatTextView)view.findViewById(ViewIds.opacity_text);
        this.shadowSeekBar = (AppCompatSeekBar)view.findViewById(ViewIds.shadow_seekbar);
        this.shadowLabel = (AppCompatTextView)view.findViewById(ViewIds.shadow_text);
        this.radiusSeekBar = (AppCompatSeekBar)view.findViewById(ViewIds.radius_seekbar);
        this.radiusLabel = (AppCompatTextView)view.findViewById(ViewIds.radius_text);
        this.alignLeftButton = (ImageView)view.findViewById(ViewIds.align_left);
        this.alignCenterButton = (ImageView)view.findViewById(ViewIds.align_center);
        this.alignRightButton = (ImageView)view.findViewById(ViewIds.align_right);
        this.alignContainer = (FrameLayout)view.findViewById(ViewIds.align_container);
        this.groupContainer = (LinearLayout)view.findViewById(ViewIds.group_container);

    }

    /**
     * ALIGN_NORMAL is left alignment for left-to-right text; the Void argument is unused and the
     * click lambdas pass null.
     */
    private void onAlignLeftClick(Void v) {
        presenter.setAlignment(Layout.Alignment.ALIGN_NORMAL);

    }

    private void onAlignCenterClick(Void v) {
        presenter.setAlignment(Layout.Alignment.ALIGN_CENTER);
    }

    /**
     * ALIGN_OPPOSITE gives right alignment for left-to-right text.
     */
    private void onAlignRightClick(Void v) {
        presenter.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
    }

    /**
     * Looks in the host activity rather than this fragment's layout, so the activity's layout must
     * contain item_view before setupListeners runs.
     */
    private void findItemView() {
        this.itemView = (ItemView)this.activity.findViewById(ViewIds.item_view);

    }

    /**
     * Each onProgressChanged reacts only when fromUser is true, so calls such as
     * setOpacityProgress that move a bar do not send the value back to the presenter.
     */
    private void setupListeners() {
        this.itemView.addListener(this.itemListener);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                if (fromUser) {
                    presenter.setOpacity(progress);
                    TextStyleFragment.this.opacityLabel.setText(String.valueOf(progress));
                }
            }

            // When a drag on the opacity bar ends, the selected item is clamped to the ItemView
            // bounds.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                TextStyleFragment.this.itemView.clampToBounds(presenter.getSelectedItem());
            }
        });
        this.shadowSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                if (fromUser) {
                    presenter.setShadow(progress);
                    TextStyleFragment.this.shadowLabel.setText(String.valueOf(progress));
                }
            }

            // When a drag ends, the final shadow value is sent once more from the bar's current
            // position.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                presenter.setShadow(seekBar.getProgress());
            }
        });
        // The radius bar has no stop handler; it updates only while the user drags.
        this.radiusSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                if (fromUser) {
                    presenter.setRadius(progress);
                    TextStyleFragment.this.radiusLabel.setText(String.valueOf(progress));
                }
            }
        });
        this.alignLeftButton.setOnClickListener(v -> onAlignLeftClick(null));
        this.alignCenterButton.setOnClickListener(v -> onAlignCenterClick(null));
        this.alignRightButton.setOnClickListener(v -> onAlignRightClick(null));

    }

    /**
     * The presenter passes the alignment first and the count second, while updateAlignment takes
     * them in the reverse order.
     */
    @Override
    public void onAlignmentChanged(Layout.Alignment alignment, int count) {
        updateAlignment(count, alignment);
    }

    @Override
    protected TextStylePresenter createPresenter(TextStyleView view) {
        return new TextStylePresenter(view);
    }

    /**
     * The null check covers a view destroyed before findItemView ran.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.itemView != null)
            this.itemView.removeListener(this.itemListener);
    }

    /**
     * Moving the bar here fires onProgressChanged with fromUser false, so the presenter is not
     * called again.
     */
    @Override
    public void setOpacityProgress(int opacity) {
        this.opacitySeekBar.setProgress(opacity);
        this.opacityLabel.setText(String.valueOf(opacity));
    }

    /**
     * After the selection is refreshed, the shadow bar's current position is sent to the presenter
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.refreshSelectedItem();
            this.presenter.setShadow(this.shadowSeekBar.getProgress());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only on showing: it refreshes the selection and then restores the presenter state.
        if (!hidden)
            if (this.presenter != null) {
                this.presenter.refreshSelectedItem();
                this.presenter.restoreState();
            }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_text_style;
    }

    @Override
    public void setRadiusProgress(int progress) {
        this.radiusSeekBar.setProgress(progress);
        this.radiusLabel.setText(String.valueOf(progress));
    }

    @Override
    public void setShadowProgress(int progress) {
        this.shadowSeekBar.setProgress(progress);
        this.shadowLabel.setText(String.valueOf(progress));
    }

    /**
     * Schedules a redraw of the ItemView for the next animation frame, and does nothing if it was
     * never found.
     */
    @Override
    public void invalidateItemView() {
        if (this.itemView != null)
            this.itemView.postInvalidateOnAnimation();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
        findItemView();
        setupListeners();
    }

    /**
     * A count below 1 clears the shown alignment: count 0 passes null, while count 2 passes the
     * given alignment.
     */
    public void updateAlignment(int count, Layout.Alignment alignment) {
        ViewClickUtils.applyAlignment(this.alignContainer, (count < 1) ? null : alignment);
    }
}
