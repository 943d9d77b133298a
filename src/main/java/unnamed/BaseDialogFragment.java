package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the editor's dialogs: shows the layout of getLayoutResId() (or the subclass's own view),
 * laid out as buildConfig says (defaults: wrapped size, centred, cancelable), and gives the
 * subclass the app's event bus.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /** How the dialog's window is laid out. */
    public static class Config {
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int gravity = Gravity.CENTER;
        public boolean cancelable = true;
    }

    protected EventHub eventBus = EventHub.getInstance();
    /** The host and its context, set in onAttach. */
    protected android.content.Context context;
    protected androidx.appcompat.app.AppCompatActivity activity;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof androidx.appcompat.app.AppCompatActivity) {
            this.activity = (androidx.appcompat.app.AppCompatActivity) context;
        }
    }

    /** The window layout; null keeps the defaults. */
    protected abstract Config buildConfig(Config config);

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutResId();
        return layout != 0 ? inflater.inflate(layout, container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Config config = buildConfig(new Config());
        if (config == null) {
            config = new Config();
        }
        setCancelable(config.cancelable);
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = config.width;
            params.height = config.height;
            params.gravity = config.gravity;
            window.setAttributes(params);
        }
    }
}
