package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that asks for a permission group under a request code; the answer comes back
 * through PermissionUtils.handleResult to the asker's onPermissionsGranted or onPermissionsDenied
 * with that code. Unlike EasyPermissions' AfterPermissionGranted it does not call the method again
 * (the asker's onPermissionsGranted carries on itself).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionRequest {
    int value();
}
