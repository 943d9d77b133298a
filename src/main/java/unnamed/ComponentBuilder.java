/*
 * Fluent builder for an ad component: context and appId must each be set to non-null values before
 * build, which checks both and passes them with the module to AdComponentImpl.
 */
package unnamed;

import android.content.Context;

final class ComponentBuilder implements ComponentBuilderContract {
    private Context context;
    private String appId;
    private final AdsModule module;

    ComponentBuilder(AdsModule module, BuilderMarker marker) {
        this.module = module;
    }

    @Override
    public final ComponentBuilderContract context(Context context) {
        // getClass() makes a null argument fail here at once with a NullPointerException rather
        // than later at build time.
        context.getClass();
        this.context = context;
        return this;
    }

    @Override
    public final ComponentBuilderContract appId(String str) {
        str.getClass();
        this.appId = str;
        return this;
    }

    @Override
    public final AdComponent build() {
        BuilderChecks.checkRequired(this.context, Context.class);
        BuilderChecks.checkRequired(this.appId, String.class);
        return new AdComponentImpl(this.module, this.context, this.appId, null);
    }
}
