/*
 * Answers whether the system lets this app use an operation such as the camera, by calling the
 * app-ops check through reflection.
 */
package com.lorvonia.cardforsik.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * Checks app-ops, which some systems use to refuse the camera even when the permission is granted.
 */
public class CameraUtils {
    /**
     * True when the app-op (e.g. 26, the camera) is allowed for this app. The numeric check is a
     * hidden AppOpsManager method; where it cannot be called the op counts as allowed.
     */
    public static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // getMethod finds only public methods; where this signature is absent it throws, and
            // the catch below applies.
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) check.invoke(manager, op, Process.myUid(), context.getPackageName());
            // Any other mode, MODE_IGNORED for one, gives false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
