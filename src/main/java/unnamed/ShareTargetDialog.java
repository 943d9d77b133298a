/*
 * Builds an untitled dialog anchored to the bottom of the screen and as wide as the screen. Its
 * content is a scrolling vertical list of text rows, one per ShareTarget, each showing the label
 * with the icon at its start edge. Tapping a row calls the activity's onTargetChosen with the
 * row's position and the target's "more" flag, and cancelling calls closeShare.
 */
package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsavia.aorecorder.home.share.SceneShareActivity;

import java.util.List;

/**
 * The bottom sheet of the share scene: one row a target; a tap hands the choice back to the
 * activity, closing it without a choice ends the share.
 */
public class ShareTargetDialog extends Dialog {

    private final SceneShareActivity activity;
    private final LinearLayout list;

    public ShareTargetDialog(SceneShareActivity activity, List<ShareTarget> targets, boolean showLastUsed) {
        super(activity);
        this.activity = activity;
        // Android requires window features to be requested before setContentView, and it throws if
        // they come later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        setContentView(scroll);
        fill(targets);
        // The cancel listener fires on back press or an outside tap, not on a plain dismiss().
        setOnCancelListener(dialog -> activity.closeShare());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void fill(List<ShareTarget> targets) {
        // Clearing the list first lets showAllTargets rebuild it without duplicating rows.
        list.removeAllViews();
        // A 16dp value converted to pixels is used for all four sides of each row and for the gap
        // beside the icon.
        int padding = ActivityUtils.dpToPx(getContext(), 16f);
        for (int i = 0; i < targets.size(); i++) {
            // The index is copied to a final local because the lambda needs this row's position.
            final int which = i;
            final ShareTarget target = targets.get(i);
            TextView row = new TextView(getContext());
            row.setText(target.getLabel());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(target.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(padding);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> activity.onTargetChosen(which, false, target.isMore()));
            list.addView(row);
        }
    }

    /**
     * Lists every target in place of the first seven and "more".
     */
    public void showAllTargets(List<ShareTarget> targets) {
        fill(targets);
    }

    public int getDialogHeight() {
        View content = getWindow() == null ? null : getWindow().getDecorView();
        // Returns 0 when there is no window, and also before layout, because the decor view's
        // height is 0 until then.
        return content == null ? 0 : content.getHeight();
    }
}
