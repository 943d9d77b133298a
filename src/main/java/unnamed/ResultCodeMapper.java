/*
 * Maps one stored integer code to another: 2 becomes 10, 5 becomes 11, 29 becomes 12, 42 becomes
 * 16, 22 becomes 1073741824, 23 becomes 15, and any other code becomes 0.
 */
package unnamed;

final class ResultCodeMapper {
    public final int code;
    public ResultCodeMapper(int i, int i2) {
        code = i2;
    }
    /**
     * Example: code 42 fails the tests for 2, 5 and 29, then matches the fourth test and returns
     * 16.
     */
    public final int toResultCode() {
        int code = this.code;
        if (code != 2) {
            if (code != 5) {
                if (code != 29) {
                    if (code != 42) {
                        if (code != 22) {
                            return code != 23 ? 0 : 15;
                        } else {
                            return 1073741824;
                        }
                    }
                    return 16;
                }
                return 12;
            }
            return 11;
        }
        return 10;
    }
}
