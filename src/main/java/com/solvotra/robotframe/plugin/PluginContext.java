/*
 * Builds and holds a plugin's runtime context. createContext checks the resource path, wraps it in
 * a ContextParam, constructs a PluginResourceContext and calls initialize before returning it.
 * Subclasses implement initialize and supply resources through setPluginResources;
 * getPluginResources and getResources return that same value, which is null until set.
 */
package com.solvotra.robotframe.plugin;

import android.support.annotation.NonNull;

import java.io.File;

import unnamed.PluginResourceContext;

/**
 * 插件的执行上下文<br>
 * <br>
 *
 */
public abstract class PluginContext {
	public static PluginContext createContext(@NonNull String resourcePath) {
		// the plugin platform is fixed to android
		final String pluginPlatform = "android";

		PluginContext context;
		switch (pluginPlatform) {
			case "android":
				ContextParam param = new ContextParam();
				param.setResourcePath(resourcePath);
				context = new PluginResourceContext(param);
				context.initialize();
				break;
			case "java":
				throw new IllegalArgumentException("Plugin for java is not supported yet");
			default:
				throw new IllegalArgumentException("Unknown plugin platform:" + pluginPlatform);
		}

		return context;
	}

	protected ContextParam mParam;
	private PluginResources resources;

	public PluginContext(ContextParam param) {
		mParam = param;
	}

	public abstract void initialize();

	protected void setPluginResources(PluginResources resources) {
		this.resources = resources;
	}

	public PluginResources getPluginResources() {
		return resources;
	}

	public PluginResources getResources() {
		return resources;
	}

	public static class ContextParam {
		public String resourcePath;

		/**
		 * Throws IllegalArgumentException for a path that is missing or unreadable and leaves
		 * resourcePath unchanged, so createContext fails before any context is constructed.
		 */
		public void setResourcePath(String path) {
			File file = new File(path);
			if (!file.exists() || !file.canRead()) {
				throw new IllegalArgumentException("Invalid resource path: " + path);
			} else {
				resourcePath = path;
			}
		}
	}
}
