/*
 * Checks and requests three permissions: camera, read storage and write storage.
 * isPermissionGranted is true only when all three are granted. checkPermission asks only for those
 * still missing, with request code 1. When nothing is missing it sends no request, so no
 * permission result arrives.
 */
package com.priravan.sbb.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera and storage permissions for taking or picking a photo. The request uses code 1, which the
 * calling activity's onRequestPermissionsResult handles.
 */
public class PermissionUtil {

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean isPermissionGranted(Activity activity) {
        for (String permission : PERMISSIONS) {
            // A single missing permission makes the result false, without checking the rest.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void checkPermission(Activity activity) {
        // Collects only the ungranted permissions, so the system dialog never asks again for one
        // already allowed.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }
}
