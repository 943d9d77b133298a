/*
 * Writes named preference values into SharedPreferences files, using PreferenceLocator to map each
 * name to a file and key. One editor per file is created lazily and kept, so writes to one file
 * gather in one editor until commitAll applies them all.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class PreferencesEditorCache {
  private final Context context;
  private final Map editors = new HashMap();

  public PreferencesEditorCache(Context context) {
    this.context = context;
  }

  static SharedPreferences.Editor editorFor(PreferencesEditorCache cache, String fileName) {
    return cache.getOrCreateEditor(fileName);
  }

  private final SharedPreferences.Editor getOrCreateEditor(final String fileName) {
    if (!editors.containsKey(fileName)) {
      // Mode 0 is Context.MODE_PRIVATE.
      editors.put(fileName, context.getSharedPreferences(fileName, 0).edit());
    }
    return (SharedPreferences.Editor) editors.get(fileName);
  }

  /**
   * Returns false when the name does not resolve or the value's type is unsupported, including
   * null. In the unsupported case an editor for the file may already have been created.
   */
  public final boolean putPreference(final String name, final Object value) {
    final PreferenceLocation location = PreferenceLocator.locate(context, name);
    if (location == null) {
      return false;
    }
    final SharedPreferences.Editor editor = getOrCreateEditor(location.fileName);
    if (value instanceof Integer) {
      editor.putInt(location.key, ((Integer) value).intValue());
    } else if (value instanceof Long) {
      editor.putLong(location.key, ((Long) value).longValue());
    } else if (value instanceof Double) {
      // SharedPreferences has no double type, so the value is narrowed to float and loses
      // precision.
      editor.putFloat(location.key, (float) ((Double) value).doubleValue());
    } else if (value instanceof Float) {
      editor.putFloat(location.key, ((Float) value).floatValue());
    } else if (value instanceof Boolean) {
      editor.putBoolean(location.key, ((Boolean) value).booleanValue());
    } else if (value instanceof String) {
      editor.putString(location.key, (String) value);
    } else {
      return false;
    }
    return true;
  }

  public final void commitAll() {
    for (final SharedPreferences.Editor editor : (Collection<SharedPreferences.Editor>) editors.values()) {
      // apply writes asynchronously. The editors stay cached, so later puts reuse them.
      editor.apply();
    }
  }

}
