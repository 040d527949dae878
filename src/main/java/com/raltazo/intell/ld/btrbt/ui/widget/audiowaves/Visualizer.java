package com.raltazo.intell.ld.btrbt.ui.widget.audiowaves;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Audio waves: a row of bars whose height follows the last level detected (0 draws a flat line).
 */
public class Visualizer extends View {

    private static final int BARS = 9;
    private static final int MAX_LEVEL = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;

    public Visualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    /** Shows a new level, clamped to 0..30. */
    public void onDetectAudioPitch(int pitch) {
        level = Math.max(0, Math.min(MAX_LEVEL, pitch));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (BARS * 2f);
        float middle = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            // Bars grow towards the middle of the row.
            float share = 1f - Math.abs(i - BARS / 2) / (float) BARS;
            float half = Math.max(1f, middle * share * level / MAX_LEVEL);
            float left = barWidth * (2 * i + 0.5f);
            canvas.drawRect(left, middle - half, left + barWidth, middle + half, paint);
        }
    }
}
