/*
 * Base class for plugins. getFunction and getScenario ask the subclass through onQueryFunction and
 * onQueryScenario, which return null unless overridden. onLoaded and onUnLoaded are lifecycle
 * hooks that by default only log the concrete class name. The public getters are final, so
 * subclasses customize only the protected hooks.
 */
package com.solvotra.robotframe.plugin;

import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.scenario.IScenario;

/**
 * 插件的基本结构<br>
 * <br>
 *
 */
public class Plugin {
	private static final String logTag = Plugin.class.getSimpleName();

	private PluginContext context;
	private PluginResources resources;

	public final PluginContext getContext() {
		Logger.d(logTag,"getContext:" + context);
		return context;
	}

	public final IFunction getFunction() {
		Logger.d(logTag,"getFunction");
		return onQueryFunction();
	}

	public final PluginResources getResources() {
		Logger.d(logTag,"getResources:" + resources);
		return resources;
	}

	public final IScenario getScenario() {
		Logger.d(logTag,"getScenario");
		return onQueryScenario();
	}

	protected void onLoaded() {
		Logger.d(logTag,"onLoaded:" + getClass().getSimpleName());
	}

	protected IFunction onQueryFunction() {
		return null;
	}

	protected IScenario onQueryScenario() {
		return null;
	}

	protected void onUnLoaded() {
		Logger.d(logTag,"onUnLoaded:" + getClass().getSimpleName());
	}
}
