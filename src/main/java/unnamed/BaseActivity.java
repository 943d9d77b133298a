package unnamed;

/**
 * Base of the app's screens: the app's BaseActivity with the hooks its subclasses override.
 */
public class BaseActivity extends com.torsavia.aorecorder.common.base.BaseActivity {

    /**
     * Called when the screen starts; subclasses set their window transition here.
     */
    public void applyTransition() {
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        applyTransition();
        super.onCreate(savedInstanceState);
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    private boolean backEnabled;

    /**
     * With back enabled, the back key goes to onNavigateBack.
     */
    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    public void onNavigateBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            onNavigateBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds the fragment into the given container of this screen.
     */
    public void addFragment(int containerId, androidx.fragment.app.Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
