/*
 * Static helpers that walk the file system. They list files recursively, with or without a suffix
 * filter, find the first file whose name without its extension matches, and check that a folder
 * holds four fixed subfolders. Each walk goes depth-first in the order listFiles returns and
 * treats a missing or unreadable folder as empty.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils
{

    public static String getExternalStorageDir()
    {
        // The result always ends with a separator, so callers can append a relative name directly.
        return android.os.Environment.getExternalStorageDirectory().toString() + File.separator;
    }

    /**
     * 获取文件夹 dirname 及其子文件夹下的所有以 extension 为结尾的文件的列表
     * @param dirname 基础目录名
     * @param extension 扩展名
     * @return 文件名 List<File>
     */
    public static List<File> listFilesWithSuffix(final String dirname, final String extension)
    {
        List<File> list = new ArrayList<File>();
        File folder = new File(dirname);
        File[] files = folder.listFiles();

        // folder.listFiles() returns null if folder is not exist or cannot be read
        if (folder.exists() && folder.isDirectory() && files != null)
        {
            for (File f : files)
            {
                // The suffix test is a plain case-sensitive endsWith, so "gif" also matches
                // "xgif", and an empty extension matches every file.
                if (f.isFile() && f.getName().endsWith(extension))
                {
                    list.add(f);
                }
                else if (f.isDirectory())
                {
                    list.addAll(listFilesWithSuffix(f.getPath(), extension));
                }
            }
        }

        return list;
    }

    /**
     * True only when path exists and contains string, drawable, audio and gif entries. Each check
     * runs only after the previous one passed, and exists() does not require them to be
     * directories.
     */
    public static boolean hasResourceFolders(final String path)
    {
        File folder = new File(path);
        if (folder.exists())
        {
            File stringFolder = new File(folder.getPath() + File.separator + "string/");
            if (stringFolder.exists())
            {
                File drawableFolder = new File(folder.getPath() + File.separator + "drawable/");
                if (drawableFolder.exists())
                {
                    File audioFolder = new File(folder.getPath() + File.separator + "audio/");
                    if (audioFolder.exists())
                    {
                        File gifFolder = new File(folder.getPath() + File.separator + "gif/");
                        return gifFolder.exists();
                    }
                }
            }
        }

        return false;
    }

    /**
     * 在文件夹 foldname 及其子文件夹下面查找 basename （不带扩展名部分）相同的文件名
     */
    public static String findFileByBaseName(final String folderName, final String baseName)
    {
        File folder = new File(folderName);
        File[] files = folder.listFiles();
        if (folder.exists() && folder.isDirectory() && files != null)
        {
            for (File f : files)
            {
                if (f.isFile())
                {
                    // 截取扩展名之前的部分，*nix以.开头的文件是隐藏文件
                    if (f.getName().replaceAll("[.][^.]+$", "").equals(baseName))
                    {
                        return f.getPath();
                    }
                }
                else if (f.isDirectory())
                {
                    String retName = findFileByBaseName(f.getPath(), baseName);
                    // A deeper match is returned at once, so the first hit in traversal order
                    // wins. A null from the subfolder means the search continues.
                    if (!TextUtils.isEmpty(retName))
                    {
                        return retName;
                    }
                }
            }
        }

        return null;
    }

    public static List<File> listAllFiles(final String dirName)
    {
        List<File> lists = new ArrayList<File>();
        File folder = new File(dirName);
        File[] files = folder.listFiles();

        // folder.listFiles() returns null if folder is not exist or cannot be read
        if (folder.exists() && folder.isDirectory() && files != null)
        {
            for (File f : files)
            {
                if (f.isFile())
                {
                    lists.add(f);
                }
                else if (f.isDirectory())
                {
                    lists.addAll(listAllFiles(f.getPath()));
                }
            }
        }

        return lists;
    }
}
