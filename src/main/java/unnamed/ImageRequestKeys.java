/*
 * Builds string cache keys from frame fetch requests and matches a request to the ImageView it
 * draws into. Keys start with the request id and add the timestamp, the size and the enabled flag
 * as the method demands, separated by "|". A view is tied to its request through a TaskDrawable
 * set as its drawable, which is how a recycled view is detected.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Cache keys for {@link FrameFetchRequest}
 */
public class ImageRequestKeys {

    /**
     * Returns the view only if the task now attached to that view's drawable is the same object as
     * targetRequest; if the view has since been given another task, the result is null.
     */
    public static ImageView getImageViewForRequest(FrameTask<?> targetRequest) {
        ImageView requestImageView = getRequestImageView(targetRequest);
        FrameTask<?> imageViewRequest = getRequestFromView(requestImageView);
        if (imageViewRequest != null) {
            if (imageViewRequest.getRequest() instanceof FrameFetchRequest) {
                requestImageView = imageViewRequest.getRequest().getImageView();
            }
        }
        if (targetRequest == imageViewRequest) {
            return requestImageView;
        }
        return null;
    }

    public static FrameTask<?> getRequestFromView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // Only a TaskDrawable carries a task; any other drawable or an empty view yields null.
            if (drawable instanceof TaskDrawable) {
                return ((TaskDrawable) drawable).getTask();
            }
        }
        return null;

    }

    /**
     * Static requests use the bare id. Others round the timestamp down to a multiple of 330000, so
     * 1,000,000 becomes 990000 and nearby frames share one key.
     */
    public static String createClosestKey(FrameFetchRequest request) {
        String keyId = request.getId();
        if (!request.isStatic()) {
            keyId += "|_closest_" + ((request.getTimestamp() / 330000) * 330000);
        }
        return keyId;
    }

    public static String createClosestKeyFromId(String str, long timestamp) {
        return str + "|_closest_" + ((timestamp / 330000) * 330000);
    }

    public static String getKeyId(FrameFetchRequest request) {
        return request.getId();
    }

    public static ImageView getRequestImageView(FrameTask<?> request) {
        if (request != null && (request.getRequest() instanceof FrameFetchRequest)) {
            return request.getRequest().getImageView();
        }
        return null;
    }

    /**
     * Exact-time variant: non-static requests get "id|timestamp" with no rounding.
     */
    public static String createKey(FrameFetchRequest request) {
        String keyId = request.getId();
        if (!request.isStatic()) {
            keyId += "|" + request.getTimestamp();
        }
        return keyId;
    }

    public static String createKeyFromId(String str, long timestamp) {
        return str + "|" + timestamp;
    }

    /**
     * Reads the last "|" part as a boolean, which matches the enabled flag at the end of
     * createFullKey: "abc|100|10_20|true" gives true. Any last part other than "true", ignoring
     * case, gives false.
     */
    public static boolean parseEnabledFlag(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String[] split = str.split("\\|");
        // A string made only of separators splits into no parts, which this guard covers.
        if (split.length < 1) {
            return false;
        }
        return Boolean.parseBoolean(split[split.length - 1]);
    }

    public static FrameFetchRequest getSmartRequest(FrameTask<?> request) {
        if (request != null && (request.getRequest() instanceof FrameFetchRequest)) {
            return request.getRequest();
        }
        return null;
    }

    /**
     * Format is id|timestamp|width_height|enabled, for example "abc|100|10_20|true".
     */
    public static String createFullKey(FrameFetchRequest request) {
        StringBuilder key = new StringBuilder();
        key.append(request.getId());
        key.append("|");
        key.append(request.getTimestamp());
        key.append("|");
        key.append(request.getWidth());
        key.append("_");
        key.append(request.getHeight());
        key.append("|");
        key.append(request.isEnabled());
        return key.toString();
    }
}
