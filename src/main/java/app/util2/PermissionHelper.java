package app.util2;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean hasLocationPermission(Activity activity) {

        // Returns ActivityCompat's rationale check for fine location. It does not check whether
        // the permission is granted.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Requests fine location only. The outcome arrives in the activity's permission result
     * callback with this requestCode.
     */
    public static void requestLocationPermission(Activity activity, int requestCode) {
        requestPermissions(
                activity,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                requestCode);

    }



}
