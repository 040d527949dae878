/*
 * Collects the paths needed to load a plugin. The Builder validates each path against the file
 * system as it is set, and build() copies the paths into an immutable PluginLoadParam. build()
 * itself checks nothing, so a setter that is never called leaves its field null.
 */
package com.solvotra.robotframe.plugin;

import com.solvotra.libs.android.utils.Logger;

import java.io.File;

public class PluginLoadParam {
	final String pluginPath;
	final String optimizationPath;
	final String nativeLibraryPath;
	final String resourcePath;

	PluginLoadParam(String pluginPath, String optimizationPath, String nativeLibraryPath,
					String resourcePath) {
		this.pluginPath = pluginPath;
		this.optimizationPath = optimizationPath;
		this.nativeLibraryPath = nativeLibraryPath;
		this.resourcePath = resourcePath;
	}

	@Override
	public String toString() {
		return "PluginLoadParam{" +
				"pluginPath='" + pluginPath + '\'' +
				", optimizationPath='" + optimizationPath + '\'' +
				", nativeLibraryPath='" + nativeLibraryPath + '\'' +
				", resourcePath='" + resourcePath + '\'' +
				'}';
	}

	public static final class Builder {
		String resourcePath;
		String pluginPath;
		String optimizationPath;
		String nativeLibraryPath;

		public PluginLoadParam build() {
			return new PluginLoadParam(pluginPath, optimizationPath, nativeLibraryPath,
					resourcePath);
		}

		/**
		 * A null path is accepted and clears the field. An empty string is logged and ignored, so
		 * any earlier value stays. Any other path must exist, or IllegalArgumentException is
		 * thrown.
		 */
		public Builder setNativeLibraryPath(String path) {
			if (path != null) {
				if (path.length() == 0) {
					Logger.w("Invalid native library path, ignore it : " + path);
					return this;
				} else {
					File file = new File(path);
					if (!file.exists()) {
						throw new IllegalArgumentException("Native library path not exists, "
								+
								"please check " + path);
					}
				}
			}

			this.nativeLibraryPath = path;
			return this;
		}

		public Builder setOptimizationPath(String path) {
			// the plugin platform is fixed to android
			if ("android".equals("java")) {
				Logger.w("Optimization path not needed for java");
			} else {
				// Requires an existing, writable directory. Each failure, including a missing
				// path, throws IllegalArgumentException, and null or empty input is rejected
				// rather than ignored.
				if (path == null || path.length() == 0) {
					throw new IllegalArgumentException("Plugin path must not be empty, " +
							"please check " + path);
				} else {
					File file = new File(path);
					if (!file.exists()) {
						throw new IllegalArgumentException("Plugin path not writable, please " +
								"check " + path);
					} else if (!file.isDirectory()) {
						throw new IllegalArgumentException("Plugin path not writable, please " +
								"check " + path);
					} else if (!file.canWrite()) {
						throw new IllegalArgumentException("Plugin path not writable, please " +
								"check " + path);
					} else {
						optimizationPath = path;
					}
				}
			}

			return this;
		}

		/**
		 * Requires an existing path that is readable and not a directory. Null, empty and failing
		 * paths all throw IllegalArgumentException, so a plugin path cannot be cleared once set.
		 */
		public Builder setPluginPath(String path) {
			if (path == null || path.length() == 0) {
				throw new IllegalArgumentException("Plugin path must not be empty, please " +
						"check " + path);
			} else {
				File file = new File(path);
				if (!file.exists()) {
					throw new IllegalArgumentException("Plugin path not readable, please check " + path);
				} else if (!file.canRead()) {
					throw new IllegalArgumentException("Plugin path not readable, please check " + path);
				} else if (file.isDirectory()) {
					throw new IllegalArgumentException("Plugin path not readable, please check " + path);
				} else {
					this.pluginPath = path;
				}
			}

			return this;
		}

		/**
		 * Follows the same rules as setNativeLibraryPath, except that the path must also be
		 * readable; it may be a file or a directory.
		 */
		public Builder setResourcePath(String path) {
			if (path != null) {
				if (path.length() == 0) {
					Logger.w("Invalid resource path, ignore it : " + path);
					return this;
				} else {
					File file = new File(path);
					if (!file.exists() || !file.canRead()) {
						throw new IllegalArgumentException("Resource path not exists or readable, " +
								"please check " + path);
					}
				}
			}

			this.resourcePath = path;
			return this;
		}
	}
}
