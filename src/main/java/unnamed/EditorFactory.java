/*
 * Builds ContentEditor instances backed by DefaultContentEditor with an animatable attached; the
 * listener variant reuses createEditor and then sets the listener, so both share one setup path.
 */
package unnamed;

import android.content.Context;

public final class EditorFactory {

    public static ContentEditor createEditor(Context context, EditorAnimatable animatable) {
        ContentEditor editor = new DefaultContentEditor(context);
        editor.setAnimatable(animatable);
        return editor;
    }

    public static ContentEditor createEditorWithListener(Context context, EditorAnimatable animatable, EditorCallbacks.Listener listener) {
        ContentEditor editor = createEditor(context, animatable);
        editor.setListener(listener);
        return editor;
    }
}
