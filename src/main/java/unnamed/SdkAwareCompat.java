/*
 * Chooses Api34SuppressionStrategy when the runtime SDK level is at least 34 or cannot be
 * determined, and the base class's strategy otherwise.
 */
package unnamed;

public class SdkAwareCompat extends BaseCompat {
    // An unknown SDK level counts as supported.
    private final boolean isSdkSupported(int i) {
        Integer num = SdkVersionHolder.sdkVersion;
        return num == null || num.intValue() >= i;
    }

    @Override
    public SuppressionStrategy getSuppressionStrategy() {
        if (isSdkSupported(34)) {
            return new Api34SuppressionStrategy();
        }
        return super.getSuppressionStrategy();
    }

    private static final class SdkVersionHolder {
        public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();
        public static final Integer sdkVersion;

        // Read reflectively so this also works where android.os.Build is absent.
        static {
            Integer num;
            try {
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    num = (Integer) obj;
                } else {
                    num = null;
                }
            } catch (Throwable ignored) {
                num = null;
            }
            // A missing, non-Integer, failed or non-positive reading becomes null. isSdkSupported
            // treats null as supported, so where the Build class is absent the level-34 strategy
            // is chosen.
            sdkVersion = (num == null || num.intValue() <= 0) ? null : num;
        }
    }
}
