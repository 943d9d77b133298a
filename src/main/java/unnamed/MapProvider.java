/*
 * On each get, casts provider to SourceSupplier, takes its map and returns it wrapped in a new
 * MapHolder.
 */
package unnamed;

import java.util.Map;

public final class MapProvider implements Supplier {
	private final Provider provider;

	public MapProvider(Provider provider) {
		this.provider = provider;
	}

	@Override
	public final Object get() {
		Map map = ((SourceSupplier) provider).get();
		return new MapHolder(map);
	}
}
