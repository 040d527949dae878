/*
 * Draws a 270-degree arc and moves its start by 12 degrees each frame, scheduling the next frame
 * from onDraw for as long as the view itself is visible.
 */
package com.raltazo.intell.ld.btrbt.ui.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress bar of unknown length: an arc that turns while the view is shown.
 */
public class ProgressBarCircularIndeterminate extends View {

    private static final int STEP_DEGREES = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int start;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The arc is inset by the stroke width, 6 px, so the stroke is not clipped at the view's
        // edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, start, 270, false, paint);
        // 360 / 12 = 30 frames make one full turn; the modulo keeps start within 0..348.
        start = (start + STEP_DEGREES) % 360;
        // Once hidden, the chain of frames stops and resumes only when something else invalidates
        // the view; a hidden parent does not stop it.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
