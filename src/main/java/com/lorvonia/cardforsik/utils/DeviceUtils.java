/*
 * Collects device and screen facts, which ApiParams sends as headers, and a per-install id.
 * getInstance keeps one instance and a TelephonyManager from the first context it gets, and
 * getDeviceId relies on that call having come first. Screen methods query the default display on
 * each call; InstallationId keeps its id in a file so it lasts across launches.
 */
package com.lorvonia.cardforsik.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.UUID;

public class DeviceUtils {

    private static DeviceUtils instance;

    private static TelephonyManager telephonyManager;

    /**
     * Only the first call sets the instance and manager; contexts passed later are ignored.
     */
    public static DeviceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtils();
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return instance;
    }

    /**
     * Returns null if getInstance never ran or the read throws, for example without permission.
     */
    public static String getDeviceId() {
        String deviceId = null;
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {

        }
        return deviceId;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取屏幕宽度
     *
     * @param ctx
     * @return
     */
    public static int getScreenWidth(Context ctx) {
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param ctx
     * @return
     */
    public static int getScreenHeight(Context ctx) {
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.heightPixels;
    }

    /**
     * 获取屏幕尺寸
     *
     * @param ctx
     * @return
     */
    @TargetApi(17)
    public static String getScreenSize(Context ctx) {

        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Two decimals always show and a leading zero is dropped, so 0.5 would read ".50".
        DecimalFormat df = new DecimalFormat("###.00");
        Point point = new Point();

        manager.getDefaultDisplay().getMetrics(metrics);
        manager.getDefaultDisplay().getRealSize(point);
        // Real pixels over dpi give inches per axis, then the diagonal: 1080×1920 at 480 dpi is
        // 2.25 by 4.0 inches, sqrt(21.0625) ≈ 4.589, shown as "4.59".
        double x = point.x / metrics.xdpi;
        double y = point.y / metrics.ydpi;
        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        // The unit 英寸 (inch) follows the number.
        return df.format(screenInches) + "英寸";
    }

    /**
     * 唯一设备ID
     */
    public static class InstallationId {
        private static String installationId = null;

        /**
         * synchronized so concurrent first calls don't both write the file. The first run writes a
         * random UUID to INSTALLATION in the app files dir, then reads it back and caches it;
         * later launches read the same file. I/O failures are rethrown unchecked.
         */
        public synchronized static String getInstallationId(Context context) {
            if (installationId == null) {
                File installation = new File(context.getFilesDir(), "INSTALLATION");

                try {
                    if (!installation.exists())
                        writeInstallationFile(installation);
                    installationId = readInstallationFile(installation);

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return installationId;
        }

        private static String readInstallationFile(File installation) throws IOException {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            // The whole file is read and decoded with the platform default charset.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes);
        }

        private static void writeInstallationFile(File installation) throws IOException {
            FileOutputStream out = new FileOutputStream(installation);
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        }
    }
}
