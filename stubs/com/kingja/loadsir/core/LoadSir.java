// Stand-in for com.kingja.loadsir.core.LoadSir of the LoadSir library (not served by a registry):
// keeps the app-wide page states and wraps a target (an Activity's content or a View) in a
// LoadService that swaps them in.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {

    private static volatile LoadSir sDefault;

    private final List<Callback> mCallbacks;
    private final Class<? extends Callback> mDefaultCallback;

    private LoadSir(Builder builder) {
        mCallbacks = new ArrayList<>(builder.callbacks);
        mDefaultCallback = builder.defaultCallback;
    }

    /**
     * The set made by the last commit(), or an empty one (only SuccessCallback) before any.
     */
    public static LoadSir getDefault() {
        if (sDefault == null) {
            synchronized (LoadSir.class) {
                if (sDefault == null) {
                    sDefault = new LoadSir(new Builder());
                }
            }
        }
        return sDefault;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * Wraps target, an Activity or a View that has a parent, and shows the default callback, if one
     * was set, in place of its content. A click on a shown callback page reaches onReloadListener.
     */
    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        LoadService loadService = new LoadService(target, mCallbacks, onReloadListener);
        if (mDefaultCallback != null) {
            loadService.showCallback(mDefaultCallback);
        }
        return loadService;
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            defaultCallback = callback;
            return this;
        }

        /**
         * Makes this set the one getDefault() returns.
         */
        public void commit() {
            sDefault = new LoadSir(this);
        }
    }
}
