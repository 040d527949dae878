/*
 * A do-nothing IExpression: every display method (text, GIF, image, view) has an empty body, so
 * requests routed to it put nothing on screen. It reports function type 100400, which is the same
 * type ExpressionFunctionSubscriber declares, and it always returns RUNNING as its state. The
 * lifecycle callbacks only write a log line. Initialization finishes at once by calling onSuccess
 * on the callback, if one is given.
 */
package com.solvotra.robotframe.internal.function.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunctionStateObserver;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.expression.IExpression;

import java.io.File;

public class DefaultExpression implements IExpression {

    private Context context;

    public DefaultExpression(Context context) {
        this.context = context;
    }

    /**
     * The observer is discarded, so no state change is ever reported to it.
     */
    @Override
    public void setStateObserver(IFunctionStateObserver observer) {

    }

    /**
     * Returns RUNNING on every call, whatever lifecycle callbacks came before.
     */
    @Override
    public FunctionState getState() {
        Logger.d("getState");
        return FunctionState.RUNNING;
    }

    @Override
    public int getFunctionType() {
        return 100400;
    }

    @Override
    public void resetFunction() {

    }

    @Override
    public void removeText() {

    }

    @Override
    public void onFunctionInterrupted() {
        Logger.d("onFunctionInterrupted");

    }

    @Override
    public void onFunctionUnload() {
        Logger.d("onFunctionUnload");

    }

    @Override
    public void onFunctionLoad() {
        Logger.d("onFunctionLoad");

    }

    /**
     * Completes synchronously: a non-null callback gets onSuccess before this method returns, and
     * a null callback is skipped.
     */
    @Override
    public void initExpressionFunction(IInitialCallback callback) {
        Logger.d("initExpressionFunction");
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void choiceProcessor(int choice) {

    }

    @Override
    public void showText(String text, int showTime) {

    }

    @Override
    public void showGif(int id, boolean loop) {

    }

    @Override
    public void showGif(@NonNull File gifFile, boolean loop) {

    }

    /**
     * Width, height, gravity and loop are all ignored, including the fixed 200 by 100
     * bottom-gravity values that ExpressionFunctionSubscriber passes.
     */
    @Override
    public void showGif(@NonNull File gifFile, int width, int height, int gravity, boolean loop) {

    }

    @Override
    public void showGif(String gifName, boolean loop) {

    }

    @Override
    public void showImage(Drawable drawable) {
    }

    @Override
    public void showImage(File file) {
    }

    @Override
    public void removeView(@NonNull View view) {

    }

    @Override
    public void showView(@NonNull View view, WindowManager.LayoutParams params) {

    }
}
