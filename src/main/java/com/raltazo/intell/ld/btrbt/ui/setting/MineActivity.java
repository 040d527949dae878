/*
 * A screen titled 我的 with two rows: one shows a toast saying the cache was cleared, and the other
 * opens AboutActivity. initView sets up the toolbar and getLayoutView names the layout, both as
 * overrides of UI, while the row clicks are wired through @OnClick.
 */
package com.raltazo.intell.ld.btrbt.ui.setting;

import android.content.Intent;

import butterknife.OnClick;

import com.raltazo.intell.commonlib.common.ToolBarOptions;
import com.raltazo.intell.commonlib.utils.ToastUtil;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.common.UI;
import com.raltazo.intell.ld.btrbt.ui.about.AboutActivity;

public class MineActivity extends UI {
    @Override
    protected void initView() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.titleString = "我的";
        setToolBar(R.id.toolbar, toolBarOptions);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_mine;
    }

    @OnClick(R.id.ll_remove)
    public void cleanCacheClick(){
        ToastUtil.show("缓存已清理");
    }

    @OnClick(R.id.ll_about_us)
    public void aboutusClick(){
        startActivity(new Intent(mContext, AboutActivity.class));
    }
}
