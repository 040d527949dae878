package com.raltazo.intell.commonlib.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File operations.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * @return every file under dir, sub folders included, that the filter (null: every file)
     * accepts; empty when dir does not exist
     */
    public static List<File> getAllFileByDir(String dir, FileFilter filter) {
        List<File> result = new ArrayList<>();
        collect(new File(dir), filter, result);
        return result;
    }

    private static void collect(File dir, FileFilter filter, List<File> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, filter, result);
            } else if (filter == null || filter.accept(file)) {
                result.add(file);
            }
        }
    }

    /**
     * Moves src to dest, making dest's folders; copies and deletes when a rename is not possible.
     *
     * @return whether dest now holds the file
     */
    public static boolean moveFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (src.renameTo(dest)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
        src.delete();
        return true;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     *
     * @return whether it is gone
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
