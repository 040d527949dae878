/*
 * Login screen contract: the view exposes its two input fields and its button so the presenter can
 * read and control them, and takes the result back through loginSuccess.
 */
package com.raltazo.intell.ld.btrbt.ui.login;

import android.widget.Button;
import android.widget.EditText;

import com.raltazo.intell.commonlib.uikit.BaseUiView;

public interface LoginContact {
    interface Presenter{
        void login();
    }
    interface View extends BaseUiView{
        EditText getPhoneEt();
        EditText getPasswordEt();
        Button getLoginButton();
        void loginSuccess();
    }
}
