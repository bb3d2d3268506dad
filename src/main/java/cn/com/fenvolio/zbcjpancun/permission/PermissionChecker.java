/*
 * Reports whether the app is denied any of the given Android runtime permissions, checking each
 * through ContextCompat against a stored application context.
 */
package cn.com.fenvolio.zbcjpancun.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    /**
     * 应用上下文
     */
    private final Context mContext;

    public PermissionChecker(Context context) {
        // Keeps the application context rather than the given one, so no Activity is held beyond
        // its lifetime.
        mContext = context.getApplicationContext();
    }

    /**
     * 当没有权限的时候返回true,有权限的时候返回false
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns at the first denied permission; with no arguments the loop never runs and false
        // is returned.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(String permission) {
        // Only PERMISSION_DENIED counts as lacking.
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
