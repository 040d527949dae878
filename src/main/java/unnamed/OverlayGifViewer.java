/*
 * Shows GIF animations and text as floating system-alert windows through the WindowManager. The
 * constructor adds one GifImageView window. Every show call then resizes that same window with
 * updateViewLayout and swaps in a newly decoded GifDrawable, taken from a resource id or a file
 * path. Text uses a separate TextView window that showText adds only on first use and removeText
 * takes away, while showView and removeView add and remove windows supplied by the caller.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvotra.libs.android.gifviewer.IGifViewer;
import com.solvotra.libs.android.utils.Logger;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;

public class OverlayGifViewer implements IGifViewer
{
    private android.content.Context context;
    private android.view.WindowManager windowManager;
    private pl.droidsonroids.gif.GifImageView gifView;
    /**
     * Holds the most recently loaded drawable; each load replaces it.
     */
    private pl.droidsonroids.gif.GifDrawable gifDrawable = null;
    private android.widget.TextView textView;

    private android.graphics.drawable.Drawable loadFromResource(int resId, boolean forever)
    {
        try
        {
            gifDrawable = new pl.droidsonroids.gif.GifDrawable(context.getResources(), resId);
        }
        catch (IOException e)
        {
            // rethrow lets the IOException escape unchecked and unwrapped, so callers of show
            // receive the original exception type without a throws clause.
            throw rethrow(e);
        }
        // In the GIF library a loop count of 0 means loop forever, and 1 plays the animation once.
        gifDrawable.setLoopCount(forever ? 0 : 1);
        return gifDrawable;
    }

    private android.graphics.drawable.Drawable loadFromFile(final String fileName, boolean forever)
    {
        try
        {
            gifDrawable = new pl.droidsonroids.gif.GifDrawable(fileName);
        }
        catch (IOException e)
        {
            throw rethrow(e);
        }
        gifDrawable.setLoopCount(forever ? 0 : 1);
        return gifDrawable;
    }

    // 不经包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    private android.view.WindowManager.LayoutParams createDefaultLayoutParams()
    {
        // Default window: 200 by 100 pixels, pinned to the bottom edge.
        return createLayoutParams(200, 100, Gravity.BOTTOM);
    }

    private android.view.WindowManager.LayoutParams createLayoutParams(int width, int height, int gravity)
    {
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT draws above other applications and needs the overlay permission.
        // FLAG_NOT_FOCUSABLE leaves key focus with the window underneath.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = width;
        params.height = height;
        params.gravity = gravity;

        return params;
    }

    private void setDrawable(android.graphics.drawable.Drawable drawable)
    {
        gifView.setImageDrawable(drawable);
    }

    public OverlayGifViewer(android.content.Context context)
    {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        gifView = new GifImageView(context);
        // The GIF window exists from construction on, so the show methods can call
        // updateViewLayout on it; that call fails on a view that was never added.
        windowManager.addView(gifView, createDefaultLayoutParams());
    }

    @Override
    public void removeText()
    {
        if (textView != null)
        {
            windowManager.removeView(textView);
            textView = null;
        }
    }

    @Override
    public void removeView(final android.view.View view)
    {
        if (view != null)
        {
            windowManager.removeView(view);
        }
    }

    @Override
    public void show(int resId, boolean forever)
    {
        // Only -1 is screened out here. Any other id resizes the window to the default before
        // decoding.
        if (resId != -1)
        {
            windowManager.updateViewLayout(gifView, createDefaultLayoutParams());
            setDrawable(loadFromResource(resId, forever));
        }
        else
        {
            Logger.e("res not existed");
        }
    }

    @Override
    public void show(final File file, int width, int height, int gravity, boolean forever)
    {
        // A null file is ignored silently and a missing file is only logged; in both cases the
        // window keeps its current size and drawable.
        if (file != null)
        {
            Logger.d("file path :" + file.getPath() + ", infinite " + forever);
            if (file.exists())
            {
                windowManager.updateViewLayout(gifView, createLayoutParams(width, height, gravity));
                setDrawable(loadFromFile(file.getPath(), forever));
            }
            else
            {
                Logger.e("file not exists");
            }
        }
    }

    @Override
    public void show(final File file, boolean forever)
    {
        if (file != null)
        {
            Logger.d("file path: " + file.getPath() + ", infinite " + forever);
            if (file.exists())
            {
                windowManager.updateViewLayout(gifView, createDefaultLayoutParams());
                setDrawable(loadFromFile(file.getPath(), forever));
            }
            else
            {
                Logger.e("file not exists");
            }
        }
    }

    @Override
    public void showText(String text, int durationType)
    {
        // A text still shown is only replaced; removeText clears textView.
        boolean shown = textView != null;
        if (textView == null)
        {
            textView = new TextView(context);
        }

        textView.setGravity(Gravity.CENTER);
        textView.setText(text);

        // Adding an already added view throws, so the window is added only when this call created
        // the TextView. A repeated call just changes its text.
        if (!shown)
        {
            windowManager.addView(textView, createDefaultLayoutParams());
        }
    }

    @Override
    public void showView(android.view.View view, android.view.WindowManager.LayoutParams layoutParams)
    {
        // If either argument is null, nothing is added and no error is reported.
        if (view != null && layoutParams != null)
        {
            windowManager.addView(view, layoutParams);
        }
    }


}
