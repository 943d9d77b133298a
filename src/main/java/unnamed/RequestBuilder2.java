/*
 * Fluent builder that collects factories, an executor, a transformer and per-path handlers, then
 * passes itself to the RemoteConfig constructor in build. Each setter returns this so calls can be
 * chained. Nothing is checked, so any of the five single-value fields never set stays null.
 */
package unnamed;

public final class RequestBuilder2 {
	DecoderFactory decoderFactory;
	SourceFactory sourceFactory;
	/**
	 * handlers and listeners are keyed by the same path string; a path may have a handler without
	 * a listener.
	 */
	final MapCache<String, RequestHandler> handlers;
	final MapCache<String, HandlerListener> listeners;
	TaskExecutor executor;
	EncoderFactory encoderFactory;
	ResultTransformer transformer;

	public RequestBuilder2() {
		super();
		this.handlers = new MapCache<String, RequestHandler>();
		this.listeners = new MapCache<String, HandlerListener>();
	}

	public final RequestBuilder2 setDecoderFactory(
		final DecoderFactory decoderFactory) {
		this.decoderFactory = decoderFactory;
		return this;
	}

	public final RequestBuilder2 setSourceFactory(
		final SourceFactory sourceFactory) {
		this.sourceFactory = sourceFactory;
		return this;
	}

	public final RequestBuilder2 addHandler(
		final String path, final RequestHandler handler, final HandlerListener listener) {
		this.handlers.put(path, handler);
		// A null listener writes nothing, so a listener stored earlier for the same path is kept.
		if (listener != null) {
			this.listeners.put(path, listener);
		}
		return this;
	}

	public final RequestBuilder2 setExecutor(
		final TaskExecutor executor) {
		this.executor = executor;
		return this;
	}

	public final RequestBuilder2 setEncoderFactory(
		final EncoderFactory encoderFactory) {
		this.encoderFactory = encoderFactory;
		return this;
	}

	public final RequestBuilder2 setTransformer(
		final ResultTransformer transformer) {
		this.transformer = transformer;
		return this;
	}

	public final RemoteConfig build() {
		return new RemoteConfig(this);
	}
}
