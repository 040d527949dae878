package com.raltazo.intell.ld.btrbt.data.net;

import com.raltazo.intell.commonlib.robot.RobotInfo;
import com.raltazo.intell.commonlib.uikit.DataSource;

/**
 * description: 注册数据提供
 */

public interface RegisterDataSource extends DataSource {


    /**
     * 注册设备
     */
    void register(final BaseDataCallBack<RobotInfo> dataCallBack);
}
