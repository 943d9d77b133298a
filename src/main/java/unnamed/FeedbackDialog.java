package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom dialog that lets users give short feedback through selectable options or free text input.
 */
public class FeedbackDialog extends androidx.appcompat.app.b implements View.OnClickListener {

    private Context context;                // Context required for actions and functions.

    // Dialog-Layout - Issue Selection Options
    private ViewGroup optionsLayout;        // ViewGroup in the first layout holding the different issue options.
    private EditText feedbackInput;         // EditText where user can provide optional feedback on the issue.
    private CompoundButton.OnCheckedChangeListener onCheckedListener; // Listener to handle selection state changes in chips.
    private boolean expanded = false;                       // Dialog size (expanded / shrink).

    // Dialog-Layout - Confirmation Screen
    private ViewGroup confirmLayout;        // ViewGroup shown after the confirm button is clicked.

    // Dialog-Layout - Selectable Items
    private ScrollView scrollView;          // ScrollView for expandable issue selection options.
    private ChipGroup chipGroup;            // ChipGroup hosting the dynamically generated Chips.
    private View backdropView;              // View made visible together with the issue selection.
    private TextView deleteButton;          // Button that reveals the issue selection.
    private TextView confirmButton;         // Button that shows the confirmation screen.
    private TextView submitButton;          // Button to submit user feedback & selected items.

    // Chips Data
    private List<String> chipLabels;        // List of all labels to be rendered in the chip group.
    private List<String> selectedItems;     // User selected items.
    private ColorStateList chipColors;      // Color wrapper for chip states.

