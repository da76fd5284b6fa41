/*
 * Checks runtime permissions against the context it holds.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {
    private Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true as soon as one permission is denied and stops checking the rest; with no
     * arguments it returns false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
