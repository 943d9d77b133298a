package unnamed;

import android.view.View;

/** A control kept in a view's tag that takes click listeners (the swap panel listens to the editor's controls through it). */
public interface Swappable {
    void addOnClickListener(View.OnClickListener listener);

    void removeOnClickListener(View.OnClickListener listener);
}
