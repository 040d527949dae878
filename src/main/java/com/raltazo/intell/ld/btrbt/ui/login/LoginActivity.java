/*
 * Login screen that checks the password length itself and leaves the login call to LoginPresenter,
 * which can reach the phone field, password field and button through the getters of
 * LoginContact.View. initView starts with the button disabled, opens the keyboard on the phone
 * field and calls addTextWatcher on the presenter. A touch or scroll on the scroll view hides the
 * keyboard. On success it opens the discover screen in a new, cleared task and finishes.
 */
package com.raltazo.intell.ld.btrbt.ui.login;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.raltazo.intell.commonlib.common.ToolBarOptions;
import com.raltazo.intell.commonlib.utils.ToastUtil;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.common.UI;
import com.raltazo.intell.ld.btrbt.ui.discover.DicoverActivity;

public class LoginActivity extends UI implements LoginContact.View, View.OnTouchListener {

    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.Eye_Iv)
    ImageView eyeIv;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.regist_tv)
    TextView registTv;
    @Bind(R.id.forget_tv)
    TextView forgetTv;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;

    LoginPresenter loginPresenter;
    @Override
    protected void initView() {
        ToolBarOptions toolBarOptions=new ToolBarOptions();
        toolBarOptions.titleString="登录";
        setToolBar(R.id.toolbar,toolBarOptions);
        // The presenter must exist before addTextWatcher runs below.
        loginPresenter=new LoginPresenter(this);
        // Starts disabled; enabling it is left to code outside this class, which reaches the
        // button through getLoginButton.
        btnLogin.setEnabled(false);
        showKeyboardDelayed(etPhone);
        loginPresenter.addTextWatcher();
        scrollView.setOnTouchListener(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
    }

    @OnClick({R.id.btn_login})
    public void loginClick() {
        showKeyboard(false);
        // Accepts 6 to 32 characters inclusive: a 5- or 33-character password shows the length
        // toast, while 6 or 32 reaches the presenter. The phone field is not checked here.
        if (!(etPassword.getText().length() >= 6 && etPassword.getText().length() <= 32)) {
            ToastUtil.show("密码长度错误");
        } else {
            loginPresenter.login();
        }
    }

    @Override
    public void loginSuccess() {
        Intent intent=new Intent(this, DicoverActivity.class);
        // NEW_TASK with CLEAR_TASK removes the login screen and everything under it from the back
        // stack, so Back from the discover screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    public EditText getPhoneEt() {
        return etPhone;
    }

    @Override
    public EditText getPasswordEt() {
        return etPassword;
    }

    @Override
    public Button getLoginButton() {
        return btnLogin;
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //MotionEvent的按下事件
                hideKeyboard();
                break;
            case MotionEvent.ACTION_MOVE: //MotionEvent的滑动事件
                hideKeyboard();
                break;
        }
        // Returning false leaves the event unconsumed, so the ScrollView still handles it and
        // scrolls.
        return false;
    }

    /**
     * Public wrapper around showKeyboard(false), called for both down and move events in onTouch.
     */
    public void hideKeyboard() {
        showKeyboard(false);
    }
}
