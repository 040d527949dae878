/*
 * Looks up a replaceable string resource by its key name.
 */
package com.solvotra.libs.android.resourcemanager;

public interface IResourceManager {
    String getString(String key);
}
