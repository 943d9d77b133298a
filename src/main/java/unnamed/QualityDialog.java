/*
 * Shows a bottom sheet for choosing recording resolution, bitrate and frame rate from horizontal
 * lists, one visible at a time. The constructor builds the lists, restores the passed values,
 * finds which resolution presets exceed the screen and docks the window at the bottom. Choosing an
 * option updates its label, passes the value to RecordManager, refreshes that tab's description
 * and posts a SettingsChangedEvent. Once the sheet slides in, the resolution list is widened and
 * shifted, then reset through a chain of transitions, until the scroll hint counts as shown.
 * Confirm hands the three labels to the ResultListener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tab indices 0, 1 and 2 mean resolution, bitrate and frame rate throughout: the adapters,
 * getOptionsForTab, updateDescription and onOptionSelected all use them.
 */
public class QualityDialog extends androidx.appcompat.app.b implements View.OnClickListener, OptionAdapter2.OptionSelectListener {
    /**
     * Each label array runs parallel to its heights array, so the same index names the same
     * preset, highest first.
     */
    public static final String[] resolutionLabels = {"1080P", "720P", "640P", "540P", "480P", "360P", "240P"};
    public static final int[] resolutionHeights = {1080, 720, 640, 540, 480, 360, 240};
    /**
     * Used instead of the standard pair when ScreenRecordConfig reports isAutoStop; 1440 sits at
     * index 0, so every other preset moves up one index.
     */
    public static final String[] hdResolutionLabels = {"1440P(2K)", "1080P", "720P", "640P", "540P", "480P", "360P", "240P"};
    public static final int[] hdResolutionHeights = {1440, 1080, 720, 640, 540, 480, 360, 240};
    public static final String[] qualityLabels = {"Adaptive", "High", "Medium", "Low"};
    /**
     * English copies of the lists that the get...Options methods build with localized entries in
     * the same order.
     */
    public static final String[] fpsLabels = {"Adaptive", "120FPS", "90FPS", "60FPS", "50FPS", "40FPS", "30FPS", "25FPS", "20FPS", "15FPS"};
    public static final String[] orientationLabels = {"Adaptive", "Landscape", "Portrait"};
    public static final String[] delayLabels = {"OFF", "3s", "5s", "10s"};
    private final Context context;
    private final int sessionId;
    private final RecyclerView resolutionList;
    private final RecyclerView bitrateList;
    private final RecyclerView fpsList;
    private final View resolutionPane;
    private final View bitratePane;
    private final View sheet;
    private final View progressOverlay;
    private final View hintView;
    private final TextView resolutionText;
    private final TextView bitrateText;
    private final TextView fpsText;
    private final TextView resolutionTitle;
    private final TextView resolutionSubtitle;
    private final TextView fpsTitle;
    private final TextView fpsSubtitle;
    /**
     * 370 dp in pixels; the sheet starts this far below its resting place when it slides in.
     */
    private final int sheetHeightPx;
    private ResultListener resultListener;
    private List<String> resolutionItems;
    private List<String> bitrateItems;
    private List<String> fpsItems;
    private OptionAdapter2 resolutionAdapter;
    private OptionAdapter2 bitrateAdapter;
    private OptionAdapter2 fpsAdapter;
    /**
     * True while the list transition runs, together with the visible progress overlay.
     */
    private boolean transitioning = false;
    /**
     * True until the scroll hint has been shown once; the slide-in end handler widens and shifts
     * the resolution list only while this holds.
     */
    private boolean needsScrollAdjust;
    /**
     * Each first-time flag is cleared on first use: firstOpen by resetListLayout, the tab flags
     * the first time their tab is shown.
     */
    private boolean firstOpen = true;
    private boolean firstBitrateTab = true;
    private boolean firstFpsTab = true;
    /**
     * Index of the smallest preset in the current heights array that is taller than the screen's
     * long side, or -1 if no preset is; drives the hint.
     */
    private int maxResolutionIndex;

