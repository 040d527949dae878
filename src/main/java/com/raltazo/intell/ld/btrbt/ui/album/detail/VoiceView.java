package com.raltazo.intell.ld.btrbt.ui.album.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark of a song row: three bars of different heights that SongAdapter shows
 * in place of the row number of the selected track.
 */
public class VoiceView extends View {

    private static final float[] HEIGHTS = {0.5f, 1f, 0.7f};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FF7043"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bar = getWidth() / (HEIGHTS.length * 2f - 1);
        for (int i = 0; i < HEIGHTS.length; i++) {
            float left = i * 2 * bar;
            canvas.drawRect(left, getHeight() * (1 - HEIGHTS[i]), left + bar, getHeight(), mPaint);
        }
    }
}
