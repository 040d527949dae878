package com.raltazo.intell.ld.btrbt.common;

import android.app.Activity;
import android.content.Intent;

import com.raltazo.intell.ld.btrbt.ui.login.LoginActivity;
import com.raltazo.robot.bzcomponent.entity.LoginEvent;

import de.greenrobot.event.EventBus;

/**
 * The app's base activity: the common library's {@link com.raltazo.intell.commonlib.uikit.UI}
 * (layout, ButterKnife, EventBus for classes with onEvent methods, tool bar and keyboard helpers).
 * While a screen is in front it opens the log-in when the token is gone (LoginEvent).
 */
public abstract class UI extends com.raltazo.intell.commonlib.uikit.UI {

    private final LoginWatcher mLoginWatcher = new LoginWatcher(this);

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(mLoginWatcher);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(mLoginWatcher);
        super.onPause();
    }

    /**
     * RetrofitUtil posts LoginEvent when a call needs a token and none could be had: the user has
     * to log in again.
     */
    public static class LoginWatcher {

        private final Activity mActivity;

        LoginWatcher(Activity activity) {
            mActivity = activity;
        }

        public void onEventMainThread(LoginEvent event) {
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
        }
    }
}
