package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the editor's screens: an AppCompatActivity that takes the editor's theme before its
 * views are made.
 */
public abstract class ThemedActivity extends AppCompatActivity {

    /** The theme the screen is shown in. */
    protected int getThemeId() {
        return R.style.EditorTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeId());
        super.onCreate(savedInstanceState);
    }
}
