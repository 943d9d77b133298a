package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * Tells why the media selection needs to read the gallery before the system asks for the
 * permission (or, once it was refused for good, before the app's settings open). Both buttons
 * close the panel and hand on to the callback.
 */
public class AllowStorageFragment extends BaseFragment {

    public interface Callback {
        void onAllow();

        void onDeny();
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_allow_storage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true);
        view.findViewById(R.id.allow_storage_button).setOnClickListener(v -> {
            close();
            if (callback != null) {
                callback.onAllow();
            }
        });
        view.findViewById(R.id.deny_storage_button).setOnClickListener(v -> {
            close();
            if (callback != null) {
                callback.onDeny();
            }
        });
    }

    public void close() {
        if (activity != null) {
            FragmentUtils.removeFragment(activity, AllowStorageFragment.class);
        }
    }
}
