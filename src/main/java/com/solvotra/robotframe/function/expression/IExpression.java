/*
 * Contract for the on-screen expression function: after init through IInitialCallback it shows
 * timed text, GIFs from a resource id, a file (optionally sized and placed by gravity) or a name,
 * images from a Drawable or file, and adds or removes views; file and GIF loads may throw
 * IOException.
 */
package com.solvotra.robotframe.function.expression;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.function.IInitialCallback;

import java.io.File;
import java.io.IOException;

public interface IExpression extends IFunction {
    void initExpressionFunction(IInitialCallback callback);

    void showText(String text, int showTime);

    void removeText();

    void showGif(int resId, boolean loop) throws IOException;

    void showGif(File gifFile, boolean loop) throws IOException;

    void showGif(File gifFile, int width, int height, int gravity, boolean loop) throws IOException;

    void showGif(String gifName, boolean loop) throws IOException;

    void showImage(Drawable drawable);

    void showImage(File file) throws IOException;

    void removeView(View view);

    void showView(View view, WindowManager.LayoutParams params);
}
