/*
 * Builds a bottom-anchored settings dialog with three horizontal option lists, each fed by a
 * RecordParaAdapter that reports clicks back with a position and a list type of 0, 1 or 2. The
 * constructor inflates the layout, fills the lists through setupLists and initSelection, works out
 * the screen-based indicator threshold and configures the window. After that, show slides the
 * panel in. Pane buttons reveal one list and scroll it to the label in its TextView, unless
 * recording is active. Item clicks update those labels, the hints and RecordManager, and post an
 * event; the positive button hands the three labels to the listener and dismisses.
 */
package com.torsavia.aorecorder.recorder.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.events.UpdateRecordAvailableTime;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.common.utils.UIUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.common.widget.RecordVideoSettingsParamsItemDecoration;
import com.torsavia.aorecorder.recorder.R;
import com.torsavia.aorecorder.recorder.helper.MMKVRecordHelper;
import com.torsavia.aorecorder.recorder.manager.RecordManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import unnamed.DeviceUtils;

/**
 * Acts as its own click listener for the buttons and as the item listener of all three adapters,
 * so every selection path runs through onClick and onItemClick.
 */
public class RecordParaDialog extends AlertDialog implements View.OnClickListener, RecordParaAdapter.OnClickItemListener {
    /**
     * Each name array lines up by index with its heights array, so resolutionNames[i] names
     * resolutionHeights[i]. The With2k pair is the same list with 1440 prepended, which shifts
     * every other entry up by one index.
     */
    public static final String[] resolutionNames = new String[]{"1080P", "720P", "640P", "540P", "480P", "360P", "240P"};
    public static final int[] resolutionHeights = new int[]{1080, 720, 640, 540, 480, 360, 240};
    public static final String[] resolutionNamesWith2k = new String[]{"1440P(2K)", "1080P", "720P", "640P", "540P", "480P", "360P", "240P"};
    public static final int[] resolutionHeightsWith2k = new int[]{1440, 1080, 720, 640, 540, 480, 360, 240};
    /**
     * The dialog's bitrate and fps lists are built from getBitrateOptions and getFpsOptions, whose
     * first entry comes from string resources, not from these fixed arrays.
     */
    public static final String[] qualityNames = new String[]{"Adaptive", "High", "Medium", "Low"};
    public static final String[] fpsNames = new String[]{"Adaptive", "120FPS", "90FPS", "60FPS", "50FPS", "40FPS", "30FPS", "25FPS", "20FPS", "15FPS"};
    public static final String[] orientationNames = new String[]{"Adaptive", "Landscape", "Portrait"};
    public static final String[] delayNames = new String[]{"OFF", "3s", "5s", "10s"};
    private final TextView resolutionText;
    private final RecyclerView resolutionList;
    private final TextView bitrateText;
    private final TextView resolutionHintText;
    private final TextView resolutionDetailText;
    private final RecyclerView bitrateList;
    private final TextView fpsText;
    private final TextView bitrateHintText;
    private final TextView bitrateDetailText;
    private final RecyclerView fpsList;
    private final View indicatorView;
    private final View resolutionInfoView;
    private final View bitrateInfoView;
    private final View panelView;
    private final View overlayView;
    /**
     * Must be an Activity, because isActivityAlive casts it.
     */
    private final Context context;
    /**
     * Pixel distance (370 dp) the panel starts below its resting place in animateSlideIn.
     */
    private final int panelHeight;
    private final int randomId = (int) (Math.random() * 1000000);
    private OnPositiveClickListener positiveClickListener;
    private List<String> resolutionItems;
    private List<String> bitrateItems;
    private RecordParaAdapter resolutionAdapter;
    private RecordParaAdapter bitrateAdapter;
    private RecordParaAdapter fpsAdapter;
    private List<String> fpsItems;
    private boolean transitioning = false;
    /**
     * Drives the two-step applyInitialLayout sequence: true for the first transition end, false
     * for every later one.
     */
    private boolean firstLayout = true;
    /**
     * These two flags make only the first showing of each pane defer its scroll by 100 ms.
     */
    private boolean firstBitrateScroll = true;
    private boolean firstFpsScroll = true;
    /**
     * True until the resolution hint is recorded as shown, and it gates the one-time list shift
     * after the slide-in.
     */
    private boolean autoAdjust;
    /**
     * Stays -1 when no height in the active array exceeds the screen's long side, which keeps the
     * indicator hidden for every selection.
     */
    private int maxResolutionIndex;

