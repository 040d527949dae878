/*
 * About screen: initView sets the toolbar title and a version label. The four row taps wired by
 * the generated ViewBinder open a QR-code dialog, an app-market search, or a web page in
 * DefaultWebActivity. The dialog's button runs in two steps tracked by a flag in its listener. The
 * first tap saves the bundled QR image to the gallery and relabels the dialog. Later taps launch
 * the app whose package isWeixinAvailable looks for, but only when it is installed.
 */
package com.raltazo.intell.ld.btrbt.ui.about;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.raltazo.intell.commonlib.common.ToolBarOptions;
import com.raltazo.intell.commonlib.utils.AppUtil;
import com.raltazo.intell.commonlib.utils.PictureUtil;
import com.raltazo.intell.commonlib.utils.ToastUtil;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.common.CommonDialog;
import com.raltazo.intell.ld.btrbt.common.DefaultWebActivity;
import com.raltazo.intell.ld.btrbt.common.UI;
import com.raltazo.intell.ld.btrbt.entity.CacheEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * 我的界面的关于我们
 */
public class AboutActivity extends UI {
    AlertDialog mWechatDialog;
    TextView tipsTv,imageTitle;
    ImageView wechatIv;
    TextView wechatTitle;
    public static final String PICTURE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
    @Bind(R.id.version_tv)
    TextView versionTv;

    @Override
    protected void initView() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.titleString = "关于我们";
        setToolBar(R.id.toolbar, toolBarOptions);
       //设置版本名字
        String  versionname =  AppUtil.getAPPVersionNameFromAPP(this);
        versionTv.setText("乐迪早教互动V"+versionname);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_about;
    }


    //微信点击事件
    @OnClick(R.id.ll_wechat)
    public void wechatClick() {
		// A dialog view is inflated on every tap, and the four fields are overwritten each time,
		// so they point at the newest dialog's views.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_wechat,null);
		tipsTv = view.findViewById(R.id.tv_save_wechat);
		wechatIv = view.findViewById(R.id.iv_wechat);
		imageTitle = view.findViewById(R.id.wechat_tv_tips);
		wechatTitle = view.findViewById(R.id.wechat_title);
        tipsTv.setOnClickListener(new View.OnClickListener() {
			// saved belongs to this listener instance, so every newly opened dialog starts again
			// at the save step.
			boolean saved = false;
            @Override
            public void onClick(View v) {
				if(saved){
					if(isWeixinAvailable(mContext)){
					startWeixinApp();
					}
				}else{
					PictureUtil.saveImageToGallery(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_code));
					tipsTv.setText("打开微信");
					imageTitle.setText("微信扫一扫->相册->选择二维码");
					wechatTitle.setText("保存成功");
					ToastUtil.show("保存成功");
					wechatIv.setImageResource(R.drawable.img_wechat);
					// The flag is set only after the labels and image change, so from the next tap
					// on the button launches the app instead of saving.
					saved= true;
					//发送缓存事件通知
					EventBus.getDefault().post(new CacheEvent());
				}
            }
        });
		// Each tap on the row shows a new dialog and stores it in mWechatDialog.
		mWechatDialog= CommonDialog.showDialog(AboutActivity.this, view, Gravity.CENTER);
    }
    //去评分
	@OnClick(R.id.ll_pingfen)
    public void goPingfengClick(){
		try {

		    Intent i = new Intent(Intent.ACTION_VIEW);
			// A market: URI opens only if some app handles it; otherwise startActivity throws, and
			// the catch turns that into a toast.
			i.setData(Uri.parse("market://search?q=乐迪机器人"));
			startActivity(i);
		} catch (Exception e) {
            ToastUtil.show("您的手机没有安装Android应用市场");
			e.printStackTrace();
		}
	}

    //点击用户协议
    @OnClick(R.id.ll_userprotcel)
    public void userProtocelClick(){
        Intent intent = new Intent(AboutActivity.this,DefaultWebActivity.class);
        intent.putExtra("url","https://www.vendor.example/agreement.html");
        startActivity(intent);
    }

    //点击隐私政策
    @OnClick(R.id.user_private)
    public void userPrivateClick(){
        Intent intent = new Intent(AboutActivity.this,DefaultWebActivity.class);
        intent.putExtra("url","https://www.vendor.example/privacy.html");
        startActivity(intent);
    }


	//检查当前手机是否安装了微信
    public static boolean isWeixinAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests basic package info only. The scan returns true at the first matching
        // package name, and false for a null or empty list or no match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

	//通过包名和类名打开微信应用
	public void startWeixinApp(){
		// The explicit component targets the launcher activity, and NEW_TASK starts it in its own
		// task. Callers check isWeixinAvailable first because startActivity throws if the package
		// is absent.
		Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		startActivity(intent);
	}
}
