package com.raltazo.intell.commonlib.manager.media;

import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.LogTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Cache of remote media in the app's cache folder (media/). {@link #getProxyUrl} gives the
 * cached file once a URL has been fetched whole; until then it gives the URL itself, to be
 * streamed, and fetches the file in the background for the next time.
 */
public class MediaCacheManager {

    private static final String TAG = "MediaCacheManager";
    private static final String DIR = "media";
    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // A daemon thread: fetching never keeps the process alive.
            Thread thread = new Thread(r, "MediaCache");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Set<String> sLoading = new HashSet<>();

    private MediaCacheManager() {
    }

    /**
     * @return the path of the cached copy of url, or url itself while there is none (and for
     * anything that is not an http(s) URL)
     */
    public static String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File dir = new File(ContextFinder.getApplication().getCacheDir(), DIR);
        final File file = new File(dir, fileName(url));
        if (file.isFile()) {
            return file.getAbsolutePath();
        }
        fetch(url, file);
        return url;
    }

    private static void fetch(final String url, final File file) {
        synchronized (sLoading) {
            if (!sLoading.add(url)) {
                return;
            }
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file);
                } finally {
                    synchronized (sLoading) {
                        sLoading.remove(url);
                    }
                }
            }
        });
    }

    /**
     * Writes to a temporary file first, so a cut-off download is never taken for the file.
     */
    private static void download(String url, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogTool.w(TAG, "fetch " + url + ": HTTP " + connection.getResponseCode());
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            LogTool.w(TAG, "fetch " + url + " failed: " + e);
            tmp.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The MD5 of the URL, with the URL's file extension.
     */
    private static String fileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String ext = "";
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/')) {
            ext = path.substring(dot);
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb + ext;
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode()) + ext;
        }
    }
}
