package com.raltazo.intell.commonlib.uikit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raltazo.intell.commonlib.common.ToolBarOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

/**
 * Base activity: sets the layout from {@link #getLayoutView()}, binds the views with ButterKnife,
 * calls {@link #initView()}, and registers with EventBus only when the class declares onEvent
 * methods (EventBus 2 refuses a subscriber without them). onDestroy undoes the registration and the
 * keyboard call; the views stay bound, since work a screen posted (a greeting, its end) may outlive it.
 */
public abstract class UI extends AppCompatActivity {

    private static final String ON_EVENT = "onEvent";
    private static final long KEYBOARD_DELAY_MS = 200;

    protected Activity mContext;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutView());
        ButterKnife.bind(this);
        initView();
        if (hasEventMethods(getClass())) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * @return the layout resource of the screen
     */
    protected abstract int getLayoutView();

    /**
     * Called once the layout is set and the views are bound.
     */
    protected abstract void initView();

    /**
     * Makes the Toolbar with the given id the screen's action bar, with the options' title and
     * an up arrow that acts as the back key.
     */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
        Toolbar toolbar = findViewById(toolBarId);
        if (options != null && options.titleString != null) {
            toolbar.setTitle(options.titleString);
        }
        if (getSupportActionBar() == null) {
            // Only possible with a theme that has no action bar of its own.
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the soft keyboard for the focused view, or hides it.
     */
    protected void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = getCurrentFocus();
        if (isShow) {
            if (focus == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(focus, 0);
            }
        } else if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and shows the keyboard a moment later, once the window has laid it out.
     */
    protected void showKeyboardDelayed(final View focus) {
        if (focus != null) {
            focus.requestFocus();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focus == null || focus.isFocused()) {
                    showKeyboard(true);
                }
            }
        }, KEYBOARD_DELAY_MS);
    }

    /**
     * The same search EventBus 2 makes: public one-argument onEvent* methods of the class and its
     * superclasses, up to the first java., javax. or android. class.
     */
    private static boolean hasEventMethods(Class<?> clazz) {
        while (clazz != null) {
            String name = clazz.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                if (method.getName().startsWith(ON_EVENT) && Modifier.isPublic(modifiers)
                        && !Modifier.isStatic(modifiers) && !Modifier.isAbstract(modifiers)
                        && !method.isBridge() && !method.isSynthetic()
                        && method.getParameterTypes().length == 1) {
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }
}
