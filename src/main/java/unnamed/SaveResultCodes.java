/*
 * Turns a save result code into a readable name for the log. Every input gets a non-null string,
 * and a code with no case is shown as ERROR_ followed by the number, so 7000 gives ERROR_7000.
 */
package unnamed;

/** Names of the save engine's result codes, for the log. */
public final class SaveResultCodes {
    private SaveResultCodes() {
    }

    public static String getDescription(int code) {
        switch (code) {
            case 0:
                return "OK";
            case 5120:
                return "CANCELLED";
            case 5383:
                return "STOPPED";
            case 5384:
                return "NO_PARAMS";
            case 5385:
                return "ENGINE_INIT_FAILED";
            case 5386:
                return "UNEXPECTED_EXCEPTION";
            case 5390:
                return "ENCODE_STALLED";
            case 5391:
                return "ENCODE_INCOMPLETE";
            case 5392:
                return "HW_ENCODER_FAILED";
            case 5643:
                return "MUX_EXCEPTION";
            case 5644:
                return "MUX_FAILED";
            // These three codes share one name, so the log cannot tell them apart. Only the raw
            // number separates them.
            case 5645:
            case 5646:
            case 5647:
                return "MUX_INPUT_ERROR";
            case 5890:
                return "INVALID_PARAM";
            case 6144:
                return "NO_ENGINE";
            case 6403:
                return "VIDEO_FILE_MISSING";
            case 6404:
                return "AUDIO_FILE_MISSING";
            case 6406:
                return "BACKGROUND_FILE_MISSING";
            // Negative and other unlisted codes also land here, so -100 reads as ERROR_-100.
            default:
                return "ERROR_" + code;
        }
    }
}
