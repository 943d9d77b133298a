/*
 * Turns an integer error code into a name: codes 0 through -8 each get a fixed name ending in the
 * code itself, and any other value falls to the default branch, e.g. 5 gives "ERROR_5".
 */
package unnamed;

public class ErrorCodes {
    public static String getErrorName(int errorCode) {
        switch (errorCode) {
            default:
                return "ERROR_" + errorCode;
            case 0:
                return "ERROR_OK_0";
            case -1:
                return "ERROR_HTTP_CONNECTION_RESPONSE_FAILED_-1";
            case -2:
                return "ERROR_FETCHER_DOWNLOAD_IMAGE_FAILED_-2";
            case -3:
                return "ERROR_CLOSE_OUT_STREAM_FAILED_-3";
            case -4:
                return "ERROR_NETWORK_CONNECTION_NOT_FOUND_-4";
            case -5:
                return "ERROR_GET_BITMAP_FROM_IMAGE_CACHE_OCCUR_OOM_-5";
            case -6:
                return "ERROR_PROCESS_BITMAP_OCCUR_OOM_-6";
            case -7:
                return "ERROR_BACKGROUND_TASK_POST_NULL_BITMAP_-7";
            case -8:
                return "ERROR_BACKGROUND_TASK_CANCELED_-8";
        }
    }
}
