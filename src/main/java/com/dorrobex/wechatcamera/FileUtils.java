package com.dorrobex.wechatcamera;

import java.io.File;

public class FileUtils {

    /**
     * The size of the file, or of everything under the folder, in megabytes.
     */
    public static double getDirSize(File file) {
        // A path that does not exist is no file and lists no children, so it counts as 0.
        if (file.isFile()) {
            // Example: 3,145,728 bytes give 3.0.
            return file.length() / 1024.0 / 1024.0;
        }
        double size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes the folder and everything under it.
     */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, since File.delete fails on a folder that is not empty.
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
