/*
 * Hands media requests that carry a custom render target to a host renderer and returns a future
 * built from a staged task chain. resolve reads resolveOptions.customRender without checking it,
 * so it relies on canHandle having returned true first. The callback given to the host forwards to
 * a ViewClickHandler that holds this handler, the decoded data and the stream the chain ends on.
 */
package unnamed;

public final class CustomRenderHandler implements MediaRequestHandler {
    private final CustomRenderHost host;
    private final ExecutorPool frameSource;
    private final TaskGraph executor;
    private final CustomRenderProcessor sink;

    public CustomRenderHandler(
            TaskGraph executor, ExecutorPool frameSource, CustomRenderHost host, CustomRenderProcessor sink) {
        this.executor = executor;
        this.frameSource = frameSource;
        this.host = host;
        this.sink = sink;
    }

    @Override
    public final boolean canHandle(ResultPair mediaData, ResolveOptions resolveOptions) {
        // All three must be non-null; without a host no renderer can take the request.
        return (host != null) && (resolveOptions.customRender != null) && (resolveOptions.customRender.target != null);
    }

    @Override
    public final RenderResultFuture resolve(ResultPair decodedData, ResolveOptions resolveOptions) {
        Observable2 decodedStream = new Observable2();
        DelegatingListener bitmapCallback = new DelegatingListener();
        // The delegate is set after construction because the ViewClickHandler needs the listener
        // itself as an argument.
        bitmapCallback.setDelegate(new ViewClickHandler(this, decodedStream, decodedData, resolveOptions, bitmapCallback));
        CustomRenderRequest frameRequest = new CustomRenderRequest(bitmapCallback, resolveOptions.customRender.options, resolveOptions.customRender.target);
        // hand the request to the host and complete once the render is acknowledged
        return TaskSteps.start(
                () -> host.requestCustomRender(frameRequest),
                frameSource, TaskStage.CUSTOM_RENDER_SYN, executor)
                .then(TaskStage.CUSTOM_RENDER_ACK)
                .chain(decodedStream).build();
    }

    static CustomRenderProcessor getSink(CustomRenderHandler handler) {
        return handler.sink;
    }
}
