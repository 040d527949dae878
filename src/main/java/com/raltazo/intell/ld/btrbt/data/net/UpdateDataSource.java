/*
 * Contract for checking the latest app version and downloading an update package.
 */
package com.raltazo.intell.ld.btrbt.data.net;

import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.ld.btrbt.entity.Version;

/**
 * description: 升级数据提供
 */

public interface UpdateDataSource extends DataSource {


    /**
     * 检测版本
     */
    void checkVersion(final BaseDataCallBack<Version> dataCallBack);

    void downloadApk(String url, String path);

    /**
     * Reports whether a downloadApk call is still in progress.
     */
    boolean isDownloading();
}
