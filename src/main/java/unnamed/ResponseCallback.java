package unnamed;

/**
 * Passes a response outcome to its ResponseHandler with the key given at construction. Failures
 * are converted by toError before handleError, and successes are cast to ResponseData and passed
 * on with the tag.
 */
final class ResponseCallback extends BaseCallback {
    final String tag;
    final ResponseHandler outer;

    final String key;

    ResponseCallback(ResponseHandler handler, String str, String str2) {
        this.outer = handler;
        this.tag = str;
        this.key = str2;
    }

    @Override // unnamed.BaseCallback
    public final void onFailure(ResponseError error) {
        ResponseHandler.handleError(this.outer, ResponseHandler.toError(error), this.key);
    }

    @Override // unnamed.BaseCallback
    public final void onSuccess(Object obj) {
        ResponseData resp = (ResponseData) obj;
        this.outer.handleSuccess(this.tag, resp, this.key);
    }
}
