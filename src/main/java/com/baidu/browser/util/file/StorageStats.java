/*
 * Reports the total and free byte counts of the external storage volume through StatFs, as block
 * count times block size. It returns 0 when the query throws.
 */
package com.baidu.browser.util.file;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public final class StorageStats {
    public static long getTotalSpace() {
        long totalSpace = 0;
        try {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs fs = new StatFs(sdcard);
            // The long getters exist from API 18. Older releases use the int getters, whose values
            // are widened to long before multiplying, so 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 without int overflow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = fs.getBlockSizeLong();
                long blockCount = fs.getBlockCountLong();
                totalSpace = blockCount * blockSize;
            } else {
                long blockSize = fs.getBlockSize();
                long blockCount = fs.getBlockCount();
                totalSpace = blockCount * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSpace;
    }

    public static long getAvailableSpace() {
        long availableSpace = 0;
        try {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs fs = new StatFs(sdcard);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = fs.getBlockSizeLong();
                // Available blocks are the ones usable by applications, which can be fewer than
                // the free blocks the system reserves.
                long blockCount = fs.getAvailableBlocksLong();
                availableSpace = blockCount * blockSize;
            } else {
                long blockSize = fs.getBlockSize();
                long blockCount = fs.getAvailableBlocks();
                availableSpace = blockCount * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSpace;
    }
}
