/*
 * Contract for screen overlays: GIFs from a resource or a file, optionally sized and placed by
 * gravity, shown once or forever, plus text and arbitrary views added with window params and
 * removed again.
 */
package com.solvotra.libs.android.gifviewer;

import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

/**
 * Shows GIFs, text and views over the screen.
 */
public interface IGifViewer {
    void show(int resId, boolean forever) throws IOException;

    void show(File file, int width, int height, int gravity, boolean forever) throws IOException;

    void show(File file, boolean forever) throws IOException;

    void showText(String text, int durationType);

    void removeText();

    void showView(View view, WindowManager.LayoutParams params);

    void removeView(View view);
}
