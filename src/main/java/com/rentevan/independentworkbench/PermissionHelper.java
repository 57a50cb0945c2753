/*
 * Reports whether every listed permission is granted, stopping at the first that is not; an empty
 * array returns true.
 */
package com.rentevan.independentworkbench;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import checks.NullChecks;

public final class PermissionHelper {
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (final String permission : permissions) {
            // The context is checked once per permission, so an empty array never checks it.
            NullChecks.checkNotNull(context);
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
