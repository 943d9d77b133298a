/*
 * A progress dialog for one pre-transcode, filled in by the presenter through the TranscodingView
 * calls: file path, message, percent, button texts and whether Back may cancel. The root view
 * consumes every touch, so the screen beneath can't be reached while the dialog shows. The two
 * buttons pass taps to the presenter's retry and cancel(true).
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * The dialog that pre-transcodes one clip too large to edit (PreTranscodingPresenter drives it): the
 * clip's file, a message and the progress; Cancel stops the transcode, the other button retries it
 * after a failure or a lack of space.
 */
public class PreTranscodingFragment extends BaseMvpFragment<TranscodingView, PreTranscodingPresenter> implements TranscodingView {
    private TextView messageText;
    private TextView pathText;
    private TextView progressText;
    private TextView positiveButton;
    private TextView negativeButton;
    private boolean cancelable;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pre_transcoding;
    }

    @Override
    protected String getFragmentTag() {
        return "PreTranscodingFragment";
    }

    @Override
    protected PreTranscodingPresenter createPresenter(TranscodingView view) {
        return new PreTranscodingPresenter(view);
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener((v, event) -> true);
        messageText = view.findViewById(R.id.transcoding_message);
        pathText = view.findViewById(R.id.transcoding_path);
        progressText = view.findViewById(R.id.transcoding_progress);
        positiveButton = view.findViewById(R.id.transcoding_positive);
        negativeButton = view.findViewById(R.id.transcoding_negative);
        positiveButton.setOnClickListener(v -> {
            // Hidden at once so it can't be tapped twice into a second retry; showError or
            // setPositiveText shows it again.
            positiveButton.setVisibility(View.GONE);
            presenter.retry();
        });
        negativeButton.setOnClickListener(v -> presenter.cancel(true));
    }

    /** Back cancels the transcode while it may be cancelled; the dialog keeps Back otherwise. */
    @Override
    public boolean onBackPressed() {
        if (cancelable && presenter != null) {
            presenter.cancel(true);
        }
        return true;
    }

    @Override
    public void dismiss() {
        removeFragment(PreTranscodingFragment.class);
    }

    @Override
    public void showError() {
        messageText.setText(R.string.transcoding_failed);
        positiveButton.setText(R.string.retry);
        positiveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgress(float progress) {
        // Progress is a fraction: 0.456 times 100 is cast down to 45, shown as "45%". Locale.US
        // keeps the digits ASCII on any device locale.
        progressText.setText(String.format(java.util.Locale.US, "%d%%", (int) (progress * 100)));
    }

    @Override
    public void resetProgress() {
        // Shows "0%" through the same formatting.
        setProgress(0f);
    }

    @Override
    public void setMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void setPositiveText(String text) {
        // Setting the text also shows the button again, since a retry tap hides it.
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Only onBackPressed reads this; the Cancel button calls cancel(true) whatever it holds.
        this.cancelable = cancelable;
    }

    @Override
    public void setFilePath(String path) {
        pathText.setText(path);
    }
}
