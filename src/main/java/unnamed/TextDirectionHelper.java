/*
 * Text-direction heuristics that answer whether a span of text should be laid out right to left.
 * Each heuristic pairs an optional estimator, which scans the characters and returns 0 for RTL, 1
 * for LTR or 2 when it cannot decide, with a fallback used when the estimator is absent or
 * undecided. The fixed variants fall back to a set direction, while the locale variant ignores the
 * text and follows the default locale.
 */
package unnamed;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public final class TextDirectionHelper
{
    /**
     * No estimator, so after the argument checks the text is never read and the fixed direction is
     * returned.
     */
    public static final TextDirectionality ltrHeuristic = new FixedDirectionality(null, false);
    public static final TextDirectionality rtlHeuristic = new FixedDirectionality(null, true);
    public static final TextDirectionality firstStrongLtr;
    public static final TextDirectionality firstStrongRtl;
    public static final TextDirectionality anyRtlLtr;
    public static final TextDirectionality localeDefault;

    static
    {
        FirstStrongEstimator firstStrong;
        // The first strong character decides; text with none falls back to LTR, or to RTL for the
        // next heuristic.
        firstStrongLtr = new FixedDirectionality(firstStrong = FirstStrongEstimator.instance, false);

        firstStrongRtl = new FixedDirectionality(firstStrong, true);

        // Any RTL character makes the span RTL; text with only LTR and neutral characters is LTR,
        // and text with no strong character falls back to LTR.
        anyRtlLtr = new FixedDirectionality(AnyStrongEstimator.instance, false);

        localeDefault = LocaleDirectionality.instance;
    }

    // Result codes: 0 = RTL, 1 = LTR, 2 = unknown.
    static int mapDirectionality(int directionality)
    {
        switch(directionality){
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 0;
                default:
                return 2;
                }
    }

    // Like mapDirectionality, but also honours embedding and override marks.
    static int mapStrongDirectionality(int directionality){
        switch(directionality){
            case 0:
            case 14:
            case 15:
                return 1;
            case 1:
            case 2:
            case 16:
            case 17:
                return 0;
               default:
                return 2;
                 }
    }

    private interface DirectionEstimator
    {

        int estimateDirection(CharSequence text, int start, int count);
    }

    private static class FixedDirectionality extends BaseDirectionality {
        private final boolean rtl;

        FixedDirectionality(DirectionEstimator estimator, boolean rtl)
        {
            super(estimator);
            this.rtl = rtl;
            return;
        }

        @Override
        protected boolean defaultIsRtl()
        {
            return this.rtl;
        }
    }

    private static class FirstStrongEstimator implements DirectionEstimator{
        static final FirstStrongEstimator instance = new FirstStrongEstimator();

        @Override
        public int estimateDirection(CharSequence text, int start, int count)
        {
            // Example: for "12 a" the digits and space map to 2, so the scan goes on until 'a'
            // maps to 1 and stops there. An empty span (count 0) returns 2.
            int end = count + start;
            int direction = 2;
            while ((start < end) && (direction == 2))
            {
                direction = mapStrongDirectionality(Character.getDirectionality(text.charAt(start)));
                start += 1;
            }
            return direction;
        }
    }

    private static class AnyStrongEstimator implements DirectionEstimator{
        static final AnyStrongEstimator instance = new AnyStrongEstimator(true);
        private final boolean rtl;

        private AnyStrongEstimator(boolean rtl)
        {
            this.rtl = rtl;
        }

        @Override
        public int estimateDirection(CharSequence text, int start, int count)
        {
            // With rtl true, an RTL character returns 0 at once, while an LTR character only sets
            // found; when the span ends, found yields the opposite direction. Example: "ab"
            // followed by a Hebrew letter returns 0 at that letter; "ab" alone returns 1; "12"
            // returns 2. Embedding marks go through mapDirectionality and so count as neutral.
            int end = count + start;
            int found = 0;
            while (start < end){
                switch (mapDirectionality(Character.getDirectionality(text.charAt(start)))){
                    default:
                        start += 1;
                        continue;
                    case 0:
                        if (this.rtl){
                            return 0;
                        }
                        break;
                    case 1:
                        if(!this.rtl) return 1;
                        break;
                }
                found = 1;
                start += 1;
            }
            if (found != 0)
            {
                if (this.rtl){
                    return 1;
                }
                return 0;
            }
            return 2;
        }
    }

    private static class LocaleDirectionality extends BaseDirectionality
    {
        static final LocaleDirectionality instance = new LocaleDirectionality();

        LocaleDirectionality()
        {
            super(null);
            return;
        }

        @Override
        protected boolean defaultIsRtl(){
            // Read on every call, so a change of default locale shows up in the next answer; 1 is
            // the RTL layout direction.
            return (1 == TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()));
        }
    }

    private static abstract class BaseDirectionality implements TextDirectionality
    {
        private final DirectionEstimator estimator;

        BaseDirectionality(DirectionEstimator estimator){
            this.estimator = estimator;
        }

        private boolean estimate(CharSequence text, int start, int count){
            // An undecided estimate (2) falls back to defaultIsRtl.
            switch(this.estimator.estimateDirection(text, start, count)){
                default:
                    return defaultIsRtl();
                case 0:
                    return true;
                case 1:
                    return false;
            }
        }

        protected abstract boolean defaultIsRtl();

        @Override
        public boolean isRtl(CharSequence text, int start, int count){
            // Rejects a null text or a span outside it; the end check is written as length minus
            // count so that start plus count cannot overflow.
            if (text == null || (start < 0) || (count < 0) || (text.length() - count < start)){
                throw new IllegalArgumentException();
        }else{
            // Only LocaleDirectionality and the two fixed heuristics without an estimator take
            // this path.
            if (this.estimator == null) {
                return defaultIsRtl();
            }else{
                return estimate(text, start, count);
            }
            }
        }

    }

}
