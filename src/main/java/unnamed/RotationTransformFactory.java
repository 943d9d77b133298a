/*
 * Builds a media3 rotation effect through reflection, so the class is resolved only at runtime.
 * The builder class and its three members are looked up on the first call, or again if any cached
 * one is null, and reused afterwards. Each call makes a new builder, sets the degrees and builds;
 * reflection exceptions propagate to the caller.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class RotationTransformFactory {
    private static Method setRotationMethod;
    private static Constructor builderConstructor;
    private static Method buildMethod;

    public static VideoEffect createRotation(float rotationDegrees) throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException,
            InvocationTargetException {
        if (builderConstructor == null ||
                setRotationMethod == null ||
                buildMethod == null) {
            Class<?> builderClass =
                    Class.forName("androidx.media3.effect.ScaleAndRotateTransformation$Builder");
            builderConstructor = builderClass.getConstructor();
            setRotationMethod = builderClass.getMethod("setRotationDegrees", float.class);
            buildMethod = builderClass.getMethod("build");
        }
        Object builderInstance = builderConstructor.newInstance();
        setRotationMethod.invoke(builderInstance, rotationDegrees);
        Object globalEffect = buildMethod.invoke(builderInstance);
        // A null build result throws NullPointerException; a result that is not a VideoEffect
        // fails the cast.
        if (globalEffect == null) {
            throw new NullPointerException();
        }
        return (VideoEffect) globalEffect;
    }
}