    // Drawables, Dimensions & Colors
    private Drawable activeBackground;      // Drawable indicating active state to user {Usage => Background of feedbackInput}.
    private Drawable inactiveBackground;    // Drawable indicating inactive state to user {Usage => Background of feedbackInput}.
    private Drawable secondaryDrawable;     // Loaded but not used.
    private Drawable deleteBackground;      // Drawable used as background of deleteButton once clicked.
    private int selectedTextColor;          // Color of item text when selected.
    private int unselectedTextColor;        // Color of item text when unselected.
    private int enabledTextColor;           // Color of submit button when enabled.
    private int disabledTextColor;          // Color of submit button when disabled.

    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
        setup(context);
    }

    /**
     * Checks if either of valid user feedback or valid items selected, then enables/disables the submit button accordingly.
     */
    private void updateSubmitState() {
        Editable feedbackText = feedbackInput.getText();                                                    // Cache available text in the feedback input field.
        // Feedback counts only with at least 8 characters after trimming, so "bad app" (7) does
        // not enable submit, but "too slow" (8) does.
        boolean providedFeedback = feedbackText != null && feedbackText.toString().trim().length() >= 8;    // Check if feedback text is sufficient length or available at all.
        boolean selectedIssues = selectedItems.size() > 0;                                                  // Check if number of items selected are > 0.

        // Submit is enabled when either condition holds: enough text alone, or one selected chip
        // alone, is sufficient.
        if (!providedFeedback && !selectedIssues) {                     // Check if there's no provided feedback as well as no issue selection.
            submitButton.setTextColor(disabledTextColor);               // Set disabled text color to submit button.
            submitButton.setClickable(false);                           // Disable submit button (turn off clickable).
        } else {
            submitButton.setTextColor(enabledTextColor);                // Set enabled text color to submit button.
            submitButton.setClickable(true);                            // Enable submit button (turn on clickable).
        }
    }

    /**
     * Bind the UI references (views) for any further usage.
     */
    private void bindViews(View v) {
        optionsLayout = v.findViewById(ResourceIds.options_layout);
        deleteButton = v.findViewById(ResourceIds.delete_button);
        confirmButton = v.findViewById(ResourceIds.confirm_button);
        backdropView = v.findViewById(ResourceIds.backdrop_view);         // Made visible while the issue selection is shown.
        submitButton = v.findViewById(ResourceIds.submit_button);

        scrollView = v.findViewById(ResourceIds.scroll_view);                // ScrollView holding all the selectable chips.
        chipGroup = v.findViewById(ResourceIds.chip_group);
        feedbackInput = v.findViewById(ResourceIds.feedback_input);
        confirmLayout = v.findViewById(ResourceIds.confirm_layout);

        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        v.findViewById(ResourceIds.close_button).setOnClickListener(this);

        onCheckedListener = (buttonView, isChecked) -> onChipChecked(buttonView, isChecked);

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not required.
            }

            /**
             * Update always the background of the {@link #feedbackInput} depending on {@link #activeBackground} or {@link #inactiveBackground}.
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The background reacts to any character, including spaces, so the input can look
                // active while submit stays disabled by the 8-character rule.
                if (!TextUtils.isEmpty(s.toString())) {
                    feedbackInput.setBackground(activeBackground);              // Enable custom active background when contains text.
                } else {
                    feedbackInput.setBackground(inactiveBackground);            // Enable custom inactive background when empty.
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not required.
            }
        });
    }

    private void initChipResources() {
        selectedItems = new ArrayList<>();
        chipLabels = Arrays.asList(
                AppContext.get().getString(StringRes.issue_option_1),
                AppContext.get().getString(StringRes.issue_option_2),
                AppContext.get().getString(StringRes.issue_option_3),
                AppContext.get().getString(StringRes.issue_option_4),
                AppContext.get().getString(StringRes.issue_option_5),
                AppContext.get().getString(StringRes.issue_option_6));

        // The states and colors arrays are matched by index, and the first matching state wins; a
        // negative attribute means the state must be absent.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked} // unchecked
        };
        int[] colors = new int[]{context.getResources().getColor(ColorIds.chip_checked_background), context.getResources().getColor(ColorIds.chip_unchecked_background)};
        chipColors = new ColorStateList(states, colors);
    }

    private void loadDrawables() {
        activeBackground = context.getResources().getDrawable(DrawableRes.input_background_active);
        inactiveBackground = context.getResources().getDrawable(DrawableRes.input_background_inactive);
        secondaryDrawable = context.getResources().getDrawable(DrawableRes.secondary_background);
        deleteBackground = context.getResources().getDrawable(DrawableRes.delete_button_background);
        selectedTextColor = context.getResources().getColor(ColorIds.chip_text_selected);
        unselectedTextColor = context.getResources().getColor(ColorIds.chip_text_unselected);
        enabledTextColor = context.getResources().getColor(ColorIds.submit_text_enabled);
        disabledTextColor = context.getResources().getColor(ColorIds.submit_text_disabled);
    }

    /**
     * Include all the {@link #chipLabels} items to {@link #chipGroup} through {@link Chip}s.
     */
    private void addChips() {
        for (int i = 0; i < chipLabels.size(); ++i) {
            Chip chip = new Chip(context);
            chip.setText(chipLabels.get(i));
            chip.setTextAppearanceResource(StyleRes.chip_text_appearance);
            chip.setChipBackgroundColor(chipColors);
            chip.setCheckable(true);
            chip.setCheckedIconVisible(false);
            chip.setOnCheckedChangeListener(onCheckedListener);
            chipGroup.addView(chip);
        }
    }

    /**
     * Runs for both user taps and programmatic check changes, so selectedItems always mirrors the
     * checked chips in the order they were checked.
     */
    private void onChipChecked(CompoundButton buttonView, boolean isChecked) {
        CharSequence chipTitle = buttonView.getText();
        if (isChecked) {
            buttonView.setTextColor(selectedTextColor);
            selectedItems.add(chipTitle.toString());
        } else {
            buttonView.setTextColor(unselectedTextColor);
            // Removal is by label text, so each chip label must be unique or the wrong entry could
            // be removed.
            selectedItems.remove(chipTitle.toString());
        }
        updateSubmitState();
    }

    public void setup(Context context) {
        // Order matters: initChipResources creates selectedItems, chipLabels and chipColors, and
        // bindViews creates onCheckedListener and chipGroup, all before addChips uses them.
        View v = LayoutInflater.from(context).inflate(RecorderLayouts.dialog_feedback, null, false);
        loadDrawables();
        initChipResources();
        bindViews(v);
        addChips();
        updateSubmitState();    // Set the initial submit state after the click listener made it clickable.

        t(v);            // Set the view for the dialog.

        Window window = getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width span the full window width at the
        // bottom gravity.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = WindowAnimations.DIALOG;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void submitFeedback() {
        String analytics = "";
        if (selectedItems.size() > 0) {
            analytics += "[";
            for (int j = 0; j < selectedItems.size(); ++j) {
                // Each item is followed by a comma, so "Lag" and "Crash" give "[Lag,Crash,]", then
                // a newline before the trimmed free text.
                analytics = String.format("%s%s,", analytics, selectedItems.get(j));
            }
            analytics += "]";
            analytics += "\n";
        }
        // With no selection and empty text the body stays "", and it is still sent.
        if (feedbackInput.getText() != null) {
            analytics += feedbackInput.getText().toString().trim();
        }
        // The subject is prefixed with the body length, e.g. "[Lag,]\n" gives "(7)" before the
        // formatted subject.
        DateFormats.sendFeedback(context, analytics, null, "(" + analytics.length() + ")" + context.getResources().getString(StringRes.feedback_subject_format, context.getResources().getString(StringRes.feedback_subject_name)), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ResourceIds.delete_button:                             // optionsLayout: DeleteButton clicked.
                Analytics.logEvent("Feedback_DeleteVideo", "No");
                backdropView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);           // ScrollView with all the chips made visible for user input.
                deleteButton.setTextColor(Color.WHITE);
                deleteButton.setBackground(deleteBackground);
                TransitionManager.beginDelayedTransition(scrollView);

                // Sizing waits for the next layout pass because the newly visible scroll view has
                // no measured height until then.
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Adjust the scrollview when its contents are at least 80% of the screen height.
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        // The limit is 80% of the screen height, e.g. 2000 px gives 1600 px.
                        int maxHeight = (int) (displayMetrics.heightPixels * 0.8);
                        if (scrollView.getMeasuredHeight() >= maxHeight) {
                            // Once the chips reach the limit, the scroll view is pinned to 370 dp
                            // and the window to maxHeight, so the options scroll inside a
                            // fixed-size dialog.
                            scrollView.getLayoutParams().height = ActivityUtils.dpToPx(context, 370F);
                            // Dialog window made as expanded dialog for scrolling options.
                            Window window = getWindow();
                            window.getDecorView().setPadding(0, 0, 0, 0);
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.height = maxHeight;
                            window.setAttributes(layoutParams);
                            // Records the resize so the confirm step knows to shrink the window
                            // back.
                            expanded = true;
                        }
                        // The listener removes itself after its first run, so each click resizes
                        // at most once instead of on every later layout.
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                break;
            // The same analytics event is logged for both buttons, with "No" from the delete
            // button and "Yes" from confirm.
            case ResourceIds.confirm_button:                          // ConfirmButton clicked.
                Analytics.logEvent("Feedback_DeleteVideo", "Yes");
                scrollView.setVisibility(View.GONE);      // Hiding the scrollView (chip group).
                optionsLayout.setVisibility(View.GONE);   // Hiding the optionsLayout.
                confirmLayout.setVisibility(View.VISIBLE);      // Showing the confirmation layout.
                TransitionManager.beginDelayedTransition(confirmLayout);

                // Dialog window made little again for confirmation layout.
                if (expanded) {
                    Window window = getWindow();
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(layoutParams);
                }

                // Hide the dialog after a certain delay.
                confirmLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // By the time the runnable fires the owner activity may be finishing
                            // or destroyed, so the dialog is dismissed only while it is still
                            // alive.
                            if (!getOwnerActivity().isFinishing() && !getOwnerActivity().isDestroyed()) {
                                dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 3000L);
                break;
            case ResourceIds.submit_button:
                submitFeedback();
            // There is no break after submitFeedback, so submitting falls through and also
            // dismisses the dialog.
            case ResourceIds.close_button:
                dismiss();
        }
    }
}
