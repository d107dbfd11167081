/*
 * Receives the outcome of a permission request: granted or denied.
 */
package lib.common.util.permission;

public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
