package com.solvotra.libs.android.resourcemanager;

import android.content.Context;
import android.text.TextUtils;

import com.solvotra.libs.android.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.ResourceLoader;
import unnamed.StorageUtils;

/**
 * The frame's replaceable resources in {@code <external storage>/.TuringResource/}: string/*.xml
 * (read with ResourceLoader), audio/ and gif/ (files found by base name). A string missing there
 * comes from the app's string resource of the same name.
 */
public class ResourceManager implements IResourceManager {
    private static ResourceManager instance;

    private final Context context;
    private final String root;
    private final Map<String, String> strings = new HashMap<>();

    public static synchronized ResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private ResourceManager(Context context) {
        this.context = context;
        this.root = StorageUtils.getExternalStorageDir() + ".TuringResource" + File.separator;
        for (File xml : StorageUtils.listFilesWithSuffix(root + "string", ".xml")) {
            ResourceLoader.ResourceMap map = ResourceLoader.loadResources(xml.getPath());
            for (String key : map.keys()) {
                strings.put(key, map.getString(key));
            }
        }
        Logger.d("ResourceManager", "[RESOURCE] " + strings.size() + " strings from " + root);
    }

    @Override
    public String getString(String key) {
        String value = strings.get(key);
        if (value == null) {
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            value = id == 0 ? null : context.getString(id);
        }
        return value;
    }

    /** The file in audio/ whose name without extension is name; null when there is none. */
    public File getAudioFile(String name) {
        return find("audio", name);
    }

    public File getGifFile(String emojName) {
        return find("gif", emojName);
    }

    private File find(String folder, String baseName) {
        String path = StorageUtils.findFileByBaseName(root + folder, baseName);
        return TextUtils.isEmpty(path) ? null : new File(path);
    }
}
