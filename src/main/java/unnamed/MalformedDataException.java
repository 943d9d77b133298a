/*
 * IOException for bad data that carries two values, contentIsMalformed and a dataType code, and
 * appends both to its message. The factories fix the pairs: malformed content gives true and 1,
 * unspecified data gives true and 0, and strict failure gives false and 1 with no cause.
 */
package unnamed;

import java.io.IOException;

public class MalformedDataException extends IOException {
    public final int dataType;
    // true表示内容本身格式错误
    public final boolean contentIsMalformed;

    protected MalformedDataException(String msg, Throwable err, boolean contentIsMalformed, int dataType) {
        super(msg, err);
        this.contentIsMalformed = contentIsMalformed;
        this.dataType = dataType;
    }

    public static MalformedDataException forMalformedContent(String msg, Throwable err) {
        return new MalformedDataException(msg, err, true, 1);
    }

    public static MalformedDataException forUnspecifiedData(String msg, Throwable err) {
        return new MalformedDataException(msg, err, true, 0);
    }

    public static MalformedDataException forStrictFailure(String msg) {
        return new MalformedDataException(msg, null, false, 1);
    }

    @Override
    public final String getMessage() {
        // Example: "bad header" from forStrictFailure reads "bad header{contentIsMalformed=false,
        // dataType=1}".
        return super.getMessage() + "{contentIsMalformed=" + contentIsMalformed + ", dataType=" + dataType + '}';
    }
}
