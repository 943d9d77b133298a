package unnamed;

/**
 * Posted on the editor's event hub when the photo at index was replaced by a picture from a cloud
 * or other app's Uri: the path it had and the Uri it came from.
 */
public class CloudLoadRequest {
    public int index;
    public String path;
    public String uriPath;
}
