/*
 * Copies each raw resource of the app into the given directory as a file named after the resource
 * plus .png. It lists the public fields of R.raw by reflection, maps each field name back to a
 * resource id, and streams the bytes across in 20 KB chunks.
 */
package com.raltazo.intell.ld.btrbt.utils;

import android.content.Context;

import com.raltazo.intell.ld.btrbt.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class RawUtils {

    public static void copyResource(Context context, String cacheDir) {
        Field[] fields = R.raw.class.getFields();
        for (Field field : fields) {
            try {
                int id = context.getResources().getIdentifier(
                        field.getName(), "raw", context.getPackageName());
                String path = cacheDir + "/" + field.getName() + ".png";
                OutputStream out = new BufferedOutputStream(
                        new FileOutputStream(new File(path)));
                InputStream in = new BufferedInputStream(context.getResources()
                        .openRawResource(id));
                byte[] buffer = new byte[20 * 1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
