/*
 * Empties the app's internal cache directory and, when external storage is mounted, its external
 * cache directory, by deleting each tree depth first.
 */
package com.lorvonia.cardforsik.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheCleaner {
    // 使用context提供的方法清理缓存文件，这里包括内部缓存文件和外部缓存文件
    public static void clearAppCache(Context context) {
        deleteRecursively(context.getCacheDir()); // 清空内部缓存（/data/data/<package name>/cache）
        // 只有在当前有外部存储（比如SD卡）才清空外部缓存文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir()); // 清空外部缓存(/mnt/sdcard/Android/data/<package>/cache)
        }
    }

    // 使用java提供的另一种方式来清除缓存文件
    private static boolean deleteRecursively(File dir) {
        // Children go before their directory, since File.delete removes only empty directories;
        // the first failure stops the walk and returns false, leaving the rest.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteRecursively(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } else {
            // A null directory counts as success; a plain file is just deleted.
            return dir == null || dir.delete();
        }
    }
}
