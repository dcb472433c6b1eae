/*
 * Asks for runtime permissions for one fragment in two steps. request checks which permissions are
 * missing and asks the system for those. The fragment's onRequestPermissionsResult must then be
 * forwarded here, so the stored callback hears the answer. Only one callback is kept, so a second
 * request made before the first answer replaces it.
 */
package com.lorvonia.cardforsik.utils;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of a fragment and reports the outcome to a callback. The
 * fragment passes its onRequestPermissionsResult on to this object.
 */
public class PermissionRequester {
    private static final int REQUEST_CODE = 100;
    private final Fragment fragment;
    private PermissionCallback callback;

    public PermissionRequester(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reports onGranted at once when every permission is already held; otherwise asks the system,
     * showing the rationale first if the user has refused before.
     */
    public void request(String rationale, PermissionCallback callback, String... permissions) {
        // Replaces any earlier callback; the answer to an earlier request then goes to this one.
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // One permission refused before is enough to show the rationale.
                explain |= fragment.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions);
            return;
        }
        if (explain) {
            Toast.makeText(fragment.getContext(), rationale, Toast.LENGTH_LONG).show();
        }
        // Only the missing permissions are asked for, all under the fixed REQUEST_CODE.
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Reports onGranted when all were granted, else onDenied with the refused ones. Results of
     * other requests are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching result counts as refused.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // A cancelled request comes back with empty arrays: denied stays empty,
        // grantResults.length is 0, and onDenied is called with no names.
        if (denied.isEmpty() && grantResults.length > 0) {
            // Passes only the permissions just asked for, not those already held.
            callback.onGranted(permissions);
        } else {
            callback.onDenied(denied.toArray(new String[0]));
        }
    }

    public interface PermissionCallback {
        void onGranted(String... permission);

        void onDenied(String... permission);
    }
}
