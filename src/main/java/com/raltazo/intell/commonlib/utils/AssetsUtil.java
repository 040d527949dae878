/*
 * Reads an asset into a UTF-8 string, or copies it to a file path. Both go through one 8 KB
 * buffered copy loop. Failure is logged through LogTool and reported as null or false rather than
 * thrown. Each public method opens its streams, calls copy, and closes them in finally through
 * close, which swallows close errors so they cannot replace the result.
 */
package com.raltazo.intell.commonlib.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and copies files of the app's assets.
 */
public class AssetsUtil {

    private static final String TAG = "AssetsUtil";

    private AssetsUtil() {
    }

    /**
     * @return the asset's text (UTF-8), or null when it cannot be read
     */
    public static String readAssetFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // copy reads to the end of the stream, so the whole asset is held in memory; decoding
            // once at the end keeps a multi-byte UTF-8 character that is split across two buffers
            // intact.
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogTool.e(TAG, "readAssetFile " + fileName + ": " + e);
            return null;
        } finally {
            // Runs on both the return and the exception path; in is still null when open failed,
            // and close skips null.
            close(in);
        }
    }

    /**
     * Copies an asset to destPath, making its folders; an existing file is replaced.
     *
     * @return whether the copy was made
     */
    public static boolean copyFromAssets(Context context, String assetName, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // FileOutputStream without append truncates an existing file, which is how an existing
            // destination gets replaced.
            out = new FileOutputStream(dest);
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogTool.e(TAG, "copyFromAssets " + assetName + " -> " + destPath + ": " + e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
