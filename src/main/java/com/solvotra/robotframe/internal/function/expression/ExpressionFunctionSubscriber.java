/*
 * Routes each ExpressionEvent to the IExpression that the base class holds as iFunction, and runs
 * every display call through UIRunner. onEvent logs the event and lets FunctionSubscriber try it
 * first; it dispatches the event itself only when the base does not return EVENT_HANDLED. A
 * message that is not intercepted is unwrapped from obj and dispatched the same way, and
 * intercepted messages are dropped. Each private helper wraps a single iFunction call in a
 * Runnable. Dispatch returns 0 whatever the display outcome, and an IOException thrown inside a
 * runnable is only printed.
 */
package com.solvotra.robotframe.internal.function.expression;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.libs.android.utils.UIRunner;
import com.solvotra.robotframe.function.expression.IExpression;
import com.solvotra.robotframe.interceptor.MessageInterceptor;
import com.solvotra.robotframe.internal.function.FunctionSubscriber;

import java.io.File;
import java.io.IOException;

public class ExpressionFunctionSubscriber extends FunctionSubscriber<IExpression> {
    public ExpressionFunctionSubscriber(MessageInterceptor interceptor) {
        super(interceptor);
    }

    @Override
    public int onEvent(Event event) {
        Logger.d("ExpressionFunctionSubscriber", "[EXPRESSION] onEvent " + event);
        if (EVENT_HANDLED == super.onEvent(event)) {
            return 0;
        }

        return dispatchExpressionEvent((ExpressionEvent) event);
    }

    @Override
    public int onEventHandled(Event event, Object ret) {
        return 0;
    }

    @Override
    public void onEventIntercepted(Message message) {

    }

    @Override
    public void onEventNotIntercepted(Message message) {

        dispatchExpressionEvent((ExpressionEvent) message.obj);
    }

    /**
     * Event type 100401 picks a showGif overload by subType: 100402 by name, 100403 by resource id
     * and 100404 by file. Any other subType, such as the 0 given to drawable or view events, does
     * nothing. Types 100405 and 100406 show and remove a view; 100407 and 100408 show an image
     * from a drawable or from a file. An unknown type falls through to return 0.
     */
    private int dispatchExpressionEvent(ExpressionEvent expressionEvent) {
        switch (expressionEvent.eventType) {
            case 100401:
                switch (expressionEvent.subType) {
                    case 100402:
                        showGif(expressionEvent.name, expressionEvent.infinite);
                        return 0;
                    case 100403:
                        showGif(expressionEvent.resId, expressionEvent.infinite);
                        return 0;
                    case 100404:
                        showGif(expressionEvent.file, expressionEvent.infinite);
                        return 0;
                    default:
                        return 0;
                }
            case 100405:
                showView(expressionEvent.view, expressionEvent.params);
                break;
            case 100406:
                removeView(expressionEvent.view);
                break;
            case 100407:
                showImage(expressionEvent.drawable);
                break;
            case 100408:
                showImage(expressionEvent.file);
                break;
        }

        return 0;
    }

    /**
     * If UIRunner.run returns false, the request is lost. Only an error is logged, and nothing
     * reaches the sender.
     */
    private void runOnUi(Runnable runnable) {
        if (!UIRunner.run(runnable)) {
            Logger.e("ERROR: We have NO UI Thread so the request will not be executed!");
        }
    }

    /**
     * The runnable reads iFunction when it runs, not when it is created, so a function swapped in
     * between the two receives the call.
     */
    private void showGif(final int resId, final boolean infinite) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    iFunction.showGif(resId, infinite);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void showGif(final File file, final boolean infinite) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    // The event carries no size, so every file GIF is shown at 200 by 100 with
                    // bottom gravity.
                    iFunction.showGif(file, 200, 100, Gravity.BOTTOM, infinite);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showGif(final String name, final boolean infinite) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    iFunction.showGif(name, infinite);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * There is no try block here, nor in removeView or showView, so the IExpression methods these
     * helpers call declare no IOException.
     */
    private void showImage(final Drawable drawable) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                iFunction.showImage(drawable);
            }
        });
    }

    private void showImage(final File file) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    iFunction.showImage(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void removeView(final View view) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                iFunction.removeView(view);
            }
        });
    }

    private void showView(final View view, final WindowManager.LayoutParams params) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                iFunction.showView(view, params);
            }
        });
    }

    /**
     * This is the same 100400 that DefaultExpression returns; the event codes 100401 to 100408
     * follow it.
     */
    @Override
    protected int getFunctionType() {
        return 100400;
    }

    @Override
    protected String myDescriptor() {
        return ExpressionEvent.DES;
    }

}
