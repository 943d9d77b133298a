/*
 * Bundles a channel source with an enabled flag, an offset and a scale (the three-argument
 * constructor sets it to 1), plus a listener that can be replaced later.
 */
package unnamed;

public class ChannelConfig implements ChannelListener {

	private final ChannelSource source;
	private final boolean enabled;
	private final int offset;
	private final int scale;
	private ChannelListener listener;

	public ChannelConfig(ChannelSource source, boolean enabled, int offset) {
		this(source, enabled, offset, 1);
	}

	public ChannelConfig(ChannelSource source, boolean enabled, int offset, int scale) {
		this.source = source;
		this.enabled = enabled;
		this.offset = offset;
		this.scale = scale;
	}

	public void setListener(ChannelListener listener) {
		this.listener = listener;
	}
}
