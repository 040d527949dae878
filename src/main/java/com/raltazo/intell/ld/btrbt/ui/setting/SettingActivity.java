/*
 * UI subclass with nothing to set up: initView is empty and getLayoutView returns 0.
 */
package com.raltazo.intell.ld.btrbt.ui.setting;

import com.raltazo.intell.ld.btrbt.common.UI;

public class SettingActivity extends UI {
    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutView() {
        return 0;
    }
}
