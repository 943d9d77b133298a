package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources speak the language the user picked in the app (the editor wraps its
 * presenters' and fragments' contexts with it).
 */
public final class LocaleContext {
    private LocaleContext() {
    }

    public static Context wrap(Context context, Locale locale) {
        if (context == null || locale == null) return context;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
