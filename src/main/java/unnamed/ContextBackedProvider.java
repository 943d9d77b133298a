/*
 * Creates ad clients bound to the application context, building a fresh AdClientImpl with new
 * settings from a SettingsFactory on each create call.
 */
package unnamed;

import android.content.Context;

public final class ContextBackedProvider implements AdClientFactory
{
    private final Context context;
    private final AdClientFactory provider;

    public ContextBackedProvider(Context context) {
        SettingsFactory settingsProvider = new SettingsFactory();
        this.context = context.getApplicationContext();
        this.provider = settingsProvider;
    }

    @Override
    public final AdClient create() {
        // The cast holds because the constructor always stores a SettingsFactory.
        return new AdClientImpl(context, ((SettingsFactory) provider).create());
    }
}
