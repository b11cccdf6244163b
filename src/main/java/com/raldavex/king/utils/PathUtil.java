/*
 * Gives the path of a temporary folder inside the app's cache directory.
 */
package com.raldavex.king.utils;

import com.raldavex.king.base.BaseApplication;

import java.io.File;

/**
 * 文件路径
 */
public class PathUtil {

    private PathUtil() {
    }

    /**
     * 临时文件目录(应用缓存下的 temp, 不存在则创建)
     */
    public static String getTempPath() {
        // Under getCacheDir, so the system may delete its contents when storage runs low.
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
