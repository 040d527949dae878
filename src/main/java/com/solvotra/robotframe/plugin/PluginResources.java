/*
 * Abstract access to a plugin's bundled files: assets looked up by file name and raw resources by
 * integer id.
 */
package com.solvotra.robotframe.plugin;

import android.support.annotation.NonNull;

import java.io.InputStream;

/**
 * 插件资源
 *
 */
public abstract class PluginResources {
	public abstract boolean hasAsset(@NonNull String fileName);
	public abstract InputStream getAsset(@NonNull String fileName);
	public abstract InputStream getRawResource(int resourceId);
	public abstract Object getRawResources();
}
