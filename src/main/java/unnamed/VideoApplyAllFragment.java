/*
 * Shows an overlay whose bottom panel slides and fades in. Tapping the panel means apply, while
 * tapping elsewhere or pressing back means cancel. Either choice first plays the reverse
 * animation, and only when it ends or is cancelled does finishApplyAll pop this fragment, posting
 * an ApplyAllEvent first on apply. The event's type and the panel's bottom margin come from the
 * arguments. The container's children are exposed as ImageViews by index.
 */
package unnamed;

import com.jalralin.instashot.fragment.video.BasePresenterFragment;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public class VideoApplyAllFragment extends BasePresenterFragment<ApplyAllView, ApplyAllPresenter> implements ApplyAllView {
    private final String fragmentTag = "VideoApplyAllFragment";
    private FrameLayout containerLayout;
    private ConstraintLayout bottomPanel;
    private AppCompatTextView applyAllText;

    private void finishApplyAll(boolean apply) {
        // If the fragment is no longer active, nothing is posted or popped, and the views are
        // restored to their fully shown state instead.
        if (isActive()) {
            if (apply) {
                eventBus.post(new ApplyAllEvent(readApplyAllType()));
            }
            FragmentUtils.popBackStackByClass(activity, VideoApplyAllFragment.class);
        } else {
            resetViews();
        }
    }

    private void bindViews(View view) {
        containerLayout = view.findViewById(ViewIds.apply_all_container);
        applyAllText = view.findViewById(ViewIds.apply_all_text);
        bottomPanel = view.findViewById(ViewIds.apply_all_layout);
    }

    private void animateOut(boolean apply) {
        float dpToPx = AppUtils.dpToPx(context, 12.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // The content and the panel fade to 0 while the panel drops 12 dp over 200 ms, reversing
        // animateIn.
        animatorSet.playTogether(ObjectAnimator.ofFloat(getContentView(), View.ALPHA, 1.0f, 0.0f), ObjectAnimator.ofFloat(bottomPanel, View.ALPHA, 1.0f, 0.0f), ObjectAnimator.ofFloat(bottomPanel, View.TRANSLATION_Y, 0.0f, dpToPx));
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorEndListener() {
            // Android calls onAnimationEnd after onAnimationCancel when a set is cancelled, so
            // this flag keeps finishApplyAll from posting or popping twice.
            private boolean finished;

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                finishOnce();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finishOnce();
            }

            private void finishOnce() {
                if (!finished) {
                    finished = true;
                    finishApplyAll(apply);
                }
            }
        });
        animatorSet.start();
    }

    private int readApplyAllType() {
        if (getArgs() != null) {
            // Gives -1 when the key is missing or there are no arguments.
            return getArgs().getInt("Key.Apply.All.Type", -1);
        }
        return -1;
    }

    private int readBottomMargin() {
        if (getArgs() != null) {
            // With no arguments or key, the panel gets no bottom margin.
            return getArgs().getInt("Key.Margin.Bottom", 0);
        }
        return 0;
    }


    private void onCancelClick(View view) {
        if (this.getHostActivity() != null) {
            this.animateOut(false);
        }

    }

    private void onApplyClick(View view) {
        if (this.getHostActivity() != null) {
            this.animateOut(true);
        }

    }

    private void animateIn(View root) {
        float distance = AppUtils.dpToPx(context, 12.0F);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(root, View.ALPHA, 0.0F, 1.0F), ObjectAnimator.ofFloat(bottomPanel, View.ALPHA, 0.0F, 1.0F), ObjectAnimator.ofFloat(bottomPanel, View.TRANSLATION_Y, distance, 0.0F));
        set.setDuration(200L);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    private void resetViews() {
        // Restores what animateOut changed, full alpha and zero offset, when the content view
        // still exists.
        if (getContentView() != null) {
            getContentView().setAlpha(1.0F);
            bottomPanel.setAlpha(1.0F);
            bottomPanel.setTranslationY(0.0F);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
        view.setOnClickListener((clicked) -> {
            this.onCancelClick(clicked);
        });
        // Clicks on the panel are taken by its own listener, so they do not reach the root's
        // cancel listener.
        this.bottomPanel.setOnClickListener((clicked) -> {
            this.onApplyClick(clicked);
        });

        // The margin is written into the panel's layout params before the entrance animation; the
        // cast requires the panel's parent to be a FrameLayout.
        int margin = this.readBottomMargin();
        ((FrameLayout.LayoutParams) this.bottomPanel.getLayoutParams()).bottomMargin = margin;
        // The panel rises from 12 dp below its place while it and the root fade in over 200 ms.
        this.animateIn(view);
    }

    @Override
    protected String getPageTag() {
        return this.fragmentTag;
    }

    @Override
    public boolean onBackPressed() {
        animateOut(false);
        // Returning true consumes the back press; the fragment is removed only by finishApplyAll
        // after the exit animation.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_apply_all;
    }

    @Override
    protected ApplyAllPresenter createPresenter(ApplyAllView view) {
        return new ApplyAllPresenter(view);
    }

    @Override
    public ImageView getChildImageView(int i) {
        // An index out of range or an unbound container gives null; the cast expects every child
        // to be an ImageView.
        if (containerLayout != null && i >= 0 && i < containerLayout.getChildCount()) {
            return (ImageView) containerLayout.getChildAt(i);
        }
        return null;
    }

    @Override
    public ImageView getThumbnailView(int index) {
        return getChildImageView(index);
    }
}
