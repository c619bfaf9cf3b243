/*
 * Sums or empties the app's internal cache directory and, when external storage is mounted, its
 * external cache directory. Both walks recurse through subdirectories, and getFormatSize formats
 * the total.
 */
package com.stock.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存：内部缓存目录和外部缓存目录
 */
public class CacheUtils {

    /**
     * 两个缓存目录的总大小，带单位，例如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null; getFolderSize and deleteDir both treat null as
            // nothing to count or delete.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录里的内容；目录本身留着
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // Children are removed depth first: the recursive call empties each subdirectory, which is
        // then deleted like a file. A path that is not a directory is deleted itself.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    File file = new File(dir, child);
                    if (file.isDirectory()) {
                        deleteDir(file);
                    }
                    file.delete();
                }
            }
            return true;
        }
        return dir.delete();
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles gives null for a plain file or an unreadable directory; the length of that
        // path is then counted.
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * 字节数转成 KB/MB/GB，保留两位小数；不足 1KB 记为 "0KB"
     */
    private static String getFormatSize(double size) {
        // Example: 1310720 bytes is 1280 KB, which is not under 1024, so it becomes 1.25 MB and
        // gives "1.25MB". 1023 bytes gives "0KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
