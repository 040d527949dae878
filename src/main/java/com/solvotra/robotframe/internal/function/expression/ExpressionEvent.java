/*
 * Immutable request for the expression function, routed to the subscriber registered under DES.
 * Each public constructor fills only the fields its content needs and tags the event with a
 * subType: 100403 for a resource id, 100404 for a file, 100402 for a name, and 0 for a drawable or
 * a view. Every constructor delegates to the private one, so fields it does not set hold -1, an
 * empty string, null or false. ExpressionFunctionSubscriber reads subType only for event type
 * 100401, to pick a showGif overload; other event types read their fields directly.
 */
package com.solvotra.robotframe.internal.function.expression;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.solvotra.robotframe.internal.function.FunctionEvent;

import java.io.File;

public class ExpressionEvent extends FunctionEvent {
    public static final String DES = "ExpressionFunctionEvent";
    public final boolean infinite;
    public final int resId;
    public final String name;
    public final Drawable drawable;
    public final File file;
    public final View view;
    public final WindowManager.LayoutParams params;
    /**
     * For a 100401 event, picks which content field is shown; 0 selects no GIF variant.
     */
    public final int subType;

    public ExpressionEvent(int eventType, int resId, boolean infinite) {
        this(eventType, 100403, resId, "", null, null, null, null, infinite);
    }

    /**
     * The file is also read by event type 100408, so this one constructor serves both file GIFs
     * and file images.
     */
    public ExpressionEvent(int eventType, @NonNull File file, boolean infinite) {
        this(eventType, 100404, -1, "", file, null, null, null, infinite);
    }

    public ExpressionEvent(int eventType, @NonNull String name, boolean infinite) {
        this(eventType, 100402, -1, name, null, null, null, null, infinite);
    }

    /**
     * With subType 0, a 100401 event built this way shows nothing; the drawable is used only by
     * event type 100407.
     */
    public ExpressionEvent(int eventType, @NonNull Drawable drawable, boolean infinite) {
        this(eventType, 0, -1, "", null, drawable, null, null, infinite);
    }

    /**
     * infinite is fixed at false; the view and params are read by event types 100405 and 100406.
     */
    public ExpressionEvent(int eventType, View view, WindowManager.LayoutParams params) {
        this(eventType, 0, -1, "", null, null, view, params, false);
    }

    private ExpressionEvent(int eventType, int subType, int resId, String name, File file, Drawable drawable, View view, WindowManager.LayoutParams params, boolean infinite) {
        super(eventType);
        this.subType = subType;
        this.resId = resId;
        this.infinite = infinite;
        this.name = name;
        this.file = file;
        this.view = view;
        this.params = params;
        this.drawable = drawable;
    }

    @Override
    public String getTargetSubscriber() {
        return DES;
    }

    @Override
    public String toString() {
        return "ExpressionFunctionEvent{" +
                "infinite=" + infinite +
                ", resId=" + resId +
                ", name='" + name + '\'' +
                ", drawable=" + drawable +
                ", file=" + file +
                ", view=" + view +
                ", params=" + params +
                ", subType=" + subType +
                '}';
    }
}