    public QualityDialog(Context context, String resolutionValue, String bitrateValue, String fpsValue, ResultListener listener) {
        super(context);
        this.sessionId = (int) (Math.random() * 1000000.0d);
        this.context = context;
        this.resultListener = listener;
        View root = LayoutInflater.from(context).inflate(DialogLayouts.qualityDialog, null, false);
        TextView appNameView = (TextView) root.findViewById(ViewIds.appName);
        TextView screenSizeView = (TextView) root.findViewById(ViewIds.screenSize);
        View confirmButton = root.findViewById(ViewIds.confirm);
        View resolutionTab = root.findViewById(ViewIds.resolutionTab);
        this.hintView = root.findViewById(ViewIds.hint);
        this.resolutionText = (TextView) root.findViewById(ViewIds.resolutionText);
        this.resolutionList = (RecyclerView) root.findViewById(ViewIds.resolutionList);
        View bitrateTab = root.findViewById(ViewIds.bitrateTab);
        this.bitrateText = (TextView) root.findViewById(ViewIds.bitrateText);
        this.resolutionTitle = (TextView) root.findViewById(ViewIds.resolutionTitle);
        this.resolutionSubtitle = (TextView) root.findViewById(ViewIds.resolutionSubtitle);
        this.bitrateList = (RecyclerView) root.findViewById(ViewIds.bitrateList);
        View fpsTab = root.findViewById(ViewIds.fpsTab);
        this.fpsText = (TextView) root.findViewById(ViewIds.fpsText);
        this.fpsTitle = (TextView) root.findViewById(ViewIds.fpsTitle);
        this.fpsSubtitle = (TextView) root.findViewById(ViewIds.fpsSubtitle);
        this.fpsList = (RecyclerView) root.findViewById(ViewIds.fpsList);
        this.resolutionPane = root.findViewById(ViewIds.resolutionPane);
        this.bitratePane = root.findViewById(ViewIds.bitratePane);
        this.sheet = root.findViewById(ViewIds.sheet);
        this.progressOverlay = root.findViewById(ViewIds.progressOverlay);
        // Must run after all list views are found above, because it attaches adapters and restores
        // the passed values into them.
        setupLists(resolutionValue, bitrateValue, fpsValue);
        appNameView.setText(AppLabels.getAppName());
        Point screenSize = DensityUtil.getScreenSize(GlobalContext.getContext());
        int shortSide = Math.min(screenSize.x, screenSize.y);
        int longSide = Math.max(screenSize.x, screenSize.y);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; a 1080x2340 screen
        // reads "1080x2340(1080P)".
        screenSizeView.setText(String.format(Locale.ENGLISH, "%dx%d(%dP)", Integer.valueOf(screenSize.x), Integer.valueOf(screenSize.y), Integer.valueOf(shortSide)));
        // Last (smallest) preset still taller than the screen's long side
        this.maxResolutionIndex = -1;
        // Heights descend, so scanning from the smallest upward stops at the smallest one above
        // longSide: with longSide 854 and the standard list, 240 through 720 fail and 1080 at
        // index 0 passes, giving 0; with longSide 2340 none passes and -1 stays.
        for (int i = getResolutionHeights().length - 1; i >= 0; i--) {
            if (longSide < getResolutionHeights()[i]) {
                this.maxResolutionIndex = i;
                break;
            }
        }
        confirmButton.setOnClickListener(this);
        resolutionTab.setOnClickListener(this);
        bitrateTab.setOnClickListener(this);
        fpsTab.setOnClickListener(this);
        this.sheet.setOnClickListener(this);
        this.sheetHeightPx = DensityUtil.dpToPx(this.context, 370.0f);
        this.needsScrollAdjust = !ScrollParamStore.Companion.isScrollParamShown();
        t(root);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and 80 is Gravity.BOTTOM: a full-width
        // sheet of content height docked at the bottom over a transparent background.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = -1;
        params.height = -2;
        params.gravity = 80;
        params.windowAnimations = AnimStyles.sheetAnimation;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Slides the sheet up from sheetHeightPx to its resting place over 200 ms; show calls it right
     * after the window appears.
     */
    private void animateSheetIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.sheet, "translationY", sheetHeightPx, 0.0f);
        animator.setDuration(200L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!QualityDialog.this.needsScrollAdjust) {
                    return;
                }
                // Sums the widths of the children now attached, which are the laid-out items
                // rather than every adapter item; a sum of zero means nothing is laid out yet, so
                // the adjustment is skipped.
                int totalWidth = 0;
                for (int i = 0; i < QualityDialog.this.resolutionList.getChildCount(); i++) {
                    totalWidth += QualityDialog.this.resolutionList.getChildAt(i).getWidth();
                }
                if (totalWidth <= 0) {
                    return;
                }
                // Widen the list and shift it left so that its last items are shown first
                QualityDialog dialog = QualityDialog.this;
                // With items totalling 1200 px, a 1080 px screen and 45 dp at 135 px, the list
                // becomes 1335 px wide with left margin -255 px (1200 - 1080 + 135), which puts
                // its right edge at the screen's right edge.
                dialog.setListWidth(DensityUtil.dpToPx(dialog.context, 45.0f) + totalWidth);
                int offset = totalWidth - DensityUtil.getScreenWidth(QualityDialog.this.context) + DensityUtil.dpToPx(QualityDialog.this.context, 45.0f);
                QualityDialog.this.setListLeftMargin(-offset);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }
        });
        animator.start();
    }

    /**
     * Starts the list transition first, then applies the margin. If starting it throws, the
     * overlay is hidden, the flag cleared and the margin forced to 0, so the list is not left
     * shifted.
     */
    private void setListLeftMargin(int leftMargin) {
        try {
            startSheetTransition();
        } catch (Exception e) {
            e.printStackTrace();
            this.transitioning = false;
            this.progressOverlay.setVisibility(8);
            leftMargin = 0;
        }
        // The cast requires the list to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.resolutionList.getLayoutParams();
        params.leftMargin = leftMargin;
        this.resolutionList.setLayoutParams(params);
    }

    /**
     * Shows the passed values as the current labels and positions the lists. indexOf gives -1 for
     * a value not in a list: the resolution list is then not scrolled, and updateDescription falls
     * back to its default text for that tab. If reading the adapters throws, indices read so far
     * keep their values and the rest stay 0.
     */
    private void restoreSelection(String resolutionValue, String bitrateValue, String fpsValue) {
        int resolutionIndex = 0;
        int bitrateIndex = 0;
        int fpsIndex = 0;
        this.resolutionText.setText(resolutionValue);
        this.bitrateText.setText(bitrateValue);
        this.fpsText.setText(fpsValue);
        try {
            resolutionIndex = this.resolutionAdapter.getItems().indexOf(resolutionValue);
            bitrateIndex = this.bitrateAdapter.getItems().indexOf(bitrateValue);
            fpsIndex = this.fpsAdapter.getItems().indexOf(fpsValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resolutionIndex >= 0) {
            try {
                this.resolutionList.g2(resolutionIndex);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Only bitrate and frame rate have descriptions; updateDescription does nothing for tab 0,
        // so resolution is not passed.
        updateDescription(bitrateIndex, 1);
        updateDescription(fpsIndex, 2);
    }

    /**
     * Builds a fresh array on each call, so the first entry follows the current locale; the order
     * matches delayLabels.
     */
    public static String[] getDelayOptions() {
        return new String[]{
                GlobalContext.getContext().getString(StringIds.delayOff),
                "3s",
                "5s",
                "10s"
        };
    }

    /**
     * Same entries and order as fpsLabels except for the localized first entry; onOptionSelected
     * positions index into this order.
     */
    public static String[] getFpsOptions() {
        return new String[]{
                GlobalContext.getContext().getString(StringIds.adaptive),
                "120FPS",
                "90FPS",
                "60FPS",
                "50FPS",
                "40FPS",
                "30FPS",
                "25FPS",
                "20FPS",
                "15FPS"
        };
    }

    /**
     * Same order as orientationLabels, with every entry localized.
     */
    public static String[] getAdaptiveOptions() {
        return new String[]{
                GlobalContext.getContext().getString(StringIds.adaptive),
                GlobalContext.getContext().getString(StringIds.landscape),
                GlobalContext.getContext().getString(StringIds.portrait)
        };
    }

    /**
     * Index 0 is adaptive and rates fall from 16 to 1 Mbps; updateDescription groups positions by
     * this order.
     */
    public static String[] getBitrateOptions() {
        return new String[]{
                GlobalContext.getContext().getString(StringIds.adaptive),
                "16Mbps",
                "14Mbps",
                "12Mbps",
                "10Mbps",
                "8Mbps",
                "6Mbps",
                "4Mbps",
                "2Mbps",
                "1Mbps"
        };
    }

    /**
     * Unknown tab indices give an empty, modifiable list; the three known ones give fixed-size
     * lists backed by fresh arrays.
     */
    private List<String> getOptionsForTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return Arrays.asList(getResolutionLabels());
            case 1:
                return Arrays.asList(getBitrateOptions());
            case 2:
                return Arrays.asList(getFpsOptions());
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Looks up the stored preset index in whichever label array is current; both defaults (2 in
     * the HD list, 1 in the standard list) name 720P. A stored index outside the array throws
     * inside the try and yields "720P".
     */
    public static String getSavedResolutionLabel() {
        String label = "720P";
        try {
            if (ScreenRecordConfig.getInstance().isAutoStop()) {
                int defaultIntOr = RecorderPrefs.getDefaultIntOr("Resolution", 2);
                String[] strArr = hdResolutionLabels;
                return strArr[defaultIntOr];
            }
            int defaultIntOr2 = RecorderPrefs.getDefaultIntOr("Resolution", 1);
            String[] strArr2 = resolutionLabels;
            return strArr2[defaultIntOr2];
        } catch (Exception e) {
            e.printStackTrace();
            return label;
        }
    }

    /**
     * Gives each list a horizontal LinearLayoutManager (orientation 0), the same spacing
     * decoration and an adapter tagged with its tab index, with this dialog as the select
     * listener. The item lists are kept in fields because onOptionSelected maps positions through
     * them; restoreSelection runs last because it reads from the adapters.
     */
    private void setupLists(String resolutionValue, String bitrateValue, String fpsValue) {
        LinearLayoutManager resolutionLayoutManager = new LinearLayoutManager(getContext(), 0, false);
        this.resolutionList.setLayoutManager(resolutionLayoutManager);
        this.resolutionList.Q(new SpacingDecoration(getContext(), 0, resolutionLayoutManager));
        List<String> options = getOptionsForTab(0);
        this.resolutionItems = options;
        this.resolutionAdapter = new OptionAdapter2(getContext(), options, 0);
        this.resolutionAdapter.setOptionSelectListener(this);
        this.resolutionList.setAdapter(this.resolutionAdapter);
        LinearLayoutManager bitrateLayoutManager = new LinearLayoutManager(getContext(), 0, false);
        this.bitrateList.setLayoutManager(bitrateLayoutManager);
        this.bitrateList.Q(new SpacingDecoration(getContext(), 0, bitrateLayoutManager));
        List<String> options2 = getOptionsForTab(1);
        this.bitrateItems = options2;
        this.bitrateAdapter = new OptionAdapter2(getContext(), options2, 1);
        this.bitrateAdapter.setOptionSelectListener(this);
        this.bitrateList.setAdapter(this.bitrateAdapter);
        LinearLayoutManager fpsLayoutManager = new LinearLayoutManager(getContext(), 0, false);
        this.fpsList.setLayoutManager(fpsLayoutManager);
        this.fpsList.Q(new SpacingDecoration(getContext(), 0, fpsLayoutManager));
        List<String> options3 = getOptionsForTab(2);
        this.fpsItems = options3;
        this.fpsAdapter = new OptionAdapter2(getContext(), options3, 2);
        this.fpsAdapter.setOptionSelectListener(this);
        this.fpsList.setAdapter(this.fpsAdapter);
        restoreSelection(resolutionValue, bitrateValue, fpsValue);
    }

    /**
     * Requires the dialog's context to be an Activity, since any other Context makes the cast
     * throw; callers use it to skip UI work once the activity is finishing.
     */
    private boolean isActivityAlive() {
        return !((Activity) this.context).isFinishing();
    }

    /**
     * While a recording runs, the tab switches show a busy message and do nothing else.
     */
    private boolean isRecording() {
        return ScreenRecordConfig.getInstance().getConfig().isRecording();
    }

    private void setListWidth(int widthPx) {
        ViewGroup.LayoutParams params = this.resolutionList.getLayoutParams();
        params.width = widthPx;
        this.resolutionList.setLayoutParams(params);
    }

    /**
     * Called from the transition callbacks. The first call marks the hint as shown, stops further
     * adjusts and moves the margin back to 0, which starts another transition. Every later call
     * sets the list to screen width, undoing the widening from the slide-in.
     */
    private void resetListLayout() {
        if (!isActivityAlive()) {
            return;
        }
        if (this.firstOpen) {
            this.needsScrollAdjust = false;
            ScrollParamStore.Companion.markScrollParamShown();
            setListLeftMargin(0);
        } else {
            setListWidth(DensityUtil.getScreenWidth(this.context));
        }
        this.firstOpen = false;
    }

    /**
     * Finds the frame-rate label now shown in the adapter and scrolls to it; a label missing from
     * the list leaves the position unchanged.
     */
    private void scrollFpsToSelection() {
        if (!isActivityAlive()) {
            return;
        }
        String selectedFps = this.fpsText.getText().toString();
        int index = this.fpsAdapter.getItems().indexOf(selectedFps);
        if (index < 0) {
            return;
        }
        try {
            this.fpsList.g2(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as scrollFpsToSelection, for the bitrate list.
     */
    private void scrollBitrateToSelection() {
        if (!isActivityAlive()) {
            return;
        }
        String selectedBitrate = this.bitrateText.getText().toString();
        int index = this.bitrateAdapter.getItems().indexOf(selectedBitrate);
        if (index < 0) {
            return;
        }
        try {
            this.bitrateList.g2(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between the two label sets on every call, so the result follows isAutoStop at that
     * moment; getResolutionHeights must be read under the same setting for the indices to match.
     */
    public static String[] getResolutionLabels() {
        if (ScreenRecordConfig.getInstance().isAutoStop()) {
            return hdResolutionLabels;
        }
        return resolutionLabels;
    }

    /**
     * Mirrors getSavedResolutionLabel for heights, defaulting to 720. The preference is read
     * before the try, so only the array lookup falls back to 720 on failure.
     */
    public static int getSavedResolutionHeight() {
        boolean autoStop = ScreenRecordConfig.getInstance().isAutoStop();
        int height = 720;
        int defaultIndex = RecorderPrefs.getDefaultIntOr("Resolution", autoStop ? 2 : 1);
        try {
            if (autoStop) {
                return hdResolutionHeights[defaultIndex];
            }
            return resolutionHeights[defaultIndex];
        } catch (Exception e) {
            e.printStackTrace();
            return height;
        }
    }

    public static int[] getResolutionHeights() {
        if (ScreenRecordConfig.getInstance().isAutoStop()) {
            return hdResolutionHeights;
        }
        return resolutionHeights;
    }

    /**
     * Acts only when the frame-rate list is hidden, so tapping the current tab does nothing, and
     * hides both panes for this tab. On the first showing the scroll is posted 100 ms later; later
     * showings scroll at once.
     */
    private void showFpsTab() {
        if (isRecording()) {
            ProUpsell.showMessage(StringIds.busyMessage);
            return;
        }
        if (this.fpsList.getVisibility() != 0) {
            this.hintView.setVisibility(8);
            this.fpsList.setVisibility(0);
            this.resolutionList.setVisibility(8);
            this.bitrateList.setVisibility(8);
            this.resolutionPane.setVisibility(8);
            this.bitratePane.setVisibility(8);
            if (this.firstFpsTab) {
                this.bitratePane.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QualityDialog.this.scrollFpsToSelection();
                    }
                }, 100L);
                this.firstFpsTab = false;
            } else {
                scrollFpsToSelection();
            }
        }
    }

    /**
     * Shows the hint for presets taller than the screen's long side, which are indices 0 through
     * maxResolutionIndex because heights descend. With maxResolutionIndex 0, index 0 shows it and
     * index 1 hides it; with -1 it stays hidden.
     */
    private void updateHintVisibility(int index) {
        if (this.maxResolutionIndex > -1 && index <= this.maxResolutionIndex) {
            this.hintView.setVisibility(0);
        } else {
            this.hintView.setVisibility(8);
        }
    }

    /**
     * Same flow as showFpsTab, but shows the bitrate list together with its pane.
     */
    private void showBitrateTab() {
        if (isRecording()) {
            ProUpsell.showMessage(StringIds.busyMessage);
            return;
        }
        if (this.bitrateList.getVisibility() != 0) {
            this.hintView.setVisibility(8);
            this.fpsList.setVisibility(8);
            this.resolutionList.setVisibility(8);
            this.bitrateList.setVisibility(0);
            this.resolutionPane.setVisibility(8);
            this.bitratePane.setVisibility(0);
            if (this.firstBitrateTab) {
                this.bitratePane.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QualityDialog.this.scrollBitrateToSelection();
                    }
                }, 100L);
                this.firstBitrateTab = false;
            } else {
                scrollBitrateToSelection();
            }
        }
    }

    /**
     * Unlike the other tabs it leaves the hint alone until the selected label is found; if the
     * label is not in the list it returns early and the hint keeps its earlier state.
     */
    private void showResolutionTab() {
        if (isRecording()) {
            ProUpsell.showMessage(StringIds.busyMessage);
            return;
        }
        if (this.resolutionList.getVisibility() != 0) {
            this.fpsList.setVisibility(8);
            this.resolutionList.setVisibility(0);
            this.bitrateList.setVisibility(8);
            this.resolutionPane.setVisibility(0);
            this.bitratePane.setVisibility(8);
            int index = this.resolutionAdapter.getItems().indexOf(this.resolutionText.getText().toString());
            if (index < 0) {
                return;
            }
            updateHintVisibility(index);
            try {
                this.resolutionList.g2(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs a 500 ms fade transition on the resolution list through VideoTransitionManager. The
     * start callback raises the overlay and sets transitioning; end and cancel call
     * resetListLayout and clear both, while resume only calls resetListLayout. Nothing happens
     * once the activity is finishing.
     */
    private void startSheetTransition() {
        if (!isActivityAlive()) {
            return;
        }
        Transition2 transition = new FadeTransition();
        transition.setDuration(500L);
        transition.addListener(new Transition2.TransitionListener() {
            @Override
            public void onTransitionStart(Transition2 transition) {
                // The start callback checks the activity again, so a finishing activity never gets
                // the overlay raised.
                if (!QualityDialog.this.isActivityAlive()) {
                    return;
                }
                QualityDialog.this.transitioning = true;
                QualityDialog.this.progressOverlay.setVisibility(0);
            }

            @Override
            public void onTransitionPause(Transition2 transition) {
            }

            @Override
            public void onTransitionEnd(Transition2 transition) {
                QualityDialog.this.resetListLayout();
                QualityDialog.this.transitioning = false;
                QualityDialog.this.progressOverlay.setVisibility(8);
            }

            @Override
            public void onTransitionResume(Transition2 transition) {
                QualityDialog.this.resetListLayout();
            }

            @Override
            public void onTransitionCancel(Transition2 transition) {
                QualityDialog.this.resetListLayout();
                QualityDialog.this.transitioning = false;
                QualityDialog.this.progressOverlay.setVisibility(8);
            }
        });
        VideoTransitionManager.beginDelayedTransition(this.resolutionList, transition);
    }

    /**
     * Bitrate descriptions (tab 1) go into the views named resolutionTitle and resolutionSubtitle,
     * frame-rate ones (tab 2) into the fps views, and any other tab changes nothing.
     */
    private void updateDescription(int position, int tabIndex) {
        if (tabIndex == 1) {
            // Groups follow getBitrateOptions order: 1 is 16 Mbps, 2-3 are 14-12, 4-5 are 10-8,
            // 6-8 are 6-2 and 9 is 1 Mbps. Position 0 (adaptive) and -1 from a missing value take
            // the default, which sets a plain title and hides the subtitle.
            switch (position) {
                case 1:
                    this.resolutionTitle.setText(this.context.getString(StringIds.bitrateTitleFormat, this.context.getString(StringIds.bitrateTitle1)));
                    this.resolutionSubtitle.setText(this.context.getString(StringIds.bitrateSubtitleFormat, this.context.getString(StringIds.bitrateSubtitle1)));
                    break;
                case 2:
                case 3:
                    this.resolutionTitle.setText(this.context.getString(StringIds.bitrateTitleFormat, this.context.getString(StringIds.bitrateTitle2)));
                    this.resolutionSubtitle.setText(this.context.getString(StringIds.bitrateSubtitleFormat, this.context.getString(StringIds.bitrateSubtitle2)));
                    break;
                case 4:
                case 5:
                    this.resolutionTitle.setText(this.context.getString(StringIds.bitrateTitleFormat, this.context.getString(StringIds.sharedValue)));
                    this.resolutionSubtitle.setText(this.context.getString(StringIds.bitrateSubtitleFormat, this.context.getString(StringIds.sharedValue)));
                    break;
                case 6:
                case 7:
                case 8:
                    this.resolutionTitle.setText(this.context.getString(StringIds.bitrateTitleFormat, this.context.getString(StringIds.bitrateTitle3)));
                    this.resolutionSubtitle.setText(this.context.getString(StringIds.bitrateSubtitleFormat, this.context.getString(StringIds.bitrateSubtitle3)));
                    break;
                case 9:
                    this.resolutionTitle.setText(this.context.getString(StringIds.bitrateTitleFormat, this.context.getString(StringIds.bitrateTitle4)));
                    this.resolutionSubtitle.setText(this.context.getString(StringIds.bitrateSubtitleFormat, this.context.getString(StringIds.bitrateSubtitle4)));
                    break;
                default:
                    this.resolutionTitle.setText(StringIds.bitrateDefaultTitle);
                    this.resolutionSubtitle.setVisibility(8);
                    return;
            }
            // Each matched case breaks to here to show the subtitle again, since the default
            // branch may have hidden it.
            this.resolutionSubtitle.setVisibility(0);
            return;
        }
        if (tabIndex == 2) {
            // Groups follow getFpsOptions order: 1 is 120, 2-3 are 90-60, 4-6 are 50-30 and 7-9
            // are 25-15 FPS; 0 and any other value take the default.
            switch (position) {
                case 1:
                    this.fpsTitle.setText(this.context.getString(StringIds.fpsTitleFormat, this.context.getString(StringIds.fpsTitle1)));
                    this.fpsSubtitle.setText(this.context.getString(StringIds.fpsSubtitleFormat, this.context.getString(StringIds.fpsSubtitle1)));
                    break;
                case 2:
                case 3:
                    this.fpsTitle.setText(this.context.getString(StringIds.fpsTitleFormat, this.context.getString(StringIds.fpsTitle2)));
                    this.fpsSubtitle.setText(this.context.getString(StringIds.fpsSubtitleFormat, this.context.getString(StringIds.fpsSubtitle2)));
                    break;
                case 4:
                case 5:
                case 6:
                    this.fpsTitle.setText(this.context.getString(StringIds.fpsTitleFormat, this.context.getString(StringIds.sharedValue)));
                    this.fpsSubtitle.setText(this.context.getString(StringIds.fpsSubtitleFormat, this.context.getString(StringIds.sharedValue)));
                    break;
                case 7:
                case 8:
                case 9:
                    this.fpsTitle.setText(this.context.getString(StringIds.fpsTitleFormat, this.context.getString(StringIds.fpsTitle3)));
                    this.fpsSubtitle.setText(this.context.getString(StringIds.fpsSubtitleFormat, this.context.getString(StringIds.fpsSubtitle3)));
                    break;
                default:
                    this.fpsTitle.setText(StringIds.fpsDefaultTitle);
                    this.fpsSubtitle.setVisibility(8);
                    return;
            }
            this.fpsSubtitle.setVisibility(0);
        }
    }

    @Override
    public void onOptionSelected(int position, int tabIndex) {
        if (!isActivityAlive()) {
            return;
        }
        if (tabIndex == 0) {
            List<String> list = this.resolutionItems;
            if (list != null && list.size() > position) {
                String resolution = this.resolutionItems.get(position);
                if (!TextUtils.isEmpty(resolution)) {
                    this.resolutionText.setText(resolution);
                    RecordManager.getInstance().setResolution(resolution);
                }
                // Runs even when the label was empty, so the hint follows the chosen position.
                updateHintVisibility(position);
            }
        } else if (tabIndex == 1) {
            List<String> list2 = this.bitrateItems;
            if (list2 != null && list2.size() > position) {
                String bitrate = this.bitrateItems.get(position);
                if (!TextUtils.isEmpty(bitrate)) {
                    this.bitrateText.setText(bitrate);
                    RecordManager.getInstance().setBitrate(bitrate);
                }
            }
        } else if (tabIndex == 2) {
            List<String> list3 = this.fpsItems;
            if (list3 != null && list3.size() > position) {
                String fps = this.fpsItems.get(position);
                if (!TextUtils.isEmpty(fps)) {
                    this.fpsText.setText(fps);
                    RecordManager.getInstance().setFps(fps);
                }
            }
        }
        updateDescription(position, tabIndex);
        md0.c().j(new SettingsChangedEvent());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.confirm) {
            ResultListener listener = this.resultListener;
            if (listener != null) {
                listener.onConfirm(this.resolutionText.getText().toString(), this.bitrateText.getText().toString(), this.fpsText.getText().toString());
            }
            dismiss();
        } else if (id == ViewIds.resolutionTab) {
            showResolutionTab();
        } else if (id == ViewIds.bitrateTab) {
            showBitrateTab();
        } else if (id == ViewIds.fpsTab) {
            showFpsTab();
        }
    }

    @Override
    public void show() {
        // The slide-in starts only after super.show has put the window on screen.
        super.show();
        animateSheetIn();
    }

    /**
     * Receives the displayed label strings, which may be localized, as with the adaptive entry.
     */
    public interface ResultListener {
        void onConfirm(String resolution, String bitrate, String fps);
    }
}
