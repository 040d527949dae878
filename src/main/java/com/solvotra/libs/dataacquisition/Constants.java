/*
 * Fixed location of the data-acquisition log: its folder under external storage and its file name.
 */
package com.solvotra.libs.dataacquisition;

import android.os.Environment;

import java.io.File;

public class Constants {
    /** Folder of the data-acquisition log files. */
    public static String LOG_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + ".TuringDA";

    public static final String LOG_FILE_NAME = "da.log";
}
