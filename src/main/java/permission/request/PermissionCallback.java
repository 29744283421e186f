package permission.request;

import java.util.List;

/**
 * Result of a PermissionHelper request: the granted permissions, or the denied ones split into
 * those denied once and those denied for good.
 */
public interface PermissionCallback {
    void onGranted(List<String> permissions);

    void onDenied(List<String> onceDeniedPermissions, List<String> alwaysDeniedPermissions);
}