    /**
     * The passed labels are matched by exact string against the list items. A label that is not
     * present leaves the resolution list unscrolled and sends that list's hints to the default
     * text.
     */
    public RecordParaDialog(@NonNull Context context, String currentResolution, String currentBitrate, String currentFps, OnPositiveClickListener listener) {
        super(context);
        this.context = context;
        this.positiveClickListener = listener;
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_record_para, null, false);
        TextView deviceNameText = dialogView.findViewById(R.id.P);
        TextView resolutionValueText = dialogView.findViewById(R.id.R);
        View positiveButton = dialogView.findViewById(R.id.a);
        View resolutionButton = dialogView.findViewById(R.id.D);
        this.indicatorView = dialogView.findViewById(R.id.e);
        this.resolutionText = (TextView) dialogView.findViewById(R.id.G);
        this.resolutionList = (RecyclerView) dialogView.findViewById(R.id.F);
        View bitrateButton = dialogView.findViewById(R.id.w);
        this.bitrateText = (TextView) dialogView.findViewById(R.id.B);
        this.resolutionHintText = (TextView) dialogView.findViewById(R.id.y);
        this.resolutionDetailText = (TextView) dialogView.findViewById(R.id.x);
        this.bitrateList = (RecyclerView) dialogView.findViewById(R.id.A);
        View fpsButton = dialogView.findViewById(R.id.g);
        this.fpsText = (TextView) dialogView.findViewById(R.id.k);
        this.bitrateHintText = (TextView) dialogView.findViewById(R.id.i);
        this.bitrateDetailText = (TextView) dialogView.findViewById(R.id.h);
        this.fpsList = (RecyclerView) dialogView.findViewById(R.id.j);
        this.resolutionInfoView = dialogView.findViewById(R.id.E);
        this.bitrateInfoView = dialogView.findViewById(R.id.z);
        this.panelView = dialogView.findViewById(R.id.c);
        this.overlayView = dialogView.findViewById(R.id.s);
        // Builds the three lists and applies the passed labels, including the initial scroll of
        // the resolution list.
        setupLists(currentResolution, currentBitrate, currentFps);
        deviceNameText.setText(DeviceUtils.getDeviceName());
        Point screenSize = UIUtils.getScreenSize(Common.getContext());
        int shortSide = Math.min(screenSize.x, screenSize.y);
        int longSide = Math.max(screenSize.x, screenSize.y);
        // On a 1080x2400 screen this shows 1080x2400(1080P), with the short side used as the P
        // value.
        resolutionValueText.setText(String.format(Locale.ENGLISH, "%dx%d(%dP)", screenSize.x, screenSize.y, shortSide));
        // Largest index whose resolution still exceeds the screen's long side
        this.maxResolutionIndex = -1;
        // Example without 2K and a long side of 700 px: heights 240 through 640 fail, and 720 at
        // index 1 passes, so the threshold is 1. A long side of 2400 passes no entry and leaves
        // -1.
        for (int i = getResolutionHeights().length - 1; i >= 0; i--) {
            if (longSide < getResolutionHeights()[i]) {
                this.maxResolutionIndex = i;
                break;
            }
        }
        positiveButton.setOnClickListener(this);
        resolutionButton.setOnClickListener(this);
        bitrateButton.setOnClickListener(this);
        fpsButton.setOnClickListener(this);
        panelView.setOnClickListener(this);
        this.panelHeight = UIUtils.dp2px(this.context, 370.0F);
        // On first use the hint has not been shown, so animateSlideIn performs the list shift.
        // Once applyInitialLayout records the hint, later dialogs skip the shift.
        this.autoAdjust = !MMKVRecordHelper.INSTANCE.isResolutionHintShown();
        setView(dialogView);
        Window window = getWindow();
        // Zero decor padding plus a MATCH_PARENT width lets the panel span the full screen
        // width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Anchors the window to the bottom at full width, with its height following the content
        // and the shared bottom slide animation applied.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        int animationStyle = com.torsavia.aorecorder.common.R.style.bottom_dialog_anim;
        attributes.windowAnimations = animationStyle;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Touching outside or pressing back cancels the dialog without calling the positive
        // listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Runs on every transition end, pause and cancel. The first call clears autoAdjust, records
     * the hint as shown and starts a transition back to margin 0. The next call, when that
     * transition finishes, resets the list width to the screen width, and any later call repeats
     * only that width reset.
     */
    private void applyInitialLayout() {
        // Skips the work once the activity is finishing, so no layout changes reach a closing
        // window.
        if (!isActivityAlive()) {
            return;
        }
        if (this.firstLayout) {
            this.autoAdjust = false;
            MMKVRecordHelper.INSTANCE.setResolutionHintShown();
            setListMargin(0);
        } else {
            setListWidth(UIUtils.getScreenWidth(this.context));
        }
        this.firstLayout = false;
    }

