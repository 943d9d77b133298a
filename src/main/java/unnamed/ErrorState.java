package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The code of the last image loading failure, for the error message the editor shows: 772 an
 * unreadable image, 774-776 a failed copy of a shared file. 0 while nothing failed.
 */
public final class ErrorState {

    public static final AtomicInteger errorCode = new AtomicInteger();

    private ErrorState() {
    }
}
