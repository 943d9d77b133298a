/*
 * Adds a suppressed exception to another through reflection on Throwable. The addSuppressed and
 * getSuppressed methods are looked up once, by a nested holder's static initializer that the JVM
 * runs on first use, and the results are shared as static fields. addSuppressed does nothing when
 * the lookup found no method and rethrows any failure unchecked; createStrategy hands out a new
 * default strategy on each call.
 */
package unnamed;

import java.lang.reflect.Method;

public class SuppressionHelper {

    /**
     * Holds the lookup results; either Method is null when its scan finds no match.
     */
    private static final class SuppressedMethods {
        public static final SuppressedMethods instance;
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method method;
            Object obj;
            SuppressedMethods suppressedMethods = new SuppressedMethods();
            instance = suppressedMethods;
            Method[] throwableMethods = Throwable.class.getMethods();
            NullChecks.checkExpression(throwableMethods, "throwableMethods");
            int length = throwableMethods.length;
            int index = 0;
            // Scans the public methods for the first one named addSuppressed whose parameter
            // types, through singleOrNull, come to Throwable; method is left null when the scan
            // runs off the end.
            while (true) {
                if (index >= length) {
                    method = null;
                    break;
                }
                method = throwableMethods[index];
                Method it = method;
                if (NullChecks.areEqual(it.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = it.getParameterTypes();
                    NullChecks.checkExpression(parameterTypes, "it.parameterTypes");
                    if (NullChecks.areEqual(ArrayHelpers.singleOrNull(parameterTypes), Throwable.class)) {
                        // obj only flags a match here; it is reused below to carry the second
                        // result.
                        obj = true;
                    } else {
                        obj = null;
                    }
                    if (obj != null) {
                        break;
                    }
                }
                index++;
            }
            addSuppressedMethod = method;
            Method[] methodArr = throwableMethods;
            int length2 = methodArr.length;
            int index2 = 0;
            // The second scan matches on the name getSuppressed alone and takes the first such
            // method.
            while (true) {
                if (index2 >= length2) {
                    obj = null;
                    break;
                }
                Object element = methodArr[index2];
                Method it2 = (Method) element;
                if (NullChecks.areEqual(it2.getName(), "getSuppressed")) {
                    obj = element;
                    break;
                }
                index2++;
            }
            Method throwableGetSuppressedMethod = (Method) obj;
            getSuppressedMethod = throwableGetSuppressedMethod;
        }
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            NullChecks.checkParameter(cause, "cause");
            NullChecks.checkParameter(exception, "exception");
            Method addSuppressed = SuppressedMethods.addSuppressedMethod;
            if (addSuppressed != null) {
                addSuppressed.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Method.invoke wraps anything addSuppressed itself throws in
            // InvocationTargetException, so that wrapper, not the inner exception, is what
            // propagates.
            throw sneakyThrow(thrown);
        }
    }

    public SuppressionStrategy createStrategy() {
        return new DefaultSuppressionStrategy();
    }

    // rethrows checked reflection exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
