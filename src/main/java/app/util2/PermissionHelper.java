/*
 * Thin helpers over ActivityCompat that check for and request the fine-location permission.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {

        // Returns at once; the result arrives later through the activity's
        // onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean hasLocationPermission(Activity activity) {

        // Only the fine-location permission counts, so a coarse-only grant returns false.
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity, int requestCode) {
        requestPermissions(
                activity,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                requestCode);

    }



}
