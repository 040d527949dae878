/*
 * Self-update flow: checkVersion asks the server about this package's version name. downloadApk
 * fetches an APK with FileDownloader, announces completion through the robot's answer manager,
 * then installs it and reboots through a shell command. mDownloading is the only state: it is set
 * when a download starts and cleared on completion or error. isDownloading exposes it so callers
 * can tell a download is running.
 */
package com.raltazo.intell.ld.btrbt.data.net;

import android.util.Log;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.manager.retrofit.RxTransformer;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.commonlib.utils.AppUtil;
import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.commonlib.utils.ShellUtils;
import com.raltazo.intell.ld.btrbt.data.net.base.RetrofitService;
import com.raltazo.intell.ld.btrbt.entity.Version;
import com.raltazo.intell.ld.btrbt.robot.answer.main.RBTAnswerManager;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerFactory;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * description: 升级数据获取仓库
 */

public class UpdateRepository implements UpdateDataSource {

    private static final String TAG = "UpdateRepository";
    /**
     * Written from the download listener callbacks and read by isDownloading; paused and warn
     * leave it unchanged, so a paused task still reports true.
     */
    protected boolean mDownloading;

    @Override
    public void checkVersion(final BaseDataCallBack<Version> callBack) {

        // Sends the app's package name and current version name; the server's Version goes to the
        // callback after the transformer, and callBack must be non-null.
        RetrofitService.getApi()
                .checkVersion(ContextFinder.getApplication().getPackageName(), AppUtil.getAPPVersionNameFromAPP(ContextFinder.getApplication()))
                .compose(RxSchedulers.<Version>io_main())
                .compose(RxTransformer.<Version>transformer())
                .subscribe(new BaseSubscriber<Version>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        LogTool.e(TAG, "检测升级失败:" + e.status_code);
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(Version version) {
                        callBack.onLoadCompleted(version);
                        LogTool.e(TAG, "检测升级成功:");
                    }
                });

    }

    @Override
    public void downloadApk(final String url, final String path) {
        // Set before start so isDownloading is already true while the task is pending, before any
        // progress callback.
        mDownloading = true;

        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setAutoRetryTimes(3)      // 下载失败重试次数
                .setCallbackProgressTimes(300) // 进度回调次数
                .setMinIntervalUpdateSpeed(400) // 速度更新的最小间隔
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogTool.e(TAG, "下载pending");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        mDownloading = true;
                        LogTool.e(TAG, "下载中:" + soFarBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask downloadtask) {
                        LogTool.e(TAG, "下载完成:" + downloadtask.getPath());
                        mDownloading = false;
                        // Announces the finished download to the user before installing, since the
                        // install step ends with a reboot.
                        RobotAnswerTask ttsTask = RobotAnswerFactory.build(RobotAnswerFactory.RobotAnswerTag.APP_DOWN_OK);
                        RBTAnswerManager.getInstance(ContextFinder.getApplication()).answer(ttsTask);
                        installApk(downloadtask.getPath());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        mDownloading = false;
                        LogTool.e(TAG, "下载失败:" + Log.getStackTraceString(e));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    @Override
    public boolean isDownloading() {
        return mDownloading;
    }


    private void installApk(String path) {
        // The -r flag replaces the installed app and keeps its data.
        String installCmd = "pm install -r " + path;
        String rebootCmd = "reboot";
        // Both commands go to ShellUtils in one call, install first and reboot second; the result
        // is only logged, so a failed install is reported to no caller.
        ShellUtils.CommandResult result = ShellUtils.execCmd(new String[]{installCmd, rebootCmd}, true);
        LogTool.e(TAG, "resultcode=" + result.result + ",SuccessMsg=" + result.successMsg + ",errorMsg=" + result.errorMsg);

    }
}
