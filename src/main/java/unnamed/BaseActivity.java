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
}
