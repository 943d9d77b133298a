/*
 * Static helpers that the editor's panels call on views they may not have inflated: visibility,
 * click listeners, text, enabled state, images and animations all pass through a null check before
 * touching the view. setViewEnabled walks a whole view tree, while setEnabled changes only the one
 * view. applyAlignment turns a text alignment into a selected button. The status bar height and dp
 * conversion read the given Resources and Context directly.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/** Null-safe view helpers of the editor's panels: each call does nothing for a null view. */
public class ViewClickUtils {
    /**
     * Protected rather than private so that ViewUtils can extend the class and reuse its static
     * calls.
     */
    protected ViewClickUtils() {
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            // Hidden means GONE, so the view also gives up its layout space; the call is skipped
            // when the visibility would not change.
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setViewVisible(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        setClickListener(view, listener);
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** Enables or disables the view and everything in it. */
    public static void setViewEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Every descendant gets the same state, so re-enabling also turns on children that
                // had been disabled one by one.
                setViewEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Only this view changes; its children keep their own enabled state.
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void startAnimation(View view, Animation animation) {
        if (view != null && animation != null) {
            view.startAnimation(animation);
        }
    }

    public static AnimationDrawable getAnimationDrawable(ImageView view) {
        if (view == null) {
            return null;
        }
        // Null when the image has no drawable or the drawable is not frame-by-frame.
        Drawable drawable = view.getDrawable();
        return drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
    }

    public static void startAnimationDrawable(AnimationDrawable drawable) {
        // Only a stopped drawable is started, and only a running one is stopped, so a running
        // animation is never sent start again.
        if (drawable != null && !drawable.isRunning()) {
            drawable.start();
        }
    }

    public static void stopAnimationDrawable(AnimationDrawable drawable) {
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
    }

    /**
     * Marks the alignment button in the container as selected: its children are left, centre and
     * right in that order; null selects none.
     */
    public static void applyAlignment(ViewGroup container, Layout.Alignment alignment) {
        if (container == null) {
            return;
        }
        // ALIGN_OPPOSITE, and any other value, maps to 2 (right); null gives -1, which matches no
        // child, so every button is cleared.
        int selected = alignment == null ? -1 : alignment == Layout.Alignment.ALIGN_NORMAL ? 0
                : alignment == Layout.Alignment.ALIGN_CENTER ? 1 : 2;
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setSelected(i == selected);
        }
    }

    /** The typeface of new text items. */
    public static Typeface getTypeface(Context context) {
        // The context is ignored; the platform default is always returned.
        return Typeface.DEFAULT;
    }

    public static int getStatusBarHeight(Resources resources) {
        // Looks up the platform's own dimension by name; 0 when the resource does not exist.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(Context context, float dp) {
        // For example, 16 dp at density 2.75 gives 44 px after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
