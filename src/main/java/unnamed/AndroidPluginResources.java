package unnamed;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.plugin.PluginResources;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plugin resources read from a separate asset path through their own Resources instance.
 */
final class AndroidPluginResources extends PluginResources {
    private Resources resources;

    /**
     * Load the resources found at the given path
     *
     * @param path the resources' path
     * @return true if the resources were loaded, otherwise false
     */
    boolean load(@NonNull String path) {
        // Builds a standalone AssetManager over the path, with default display metrics and
        // configuration.
        try {
            final AssetManager assetManager = AssetManager.class.newInstance();
            // ReflectionHelper catches its own failures and returns null, so a failed addAssetPath
            // does not make this method return false. True means only that the Resources object
            // was built.
            ReflectionHelper.invokeMethod(AssetManager.class.getName(), "addAssetPath", assetManager, new Class[] {String.class}, new Object[] {path});
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();
            final Configuration configuration = new Configuration();
            configuration.setToDefaults();

            resources = new Resources(assetManager, displayMetrics, configuration);
            return true;
        } catch (IllegalAccessException | InstantiationException e) {
            // Cleared so the getters below return null instead of using an earlier instance.
            resources = null;
            Logger.e("AndroidPluginResources", "Failed to load resources from " + path + " due to " + e.getMessage());
            return false;
        }
    }

    /**
     * Whether the loaded resources hold the asset; false when nothing is loaded.
     */
    @Override
    public boolean hasAsset(@NonNull String fileName) {
        if (resources != null)
            try {
                resources.getAssets().open(fileName).close();
                return true;
            } catch (IOException e) {
                // no such asset
            }
        return false;
    }

    /**
     * Return an asset as stream, or null if failed
     *
     * @param path Where's the asset
     * @return the inputStream of the asset, or null if failed
     */
    @Override
    public InputStream getAsset(@NonNull String path) {
        // Null when nothing is loaded or the asset cannot be opened; the caller closes the stream.
        if (resources != null)
            try {
                return resources.getAssets().open(path);
            } catch (IOException e) {
                Logger.e("AndroidPluginResources", "Failed to open resource " + path + " cause " + e.getMessage());
            }
        return null;
    }

    /**
     * Open a raw resource by its id
     *
     * @param id the resource id
     * @return the inputStream of the resource, or null if failed
     */
    @Override
    public InputStream getRawResource(int id) {
        if (resources != null) {
            try {
                return resources.openRawResource(id);
            } catch (Resources.NotFoundException e) {
                Logger.e("AndroidPluginResources", "Failed to get resource by ID 0X" + Integer.toHexString(id) + " cause " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * The underlying Resources object, or null when loading failed.
     */
    @Override
    public Object getRawResources() {
        return resources;
    }
}
