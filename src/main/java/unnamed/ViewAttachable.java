/*
 * Something that can be attached into a view root and then shown or hidden.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

interface ViewAttachable {

    void attach(ViewGroup root, View onGlobalUi);

    void setVisibility(int visibility);

}
