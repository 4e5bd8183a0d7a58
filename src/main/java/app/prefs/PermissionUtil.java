/*
 * Keeps per-permission "blocked" or "permanently denied" flags in the private SharedPreferences
 * file PREF_PERMISSION, each false until set. It also offers live checks of whether the location
 * and storage runtime permissions are currently granted. The setters write with apply(), which
 * updates the in-memory preferences at once and saves to disk in the background.
 */
package app.prefs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    /**
     * Writes the coarse-location key. isLocationPermissionBlocked reads the fine-location key,
     * which in this class only setFineLocationBlocked writes.
     */
    public static void setCoarseLocationBlocked(Context context, boolean val) {
        context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("KEY_ACCESS_COARSE_LOCATION_PERMISSION", val).apply();
    }

    public static boolean isLocationPermissionBlocked(Context context) {
        return context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).getBoolean("KEY_ACCESS_FINE_LOCATION_PERMISSION", false);
    }

    public static void setFineLocationBlocked(Context context, boolean val) {
        context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("KEY_ACCESS_FINE_LOCATION_PERMISSION", val).apply();
    }

    public static boolean isReadPermissionPermanentlyDenied(Context context) {
        return context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).getBoolean("KEY_READ_EXTERNAL_STORAGE_PERMISSION", false);
    }

    public static void setReadPermissionPermanentlyDenied(Context context, boolean val) {
        context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("KEY_READ_EXTERNAL_STORAGE_PERMISSION", val).apply();
    }

    public static boolean isWritePermissionPermanentlyDenied(Context context) {
        return context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).getBoolean("KEY_WRITE_EXTERNAL_STORAGE_PERMISSION", false);
    }

    public static void setWritePermissionPermanentlyDenied(Context context, boolean val) {
        context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("KEY_WRITE_EXTERNAL_STORAGE_PERMISSION", val).apply();
    }

    /**
     * Only fine location is checked, so a grant of coarse location alone returns false.
     */
    public static boolean hasLocationPermission(Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isReadPermissionGranted(Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isWritePermissionGranted(Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }
}
