/*
 * Sends one permission check to exactly one of four listener callbacks. The choice uses the
 * system's grant and rationale answers plus one boolean per permission, kept in a private
 * preferences file.
 */
package com.meltarex.mobiledev.employeeapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Tells which state a runtime permission is in: granted, never asked, denied before (Android wants
 * a rationale), or denied for good ("don't ask again").
 */
public class PermissionUtil {

    /**
     * The preferences file in which each permission name maps to true until the first
     * onNeedPermission.
     */
    private static final String PREFERENCE = "PermissionUtil";

    public interface PermissionAskListener {
        void onNeedPermission();

        void onPermissionPreviouslyDenied();

        void onPermissionDisabled();

        void onPermissionGranted();
    }

    public static void checkPermission(Activity activity, String permission, PermissionAskListener listener) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            listener.onPermissionPreviouslyDenied();
        } else {
            SharedPreferences preferences = activity.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            // The default of true means the permission was never asked for. It flips to false
            // before onNeedPermission runs, so a later call that has no grant and no rationale
            // goes to onPermissionDisabled, as after a denial with "don't ask again".
            if (preferences.getBoolean(permission, true)) {
                preferences.edit().putBoolean(permission, false).apply();
                listener.onNeedPermission();
            } else {
                listener.onPermissionDisabled();
            }
        }
    }
}
