package com.solvotra.robotframe.scenario;

import android.os.Bundle;

import com.solvotra.robotframe.multimodal.Behavior;

/**
 * 场景接口<br>
 * <br>
 *
 */
public interface IScenario {
	/**
	 * 配置场景运行参数(由框架调用)<br>
	 *
	 * @param lastConfig 最后一次配置的内容
	 */
	ScenarioRuntimeConfig configScenarioRuntime(ScenarioRuntimeConfig lastConfig);

	/**
	 * 返回场景对应云端appkey值
	 */
	String getScenarioAppKey();

	/**
	 * 退出当前场景(由框架调用)<br>
	 *
	 * @return 是否成功
	 */
	boolean onExit();

	/**
	 * 到达某一场景后被主动调用<br>
	 */
	void onScenarioLoad();

	/**
	 * Counterpart of onScenarioLoad.
	 */
	void onScenarioUnload();

	/**
	 * 开始某一场景(由框架调用)<br>
	 */
	boolean onStart();

	/**
	 * 传递数据(由框架调用)<br>
	 */
	boolean onTransmitData(Behavior data);

	/**
	 * 处理用户的中断(由框架调用)<br>
	 *
	 * @param userCmdCode 中断指令
	 * @param userCmdData 指令附加信息
	 */
	boolean onUserInterrupted(int userCmdCode, Bundle userCmdData);
}
