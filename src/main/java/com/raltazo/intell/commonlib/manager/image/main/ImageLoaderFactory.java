/*
 * Decodes pictures on a two-thread daemon pool and shows them with rounded corners on the main
 * thread. loadRoundImage sets the placeholder and shows a cache hit at once. Otherwise it records
 * in mPending the URL the view now wants, then queues the decode. The worker thread only decodes.
 * Caching and showing happen in a runnable posted to the main thread, which shows the bitmap only
 * if the view's pending URL still matches.
 */
package com.raltazo.intell.commonlib.manager.image.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.raltazo.intell.commonlib.utils.LogTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures (http(s) URLs or file paths) into ImageViews off the main thread, with a small
 * memory cache. The view shows the placeholder until its picture arrives; when a view is given a
 * new URL before the old picture arrives, the old one is dropped. Call it on the main thread.
 */
public class ImageLoaderFactory {

    private static final String TAG = "ImageLoaderFactory";
    private static final int TIMEOUT_MS = 10000;

    private static final ImageLoaderFactory sInstance = new ImageLoaderFactory();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Daemon threads: loading never keeps the process alive.
            Thread thread = new Thread(r, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let an entry vanish with its view; the value is the last URL requested for that
     * view.
     */
    private final Map<ImageView, String> mPending = new WeakHashMap<>();
    /**
     * Sized in bitmap bytes: a 500x500 ARGB_8888 bitmap costs 1,000,000, so about eight fit in the
     * 8 MiB before the least recently used is evicted.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoaderFactory() {
    }

    public static ImageLoaderFactory getInstance() {
        return sInstance;
    }

    /**
     * Shows the picture at url in imageView with corners rounded by radius dp.
     */
    public void loadRoundImage(final ImageView imageView, final int radius, int placeholderRes, final String url) {
        imageView.setImageResource(placeholderRes);
        // Removing the entry also cancels any earlier load for this view, so the view keeps the
        // placeholder.
        if (url == null || url.length() == 0) {
            mPending.remove(imageView);
            return;
        }
        Bitmap cached = mCache.get(url);
        if (cached != null) {
            // Without this removal, an older in-flight load for this view could later overwrite
            // the cached picture.
            mPending.remove(imageView);
            show(imageView, cached, radius);
            return;
        }
        mPending.put(imageView, url);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is cached even if the view has moved on, so a later request
                        // for this URL is a hit.
                        if (bitmap != null) {
                            mCache.put(url, bitmap);
                        }
                        if (url.equals(mPending.get(imageView))) {
                            mPending.remove(imageView);
                            if (bitmap != null) {
                                show(imageView, bitmap, radius);
                            }
                        }
                    }
                });
            }
        });
    }

    private static void show(ImageView imageView, Bitmap bitmap, int radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        // radius is in dp; for example, 8 dp at density 2.0 gives 16 px.
        drawable.setCornerRadius(radius * imageView.getResources().getDisplayMetrics().density);
        imageView.setImageDrawable(drawable);
    }

    private static Bitmap decode(String url) {
        // Anything that is not http(s) is taken as a file path; decodeFile returns null when it
        // cannot decode it.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Error statuses of 400 and up make getInputStream throw and end here; the caller
            // treats null as a failed load and leaves the placeholder.
            LogTool.w(TAG, "load " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
