// Stand-in for com.kingja.loadsir.callback.Callback of the LoadSir library (not served by a
// registry): one page state (loading, empty, error, ...) given by the layout onCreateView() names.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    /**
     * @return the layout resource of this state
     */
    protected abstract int onCreateView();

    /**
     * Inflates this state's layout for a LoadService; parent only lends its layout params.
     */
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(onCreateView(), parent, false);
    }
}