    /**
     * Looks up the fps TextView's label among the adapter items and smoothly scrolls to it. A
     * label that is not found gives -1, and nothing happens.
     */
    private void scrollFpsToSelected() {
        if (!isActivityAlive()) {
            return;
        }
        String fpsValue = this.fpsText.getText().toString();
        int index = this.fpsAdapter.getItems().indexOf(fpsValue);
        if (index < 0) {
            return;
        }
        // Scroll failures are logged and swallowed, so they do not propagate out of the pane
        // switch.
        try {
            this.fpsList.smoothScrollToPosition(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same lookup and scroll as scrollFpsToSelected, applied to the bitrate TextView and
     * list.
     */
    private void scrollBitrateToSelected() {
        if (!isActivityAlive()) {
            return;
        }
        String bitrateValue = this.bitrateText.getText().toString();
        int index = this.bitrateAdapter.getItems().indexOf(bitrateValue);
        if (index < 0) {
            return;
        }
        try {
            this.bitrateList.smoothScrollToPosition(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads AppConfig's sound flag on each call. The names here and the heights from
     * getResolutionHeights stay index-aligned only while that flag does not change.
     */
    public static String[] getResolutionNames() {
        if (AppConfig.getInstance().isSoundEnabled()) {
            return resolutionNamesWith2k;
        }
        return resolutionNames;
    }

    /**
     * The value stored under Resolution is an index, not a height. Both defaults resolve to 720:
     * index 2 in the 2K array and index 1 in the other. A stored 1 gives 1080 with the flag on and
     * 720 with it off, and an out-of-range index is caught and yields 720.
     */
    public static int getSelectedResolution() {
        boolean sound2k = AppConfig.getInstance().isSoundEnabled();
        int defaultIndex = SPUtils.getDefaultInt("Resolution", sound2k ? 2 : 1);
        try {
            return sound2k ? resolutionHeightsWith2k[defaultIndex] : resolutionHeights[defaultIndex];
        } catch (Exception e) {
            e.printStackTrace();
            return 720;
        }
    }

    /**
     * The constructor's threshold loop uses this array, so maxResolutionIndex counts positions in
     * whichever list getResolutionNames returns.
     */
    public static int[] getResolutionHeights() {
        if (AppConfig.getInstance().isSoundEnabled()) {
            return resolutionHeightsWith2k;
        }
        return resolutionHeights;
    }

    /**
     * Blocked with a toast while recording. Otherwise, when the fps list is not yet visible, it
     * hides the other lists, both info views and the indicator, then scrolls to the current fps
     * label. Tapping while the pane is already visible does nothing.
     */
    private void showFpsPane() {
        if (isRecording()) {
            ToastUtils.showToast(R.string.para_locked_while_recording);
            return;
        }
        if (this.fpsList.getVisibility() != View.VISIBLE) {
            this.indicatorView.setVisibility(View.GONE);
            this.fpsList.setVisibility(View.VISIBLE);
            this.resolutionList.setVisibility(View.GONE);
            this.bitrateList.setVisibility(View.GONE);
            this.resolutionInfoView.setVisibility(View.GONE);
            this.bitrateInfoView.setVisibility(View.GONE);
            if (this.firstFpsScroll) {
                // The list has only just become visible, so the first scroll is posted 100 ms
                // later to give it a layout pass. Later showings scroll at once.
                this.bitrateInfoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecordParaDialog.this.scrollFpsToSelected();
                    }
                }, 100L);
                this.firstFpsScroll = false;
            } else {
                scrollFpsToSelected();
            }
        }
    }

    /**
     * Shows the indicator only when a threshold exists and the selected position is at or below
     * it. With a threshold of 1, positions 0 and 1 show it and position 2 hides it.
     */
    private void updateIndicator(int selectedIndex) {
        if (this.maxResolutionIndex <= -1 || selectedIndex > this.maxResolutionIndex) {
            this.indicatorView.setVisibility(View.GONE);
        } else {
            this.indicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors showFpsPane for the bitrate list, but keeps bitrateInfoView visible alongside it.
     */
    private void showBitratePane() {
        if (isRecording()) {
            ToastUtils.showToast(R.string.para_locked_while_recording);
            return;
        }
        if (this.bitrateList.getVisibility() != View.VISIBLE) {
            this.indicatorView.setVisibility(View.GONE);
            this.fpsList.setVisibility(View.GONE);
            this.resolutionList.setVisibility(View.GONE);
            this.bitrateList.setVisibility(View.VISIBLE);
            this.resolutionInfoView.setVisibility(View.GONE);
            this.bitrateInfoView.setVisibility(View.VISIBLE);
            if (this.firstBitrateScroll) {
                this.bitrateInfoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecordParaDialog.this.scrollBitrateToSelected();
                    }
                }, 100L);
                this.firstBitrateScroll = false;
            } else {
                scrollBitrateToSelected();
            }
        }
    }

    /**
     * Unlike the other panes, this one leaves the indicator to updateIndicator. An unmatched label
     * returns early and leaves the indicator as it was. The scroll here runs immediately, even on
     * the first showing.
     */
    private void showResolutionPane() {
        if (isRecording()) {
            ToastUtils.showToast(R.string.para_locked_while_recording);
            return;
        }
        if (this.resolutionList.getVisibility() != View.VISIBLE) {
            this.fpsList.setVisibility(View.GONE);
            this.resolutionList.setVisibility(View.VISIBLE);
            this.bitrateList.setVisibility(View.GONE);
            this.resolutionInfoView.setVisibility(View.VISIBLE);
            this.bitrateInfoView.setVisibility(View.GONE);
            String selectedResolution = this.resolutionText.getText().toString();
            int index = this.resolutionAdapter.getItems().indexOf(selectedResolution);
            if (index < 0) {
                return;
            }
            updateIndicator(index);
            try {
                this.resolutionList.smoothScrollToPosition(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before the layout params change. beginDelayedTransition records the current bounds
     * and animates to those of the next layout pass over 500 ms.
     */
    private void beginLayoutTransition() {
        if (!isActivityAlive()) {
            return;
        }
        Transition transition = new ChangeBounds();
        transition.setDuration(500L);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                if (!RecordParaDialog.this.isActivityAlive()) {
                    return;
                }
                RecordParaDialog.this.transitioning = true;
                // The overlay stays visible while the transition runs and is hidden again on end
                // or cancel.
                RecordParaDialog.this.overlayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Each finished transition advances the applyInitialLayout sequence, which may
                // start the next transition.
                RecordParaDialog.this.applyInitialLayout();
                RecordParaDialog.this.transitioning = false;
                RecordParaDialog.this.overlayView.setVisibility(View.GONE);
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {
                // Pause advances the sequence without clearing the overlay or the transitioning
                // flag.
                RecordParaDialog.this.applyInitialLayout();
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
                RecordParaDialog.this.applyInitialLayout();
                RecordParaDialog.this.transitioning = false;
                RecordParaDialog.this.overlayView.setVisibility(View.GONE);
            }
        });
        TransitionManager.beginDelayedTransition(this.resolutionList, transition);
    }

    /**
     * Picks hint strings by selected position. List type 1 writes resolutionHintText and
     * resolutionDetailText, type 2 writes bitrateHintText and bitrateDetailText, and any other
     * type returns without changes. Positions 1 to 9 fill both format strings with a note and show
     * the detail line.
     */
    private void updateHints(int selectedIndex, int listType) {
        switch (selectedIndex) {
            case 1:
                if (listType == 1) {
                    TextView textView = this.resolutionHintText;
                    Context context = this.context;
                    textView.setText(context.getString(R.string.para_hint_format, context.getString(R.string.para_note_A)));
                    TextView textView2 = this.resolutionDetailText;
                    Context context2 = this.context;
                    textView2.setText(context2.getString(R.string.para_detail_format, context2.getString(R.string.para_note_G)));
                    this.resolutionDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                if (listType == 2) {
                    TextView textView3 = this.bitrateHintText;
                    Context context3 = this.context;
                    textView3.setText(context3.getString(R.string.fps_hint_format, context3.getString(R.string.para_note_x)));
                    TextView textView4 = this.bitrateDetailText;
                    Context context4 = this.context;
                    textView4.setText(context4.getString(R.string.fps_detail_format, context4.getString(R.string.para_note_s)));
                    this.bitrateDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 2:
            case 3:
                if (listType == 1) {
                    TextView textView5 = this.resolutionHintText;
                    Context context5 = this.context;
                    textView5.setText(context5.getString(R.string.para_hint_format, context5.getString(R.string.para_note_z)));
                    TextView textView6 = this.resolutionDetailText;
                    Context context6 = this.context;
                    textView6.setText(context6.getString(R.string.para_detail_format, context6.getString(R.string.para_note_F)));
                    this.resolutionDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                if (listType == 2) {
                    TextView textView7 = this.bitrateHintText;
                    Context context7 = this.context;
                    textView7.setText(context7.getString(R.string.fps_hint_format, context7.getString(R.string.para_note_v)));
                    TextView textView8 = this.bitrateDetailText;
                    Context context8 = this.context;
                    textView8.setText(context8.getString(R.string.fps_detail_format, context8.getString(R.string.para_note_r)));
                    this.bitrateDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 4:
            case 5:
                if (listType == 1) {
                    TextView textView9 = this.resolutionHintText;
                    Context context9 = this.context;
                    textView9.setText(context9.getString(R.string.para_hint_format, context9.getString(R.string.para_note_D)));
                    TextView textView10 = this.resolutionDetailText;
                    Context context10 = this.context;
                    textView10.setText(context10.getString(R.string.para_detail_format, context10.getString(R.string.para_note_D)));
                    this.resolutionDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                if (listType == 2) {
                    TextView textView11 = this.bitrateHintText;
                    Context context11 = this.context;
                    textView11.setText(context11.getString(R.string.fps_hint_format, context11.getString(R.string.para_note_D)));
                    TextView textView12 = this.bitrateDetailText;
                    Context context12 = this.context;
                    textView12.setText(context12.getString(R.string.fps_detail_format, context12.getString(R.string.para_note_D)));
                    this.bitrateDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            // Position 6 uses the same type-1 notes as positions 7 and 8, but for type 2 it uses
            // the notes of positions 4 and 5.
            case 6:
                if (listType == 1) {
                    TextView textView21 = this.resolutionHintText;
                    Context context21 = this.context;
                    textView21.setText(context21.getString(R.string.para_hint_format, context21.getString(R.string.para_note_B)));
                    TextView textView22 = this.resolutionDetailText;
                    Context context22 = this.context;
                    textView22.setText(context22.getString(R.string.para_detail_format, context22.getString(R.string.para_note_H)));
                    this.resolutionDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                if (listType == 2) {
                    TextView textView23 = this.bitrateHintText;
                    Context context23 = this.context;
                    textView23.setText(context23.getString(R.string.fps_hint_format, context23.getString(R.string.para_note_D)));
                    TextView textView24 = this.bitrateDetailText;
                    Context context24 = this.context;
                    textView24.setText(context24.getString(R.string.fps_detail_format, context24.getString(R.string.para_note_D)));
                    this.bitrateDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 7:
            case 8:
                if (listType == 1) {
                    TextView textView13 = this.resolutionHintText;
                    Context context13 = this.context;
                    textView13.setText(context13.getString(R.string.para_hint_format, context13.getString(R.string.para_note_B)));
                    TextView textView14 = this.resolutionDetailText;
                    Context context14 = this.context;
                    textView14.setText(context14.getString(R.string.para_detail_format, context14.getString(R.string.para_note_H)));
                    this.resolutionDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                if (listType == 2) {
                    TextView textView15 = this.bitrateHintText;
                    Context context15 = this.context;
                    textView15.setText(context15.getString(R.string.fps_hint_format, context15.getString(R.string.para_note_w)));
                    TextView textView16 = this.bitrateDetailText;
                    Context context16 = this.context;
                    textView16.setText(context16.getString(R.string.fps_detail_format, context16.getString(R.string.para_note_t)));
                    this.bitrateDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 9:
                if (listType == 1) {
                    TextView textView17 = this.resolutionHintText;
                    Context context17 = this.context;
                    textView17.setText(context17.getString(R.string.para_hint_format, context17.getString(R.string.para_note_C)));
                    TextView textView18 = this.resolutionDetailText;
                    Context context18 = this.context;
                    textView18.setText(context18.getString(R.string.para_detail_format, context18.getString(R.string.para_note_I)));
                    this.resolutionDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                if (listType == 2) {
                    TextView textView19 = this.bitrateHintText;
                    Context context19 = this.context;
                    textView19.setText(context19.getString(R.string.fps_hint_format, context19.getString(R.string.para_note_w)));
                    TextView textView20 = this.bitrateDetailText;
                    Context context20 = this.context;
                    textView20.setText(context20.getString(R.string.fps_detail_format, context20.getString(R.string.para_note_t)));
                    this.bitrateDetailText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            // Covers position 0, an unmatched label passed as -1, and any position above 9. Each
            // of these sets the default hint and hides the detail line.
            default:
                if (listType == 1) {
                    this.resolutionHintText.setText(R.string.resolution_hint_default);
                    this.resolutionDetailText.setVisibility(View.GONE);
                    return;
                } else if (listType == 2) {
                    this.bitrateHintText.setText(R.string.bitrate_hint_default);
                    this.bitrateDetailText.setVisibility(View.GONE);
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * Slides the panel up from panelHeight pixels below its resting place over 200 ms. When
     * autoAdjust is set, the end callback measures the resolution list and starts the one-time
     * shift that applyInitialLayout later reverses.
     */
    private void animateSlideIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.panelView, "translationY", this.panelHeight, 0.0F);
        animator.setDuration(200L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!RecordParaDialog.this.autoAdjust) {
                    return;
                }
                int totalWidth = 0;
                // Sums the widths of the list's current child views. A zero sum, as when nothing
                // is laid out yet, skips the shift.
                for (int i = 0; i < RecordParaDialog.this.resolutionList.getChildCount(); i++) {
                    totalWidth += RecordParaDialog.this.resolutionList.getChildAt(i).getWidth();
                }
                if (totalWidth <= 0) {
                    return;
                }
                // Widen the list to its full content and shift it left, then animate back
                RecordParaDialog.this.setListWidth(UIUtils.dp2px(RecordParaDialog.this.context, 45.0F) + totalWidth);
                // Example at 3 px per dp on a 1080 px screen with totalWidth 1600: the width
                // becomes 135 + 1600 = 1735, extraSpace is 520, the offset is 655, and the left
                // margin becomes -655.
                int containerWidth = UIUtils.getScreenWidth(RecordParaDialog.this.context);
                int extraSpace = totalWidth - containerWidth;
                int offset = UIUtils.dp2px(RecordParaDialog.this.context, 45.0F) + extraSpace;
                RecordParaDialog.this.setListMargin(-offset);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }
        });
        animator.start();
    }

    /**
     * If starting the transition throws, the overlay is cleared, the flag reset and the margin
     * forced to 0. A failed start therefore lands the list at margin 0 with no overlay.
     */
    private void setListMargin(int margin) {
        try {
            beginLayoutTransition();
        } catch (Exception e) {
            e.printStackTrace();
            this.transitioning = false;
            this.overlayView.setVisibility(View.GONE);
            margin = 0;
        }
        // The cast requires resolutionList's layout params to be RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.resolutionList.getLayoutParams();
        params.leftMargin = margin;
        this.resolutionList.setLayoutParams(params);
    }

    /**
     * Writes the three labels, then looks each one up in its adapter. indexOf returns -1 for a
     * missing label, which skips the resolution scroll and sends updateHints to its default
     * branch.
     */
    private void initSelection(String currentResolution, String currentBitrate, String currentFps) {
        this.resolutionText.setText(currentResolution);
        this.bitrateText.setText(currentBitrate);
        this.fpsText.setText(currentFps);
        int bitrateIndex = 0;
        int fpsIndex = 0;
        int resolutionIndex = 0;
        // If a lookup throws, every index not yet assigned keeps its starting value of 0.
        try {
            resolutionIndex = this.resolutionAdapter.getItems().indexOf(currentResolution);
            bitrateIndex = this.bitrateAdapter.getItems().indexOf(currentBitrate);
            fpsIndex = this.fpsAdapter.getItems().indexOf(currentFps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resolutionIndex >= 0) {
            try {
                this.resolutionList.smoothScrollToPosition(resolutionIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateHints(bitrateIndex, 1);
        updateHints(fpsIndex, 2);
    }

    /**
     * This method and the option getters below read strings from the application context on each
     * call. Their first entries follow the current locale while the rest stay fixed, so lookups by
     * label depend on that locale.
     */
    public static String[] getDelayOptions() {
        Context context = Common.getContext();
        return new String[]{context.getString(R.string.countdown_off), "3s", "5s", "10s"};
    }

    public static String[] getFpsOptions() {
        Context context = Common.getContext();
        return new String[]{context.getString(R.string.para_adaptive), "120FPS", "90FPS", "60FPS", "50FPS", "40FPS", "30FPS", "25FPS", "20FPS", "15FPS"};
    }

    public static String[] getOrientationOptions() {
        Context context = Common.getContext();
        return new String[]{context.getString(R.string.para_adaptive), context.getString(R.string.orientation_landscape), context.getString(R.string.orientation_portrait)};
    }

    public static String[] getBitrateOptions() {
        Context context = Common.getContext();
        return new String[]{context.getString(R.string.para_adaptive), "16Mbps", "14Mbps", "12Mbps", "10Mbps", "8Mbps", "6Mbps", "4Mbps", "2Mbps", "1Mbps"};
    }

    /**
     * Category 0 is resolution, 1 is bitrate and 2 is fps, matching the type each adapter is
     * created with. Any other value yields an empty list.
     */
    private List<String> getOptions(int category) {
        if (category == 0) {
            String[] names = getResolutionNames();
            return Arrays.asList(names);
        }
        if (category == 1) {
            return Arrays.asList(getBitrateOptions());
        }
        if (category == 2) {
            return Arrays.asList(getFpsOptions());
        }
        return new ArrayList<>();
    }

    /**
     * Uses the same index logic as getSelectedResolution but returns the name. Both defaults give
     * 720P, and an out-of-range stored index is caught and yields 720P.
     */
    public static String getDefaultResolution() {
        try {
            if (AppConfig.getInstance().isSoundEnabled()) {
                return resolutionNamesWith2k[SPUtils.getDefaultInt("Resolution", 2)];
            } else {
                return resolutionNames[SPUtils.getDefaultInt("Resolution", 1)];
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "720P";
        }
    }

    /**
     * Gives each list a horizontal LinearLayoutManager, the shared item decoration and its own
     * adapter, registered with this dialog and tagged 0, 1 or 2. That tag comes back as itemType
     * in onItemClick. initSelection runs last because it reads the adapters' items.
     */
    private void setupLists(String currentResolution, String currentBitrate, String currentFps) {
        LinearLayoutManager resolutionLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.resolutionList.setLayoutManager(resolutionLayoutManager);
        RecordVideoSettingsParamsItemDecoration resolutionDecoration = new RecordVideoSettingsParamsItemDecoration(getContext(), 0, resolutionLayoutManager);
        this.resolutionList.addItemDecoration(resolutionDecoration);
        this.resolutionItems = getOptions(0);
        this.resolutionAdapter = new RecordParaAdapter(getContext(), resolutionItems, 0);
        this.resolutionAdapter.setListener(this);
        this.resolutionList.setAdapter(resolutionAdapter);

        LinearLayoutManager bitrateLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.bitrateList.setLayoutManager(bitrateLayoutManager);
        RecordVideoSettingsParamsItemDecoration bitrateDecoration = new RecordVideoSettingsParamsItemDecoration(getContext(), 0, bitrateLayoutManager);
        this.bitrateList.addItemDecoration(bitrateDecoration);
        this.bitrateItems = getOptions(1);
        this.bitrateAdapter = new RecordParaAdapter(getContext(), bitrateItems, 1);
        this.bitrateAdapter.setListener(this);
        this.bitrateList.setAdapter(bitrateAdapter);

        LinearLayoutManager fpsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.fpsList.setLayoutManager(fpsLayoutManager);
        RecordVideoSettingsParamsItemDecoration fpsDecoration = new RecordVideoSettingsParamsItemDecoration(getContext(), 0, fpsLayoutManager);
        this.fpsList.addItemDecoration(fpsDecoration);
        this.fpsItems = getOptions(2);
        this.fpsAdapter = new RecordParaAdapter(getContext(), fpsItems, 2);
        this.fpsAdapter.setListener(this);
        this.fpsList.setAdapter(this.fpsAdapter);

        initSelection(currentResolution, currentBitrate, currentFps);
    }

    /**
     * A finishing activity makes every guarded method return early. The context must be an
     * Activity for the cast to succeed.
     */
    private boolean isActivityAlive() {
        Activity activity = (Activity) this.context;
        if (activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * Read from AppConfig on every pane switch, so the lock follows the recording state at the
     * moment of the tap.
     */
    private boolean isRecording() {
        return AppConfig.getInstance().getRecorderEvent().isRecording();
    }

    /**
     * Sets a width in pixels, which applyInitialLayout resets to the screen width after the shift
     * sequence.
     */
    private void setListWidth(int width) {
        ViewGroup.LayoutParams params = this.resolutionList.getLayoutParams();
        params.width = width;
        this.resolutionList.setLayoutParams(params);
    }

    /**
     * Positions outside the item list and empty labels leave the TextViews unchanged. updateHints
     * and the UpdateRecordAvailableTime post still run for every click that passes the activity
     * check. For type 0, updateHints changes nothing.
     */
    @Override
    public void onItemClick(int position, int itemType) {
        if (!isActivityAlive()) {
            return;
        }
        if (itemType == 0) {
            if (this.resolutionItems != null && this.resolutionItems.size() > position) {
                String selectedResolution = this.resolutionItems.get(position);
                if (!TextUtils.isEmpty(selectedResolution)) {
                    this.resolutionText.setText(selectedResolution);
                    RecordManager.getInstance().setBitrateLabel(selectedResolution);
                }
                updateIndicator(position);
            }
        } else if (itemType == 1) {
            if (this.bitrateItems != null && this.bitrateItems.size() > position) {
                String selectedBitrate = this.bitrateItems.get(position);
                if (!TextUtils.isEmpty(selectedBitrate)) {
                    this.bitrateText.setText(selectedBitrate);
                    RecordManager.getInstance().setFpsLabel(selectedBitrate);
                }
            }
        } else if (itemType == 2) {
            if (this.fpsItems != null && this.fpsItems.size() > position) {
                String selectedFps = this.fpsItems.get(position);
                if (!TextUtils.isEmpty(selectedFps)) {
                    this.fpsText.setText(selectedFps);
                    RecordManager.getInstance().setResolutionLabel(selectedFps);
                }
            }
        }
        updateHints(position, itemType);
        EventBus.getDefault().post(new UpdateRecordAvailableTime());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The positive button reports the three TextView labels, then dismisses. The panel view is
     * registered as a listener but matches no branch, so its clicks end here with no action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.a) {
            if (this.positiveClickListener != null) {
                this.positiveClickListener.onPositiveClick(this.resolutionText.getText().toString(), this.bitrateText.getText().toString(), this.fpsText.getText().toString());
            }
            dismiss();
            return;
        }
        if (id == R.id.D) {
            showResolutionPane();
        } else if (id == R.id.w) {
            showBitratePane();
        } else if (id == R.id.g) {
            showFpsPane();
        }
    }

    /**
     * The slide-in starts right after super.show, once the window and its views are attached.
     */
    @Override
    public void show() {
        super.show();
        animateSlideIn();
    }

    /**
     * Receives the labels exactly as shown in the three TextViews when the positive button is
     * tapped.
     */
    public interface OnPositiveClickListener {
        void onPositiveClick(String resolution, String bitrate, String fps);
    }
}
