package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;

/**
 * The edit guide shown over the main screen, and the hand-off of a recording or screenshot to the
 * editor screens.
 */
public class GuideManager {
    private static final String GUIDE_TAG = "EditGuide";
    private static final String KEY_GUIDE_SHOWN = "HaveShowEditGuide";
    private static final String VIDEO_EDITOR = "com.jalralin.instashot.VideoEditActivity";
    private static final String IMAGE_EDITOR = "com.jalralin.instashot.ImageEditActivity";
    private static final GuideManager INSTANCE = new GuideManager();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the edit guide in the main screen's guide container the first time only.
     */
    public void showGuide(Activity activity, FragmentManager fm) {
        if (LanguageUtils.getBoolean(KEY_GUIDE_SHOWN, false)) {
            return;
        }
        LanguageUtils.putBoolean(KEY_GUIDE_SHOWN, true);
        showGuideView(fm, ResourceIds.guideContainer);
    }

    /**
     * Lets the edit guide show again on its next chance.
     */
    public void reset() {
        LanguageUtils.putBoolean(KEY_GUIDE_SHOWN, false);
    }

    /**
     * The width of the collection page's edit menu: half the screen.
     */
    public int getPopupWidth(android.content.Context context) {
        return ActivityUtils.getScreenWidth(context) / 2;
    }

    public void showGuideView(FragmentManager fm, int containerId) {
        if (fm.findFragmentByTag(GUIDE_TAG) == null) {
            fm.beginTransaction().replace(containerId, new EditGuideFragment(), GUIDE_TAG).commitAllowingStateLoss();
        }
    }

    public void hideGuideView(FragmentManager fm, int containerId) {
        Fragment guide = fm.findFragmentByTag(GUIDE_TAG);
        if (guide != null && guide.getId() == containerId) {
            fm.beginTransaction().remove(guide).commitAllowingStateLoss();
        }
    }

    /**
     * Back closes an open guide; returns whether it did.
     */
    public boolean handleBack(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment guide = fm.findFragmentByTag(GUIDE_TAG);
        if (guide == null) {
            return false;
        }
        fm.beginTransaction().remove(guide).commitAllowingStateLoss();
        return true;
    }

    /**
     * Called when the main screen starts. The guide is a fragment of that screen, so the fragment
     * manager restores it; nothing else is to be done.
     */
    public void onActivityStart(Activity activity) {
    }

    /**
     * Opens a recording (video editor) or a screenshot (photo editor) in the editor.
     */
    public void open(Context context, String path, boolean fromPlayer) {
        boolean image = path != null && path.matches("(?i).*\\.(jpg|jpeg|png|webp)$");
        Intent intent = new Intent();
        intent.setClassName(context, image ? IMAGE_EDITOR : VIDEO_EDITOR);
        if (image) {
            intent.putExtra("filePath", path);
            // The photo editor loads the list under "Key.File.Paths", as the picker hands it on.
            intent.putStringArrayListExtra("Key.File.Paths", new java.util.ArrayList<>(java.util.Collections.singletonList(path)));
        } else {
            // The video editor's presenter reads the file's Uri as text.
            intent.putExtra("Key.File.Path", Uri.fromFile(new File(path)).toString());
        }
        intent.putExtra("FromPlayer", fromPlayer);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void start(Context context, String path, boolean fromPlayer) {
        open(context, path, fromPlayer);
    }

    public void edit(Context context, String path) {
        open(context, path, false);
    }

    /**
     * The guide's page: a hint that a tap closes.
     */
    public static class EditGuideFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView hint = new TextView(inflater.getContext());
            hint.setText(StringRes.editGuideHint);
            hint.setGravity(Gravity.CENTER);
            hint.setTextColor(0xFFFFFFFF);
            hint.setBackgroundColor(0xCC000000);
            hint.setOnClickListener(v -> getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss());
            return hint;
        }
    }
}
