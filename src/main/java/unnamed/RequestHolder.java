/*
 * Groups a request's id, options and target in final fields, each set once by the constructor.
 */
package unnamed;

final class RequestHolder 
{
    final int requestId;
    final RequestTarget target;
    final Requests.RequestOptions options;

    RequestHolder(int workSpecId, Requests.RequestOptions options, RequestTarget workStatus, RequestListener workManagerImpl) 
    {
        this.requestId = workSpecId;
        this.options = options;
        this.target = workStatus;
    }
}
