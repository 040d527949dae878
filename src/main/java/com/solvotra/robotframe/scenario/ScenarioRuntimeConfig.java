/*
 * Holds scenario runtime settings: a default-chat flag, true by default, and a list of interrupt
 * command strings.
 */
package com.solvotra.robotframe.scenario;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 场景运行状态配置<br>
 *
 * <br>
 */
public class ScenarioRuntimeConfig {
	public boolean allowDefaultChat = true;

	private ArrayList<String> interruptCmds = new ArrayList<>();

	public void addInterruptCmd(String cmd) {
		if (!TextUtils.isEmpty(cmd)) {
			interruptCmds.add(cmd);
		}
	}

	public boolean isInterruptCmd(String cmd) {
		return interruptCmds.contains(cmd);
	}

	/**
	 * Removes only the first match, so a command added twice stays an interrupt after one removal.
	 */
	public void removeInterruptCmd(String cmd) {
		if (!TextUtils.isEmpty(cmd)) {
			interruptCmds.remove(cmd);
		}
	}
}
