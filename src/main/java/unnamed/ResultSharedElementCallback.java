package unnamed;

import android.app.SharedElementCallback;
import android.view.View;

import java.util.List;

/**
 * Keeps the result screen's shared views shown once the entering transition has placed them.
 */
public class ResultSharedElementCallback extends SharedElementCallback {

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
        for (View view : sharedElements) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
