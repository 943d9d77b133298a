/*
 * Holds one ConfigOption set through configure, then build checks it and wraps it with the parent
 * component in a new ConfigComponent.
 */
package unnamed;

final class ComponentBuilder2 implements ConfigBuilder {
	private final ParentComponent parentComponent;
	private ConfigOption module;
	
	ComponentBuilder2(ParentComponent parentComponent, ComponentMarker marker) {
		this.parentComponent = parentComponent;
	}
	
	@Override
	public final ConfigBuilder configure(ConfigOption configOption) {
		// A later call replaces the earlier option, and returning this allows chained calls.
		module = configOption;
		return this;
	}
	
	@Override
	public final ConfigResult build() {
		DependencyChecks.checkBuilderRequirement(module, ConfigOption.class);
		return new ConfigComponent(parentComponent, module, null);
	}
}
