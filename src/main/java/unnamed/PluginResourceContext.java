/*
 * Plugin context that, when initialized, loads resources from the configured resource path and
 * installs them as the plugin's resources; an empty or null path skips loading, and a failed load
 * is only logged.
 */
package unnamed;

import android.text.TextUtils;

import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.plugin.PluginContext;

public final class PluginResourceContext extends PluginContext {
    private static final String TAG = PluginResourceContext.class.getSimpleName();

    public PluginResourceContext(ContextParam param) {
        super(param);
    }

    @Override
    public void initialize() {
        if (!TextUtils.isEmpty(mParam.resourcePath)) {
            final AndroidPluginResources pr = new AndroidPluginResources();
            if (pr.load(mParam.resourcePath))
                setPluginResources(pr);
            else
                Logger.e(TAG, "Failed to load resources from " + mParam.resourcePath);
        }
    }
}
