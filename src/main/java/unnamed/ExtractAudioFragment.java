/*
 * Lists audio item strings for extraction and forwards user choices to ExtractAudioPresenter. In
 * the default single-select mode, a row click marks that row and reports its item to the
 * presenter. Tapping the select-all area swaps the adapter's item listener, so row clicks toggle
 * check boxes, and check changes reaching onCheckedChanged go to the presenter. The done text
 * switches back and restores this fragment as the item listener. onViewCreated must bind views
 * before building the list and listeners, since every later step reads those fields.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.widget.FixedLinearLayoutManager;
import com.jalralin.instashot.adapter.videoadapter.ExtractAudioAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ExtractAudioFragment extends BaseMenuHidingFragment<ExtractAudioView, ExtractAudioPresenter>
    implements ExtractAudioView, CompoundButton.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener {
    private ExtractAudioAdapter adapter;
    private RecyclerView audioList;
    private FrameLayout backButton;
    private AppCompatImageView closeButton;
    private AppCompatImageView confirmButton;
    private AppCompatTextView doneText;
    private FrameLayout emptyContainer;
    private FixedLinearLayoutManager layoutManager;
    private FrameLayout selectAllContainer;
    private AppCompatImageView selectAllIcon;
    private ViewGroup previewContainer;

    @Override
    protected ExtractAudioPresenter createPresenter(ExtractAudioView view) {
        return new ExtractAudioPresenter(view);
    }

    @Override
    public int getSelectedCount() {
        return this.adapter.getSelectedCount();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The item is read by position, then notifyDataSetChanged redraws every row so the
        // previous highlight clears.
        String item = this.adapter.getItem(position);
        this.adapter.setSelectedPosition(position);
        this.presenter.onItemSelected(item);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void updateConfirmButton(boolean enabled) {
        // The confirm button shows only while the done text is visible, which switchMode ties to
        // multi-select mode; enabled picks a white or dark grey tint.
        this.confirmButton.setVisibility(this.doneText.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        this.confirmButton.setEnabled(enabled);
        this.confirmButton.setClickable(enabled);
        this.confirmButton.setColorFilter(Color.parseColor(enabled ? "#ffffff" : "#3D3D3D"));
    }

    @Override
    public void selectItem(final int position) {
        // adapter stays null until setupRecyclerView runs, so presenter calls made earlier are
        // ignored.
        ExtractAudioAdapter extractAudioAdapter = this.adapter;
        if (extractAudioAdapter != null) {
            extractAudioAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public void updateItem(int position) {
        ExtractAudioAdapter extractAudioAdapter = this.adapter;
        if (extractAudioAdapter != null) {
            extractAudioAdapter.refreshItem(position);
        }
    }

    @Override
    public void showAudioList(List<String> list) {
        // Select-all is disabled for an empty list, since there is nothing to check.
        switchBtnState(!list.isEmpty());
        this.adapter.setNewData(list);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only a String tag, taken as the item, is passed on; changes from views with any other
        // tag are ignored.
        Object tag = compoundButton.getTag();
        if (tag instanceof String) {
            this.presenter.setItemChecked(checked, (String) tag);
        }
    }

    /**
     * EventBus handler; only the event's importType reaches the presenter.
     */
    @Subscribe
    public void onEvent(TrackClipEvent event) {
        this.presenter.handleEvent(event.importType);
    }

    private void openAudioEditor() {
        try {
            long currentPosition = getCurrentPosition();
            // Passes the player position this fragment received on to the picker under the same
            // key.
            Bundle bundle = BundleBuilder.create().putLong("Key.Player.Current.Position", currentPosition).build();
            // Adds the picker over full_screen_layout, using its class name as tag and back-stack
            // name; commitAllowingStateLoss lets the commit proceed even after the activity saved
            // its state. Any exception is printed and the picker is not shown.
            this.activity.getSupportFragmentManager().beginTransaction().add(ViewIds.full_screen_layout, Fragment.instantiate(this.context, VideoPickerFragment.class.getName(), bundle), VideoPickerFragment.class.getName())
                .addToBackStack(VideoPickerFragment.class.getName())
                .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long getCurrentPosition() {
        // 0 when the fragment has no arguments or the key is absent.
        return getArguments() != null ? getArguments().getLong("Key.Player.Current.Position", 0L) : 0L;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_extract_audio;
    }

    private void onBackClick(View view) {
        showRevealAnimation();
    }

    private void onCloseClick(View view) {
        showRevealAnimation();
    }

    // Removes this fragment with an animation centred on the preview area.
    private void showRevealAnimation() {
        int[] location = new int[2];
        this.previewContainer.getLocationOnScreen(location);
        // x is half the container width, not offset by its screen x; y is the container's
        // on-screen top plus half its height, so a container at y 200 with height 800 gives 600.
        int width = this.previewContainer.getWidth() / 2;
        int height = location[1] + (this.previewContainer.getHeight() / 2);
        RevealAnimationUtils.removeFragment(this.activity.getSupportFragmentManager(), ExtractAudioFragment.class, width, height, 300L);
    }

    private void switchMode(boolean multiSelect) {
        // Multi-select shows the done text and hides the empty and select-all areas; single-select
        // does the reverse.
        this.doneText.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        this.emptyContainer.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
        this.selectAllContainer.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
    }

    private void switchBtnState(boolean enabled) {
        // Disabling also blocks clicks and tints the icon dark grey.
        this.selectAllContainer.setEnabled(enabled);
        this.selectAllContainer.setClickable(enabled);
        this.selectAllIcon.setColorFilter(Color.parseColor(enabled ? "#ffffff" : "#3D3D3D"));
    }

    private void setupRecyclerView() {
        this.layoutManager = new FixedLinearLayoutManager(this.context);
        this.audioList.setLayoutManager(this.layoutManager);
        this.adapter = new ExtractAudioAdapter(this.context, this);
        // The adapter receives this fragment and must exist before setupListeners attaches
        // listeners to it.
        this.adapter.bindToRecyclerView(this.audioList);
        this.audioList.setAdapter(this.adapter);
    }

    private void setupPreviewHeight() {
        int screenHeight = DensityUtils.getScreenHeight(this.context);
        // The preview takes two thirds of the screen height, so 1920 px gives 1280; the confirm
        // button then starts disabled.
        this.previewContainer.getLayoutParams().height = (screenHeight * 2) / 3;
        updateConfirmButton(false);
    }

    private void setupListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackClick(view);
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onCloseClick(view);
            }
        });
        // Child clicks send the row's item straight to the presenter in either mode.
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ExtractAudioFragment.this.presenter
                    .handleItemChildClick(ExtractAudioFragment.this.adapter.getItem(position));
            }
        });
        this.selectAllContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Switch to multi-select mode
                switchMode(true);
                // Replaces the single-select listener so row clicks toggle the row's check box
                // instead.
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                                                   {
                        @Override public void onItemClick(
                            BaseQuickAdapter baseQuickAdapter, View view, int position
                        ) {
                            toggleCheckBox(baseQuickAdapter, view, position);
                        }
                    }
                );
                // -1 clears the single-select highlight; playback stops before the confirm state
                // is read from the presenter.
                adapter.setSelectedPosition(-1);
                presenter.stopPlayback();
                updateConfirmButton(presenter.hasSelectedItems());
                adapter.setMultiSelectMode(true);
                adapter.notifyDataSetChanged();
            }

            private void toggleCheckBox(
                BaseQuickAdapter baseQuickAdapter, View view, int position
            ) {
                // Rows without a check_box view are ignored.
                AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(ViewIds.check_box);
                if (checkBox != null) {
                    checkBox.toggle();
                }
            }
        });
        this.emptyContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Playback stops before the picker opens on top.
                ExtractAudioFragment.this.presenter.stopPlayback();
                openAudioEditor();
            }
        });
        this.doneText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // switchMode runs first, so doneText is gone and updateConfirmButton hides the
                // confirm button whatever its argument; the presenter's selection is cleared
                // afterwards.
                switchMode(false);
                adapter.setOnItemClickListener(ExtractAudioFragment.this
                ); // Restore single select listener
                updateConfirmButton(presenter.hasSelectedItems());
                presenter.clearSelection();
                adapter.setMultiSelectMode(false);
                adapter.notifyDataSetChanged();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ExtractAudioFragment.this.presenter.confirmSelection();
            }
        });
        // Default item click listener (when not in multi-select mode)
        this.adapter.setOnItemClickListener(this);
    }

    private void bindViews(View view) {
        this.previewContainer = (ViewGroup) view.findViewById(ViewIds.preview_layout);
        this.backButton = (FrameLayout) view.findViewById(ViewIds.back_layout);
        this.closeButton = (AppCompatImageView) view.findViewById(ViewIds.close_button);
        this.selectAllIcon = (AppCompatImageView) view.findViewById(ViewIds.select_all_icon);
        this.confirmButton = (AppCompatImageView) view.findViewById(ViewIds.confirm_button);
        this.emptyContainer = (FrameLayout) view.findViewById(ViewIds.empty_layout);
        this.selectAllContainer = (FrameLayout) view.findViewById(ViewIds.select_all_layout);
        this.audioList = (RecyclerView) view.findViewById(ViewIds.recycler_view);
        this.doneText = (AppCompatTextView) view.findViewById(ViewIds.done_text);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Order matters: setupPreviewHeight needs bound views, and setupListeners needs the
        // adapter built by setupRecyclerView.
        bindViews(view);
        setupPreviewHeight();
        setupRecyclerView();
        setupListeners();
    }
}
